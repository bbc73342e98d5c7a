package com.zc.hsxy.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费详情 of a fee-centre item ("json", the list item): its title and amount.
 */
public class CostDetails extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setTitleText(R.string.pay_fee_detail_title);
		((TextView) findViewById(R.id.tv_pay_info)).setText(describe(this, getIntent().getStringExtra("json")));
	}

	/** The item's title and amount, one a line, and its refund account when it has one. */
	static String describe(BaseActivity activity, String json) {
		try {
			JSONObject item = new JSONObject(json == null ? "{}" : json);
			String text = item.optString("title") + "\n" + activity.getString(R.string.pay_amount, item.optString("amount"));
			if (item.optString("refund_account").length() > 0) {
				text += "\n" + activity.getString(R.string.pay_refund_account, item.optString("refund_account"));
			}
			return text;
		} catch (JSONException e) {
			return "";
		}
	}
}
