/*
 * Static glue for the push service. It keeps the registration id, dumps bundles for logging, turns
 * a custom push message into a system notification that opens the main activity, and sets the
 * launcher badge. Its fields are shared static state that broadcast handling writes.
 */
package com.jaltalin.eShowApp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class SCJPush {
	// 通知附加 JSON 中的动作编号字段
	public static String mActionName = "action";
	/**
	 * Empty until a registration id arrives; setRegId overwrites it on each call.
	 */
	public static String mRegId = "";

	public static void setRegId(String regId) {
		mRegId = regId;
		Log.i("SCJPush", "RegId = " + regId);
	}

	/**
	 * A null bundle gives an empty string; otherwise each entry starts on a new line in the form
	 * key:a, value:1.
	 */
	public static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

	// 自定义消息以通知显示，点击打开 main
	public static void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel with an id that already exists does not add a second channel, so
		// making this call for every message is harmless.
		nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
		Intent intent = new Intent(context, main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, "push")
				.setSmallIcon(R.drawable.icon3)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		// The fixed id 1 makes each new message replace the previous notification instead of
		// stacking beside it.
		nm.notify(1, notification);
	}

	public static void setAppBadgeNumber(Context context, int num) {
		JPushInterface.setBadgeNumber(context, num);
	}
}
