/*
 * Tests the hourly notification path. Searches are saved with read dates, the alarm the
 * application scheduled at start is fired, and the service its receiver starts is run until it
 * stops itself. The posted notification's text, the summed new counts, where a tap leads and the
 * tag it sends are then checked. setUp takes shadows of the alarm and notification managers, which
 * _fireAlarm and the tests share; _fireAlarm needs the alarm to be scheduled already.
 */
package com.valrolio.whitelabellib.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.at.ATTag;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.data.notifications.NotificationsReceiver;
import com.valrolio.whitelabellib.data.notifications.NotificationsService;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;

import java.time.Instant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends TestPlatform.WhiteLabelLoaded {

	/**
	 * _fireAlarm peeks and fires alarms through this shadow; the tests count posted notifications
	 * through the one below.
	 */
	private ShadowAlarmManager _alarms;
	private ShadowNotificationManager _notifications;

	@Before
	public void setUp() throws Exception {
		_alarms = shadowOf((AlarmManager) _app.getSystemService(Context.ALARM_SERVICE));
		_notifications = shadowOf((NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Saved as the search form saves it: an identifier, the sale universe, the master criterion, a read date. */
	private void _saveSearch(String name, String readDate) {
		final SearchesPreferences preferences = SearchesPreferences.instance(_app);
		final SearchModel search = new SearchModel();
		search.setIdentifier(preferences.generateSearchIdentifier());
		search.setUniverse(UniverseModel.saleUniverse);
		search.setCreationDate(System.currentTimeMillis());
		search.setCriteria("master", new AgenciesCriteriaModel(WhiteLabelApplication.getInstance(_app).getWhiteLabelHolder().getMasterIdentifier()));
		search.setName(name);
		// The read date is the cutoff for new announces: the callers tie 2025-06-01 to 1008 and
		// 1019, giving two, and 2025-06-05 to 1019 alone, giving one.
		search.setReadDate(Instant.parse(readDate).toEpochMilli());
		assertTrue(preferences.save(search));
	}

	/** Fires the application's alarm, then runs the service its receiver starts until it stops itself. */
	private void _fireAlarm() {
		final ShadowAlarmManager.ScheduledAlarm alarm = _alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		// The alarm must repeat hourly and carry a PendingIntent for NotificationsReceiver, so a
		// changed schedule fails here before anything is fired.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		assertEquals(new ComponentName(_app, NotificationsReceiver.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
		_alarms.fireAlarm(alarm);
		// Idling the main looper delivers the broadcast, whose receiver then records a service
		// start on the application's shadow.
		shadowOf(_app.getMainLooper()).idle();
		final Intent started = shadowOf(_app).getNextStartedService();
		assertNotNull(started);
		assertEquals(new ComponentName(_app, NotificationsService.class), started.getComponent());
		// Robolectric only records started services, so the service is built from the recorded
		// intent and given one start command with id 1; the wait then ends when the service calls
		// stopSelf.
		final ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class, started).create().startCommand(0, 1);
		assertTrue(TestPlatform.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
		service.destroy();
	}

	private String _text(Notification notification) {
		// Throws NullPointerException if the notification has no EXTRA_TEXT.
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void theAlarmNotifiesTheNewAnnouncesOfRegisteredSearchesWhileNoScreenIsOpen() {
		_saveSearch("Sales since June", "2025-06-01T00:00:00Z");	// 1008 and 1019 are newer
		_saveSearch(null, "2025-03-01T00:00:00Z");	// a history search does not count

		_fireAlarm();

		assertEquals(1, _notifications.size());
		final Notification notification = _notifications.getAllNotifications().get(0);
		assertEquals(_app.getString(R.string.notifications_x_new_announces, 2), _text(notification));
		// Two new announces from the named search alone; the unnamed search adds nothing to the
		// total.
		assertEquals(2, SearchesPreferences.instance(_app).getAllNewCounts());

		// The notification opens the searches screen, which tracks it and removes the notification.
		final Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
		assertEquals(new ComponentName(_app, SearchesActivity.class), opened.getComponent());
		final ActivityController<SearchesActivity> searches = Robolectric.buildActivity(SearchesActivity.class, opened).setup();
		assertTrue(ATTag.getInstance().getSentTags().contains("click:navigation:notification::searches"));
		assertEquals(0, _notifications.size());

		// No notification while a screen is open, though the counts are new.
		_fireAlarm();
		// The searches activity is still resumed here, which is the open screen that holds back
		// the notification; it is torn down only after this check.
		assertEquals(0, _notifications.size());
		searches.pause().stop().destroy();
	}

	@Test
	public void oneNewAnnounceHasItsOwnText() {
		_saveSearch("Sales since June 5", "2025-06-05T00:00:00Z");	// 1019 only

		_fireAlarm();

		// Exactly one new announce selects notifications_1_new_announce instead of the string
		// formatted with a count, as used for two.
		assertEquals(_app.getString(R.string.notifications_1_new_announce), _text(_notifications.getAllNotifications().get(0)));
	}
}
