package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's result callback (the QQ app is a host program, not rebuilt).
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
