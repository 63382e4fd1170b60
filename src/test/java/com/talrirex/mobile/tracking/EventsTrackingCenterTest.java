/*
 * Builds the events tracking center from a raw "tracking_plan" resource, sends it four named
 * events whose values come from a map-backed data provider, and compares the result with the tags
 * the tracking library's singleton recorded. The expected list fixes both which tags are sent and
 * their order: page tags, click tags with their chained parts, and values taken from the
 * provider's map.
 */
package com.talrirex.mobile.tracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.at.ATTag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsTrackingCenterTest {
	@Test
	public void planSendsPagesAndClicksWithChainsAndDropsQuickPageViews() {
		final Application app = RuntimeEnvironment.getApplication();
		// The plan's resource id is looked up by name at run time, and getIdentifier yields 0 when
		// no such raw resource exists.
		final EventsTrackingCenter center = new EventsTrackingCenter(
				app.getResources().getIdentifier("tracking_plan", "raw", app.getPackageName()), app);
		final Map<String, Object> data = new HashMap<String, Object>();
		data.put("clientTrackingId", "21_00000M100");
		data.put("agencyId", "21_P101000000_A101");
		// Answers every key from the map. Class.cast lets a missing key through as null and throws
		// ClassCastException when the stored value has another type.
		final EventsDataProvider provider = new EventsDataProvider() {
			public <T> T getEventData(String key, Class<T> expectedClass) {
				return expectedClass.cast(data.get(key));
			}
		};

		// The second argument is true for the two viewing events and false for the two others.
		center.track("home_viewing", true, provider);
		center.track("favorites_viewing", true, provider);
		center.track("agency_calling", false, provider);
		center.track("no_such_event", false, provider);

		// Compared in order against every tag sent, so an extra, missing or reordered tag fails.
		assertEquals(Arrays.asList("page:home", "page:21_00000M100", "click:exitPage:agency::call", "click:action:21_P101000000_A101"),
				ATTag.getInstance().getSentTags());
	}
}
