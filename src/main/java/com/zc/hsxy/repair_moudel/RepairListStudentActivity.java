/*
 * Student list screen with a static launcher. Both tabs get null sub-type titles and codes, the
 * student order status titles, last argument 1 and initStudentData(true). They differ only in
 * their first argument, 2 or 1. A tapped order opens the student detail screen by its id.
 */
package com.zc.hsxy.repair_moudel;

import android.content.Context;
import android.content.Intent;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.Fragment.RepairListFragment;

import org.json.JSONObject;

/*
 * 报修单列表 学生
 * */
public class RepairListStudentActivity extends RepairListActivity {
	public static void startRepairListStudentActivity(Context context) {
		Intent intent = new Intent(context, RepairListStudentActivity.class);
		// The base onCreate reads this "title" extra for the screen title. Any other launcher of
		// this screen must put it too, or the title is set from null.
		intent.putExtra("title",context.getResources().getString(R.string.repair_list_title));
		context.startActivity(intent);
	}
	@Override
	protected String[] topTitleArray() {
		return getResources().getStringArray(R.array.repair_list_top_title);
	}

	@Override
	protected RepairListFragment[] fragmentArray() {
		RepairListFragment[] fragments = new RepairListFragment[2];
		RepairListFragment fragment0 = new RepairListFragment();
		fragment0.setupListParams(2,null,null,getResources().getStringArray(R.array.repair_student_order_status), 1);
		fragment0.initStudentData(true);
		fragments[0]=fragment0;
		RepairListFragment fragment1 = new RepairListFragment();
		fragment1.setupListParams(1,null,null,getResources().getStringArray(R.array.repair_student_order_status), 1);
		fragment1.initStudentData(true);
		fragments[1]=fragment1;
		return fragments;
	}

	@Override
	public void onRepairListItem(JSONObject obj) {
		RepairOrderStudentActivity.StartRepairOrderStudentActivity(mContext,obj.optString("id"));
	}
}
