package com.zc.hsxy;

import android.os.Bundle;

/**
 * Details of an information item (extras id and resourceType). Only the screen itself: the
 * information pages are not part of this code.
 */
public class InformationDetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.information_details_title);
	}
}
