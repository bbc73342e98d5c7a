/*
 * Shows a refund item's title, amount and any refund account, built by CostDetails.describe from
 * the "json" extra, on the shared pay-info layout.
 */
package com.zc.hsxy.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

/**
 * 退费详情 of a refund item ("json").
 */
public class GetMoney extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setTitleText(R.string.pay_refund_title);
		((TextView) findViewById(R.id.tv_pay_info)).setText(CostDetails.describe(this, getIntent().getStringExtra("json")));
	}
}
