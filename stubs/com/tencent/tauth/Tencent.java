package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK (the QQ app is a host program, not rebuilt). A share hands its Bundle to
 * QQ's package as an Intent when QQ is installed, and reports an error when it is not.
 */
public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Context context, Bundle params, IUiListener listener) {
		share(context, "qq", params, listener);
	}

	public void shareToQzone(Context context, Bundle params, IUiListener listener) {
		share(context, "qzone", params, listener);
	}

	private void share(Context context, String target, Bundle params, IUiListener listener) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-1, "未安装QQ"));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(params);
		intent.putExtra("appId", appId);
		intent.putExtra("target", target);
		context.startActivity(intent);
		listener.onComplete(params);
	}
}
