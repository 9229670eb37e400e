/*
 * Exercises ThirdSdkManager's Guopan sign-in, billing, init and upload paths against GPApiStandIn,
 * whose callbacks run at once. Results are read from SCPay's static fields, from toasts and from
 * the GUOPANSDK log. Each test first starts main, after which the SDK is expected to be
 * initialised. Static state outlives a test, so tests that change buyResultCode or the private
 * mIsInitSuc flag set it back, and failedInitIsReported reinitialises with the app's "OtherParty"
 * property.
 */
package com.jaltalin.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPApiStandIn;
import com.jaltalin.eShowApp.AppProperTiesEx;
import com.jaltalin.eShowApp.SCPay;
import com.jaltalin.eShowApp.SCShare;
import com.jaltalin.eShowApp.StartedApp;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkManagerTest extends StartedApp {
	/**
	 * The factory holds one static GPApiStandIn, so this is the same object that ThirdSdkManager
	 * gets, with its observer and login token.
	 */
	private final GPApiStandIn api = (GPApiStandIn) GPApiFactory.getGPApi();

	@Before
	public void start() {
		startMain();
	}

	/**
	 * Builds a complete order with price "6", matching the 6f passed to charge; orderRules drops
	 * or changes one field at a time to see which orders are refused.
	 */
	private static JSONObject order() throws Exception {
		JSONObject order = new JSONObject();
		String[] keys = {"userId", "userName", "userLevel", "serverName", "serverId", "gameID", "accountId",
				"productId", "itemName", "itemDes", "userRealMoney", "giftId", "notifyUrl"};
		String[] values = {"u3", "name", "10", "srv", "s2", "g1", "a4", "5", "gem", "gems", "6", "5", "http://n"};
		for (int i = 0; i < keys.length; i++) {
			order.put(keys[i], values[i]);
		}
		return order;
	}

	/**
	 * Returns the last GUOPANSDK message starting with "g" (the serial begins with gameID "g1") or
	 * "ext" (an extInfo value); null means no order was logged.
	 */
	private static String orderLogged() {
		String order = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GUOPANSDK")) {
			if (item.msg.startsWith("g") || item.msg.startsWith("ext")) {
				order = item.msg;
			}
		}
		return order;
	}

	@Test
	public void payStartsTheOrderAndShowsTheResult() {
		// The price comes first as a string; GPApiStandIn's default buy code 4 is expected to give
		// the cancel toast.
		SCShare.eShowPay("6", "u3", "name", "10", "srv", "s2", "g1", "a4", "gem", "gems", "5");
		idle();
		assertEquals(6f, SCPay.mPayPrice, 0f);
		assertEquals("GameId=g1_AccountId=a4_ItemName=gem_Price=6", SCPay.mPayTransaction);
		assertTrue(logged("SCStsSdk", "\"transactionId\":\"GameId=g1_AccountId=a4_ItemName=gem_Price=6\""));
		// The serial is gameID_serverId_userId_accountId_android_productId_ and then digits: g1,
		// s2, u3, a4, then 5.
		assertTrue(orderLogged().matches("g1_s2_u3_a4_android_5_\\d+"));
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderRules() throws Exception {
		JSONObject missing = order();
		missing.remove("notifyUrl");
		// Each order here is expected to be refused before buy: no notifyUrl, channelShowFlag 2
		// with a channel URL, and a price "6元" that is not a plain number, by charge and by
		// eShowPay alike.
		ThirdSdkManager.charge(6f, missing.toString());
		JSONObject channel = order().put("channelShowFlag", 2).put("channelShowUrl", "http://c");
		ThirdSdkManager.charge(6f, channel.toString());
		ThirdSdkManager.charge(6f, order().put("userRealMoney", "6元").toString());
		SCShare.eShowPay("6元", "u3", "name", "10", "srv", "s2", "g1", "a4", "gem", "gems", "5");
		idle();
		assertNull(orderLogged());
		assertNull(ShadowToast.getTextOfLatestToast());

		// With extInfo set, the last logged order id is expected to be that value.
		ThirdSdkManager.charge(6f, order().put("extInfo", "ext-77").toString());
		idle();
		assertEquals("ext-77", orderLogged());
	}

	@Test
	public void payResultCodesGiveTheirText() throws Exception {
		// Code 2 is expected to give its own message; 42 has none, so text starting with the
		// unknown-error prefix is expected.
		GPApiStandIn.buyResultCode = 2;
		ThirdSdkManager.charge(6f, order().toString());
		idle();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

		GPApiStandIn.buyResultCode = 42;
		try {
			ThirdSdkManager.charge(6f, order().toString());
		} finally {
			// buyResultCode is static, so the default 4 is restored even if charge throws.
			GPApiStandIn.buyResultCode = 4;
		}
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未知错误："));
	}

	@Test
	public void accountLoginSwitchAndLogout() {
		// GPApiStandIn's login succeeds at once, so the result is 0 and the token is its own.
		ThirdSdkManager.login();
		assertEquals(0, SCPay.mLoginResult);
		assertEquals(api.getLoginToken(), SCPay.mLoginToken);

		String token = SCPay.mLoginToken;
		// switchAccount is expected to log in again, and each login draws a new random token.
		ThirdSdkManager.switchAccount();
		assertNotEquals(token, SCPay.mLoginToken);

		// Setting -1 first shows that the inner switch callback itself sets the result back to 0.
		SCPay.mLoginResult = -1;
		api.innerEventObserver.onSdkSwitchAccount();
		assertEquals(0, SCPay.mLoginResult);

		token = SCPay.mLoginToken;
		// An SDK-side logout is expected to lead to a fresh login: the token changes and matches
		// the current one.
		api.innerEventObserver.onSdkLogout();
		assertNotEquals(token, SCPay.mLoginToken);
		assertEquals(api.getLoginToken(), SCPay.mLoginToken);

		ThirdSdkManager.logout();
		assertEquals(0, SCPay.mLogoutResult);
		assertNull(api.getLoginToken());
	}

	@Test
	public void loginBeforeInitDoesNothing() throws Exception {
		// mIsInitSuc is a private static flag reached by reflection; the test sets it back to true
		// at the end so that later tests run initialised.
		Field initDone = ThirdSdkManager.class.getDeclaredField("mIsInitSuc");
		initDone.setAccessible(true);
		initDone.setBoolean(null, false);
		SCPay.mLoginResult = -1;
		ThirdSdkManager.login();
		assertEquals(-1, SCPay.mLoginResult);
		assertTrue(logged("GUOPANSDK", "请在初始化成功后再调用登录"));
		initDone.setBoolean(null, true);
	}

	@Test
	public void failedInitIsReported() throws Exception {
		Field initDone = ThirdSdkManager.class.getDeclaredField("mIsInitSuc");
		initDone.setAccessible(true);
		initDone.setBoolean(null, false);
		// Empty appId and appKey make GPApiStandIn answer init code 2.
		ThirdSdkManager.initSdk(app(), "{\"appId\":\"\",\"appKey\":\"\"}");
		try {
			// Starting main again is expected to carry the failed init into SCPay.mInitResult.
			controller.destroy();
			startMain();
			assertEquals(ThirdSdkDelegate.FAIL, SCPay.mInitResult);
		} finally {
			// Reinitialises with the app's "OtherParty" property and registers main with a fresh
			// SCPay, so later tests find the SDK ready.
			ThirdSdkManager.initSdk(app(), AppProperTiesEx.getAppProperValue("OtherParty"));
			ThirdSdkManager.init(controller.get(), new SCPay());
		}
	}

	@Test
	public void playerInfoIsUploaded() {
		// The upload log is expected to list roleLevel;playerId;roleName;serverId and then
		// GlobalZoom, giving 9;p1;r;s2;GlobalZoom, and to report success for upload code 0.
		ThirdSdkManager.Statistics("player", "{\"playerId\":\"p1\",\"roleName\":\"r\",\"serverId\":\"s2\",\"roleLevel\":\"9\"}", false);
		idle();
		assertTrue(logged("GUOPANSDK", "上报的信息为:9;p1;r;s2;GlobalZoom"));
		assertTrue(logged("GUOPANSDK", "上报数据:成功"));

		// The log is cleared so that only this call is checked: JSON holding just playerId is
		// expected to upload nothing.
		ShadowLog.clear();
		ThirdSdkManager.Statistics("player", "{\"playerId\":\"p1\"}", false);
		idle();
		assertFalse(logged("GUOPANSDK", "上报"));
	}
}
