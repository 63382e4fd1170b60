/*
 * Runs a sections manager through the full life of two sections. Registering attaches them,
 * displaying one puts its root view alone into a FrameLayout and calls hide and show hooks, saving
 * writes state into a Bundle, and destroying clears the layout. Restoring that Bundle into a fresh
 * manager with new sections recreates the section that was visible, with its saved state.
 * TestSection appends each callback's name to calls, so the assertions compare whole call
 * sequences.
 */
package com.talrirex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.talrirex.mobile.ui.sections.Section;
import com.talrirex.mobile.ui.sections.SectionsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionsManagerTest {
	static class TestSection implements Section<TestSection> {
		/**
		 * Callbacks append here in the order the manager calls them.
		 */
		final List<String> calls = new ArrayList<String>();
		final View view = new View(RuntimeEnvironment.getApplication());
		final String name;

		TestSection(String name) {
			this.name = name;
		}

		public void onAttachedToManager(SectionsManager<TestSection> manager) { calls.add("attached"); }
		/**
		 * Records the "state" entry the section was created with, or null when no Bundle was
		 * passed.
		 */
		public void onCreate(Bundle bundle) { calls.add("create:" + (bundle != null ? bundle.getString("state") : null)); }
		public View getRootView() { return view; }
		public void onVisible() { calls.add("visible"); }
		public void onHidden() { calls.add("hidden"); }
		public void onDestroy() { calls.add("destroy"); }
		/**
		 * Saves the section's own name, so a restored section's create entry shows whose state it
		 * received.
		 */
		public void onSaveInstanceBundle(Bundle outBundle) { outBundle.putString("state", name); }
	}

	/**
	 * Registers the sections in the given order, list before map, in both managers.
	 */
	private static SectionsManager<TestSection> _manager(FrameLayout layout, TestSection... sections) {
		final SectionsManager<TestSection> manager = new SectionsManager<TestSection>(layout);
		for (TestSection section : sections) manager.manageSection(section);
		return manager;
	}

	@Test
	public void manageDisplayHideSaveRestoreAndDestroy() {
		final FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
		final TestSection list = new TestSection("list");
		final TestSection map = new TestSection("map");
		final SectionsManager<TestSection> manager = _manager(layout, list, map);

		manager.display(list);
		manager.display(map);
		// After switching, the shown section's root view is at index 0 of the layout.
		assertSame(map.view, layout.getChildAt(0));
		// list was attached, created without state, shown, and then hidden when map was displayed.
		// It has not been destroyed.
		assertEquals("[attached, create:null, visible, hidden]", list.calls.toString());
		final Bundle saved = new Bundle();
		manager.save(saved);
		manager.destroy();
		// destroy hid the visible section before destroying it.
		assertEquals("[attached, create:null, visible, hidden, destroy]", map.calls.toString());
		// destroy also removes the shown root view from the layout.
		assertEquals(0, layout.getChildCount());

		final TestSection list2 = new TestSection("list2");
		final TestSection map2 = new TestSection("map2");
		final SectionsManager<TestSection> restored = _manager(layout, list2, map2);
		// The same layout and the Bundle saved from the first manager are reused with new section
		// instances.
		restored.restore(saved);
		assertSame(map2, restored.getVisibleSection());
		// map2 is created with the state "map" that the old map section saved, and made visible.
		// Its calls stop at visible because nothing has hidden it.
		assertEquals("[attached, create:map, visible]", map2.calls.toString());
		assertSame(map2.view, layout.getChildAt(0));
	}
}
