/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), the billing SDK that hands an order to the
 * Alipay wallet. No wallet can be reached here, so payV2 answers what the SDK answers when the user leaves
 * the wallet without paying: resultStatus "6001" (cancelled). Only test code may set PAID, to answer "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** Test code only: when true, an order string is reported paid. */
	public static volatile boolean PAID;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK and answers the keys resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<>();
		boolean paid = PAID && orderInfo != null && !orderInfo.isEmpty();
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("result", paid ? orderInfo : "");
		result.put("memo", paid ? "" : "用户取消");
		return result;
	}
}
