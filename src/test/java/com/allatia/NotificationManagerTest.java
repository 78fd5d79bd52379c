/*
 * Checks the notification component. SetLocalNotification schedules an RTC alarm, and handing its
 * broadcast intent to NotificationManager.onReceive posts the notification.
 * RemoveAllLocalNotifications cancels what is still scheduled. Each test starts a fresh game and
 * reads the alarm schedule through its shadow.
 */
package com.allatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
	JNexusInterface game;
	ShadowAlarmManager alarms;

	@Before
	public void start() {
		game = Game.start().get();
		alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The intent behind the next alarm's PendingIntent. getNextScheduledAlarm also takes that
	 * alarm off the shadow's list.
	 */
	Intent scheduled() {
		return shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
	}

	@Test
	public void notificationIsScheduledPostedAndRemoved() {
		long now = System.currentTimeMillis();
		// The value is four fields split at semicolons, the last being the delay in seconds. 3600
		// puts the trigger one hour ahead, checked within 5 s of the clock read before the call.
		assertEquals("OK", game.CallExtension(null, "SetLocalNotification", "lives;Lives full;Game;3600"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 3600000) < 5000);
		Intent intent = scheduled();
		// The alert extra, and later the posted title, are a fixed string rather than the third
		// field.
		assertEquals("Leadjoy", intent.getStringExtra("alert"));

		// onReceive is called directly with the saved intent, as the alarm would deliver it. The
		// notification is posted under 0, the number the first id got, with the app's icon
		// drawable.
		new NotificationManager().onReceive(game, intent);
		android.app.NotificationManager posted = (android.app.NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(posted).getNotification(0);
		assertEquals("Leadjoy", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Lives full", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(game.getResources().getIdentifier("icon", "drawable", game.getPackageName()), n.icon);

		// A second, still pending alarm is scheduled and then removed, so removal covers alarms
		// that have not fired.
		game.CallExtension(null, "SetLocalNotification", "lives;Lives full;Game;60");
		game.CallExtension(null, "RemoveAllLocalNotifications", "");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void eachIdKeepsItsNumberAndShortValuesSetNothing() {
		// Numbers are handed out per id in first-use order: a gets 0, b gets 1, and a again gets
		// 0.
		game.CallExtension(null, "SetLocalNotification", "a;m;t;10");
		assertEquals("0", scheduled().getStringExtra("notification_id"));
		game.CallExtension(null, "SetLocalNotification", "b;m;t;10");
		assertEquals("1", scheduled().getStringExtra("notification_id"));
		game.CallExtension(null, "SetLocalNotification", "a;m;t;10");
		assertEquals("0", scheduled().getStringExtra("notification_id"));
		// Fewer than four fields still answer OK. scheduled() already took the earlier alarms off,
		// so an empty list means nothing new was set.
		assertEquals("OK", game.CallExtension(null, "SetLocalNotification", "c;m"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
