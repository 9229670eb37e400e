/*
 * Starts the main activity in Robolectric and checks what it sets up and how it reacts. The checks
 * cover SDK initialisation results and logs, the GL view and the CrossApp context, the activity's
 * broadcast receiver, geocoder callbacks that fill SCPay's location fields, and the exit dialog on
 * the back key. Most checks read SCPay's static fields or the captured log.
 */
package com.jaltalin.eShowApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.flamingo.sdk.access.GPApiStandIn;

import org.CrossApp.lib.CrossAppActivity;
import org.CrossApp.lib.CrossAppGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends StartedApp {

	@Test
	public void startInitsTheSdksAndShowsTheGlView() {
		main activity = startMain();
		// Once the platform SDK's init callback has fired, 0 replaces the -1 sentinel.
		assertEquals(0, SCPay.mInitResult);
		assertTrue(logged("GUOPANSDK", "初始化回调:初始化成功"));
		// The id logged by SCJPush.setRegId must be the push service's own registration id.
		assertTrue(logged("SCJPush", "RegId = " + JPushInterface.getRegistrationID(activity)));
		assertSame(activity, CrossAppActivity.getContext());
		assertTrue(CrossAppActivity.m_bForground);
		assertTrue(shadowOf(activity).getContentView() instanceof CrossAppGLSurfaceView);
	}

	@Test
	public void keyCheckBroadcastsAreHandled() {
		main activity = startMain();
		assertTrue(logged("eShowApp", ":-1 ;"));

		// Cleared so the assertion proves that the broadcast filled it again.
		SCJPush.mRegId = "";
		activity.sendBroadcast(new Intent("permission check ok"));
		// Broadcasts are handled on the main looper, so it is run before the check.
		idle();
		assertEquals(JPushInterface.getRegistrationID(activity), SCJPush.mRegId);

		activity.sendBroadcast(new Intent("network error"));
		idle();
		assertTrue(logged("eShowApp", "action: network error"));

		// After destroy, the receiver must no longer be registered.
		controller.destroy();
		controller = null;
		assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("permission check ok")));
	}

	@Test
	public void geocoderResultsReachTheGame() {
		main activity = startMain();
		ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
		address.province = "广东省";
		address.city = "深圳市";
		address.district = "南山区";
		// Province, city and district reach SCPay; nation is not checked.
		activity.listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult("深圳市南山区", address));
		assertEquals("广东省", SCPay.mProvince);
		assertEquals("深圳市", SCPay.mCity);
		assertEquals("南山区", SCPay.mDistrict);

		activity.listener.onGetGeoCodeResult(new GeoCodeResult(new LatLng(22.5, 113.9)));
		// Longitude comes first, then latitude, each to six decimals: LatLng(22.5, 113.9) logs
		// Jindu:113.900000 Weidu:22.500000.
		assertTrue(logged("OnGetGeoResultListener", "Jindu:113.900000 Weidu:22.500000"));

		address.city = "广州市";
		ReverseGeoCodeResult notFound = new ReverseGeoCodeResult("", address);
		notFound.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		// A not-found result must leave the earlier city in place, even though its address says
		// 广州市.
		activity.listener.onGetReverseGeoCodeResult(notFound);
		assertEquals("深圳市", SCPay.mCity);
	}

	@Test
	public void backKeyOpensTheExitDialogAndTheGameGoesOn() {
		main activity = startMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(logged("GUOPANSDK", "退出回调:调用关闭退出弹框"));

		// Exit code 6 must log the failure message and leave the activity running with its context
		// intact.
		GPApiStandIn.exitResultCode = 6;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(logged("GUOPANSDK", "退出回调:调用退出弹框失败"));
		assertFalse(activity.isFinishing());
		assertSame(activity, CrossAppActivity.getContext());
	}
}
