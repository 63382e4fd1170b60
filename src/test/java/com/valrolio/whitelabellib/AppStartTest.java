/*
 * Checks one application start end to end under Robolectric: the tag instance exists, the platform
 * reports the site "stubsite", an alarm is scheduled, and the white label arrives with three
 * agencies. It is then written to a private JSON file named after WhiteLabelHolder, and a second
 * onCreate still finds three agencies.
 */
package com.valrolio.whitelabellib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.at.ATTag;
import com.talrirex.mobile.misc.FS;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.data.WhiteLabelHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestPlatform {
	@Test
	public void startLoadsSavesAndNextStartShowsTheSavedWhiteLabel() {
		final WhiteLabelApplication app = (WhiteLabelApplication) RuntimeEnvironment.getApplication();
		assertNotNull(ATTag.getInstance());
		assertEquals("stubsite", app.getPlatform().getSite());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

		// The white label arrives after the start returns, so the test waits until the holder is
		// non-null; reading the agencies straight after the start could see null.
		assertTrue(TestPlatform.idleUntil(() -> app.getWhiteLabelHolder().get() != null));
		assertEquals(3, app.getWhiteLabelHolder().get().getAgencies().size());
		assertTrue(FS.getPrivateFile(WhiteLabelHolder.class.getName() + ".json", app).exists());

		// The next start reads the saved white label before any answer of the network is handled.
		app.onCreate();
		assertEquals(3, app.getWhiteLabelHolder().get().getAgencies().size());
	}
}
