/*
 * Toast helpers that can be called from any thread, because the toast is posted to the main
 * looper. The second form first logs the message under the eShowApp tag.
 */
package com.jaltalin.eShowApp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class Util {

	public static void toastMessage(final Context context, final String message) {
		// 在主线程显示
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// logLevel: "e" 错误, "w" 警告, 其余为调试
	public static void toastMessage(Context context, String message, String logLevel) {
		// A null or unknown level falls through to debug, because the literal sits on the left of
		// equals.
		if ("e".equals(logLevel)) {
			Log.e("eShowApp", message);
		} else if ("w".equals(logLevel)) {
			Log.w("eShowApp", message);
		} else {
			Log.d("eShowApp", message);
		}
		toastMessage(context, message);
	}
}
