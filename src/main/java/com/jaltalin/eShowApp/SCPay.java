/*
 * Bridge between the platform SDK callbacks, the statistics SDK and the native game. Results,
 * login data, location, share counts and screen tags are stored in public static fields for the
 * game to read, and getters read channel and key settings from app.properties. The callbacks
 * arrive on a ThirdSdkDelegate instance but write static fields, so the latest result from any
 * instance wins. The Tencent and WeChat handles are created lazily on first use and kept for the
 * life of the process.
 */
package com.jaltalin.eShowApp;

import android.util.Log;

import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.thirdsdk.ThirdSdkDelegate;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

/**
 * The game's Java side: what it hands to the native game is kept in these static fields, which the
 * game reads.
 */
public class SCPay implements ThirdSdkDelegate {
	private static final String TAG = "SCPay";

	public static float mPayPrice = 0;
	public static String mPayTransaction = "";

	// 平台SDK结果，-1 表示尚未回调
	public static int mInitResult = -1;
	public static int mLoginResult = -1;
	public static String mLoginUin = "";
	public static String mLoginToken = "";
	public static int mLogoutResult = -1;
	public static int mPayResult = -1;
	public static String mPayOrderId = "";

	// 定位
	public static String mNation = "";
	public static String mProvince = "";
	public static String mCity = "";
	public static String mDistrict = "";

	// 分享完成次数
	public static int mShareCount = 0;
	// 立即打开的界面编号, 以及游戏就绪后再打开的界面编号
	public static int mInterfaceTag = 0;
	public static int mEnterInterfaceTag = 0;

	private static Tencent mTencent = null;
	private static IWXAPI mWeChatApi = null;

	@Override
	public void onPayResult(int status, String orderId) {
		// Each callback overwrites the previous values; nothing here sets them back to -1.
		mPayResult = status;
		mPayOrderId = orderId;
		Log.i(TAG, "onPayResult " + status + " " + orderId);
	}

	@Override
	public void onLoginResult(int status, String uin, String token) {
		mLoginResult = status;
		mLoginUin = uin;
		mLoginToken = token;
		Log.i(TAG, "onLoginResult " + status + " " + uin);
	}

	@Override
	public void onLogoutResult(int status) {
		mLogoutResult = status;
		Log.i(TAG, "onLogoutResult " + status);
	}

	@Override
	public void onInitResult(int status) {
		mInitResult = status;
		Log.i(TAG, "onInitResult " + status);
	}

	public static String getChannelId() {
		return AppProperTiesEx.getAppProperValue("ChannelId");
	}

	public static String getClientSdkType() {
		return AppProperTiesEx.getAppProperValue("ClientSdkType");
	}

	public static String getJPushKey() {
		return AppProperTiesEx.getAppProperValue("JPushKey");
	}

	// 支付开始上报统计
	public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float amount) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("transactionId", transactionId);
		map.put("paymentType", paymentType);
		map.put("currencyType", currencyType);
		// String.valueOf on a float keeps a decimal part, so an amount of 6 is sent as 6.0, not 6.
		map.put("amount", String.valueOf(amount));
		// Passing false sends the message at once instead of storing it for a batch, as
		// SCStatisticsTest shows; under the test configuration this head is posted to
		// /pay/paymentStart.
		SCStatistics.sharedInstance().submitStatistics("paymentStart", map, false);
		Log.i(TAG, "setPaymentStart " + transactionId);
	}

	public static Tencent getTencent() {
		if (mTencent == null) {
			// This uses the Application instance, so it must not run before
			// LocationApplication.onCreate.
			mTencent = Tencent.createInstance(AppProperTiesEx.getAppProperValue("QQAppId"), LocationApplication.getInstance());
		}
		return mTencent;
	}

	public static IWXAPI getWeChatApi() {
		if (mWeChatApi == null) {
			String appId = AppProperTiesEx.getAppProperValue("WeChatAppId");
			mWeChatApi = WXAPIFactory.createWXAPI(LocationApplication.getInstance(), appId);
			// Registration happens once, at the same time the handle is created.
			mWeChatApi.registerApp(appId);
		}
		return mWeChatApi;
	}

	public static void ReturnLocations(String nation, String province, String city, String district) {
		mNation = nation;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		Log.i(TAG, "ReturnLocations " + province + " " + city + " " + district);
	}

	public static void SendShareCmd() {
		// Nothing here resets the count; each call adds one.
		mShareCount++;
		Log.i(TAG, "SendShareCmd " + mShareCount);
	}

	/**
	 * SCBroadcastReceiverTest sees this field set when a notification is opened while main is in
	 * front; for example, action 1 gives 1015.
	 */
	public static void enterInterfaceJava(int tag) {
		mInterfaceTag = tag;
		Log.i(TAG, "enterInterfaceJava " + tag);
	}

	/**
	 * This is the field that is set instead when main is not running or is in the background; for
	 * example, action 2 gives 1069.
	 */
	public static void setEnterInterface(int tag) {
		mEnterInterfaceTag = tag;
		Log.i(TAG, "setEnterInterface " + tag);
	}
}
