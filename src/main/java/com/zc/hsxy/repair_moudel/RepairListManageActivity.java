/*
 * Manager list screen with two tabs. Both fragments get the manager order status titles and mode
 * value 3. They differ in their first argument, 0 or 1, and in their sub-type titles and codes. A
 * tapped order opens the manager detail screen with the order's "id" and "subType" fields.
 */
package com.zc.hsxy.repair_moudel;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.Fragment.RepairListFragment;

import org.json.JSONObject;

public class RepairListManageActivity extends RepairListActivity {
	/**
	 * Passed to the first fragment together with the left sub-type title array. right_subtype goes
	 * with the right titles in the same way.
	 */
	private String[] left_subtype = new String[]{"2","1","3"};
	private String[] right_subtype =  new String[]{"2","4"};
	@Override
	protected String[] topTitleArray() {
		return getResources().getStringArray(R.array.repair_list_manage_top_title);
	}

	@Override
	protected RepairListFragment[] fragmentArray() {
		RepairListFragment[] fragments = new RepairListFragment[2];
		RepairListFragment fragment0 = new RepairListFragment();
		fragment0.setupListParams(0,getResources().getStringArray(R.array.repair_list_manage_sub_type_left_title),left_subtype,getResources().getStringArray(R.array.repair_manage_order_status), 3);
		fragments[0]=fragment0;
		RepairListFragment fragment1 = new RepairListFragment();
		fragment1.setupListParams(1,getResources().getStringArray(R.array.repair_list_manage_sub_type_right_title),right_subtype,getResources().getStringArray(R.array.repair_manage_order_status), 3);
		fragments[1]=fragment1;
		return fragments;
	}

	@Override
	public void onRepairListItem(JSONObject obj) {
		// optString returns an empty string for a missing key, so an item without "id" still opens
		// the screen, with an empty id.
		RepairOrderManageActivity.StartRepairOrderManageActivity(obj.optString("id"),obj.optString("subType"),mContext);
	}
}
