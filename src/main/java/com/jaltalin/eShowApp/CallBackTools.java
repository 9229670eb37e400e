/*
 * Holds one payment listener and forwards a payment result to its success or failure method.
 */
package com.jaltalin.eShowApp;

public class CallBackTools {

	// 创建监听器引用
	OnListener callBack;

	// 监听方法
	public interface OnListener {
		public void PaySuccess(String userId, String orderId, int amount,
				String currency, String payType);
		public void PayFailure(String payType);
	}

	// 按支付状态调用监听器的返回，1 表示成功
	public void callListen(int payState,String userId, String orderId, int amount,String currency,
			String payType) {

		// Any state other than 1 counts as failure. The listener must already be set through
		// setCallBackListener.
		if (payState == 1)
		{
			callBack.PaySuccess(userId, orderId,amount, currency,payType);
		}else
			callBack.PayFailure(payType);
	}

	// 供调用者设定监听器
	public void setCallBackListener(OnListener listener) {
		this.callBack = listener;
	}

}
