/*
 * Shows the fixed payment-finished text under the buy-success title; the "orderId" extra is not
 * read here.
 */
package com.zc.hsxy.phaset.deals;

import android.os.Bundle;
import android.widget.TextView;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

/**
 * 购买成功 of a group-buying order ("orderId").
 */
public class BuySuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setTitleText(R.string.buy_success_title);
		((TextView) findViewById(R.id.tv_pay_info)).setText(getString(R.string.pay_finish_text));
	}
}
