package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the Guopan SDK's API (a sign-in and billing service, not rebuilt).
 */
public interface IGPApi {
	void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv);

	void login(Application application, IGPUserObsv obsv);

	String getLoginUin();

	String getLoginToken();

	void logout();

	void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

	void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

	void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

	void exit(IGPExitObsv obsv);
}
