/*
 * Handles JPush broadcasts: it stores the registration id, forwards custom messages to SCJPush,
 * and sets the app badge from a notification's extras. When a notification is opened, it
 * relaunches the app or brings its task forward, then maps an action number in the extras to a
 * screen tag. Whether that screen is entered now or handed over for later depends on which of
 * those cases applied.
 */
package com.jaltalin.eShowApp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.CrossApp.lib.CrossAppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SCBroadcastReceiver extends BroadcastReceiver {
	private static String TAG = "com.jaltalin.eShowApp.aligames.uc.SCBroadcastReceiver";
	
    @Override
    public void onReceive(Context context, Intent intent) {
		Log.i("SCBroadcastReceiver",intent.getAction());
		Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + SCJPush.printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        	String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] Registration Id : " + regId);
            SCJPush.setRegId(regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] Received: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            SCJPush.processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] Received:");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] Notification ID: " + notificationId);
            // The badge defaults to 1. A missing or non-numeric badge field keeps that default,
            // because optString then gives "" and parseInt throws; {"badge":"5"} sets 5.
            int nNum = 1;
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try{
				JSONObject extrasJson = new JSONObject(extras);
				String strNum = extrasJson.optString("badge");
				nNum = Integer.parseInt(strNum);
			}catch(Exception e){
				Log.d(TAG, "Unexpected: extras is not a valid json, or has no badge field.", e);
			}
			SCJPush.setAppBadgeNumber(context, nNum);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] Notification Opened");
            // 0: 重新启动应用, 1: 应用切回前台, 2: 其余情况
            int state = 2;
			
			// A null CrossApp context means no activity is running, so main is started in a new
			// task and state becomes 0.
			if (CrossAppActivity.getContext()==null)
			{
				Intent realIntent = new Intent(context, main.class);
				realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(realIntent);
				state = 0;
			}else if (!CrossAppActivity.m_bForground)
			{
				// When the activity exists but is in the background, the three most recent running
				// tasks are searched for this package. A match is moved to the front and sets
				// state 1; with no match, state stays 2.
				ActivityManager am = (ActivityManager) CrossAppActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
				//获得当前运行的task 
				List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(3);
				for (ActivityManager.RunningTaskInfo rti : list)
				{
					String strName = rti.topActivity.getPackageName();
					if (strName.equals(CrossAppActivity.getContext().getPackageName()))
					{
						am.moveTaskToFront(rti.id, 0); 
						state = 1;
						break;
					}
				}
			}
            
            
            // An absent or empty EXTRA_EXTRA opens nothing.
            if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
            	Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + SCJPush.printBundle(bundle));
            		
				JSONObject json;
				int value = 0;
				try {
					json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					// getInt throws when the action key is missing or not numeric, leaving value
					// 0, which maps to no screen.
					value = json.getInt(SCJPush.mActionName);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 推送附带的动作编号映射为界面编号
				int tag = 0;
				switch (value) {
				case 1:
					tag = 1015;
					break;
				case 2:
					tag = 1069;
					break;
				case 3:
					tag = 1013;
					break;
				case 4:
					tag = 1055;
					break;
				default:
					break;
				}
				// Only in state 2 is the screen entered at once. After a relaunch or a move to
				// front, the tag goes to setEnterInterface instead; action 2 gives tag 1069.
				if (tag != 0) {
					if (state == 2) {
						SCPay.enterInterfaceJava(tag);
					}else
						SCPay.setEnterInterface(tag);
				}
			}
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// false is used when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

	
}
