/*
 * Draws the fee-centre rows from a list of JSON items. setmList replaces the list and redraws it,
 * and setRefund switches the labels between payment and refund wording. getView fills each row
 * from its item's fields, and rows whose item has TitleFirst true also show a section heading
 * above them.
 */
package com.zc.hsxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the fee centre (WaitPayCenterNewList): each item shows its title, amount, due date and state; the
 * first item of a section (TitleFirst) also shows the section's title, the due section ("waitingDue_type")
 * or its school year ("year_type").
 */
public class WaitPayNewListAdapter extends MyBaseAdapter {
	private List<JSONObject> mList = new ArrayList<JSONObject>();
	private boolean isRefund;

	public WaitPayNewListAdapter(Context context) {
		super(context);
	}

	public void setRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}

	public void setmList(List<JSONObject> list) {
		// A null list becomes an empty one, so getCount and getView never see null.
		mList = list == null ? new ArrayList<JSONObject>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wait_pay_list, parent, false);
		}
		// Below, the amount is formatted to two decimals, with a missing amount read as 0 (1500
		// becomes "1500.00"), and an empty deadline leaves its line blank.
		JSONObject item = mList.get(position);
		TextView section = (TextView) convertView.findViewById(R.id.tv_section_title);
		section.setVisibility(item.optBoolean("TitleFirst") ? View.VISIBLE : View.GONE);
		// The heading text is set even when the heading is hidden. Any displayType other than
		// waitingDue_type counts as a school-year section, with the item's school_year put into
		// the pay_list_year format.
		if ("waitingDue_type".equals(item.optString("displayType"))) {
			section.setText(isRefund ? R.string.pay_list_refund_due : R.string.pay_list_due);
		} else {
			section.setText(mContext.getString(R.string.pay_list_year, item.optString("school_year")));
		}
		((TextView) convertView.findViewById(R.id.tv_fee_title)).setText(item.optString("title"));
		((TextView) convertView.findViewById(R.id.tv_fee_amount)).setText(mContext.getString(R.string.pay_amount,
				String.format(Locale.CHINA, "%.2f", item.optDouble("amount", 0))));
		((TextView) convertView.findViewById(R.id.tv_fee_deadline)).setText(item.optString("deadline").length() == 0 ? ""
				: mContext.getString(R.string.pay_deadline, item.optString("deadline")));
		TextView state = (TextView) convertView.findViewById(R.id.tv_fee_state);
		// optInt reads a missing status as 0, so such an item shows as unpaid, or as awaiting
		// refund in refund mode.
		boolean open = item.optInt("status") == 0;
		if (isRefund) {
			state.setText(open ? R.string.pay_list_refund_wait : R.string.pay_list_refund_due);
		} else {
			state.setText(open ? R.string.pay_list_unpaid : R.string.pay_list_paid);
		}
		// Open items are drawn in a fixed opaque red; closed ones use the green2c colour resource.
		state.setTextColor(open ? 0xFFDE5050 : mContext.getResources().getColor(R.color.green2c));
		return convertView;
	}
}
