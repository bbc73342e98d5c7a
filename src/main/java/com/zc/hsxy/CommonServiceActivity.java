package com.zc.hsxy;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 综合服务: the service item "platform_id" opened from the fee centre.
 */
public class CommonServiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setTitleText(R.string.common_service_title);
		((TextView) findViewById(R.id.tv_pay_info)).setText(getIntent().getStringExtra("platform_id"));
	}
}
