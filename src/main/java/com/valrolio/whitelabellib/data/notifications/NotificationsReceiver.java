package com.valrolio.whitelabellib.data.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Target of the repeating notifications alarm: each alarm starts NotificationsService.
 */
public class NotificationsReceiver extends BroadcastReceiver
{
	private static final long _INTERVAL = AlarmManager.INTERVAL_HOUR;

	/**
	 * Called on every process start. The PendingIntent is always the same one, so setting the
	 * alarm again replaces the previous alarm instead of adding one.
	 */
	public static void setAlarm(Context context)
	{
		final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationsReceiver.class),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + _INTERVAL, _INTERVAL, alarmIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent(context, NotificationsService.class));
	}
}
