/*
 * Checks that CallBackTools.callListen routes state 1 to PaySuccess with all its arguments, and
 * any other state, here 2 and 0, to PayFailure with only the pay type, in call order.
 */
package com.jaltalin.eShowApp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CallBackToolsTest {

	@Test
	public void stateOneIsSuccessAndAnyOtherIsFailure() {
		final List<String> calls = new ArrayList<String>();
		CallBackTools tools = new CallBackTools();
		tools.setCallBackListener(new CallBackTools.OnListener() {
			public void PaySuccess(String userId, String orderId, int amount, String currency, String payType) {
				calls.add("success " + userId + " " + orderId + " " + amount + " " + currency + " " + payType);
			}

			public void PayFailure(String payType) {
				calls.add("failure " + payType);
			}
		});
		tools.callListen(1, "u1", "o1", 600, "RMB", "guopan");
		tools.callListen(2, "u1", "o2", 600, "RMB", "guopan");
		tools.callListen(0, "u1", "o3", 600, "RMB", "alipay");
		assertEquals("[success u1 o1 600 RMB guopan, failure guopan, failure alipay]", calls.toString());
	}
}
