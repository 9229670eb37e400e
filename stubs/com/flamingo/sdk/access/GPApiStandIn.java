package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.Application;

import java.util.UUID;

/**
 * Stand-in for the Guopan SDK, a sign-in and billing service that is not rebuilt. Observers are
 * called back at once. Billing answers unpaid (4, cancelled) and the exit dialog is closed (7),
 * unless a test's own call sets another code.
 */
public class GPApiStandIn implements IGPApi {
	public static int buyResultCode = 4;
	public static int exitResultCode = 7;

	/** The observer of events inside the SDK's own UI, such as an account switch. */
	public IGPSDKInnerEventObserver innerEventObserver;
	private String loginUin = null;
	private String loginToken = null;

	@Override
	public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
		boolean configured = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
		obsv.onInitFinish(new GPSDKInitResult(configured ? 0 : 2));
	}

	@Override
	public void login(Application application, IGPUserObsv obsv) {
		loginUin = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
		loginToken = UUID.randomUUID().toString();
		obsv.onFinish(new GPUserResult(0));
	}

	@Override
	public String getLoginUin() {
		return loginUin;
	}

	@Override
	public String getLoginToken() {
		return loginToken;
	}

	@Override
	public void logout() {
		loginUin = null;
		loginToken = null;
	}

	@Override
	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		innerEventObserver = observer;
	}

	@Override
	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
		obsv.onPayFinish(new GPPayResult(buyResultCode));
	}

	@Override
	public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
		obsv.onUploadFinish(new GPUploadPlayerInfoResult(0));
	}

	@Override
	public void exit(IGPExitObsv obsv) {
		obsv.onExitFinish(new GPExitResult(exitResultCode));
	}
}
