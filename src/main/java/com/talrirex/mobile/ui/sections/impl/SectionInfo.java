package com.talrirex.mobile.ui.sections.impl;

import android.os.Bundle;

/**
 * What a SectionsManager knows of one section: its id, its state and its saved bundle.
 */
public class SectionInfo<S> {
	private final int _id;
	private final S _section;
	private SectionState _state;
	private Bundle _saveInstanceBundle;

	public SectionInfo(int id, S section, SectionState state) {
		_id = id;
		_section = section;
		_state = state;
	}

	public int getId() {
		return _id;
	}

	public S getSection() {
		return _section;
	}

	public SectionState getState() {
		return _state;
	}

	public void setState(SectionState state) {
		_state = state;
	}

	public Bundle getSaveInstanceBundle() {
		return _saveInstanceBundle;
	}

	public void setSaveInstanceBundle(Bundle saveInstanceBundle) {
		_saveInstanceBundle = saveInstanceBundle;
	}
}
