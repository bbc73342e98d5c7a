/*
 * Shows the "platform_id" extra as plain text on the shared pay-info layout under this screen's
 * own title; a missing extra leaves the text empty.
 */
package com.zc.hsxy.phaset.unioffices;

import android.os.Bundle;
import android.widget.TextView;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

/**
 * 统一办事: the service item "platform_id" opened from the fee centre.
 */
public class UniOfficesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setTitleText(R.string.uni_offices_title);
		((TextView) findViewById(R.id.tv_pay_info)).setText(getIntent().getStringExtra("platform_id"));
	}
}
