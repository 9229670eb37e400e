package com.flamingo.sdk.access;

/**
 * Stand-in for the Guopan SDK's result of the same name (a sign-in and billing service, not rebuilt).
 */
public class GPUserResult {
	public int mErrCode;

	public GPUserResult(int code) {
		mErrCode = code;
	}
}
