package com.flamingo.sdk.access;

/**
 * Stand-in for the Guopan SDK's observer of the same name.
 */
public interface IGPUploadPlayerInfoObsv {
	void onUploadFinish(GPUploadPlayerInfoResult result);
}
