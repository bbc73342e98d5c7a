package com.zc.hsxy.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

/**
 * 学费详情 of a fee-centre item ("json").
 */
public class XueFeiDetails extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setTitleText(R.string.pay_tuition_title);
		((TextView) findViewById(R.id.tv_pay_info)).setText(CostDetails.describe(this, getIntent().getStringExtra("json")));
	}
}
