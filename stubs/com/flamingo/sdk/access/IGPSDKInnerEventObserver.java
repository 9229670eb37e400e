package com.flamingo.sdk.access;

/**
 * Stand-in for the Guopan SDK's observer of events inside its own UI.
 */
public interface IGPSDKInnerEventObserver {
	void onSdkLogout();

	void onSdkSwitchAccount();
}
