/*
 * Staff list screen with two tabs. Both tabs use the staff order status titles, pass 2 as the last
 * argument and call initStudentData(false). The first tab filters on codes "2" and "1" with the
 * right sub-type titles. The second tab filters on "3" and has no sub-type titles. A tap opens the
 * staff detail screen.
 */
package com.zc.hsxy.repair_moudel;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.Fragment.RepairListFragment;

import org.json.JSONObject;

public class RepairListStaffActivity extends RepairListActivity {

	@Override
	protected String[] topTitleArray() {
		return getResources().getStringArray(R.array.repair_list_top_title);
	}

	@Override
	protected RepairListFragment[] fragmentArray() {
		RepairListFragment[] fragments = new RepairListFragment[2];
		RepairListFragment fragment0 = new RepairListFragment();
		fragment0.setupListParams(2,getResources().getStringArray(R.array.repair_list_manage_sub_type_right_title),new String[]{"2","1"},getResources().getStringArray(R.array.repair_staff_order_status), 2);
		fragment0.initStudentData(false);
		fragments[0]=fragment0;
		RepairListFragment fragment1 = new RepairListFragment();
		// Null titles with a single code, so this tab takes no sub-type choice.
		fragment1.setupListParams(1,null,new String[]{"3"},getResources().getStringArray(R.array.repair_staff_order_status), 2);
		fragment1.initStudentData(false);
		fragments[1]=fragment1;
		return fragments;
	}

	@Override
	public void onRepairListItem(JSONObject obj) {
		RepairOrderStaffActivity.StartRepairOrderStaffActivity(obj.optString("id"),mContext);
	}
}
