package com.zc.hsxy.pay;

import android.os.Bundle;

import com.zc.hsxy.R;

/**
 * 学费详情 of a fee-centre item ("json"): CostDetails' screen, paid through the tuition flow.
 */
public class XueFeiDetails extends CostDetails {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.pay_tuition_title);
	}

	@Override
	protected int payType() {
		return PayConfigs.PAY_TYPE_GOODS_SCHOOL_FEE;
	}
}
