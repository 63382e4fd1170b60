package com.talrirex.mobile.ui.sections;

import android.os.Bundle;
import android.view.View;

/**
 * A part of a screen that a SectionsManager creates, shows, hides, saves and destroys.
 */
public interface Section<S extends Section<S>> {
	void onAttachedToManager(SectionsManager<S> manager);

	/** The bundle is null unless the section is restored. */
	void onCreate(Bundle savedInstanceBundle);

	View getRootView();

	void onVisible();

	void onHidden();

	void onDestroy();

	void onSaveInstanceBundle(Bundle outBundle);
}
