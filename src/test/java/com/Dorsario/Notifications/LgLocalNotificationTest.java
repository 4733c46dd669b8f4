/*
 * Runs the local-notification manager under Robolectric. It schedules the same notification twice
 * and expects a single RTC alarm set to the call time plus the requested delay. It then fires that
 * alarm with no live Unity activity and checks the posted notification's title, text, icon,
 * auto-cancel flag and launch target. Finally it clears the schedule.
 */
package com.Dorsario.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import JalsaLia.LeviathanUnityActivity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.Dorsario.BaneOfYoto1Nvidia.LgEngineActivity;
import com.Dorsario.BaneOfYoto1Nvidia.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LgLocalNotificationTest
{
	@Test
	public void alarmIsSetReplacedClearedAndShowsTheNotification() throws Exception
	{
		LgEngineActivity activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Only the side effect of getting the instance matters; the returned object is discarded.
		LgLocalNotificationManager.instance();
		// The clock reading taken just before scheduling is the lower bound for the derived
		// scheduling time; the upper bound is the clock at the assertion.
		long before = System.currentTimeMillis();
		LgLocalNotificationManager.setLocalNotification("Come back", "Yoto", 90061001L);
		long after = System.currentTimeMillis();
		// An identical second call must replace the pending alarm rather than add one, which the
		// count of one below checks.
		LgLocalNotificationManager.setLocalNotification("Come back", "Yoto", 90061001L);

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC, alarm.getType());
		// Subtracting the delay recovers when scheduling ran. For example, if scheduling ran at
		// clock 1000, the trigger is 1000 + 90061001, and the difference, 1000, must lie between
		// before and now.
		long at = alarm.getTriggerAtMs() - 90061001L;
		assertEquals(true, at >= before && at <= System.currentTimeMillis());

		// As in a new process, long after the player left: no activity exists when the alarm fires.
		LeviathanUnityActivity.onlyInstance = null;
		// Sends the alarm's PendingIntent as the system would at trigger time.
		alarm.operation.send();
		// Idling the main looper delivers the broadcast, so the notification is posted before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("Yoto", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.iconyoto, shown.getSmallIcon().getResId());
		// Masking keeps only the auto-cancel bit, so other flags on the notification cannot affect
		// the check.
		assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(LgEngineActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clearing must cancel the alarm, leaving nothing scheduled.
		LgLocalNotificationManager.clearSetLocalNotifications();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
