/*
 * Application entry that records itself for global lookup. At startup it starts push, the
 * third-party platform SDK and the statistics SDK, in that order, once per process. The statistics
 * settings come from app.properties keys.
 */
package com.jaltalin.eShowApp;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.thirdsdk.ThirdSdkManager;

public class LocationApplication extends Application {
	private static LocationApplication s_instance = null;

	/**
	 * Returns null until onCreate has run; the Tencent and WeChat getters in SCPay rely on it.
	 */
	public static LocationApplication getInstance() {
		return s_instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		s_instance = this;

		// 推送
		JPushInterface.init(this);
		// 果盘SDK，须在 ThirdSdkManager.init 之前
		ThirdSdkManager.initSdk(this, AppProperTiesEx.getAppProperValue("OtherParty"));
		// 统计
		SCStatistics.sharedInstance().init(this,
				AppProperTiesEx.getAppProperValue("StsAppId"),
				AppProperTiesEx.getAppProperValue("StsSecret"),
				AppProperTiesEx.getAppProperValue("StsHost"),
				AppProperTiesEx.getAppProperValue("StsOtherHosts"),
				AppProperTiesEx.getAppProperValue("StsInterfaces"), null);
	}
}
