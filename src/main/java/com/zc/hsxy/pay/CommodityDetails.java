/*
 * Lets the user pick a pay channel for an order and passes the order on. onCreate shows only the
 * radio buttons whose codes appear in "pay_show", checks the first match, and disables the pay
 * button when none match. onClick copies every incoming extra into an InThePaymentActivity intent,
 * adds the chosen code as "payType", and closes this screen.
 */
package com.zc.hsxy.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import java.util.Locale;

/**
 * 订单支付：shows the order's name and amount and the pay channels that "pay_show" offers (channel codes,
 * e.g. "6,7,8,5": 5 web, 6 Alipay, 7 WeChat, 8 UnionPay), then hands the order with every extra it got and
 * the chosen channel ("payType") to InThePaymentActivity.
 */
public class CommodityDetails extends BaseActivity implements View.OnClickListener {
	/**
	 * CHANNELS[i] pairs with CHANNEL_VIEWS[i], so both arrays must keep the same length and order.
	 */
	private static final int[] CHANNELS = {5, 6, 7, 8};
	private static final int[] CHANNEL_VIEWS = {R.id.rb_pay_web, R.id.rb_pay_alipay, R.id.rb_pay_wechat, R.id.rb_pay_unionpay};
	private RadioGroup mChannels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_details);
		setTitleText(R.string.commodity_details_title);
		((TextView) findViewById(R.id.tv_commodity_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.tv_commodity_money)).setText(getString(R.string.pay_amount,
				String.format(Locale.CHINA, "%.2f", getIntent().getDoubleExtra("money", 0))));
		mChannels = (RadioGroup) findViewById(R.id.rg_pay_channel);
		String payShow = getIntent().getStringExtra("pay_show");
		int offered = 0;
		// Splitting on runs of non-digits accepts any separator, so "6,7 8" gives 6, 7 and 8,
		// while a null extra gives one empty code that matches nothing. The first match in
		// pay_show's order is checked, so "7,6" pre-selects 7.
		for (String code : (payShow == null ? "" : payShow).split("[^0-9]+")) {
			for (int i = 0; i < CHANNELS.length; i++) {
				if (code.equals(String.valueOf(CHANNELS[i]))) {
					findViewById(CHANNEL_VIEWS[i]).setVisibility(View.VISIBLE);
					if (offered++ == 0) mChannels.check(CHANNEL_VIEWS[i]);
				}
			}
		}
		findViewById(R.id.tv_no_channel).setVisibility(offered == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_commodity_pay).setEnabled(offered > 0);
		findViewById(R.id.btn_commodity_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < CHANNELS.length; i++) {
			// Only the checked channel starts payment; with nothing checked, the loop does
			// nothing.
			if (mChannels.getCheckedRadioButtonId() == CHANNEL_VIEWS[i]) {
				Intent intent = new Intent(this, InThePaymentActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("payType", CHANNELS[i]);
				startActivity(intent);
				finish();
			}
		}
	}
}
