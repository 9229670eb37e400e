package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu map SDK's key check. Baidu's key server can't be had here, so, as a
 * licence-server stand-in, it always refuses: it broadcasts "permission check error".
 */
public class SDKInitializer {
	public static void initialize(Context context) {
		Intent intent = new Intent("permission check error");
		intent.putExtra("error_code", -1);
		context.sendBroadcast(intent);
	}
}
