/*
 * Builds and shows the notification when an alarm scheduled by LgLocalNotificationManager fires,
 * reading the body from "message_body" and the title from "message_head". Tapping the notification
 * opens LgEngineActivity and dismisses it.
 */
package com.Dorsario.Notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Dorsario.BaneOfYoto1Nvidia.LgEngineActivity;

public class LgLocalNotificationReciever extends BroadcastReceiver{

	/** Shows the notification carried by the fired alarm.
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle b = intent.getExtras();
		System.out.println("IntentExras are null : " + String.valueOf(b == null));
		String message = b.getString("message_body");
		String title = b.getString("message_head");
		
		System.out.println("Get notification manager");
        NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        System.out.println("Get icon");
        // The application's own icon is reused as the notification icon.
        int icon = context.getApplicationInfo().icon;
        System.out.println("Get/Set notification");
	    Notification notification = new Notification(icon, message, System.currentTimeMillis());
	    
	    System.out.println("Set Intent");
	    Intent notificationIntent = new Intent(context, LgEngineActivity.class);
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);  
	    
	    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
	    notification.flags = Notification.FLAG_AUTO_CANCEL;
	    
	    System.out.println("Set notification display with text: " + title + " " + message);
	    // recoverBuilder carries over the icon, ticker text, defaults and flags set above before
	    // the title, text and tap intent are added.
	    notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();

	    System.out.println("Notify manager");
	    // The fixed id 1 means a new notification replaces any one from this receiver that is
	    // still showing.
	    mNotificationManager.notify(1, notification);
		
	}
	
}
