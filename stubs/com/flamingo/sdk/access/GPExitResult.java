package com.flamingo.sdk.access;

/**
 * Stand-in for the Guopan SDK's result of the same name (a sign-in and billing service, not rebuilt).
 */
public class GPExitResult {
	public int mResultCode;

	public GPExitResult(int code) {
		mResultCode = code;
	}
}
