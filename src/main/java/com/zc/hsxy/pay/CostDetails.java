package com.zc.hsxy.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.model.EventManager;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费详情 of a fee-centre item ("json", the list item): its title and amount, and for an unpaid fee
 * outside the refund view the pay button, which hands the fee to the checkout as WaterCostDetails does.
 */
public class CostDetails extends BaseActivity implements View.OnClickListener {
	private JSONObject listItemJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setTitleText(R.string.pay_fee_detail_title);
		String json = getIntent().getStringExtra("json");
		((TextView) findViewById(R.id.tv_pay_info)).setText(describe(this, json));
		try {
			listItemJson = new JSONObject(json == null ? "{}" : json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (listItemJson != null && listItemJson.optInt("status", 1) == 0 && !getIntent().getBooleanExtra("isRefund", false)) {
			findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pay).setOnClickListener(this);
		}
		// Message 55: the fee was paid (InThePaymentActivity also sends 28, which reloads the list).
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 55) finish();
			}
		};
		EventManager.getInstance().setHandlerListenner(mHandler);
	}

	/** The InThePaymentActivity flow (PayConfigs) that pays this screen's fees. */
	protected int payType() {
		return PayConfigs.PAY_TYPE_COST_DETAIL;
	}

	@Override
	public void onClick(View v) {
		//按钮缴费: the extras come from the list item, as in WaterCostDetails
		Intent intent = new Intent(this, CommodityDetails.class);
		intent.putExtra("name", listItemJson.optString("title"));
		intent.putExtra("orderNum", listItemJson.optString("id"));
		intent.putExtra("id", listItemJson.optString("extend_id"));
		intent.putExtra("type", listItemJson.optString("fee_type"));
		intent.putExtra("money", listItemJson.optDouble("amount"));
		intent.putExtra("pay_show", listItemJson.optString("payTools"));
		intent.putExtra("pay_type", payType());
		startActivity(intent);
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
