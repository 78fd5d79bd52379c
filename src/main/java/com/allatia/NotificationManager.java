/*
 * Schedules local notifications through AlarmManager and posts them when the alarm fires. As a
 * component, CallExtension turns a "SetLocalNotification" request into intent extras, keeps a
 * stable number for each caller-supplied id, and sets a wall-clock alarm. When the alarm fires,
 * the broadcast reaches onReceive, which reads the same extras and shows a notification that opens
 * JNexusInterface. "RemoveAllLocalNotifications" cancels the pending alarm. The system creates its
 * own receiver instance for each broadcast, so onReceive relies only on the intent extras and not
 * on fields.
 */
package com.allatia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class NotificationManager extends BroadcastReceiver implements 
SimpleComponent
{
	private void Log(String text)
	{   
		JNexusInterface.PrintDebug("NotificationManager: " + text);	
	}     
    private PendingIntent mAlarmSender;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log("Received intent");
		try {
			String message = intent.getStringExtra("message");
			String alert = intent.getStringExtra("alert");
			// notification_id arrives as a string; a missing or non-numeric value throws into the
			// catch below, and nothing is shown.
			int notification_id = Integer.parseInt(intent.getStringExtra("notification_id"));
			
			// The icon is looked up by the resource name icon; if no such drawable exists the id
			// is 0.
			int icon_id = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
			NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(context)
				        .setContentTitle(alert)
				        .setSmallIcon(icon_id)
				        .setAutoCancel(true)
				        .setOnlyAlertOnce(true)
				        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				        .setWhen(new Date().getTime())

				        .setContentText(message);
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, 
					0,
				    new Intent(context, JNexusInterface.class), //Intent to start 'JNexusInterface.java' when the notification is selected
				    0
				);
			mBuilder.setContentIntent(contentIntent);
			// Gets an instance of the NotificationManager service
			android.app.NotificationManager mNotifyMgr = 
			        (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Builds the notification and issues it.
			Notification n = mBuilder.build();
			
			
			// Reusing a number replaces the notification already shown with that number instead of
			// adding a second one.
			mNotifyMgr.notify(notification_id, n);
			
			Log("Successfully set notification");
		} catch (Exception ex)
		{
			Log("Exception while setting notification");
			ex.printStackTrace();
		}
		
	}
	/**
	 * Maps caller id to notification number, held in memory only, so numbering restarts from 0 in
	 * a new process.
	 */
	Hashtable<String, Integer> notification_ids;
    int next_notification_id = 0;
	JNexusInterface m_parent;
	
	@Override
	public void onCreate(JNexusInterface parent) {
		m_parent = parent;
		notification_ids = new Hashtable<String, Integer>();
	}

	@Override
	public void onStart(JNexusInterface parent) {
	}

	@Override
	public void onResume(JNexusInterface parent) {
		
	}

	@Override
	public void onPause(JNexusInterface parent) {

	}

	@Override
	public void onStop(JNexusInterface parent) {
		
	}

	@Override
	public void onDestroy(JNexusInterface parent) {
		
	}

	@Override
	public void onRestart(JNexusInterface parent) {
		
	}

	@Override
	public void onNewIntent(JNexusInterface parent) {
		
	}

	@Override
	public String CallExtension(Object sender, String key, String value) {
		
		if (key.compareTo("SetLocalNotification" ) == 0)
		{
			try {
				Log("Local Notification: " + value);
				// Expected value is id;message;alert;seconds, e.g. "daily;Come back;Reminder;3600"
				// fires one hour from now; fewer than four fields or non-numeric seconds end in
				// the catch below.
				String [] splits = value.split(";");
		
					String id = splits[0];
					String message = splits[1];
					String alert = splits[2];
					String time = splits[3];
					

					int seconds = Integer.parseInt(time);
					Calendar c = Calendar.getInstance();
					c.add(Calendar.SECOND, seconds);
					long firstTime = c.getTimeInMillis();
					Intent intent = new Intent(m_parent, NotificationManager.class);
					intent.putExtra("id", id);
					intent.putExtra("message", message);
					
					//Get the app name from the AndroidManifest
					String app_title = "";
					try {
						// Uses the literal label of the first declared activity; a resource-based
						// label leaves nonLocalizedLabel null, the exception is swallowed, and the
						// alert from value is used instead.
						app_title = m_parent.getPackageManager().getPackageInfo(m_parent.getPackageName(), PackageManager.GET_ACTIVITIES).activities[0].nonLocalizedLabel.toString();
					} catch (Exception ex) {};
					if (app_title.length()>0) { 
						intent.putExtra("alert", app_title);
					} else {						
						intent.putExtra("alert", alert);
					}
					intent.putExtra("time", time);
					
					Integer notification_id = 0;
					// The same id keeps its number, so rescheduling it replaces its notification:
					// ids a, b, a get 0, 1, 0.
					if (notification_ids.containsKey(id))
					{
						notification_id = notification_ids.get(id);
					} else
					{
						notification_id = next_notification_id;
						next_notification_id++;
						notification_ids.put(id, notification_id);
					}
					
					// Stored as a string because onReceive parses it with Integer.parseInt.
					intent.putExtra("notification_id", notification_id + "");
					
					// Request code 0 and an intent that matches every earlier one (extras are not
					// compared) give one shared PendingIntent: FLAG_UPDATE_CURRENT swaps in these
					// extras, and setting an alarm on it replaces any alarm already pending.
					mAlarmSender = PendingIntent.getBroadcast(m_parent, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					AlarmManager am = (AlarmManager)m_parent.getSystemService(Context.ALARM_SERVICE);
					
									
					
					// RTC uses wall-clock time and does not wake the device; the broadcast arrives
					// once the device is awake.
					am.set(AlarmManager.RTC, firstTime, mAlarmSender);
					
					Log("Notification set OK, will fire at " + c.getTime().toString());
			} catch (Exception ex)
			{
				Log(value + " ERROR " + ex.getMessage());
			}
			// "OK" is returned even after a parse or scheduling error, which is only logged.
			return "OK";
		}
		if (key.compareTo("RemoveAllLocalNotifications") == 0)
		{
			Intent intent = new Intent(m_parent, NotificationManager.class);
			AlarmManager am = (AlarmManager)m_parent.getSystemService(Context.ALARM_SERVICE);

			// Built the same way as in SetLocalNotification so that it matches the scheduled
			// PendingIntent, which both cancel calls then clear.
			PendingIntent pending = PendingIntent.getBroadcast(
					m_parent, 
					0,
				    intent, 
				    PendingIntent.FLAG_UPDATE_CURRENT
					);
			pending.cancel();
			am.cancel(pending);
		}
		// RemoveAllLocalNotifications also ends here, so ComponentManager keeps offering that key
		// to later components.
		return JNexusInterface.NOTPROCESSED;
	}

}
