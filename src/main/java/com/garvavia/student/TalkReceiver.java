/*
 * Handles broadcasts carrying a JPush custom message. On the first delivery it fetches the
 * NotificationManager and caches it in nm. It then reads the message text from the intent extras
 * under JPushInterface.EXTRA_MESSAGE and prints it to standard output.
 */
package com.garvavia.student;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class TalkReceiver extends BroadcastReceiver {

    private NotificationManager nm;
    private String STARTRECEIVER = "com.garvavia.student.STARTSERVICERECEIVER";

    @Override
   public void onReceive(Context context, Intent intent) {
	if (nm == null) {
	    nm = (NotificationManager) context
		    .getSystemService(Context.NOTIFICATION_SERVICE);
	}
	Bundle bundles = intent.getExtras();
	String message = bundles.getString(JPushInterface.EXTRA_MESSAGE);
	System.out.println("message" + message);
	System.out.println("message" + message);
	System.out.println("message" + message);
    }
}
