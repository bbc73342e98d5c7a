/*
 * Shows the payment-finished text, followed by the order's "dealNumber" extra, on the shared
 * pay-info layout.
 */
package com.zc.hsxy;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 支付完成 of a store order ("dealNumber").
 */
public class StorePayFinishActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		// Below, a missing dealNumber becomes "", since string concatenation would otherwise print
		// "null".
		setTitleText(R.string.store_pay_finish_title);
		((TextView) findViewById(R.id.tv_pay_info)).setText(getString(R.string.pay_finish_text) + "\n" + (getIntent().getStringExtra("dealNumber") == null ? "" : getIntent().getStringExtra("dealNumber")));
	}
}
