package com.zc.hsxy;

import android.os.Bundle;

/**
 * Online consulting for a service (extras resourceType and typeNum). Only the screen itself: the
 * consulting pages are not part of this code.
 */
public class OnlineConsultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.online_consult_title);
	}
}
