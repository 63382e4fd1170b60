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
		final List<String> calls = new ArrayList<String>();
		final View view = new View(RuntimeEnvironment.getApplication());
		final String name;

		TestSection(String name) {
			this.name = name;
		}

		public void onAttachedToManager(SectionsManager<TestSection> manager) { calls.add("attached"); }
		public void onCreate(Bundle bundle) { calls.add("create:" + (bundle != null ? bundle.getString("state") : null)); }
		public View getRootView() { return view; }
		public void onVisible() { calls.add("visible"); }
		public void onHidden() { calls.add("hidden"); }
		public void onDestroy() { calls.add("destroy"); }
		public void onSaveInstanceBundle(Bundle outBundle) { outBundle.putString("state", name); }
	}

	@Test
	public void manageDisplayHideSaveRestoreAndDestroy() {
		final FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
		final SectionsManager<TestSection> manager = new SectionsManager<TestSection>(layout);
		final TestSection list = new TestSection("list");
		final TestSection map = new TestSection("map");
		manager.manageSection(list);
		manager.manageSection(map);

		manager.display(list);
		manager.display(map);
		assertSame(map.view, layout.getChildAt(0));
		assertEquals("[attached, create:null, visible, hidden]", list.calls.toString());
		final Bundle saved = new Bundle();
		manager.save(saved);
		manager.destroy();
		assertEquals("[attached, create:null, visible, hidden, destroy]", map.calls.toString());
		assertEquals(0, layout.getChildCount());

		final SectionsManager<TestSection> restored = new SectionsManager<TestSection>(layout);
		final TestSection list2 = new TestSection("list2");
		final TestSection map2 = new TestSection("map2");
		restored.manageSection(list2);
		restored.manageSection(map2);
		restored.restore(saved);
		assertSame(map2, restored.getVisibleSection());
		assertEquals("[attached, create:map, visible]", map2.calls.toString());
		assertSame(map2.view, layout.getChildAt(0));
	}
}
