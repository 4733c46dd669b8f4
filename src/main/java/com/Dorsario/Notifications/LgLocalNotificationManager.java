/*
 * Schedules one local notification at a time through AlarmManager and can cancel it.
 * setLocalNotification turns a delay into an absolute wall-clock time and registers a broadcast to
 * LgLocalNotificationReciever carrying the message and heading. clearSetLocalNotifications cancels
 * it by rebuilding a matching PendingIntent. Both static methods use unityContext, which only
 * instance() sets, so instance() must be called first.
 */
package com.Dorsario.Notifications;

import JalsaLia.LeviathanUnityActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

public class LgLocalNotificationManager {
	
	public static LgLocalNotificationManager thisInstance;
	private static Context unityContext;
	
	
	public static LgLocalNotificationManager instance(){
		if(thisInstance == null){
			thisInstance = new LgLocalNotificationManager();
			unityContext = LeviathanUnityActivity.getContext();
		}
		
		return thisInstance;
	}
	
	/** Schedules a single local notification after the given delay.
	 *  
	 * @param timeInMilliseconds
	 */
	public  static void setLocalNotification(String notificationMessage, String headingMessage, long timeInMilliseconds){

		System.out.println("In setLocalNotification, creating and setting alarm manager");
		System.out.println("Notification set for " + timeInMilliseconds);
		
		Calendar calendar = Calendar.getInstance();
		// Splits the delay into calendar fields; for 90061001 ms this gives 1 day, 1 hour, 1
		// minute, 1 second and 1 millisecond.
		int days = (int) Math.floor(timeInMilliseconds/86400000L); // we may hit more than 24 hours
		int milliseconds = (int) (timeInMilliseconds - (86400000L * days));
		int hours = milliseconds / 3600000;
		milliseconds -= 3600000 * hours;
		int minutes = milliseconds / 60000;
		milliseconds -= 60000 * minutes;
		int seconds = milliseconds / 1000;
		milliseconds -= seconds * 1000;
		
		System.out.println("days : " + days + " hours : " + hours + " minutes : " + minutes + " seconds : " + seconds + " milliseconds " + milliseconds );
		
		calendar.add(Calendar.DAY_OF_YEAR, days);
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		calendar.add(Calendar.MINUTE, minutes);
		calendar.add(Calendar.SECOND, seconds);
		calendar.add(Calendar.MILLISECOND, milliseconds);
		Intent newIntent = new Intent(unityContext, LgLocalNotificationReciever.class);
		Bundle recieverBundle = new Bundle();
		recieverBundle.putString("message_body", notificationMessage);
		recieverBundle.putString("message_head", headingMessage);
		newIntent.putExtras(recieverBundle);
		
		// Request code 0 and the same target class make every call match the same PendingIntent,
		// so FLAG_UPDATE_CURRENT swaps in the new extras and set replaces any alarm already
		// pending.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(unityContext, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) unityContext.getSystemService(Context.ALARM_SERVICE);

		// RTC uses wall-clock time and does not wake a sleeping device; the alarm fires when the
		// device next wakes.
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
	}
	


	/** 
	 * The method will be used to clear previous alarms from being fired.
	 */
	public static void clearSetLocalNotifications(){
		System.out.println("ClearSetLocal");
		Intent intent = new Intent(unityContext, LgLocalNotificationReciever.class);
		// Extras are ignored when intents are matched, so this plain intent finds the one
		// scheduled above.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(unityContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) unityContext.getSystemService(Context.ALARM_SERVICE);
		
		alarmManager.cancel(pendingIntent);
					
		
	}
	
}
