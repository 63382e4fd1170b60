package com.valrolio.whitelabellib.data.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferencesObserver;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;

/**
 * Updates the new-announce counts of the registered searches, then, when some are new and no
 * screen of the app exists, posts a notification opening the searches screen. It stops itself
 * once the counts are updated.
 */
public class NotificationsService extends Service implements SearchesPreferencesObserver
{
	private static final int _NOTIFICATION_ID = 1;
	private static final String _CHANNEL_ID = "searches";

	/**
	 * Number of live activities; notifications are posted only when it is 0.
	 */
	private static int _disablingCount;

	/**
	 * Called by every activity's onCreate. A notification already shown is removed.
	 */
	public static void disableNotifications(Context context)
	{
		_disablingCount++;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(_NOTIFICATION_ID);
	}

	/**
	 * Called by every activity's onDestroy.
	 */
	public static void enableNotifications()
	{
		if (_disablingCount > 0)
			_disablingCount--;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		final SearchesPreferences preferences = SearchesPreferences.instance(this);

		preferences.addObserver(this);
		if (!preferences.updateCounts(false))
		{
			preferences.removeObserver(this);
			stopSelf();
		}

		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		SearchesPreferences.instance(this).removeObserver(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}


	/**
	 * The observer is removed in onDestroy, not here: SearchesPreferences is iterating its
	 * observers during this call.
	 */
	@Override
	public void onUpdatedSearchesCounts()
	{
		final int newCount = SearchesPreferences.instance(this).getAllNewCounts();

		if (newCount > 0 && _disablingCount == 0)
			_notify(newCount);
		stopSelf();
	}

	private void _notify(int newCount)
	{
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final String text = (newCount == 1) ? getString(R.string.notifications_1_new_announce) : getString(R.string.notifications_x_new_announces, newCount);
		final Intent searchesIntent = SearchesActivity.createIntent(true, this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final Notification.Builder builder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			notificationManager.createNotificationChannel(new NotificationChannel(_CHANNEL_ID, getString(R.string.searches_title), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, _CHANNEL_ID);
		}
		else
			builder = new Notification.Builder(this);

		builder.setSmallIcon(R.drawable.w_launcher_icn)
				.setContentTitle(getString(R.string.whitelabel_name))
				.setContentText(text)
				.setContentIntent(PendingIntent.getActivity(this, 0, searchesIntent, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		notificationManager.notify(_NOTIFICATION_ID, builder.build());
	}
}
