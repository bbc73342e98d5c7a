/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay), the billing SDK that hands a transaction
 * number (tn) to the UnionPay payment screen, which answers in the caller's onActivityResult with the extra
 * "pay_result" (success / fail / cancel). No UnionPay screen can run here, so it answers "cancel" on the
 * caller's main thread. Only test code may set PAID, to answer "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	/** Test code only: when true, a transaction number is reported paid. */
	public static volatile boolean PAID;

	public static int startPay(final Context context, String spId, String sysProvider, String orderInfo, String mode) {
		if (!(context instanceof Activity)) return -1;
		final Intent answer = new Intent().putExtra("pay_result",
				PAID && orderInfo != null && !orderInfo.isEmpty() ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(context, 10, Activity.RESULT_OK, answer);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}
}
