/*
 * Shows the student's repair home: a step bar for the latest order's progress, plus entries to the
 * order list and the order detail. onCreate builds the step bar and hides the order panel, then
 * requests the home data; taskStarted and taskFinished open and close the progress dialog around
 * that request. A result that is an Error, an Exception or a String is only shown as a toast. A
 * JSON result with an order in records shows the panel and moves the step bar.
 */
package com.zc.hsxy.repair_moudel;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.model.DataLoader;
import com.model.TaskType;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.view.RepairStepView;

import org.json.JSONObject;

/**
 * 用户报修主页
 */
public class RepairHomeStudentActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Latest order from the home data. It is null until the data loads, and onClick opens the
	 * detail only when it has an id.
	 */
	private JSONObject mRecords;

	private String roomId = "";
	private String room = "";
	private RepairStepView mStepBar;
	/**
	 * Type extra from the launching intent, possibly null, forwarded unchanged to the list and
	 * detail screens.
	 */
	public String mType;

	public static void startRepairHomeStudentActivity(BaseActivity context){
		context.startActivity(new Intent(context,RepairHomeStudentActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.repair_column));
		setContentView(R.layout.activity_repair_home_student);
		setupSubView();
		loadData();
	}

    private void setupSubView() {
        mType = getIntent().getStringExtra("type");

        findViewById(R.id.fl_more).setOnClickListener(this);
        findViewById(R.id.ll_recordInfo).setOnClickListener(this);
        findViewById(R.id.fl_commonProble).setOnClickListener(this);

		String[] progress = getResources().getStringArray(R.array.repair_status);
		mStepBar = (RepairStepView) findViewById(R.id.stepBar);
		Resources resources = getResources();
		// Passes the step names from the repair_status array, two circle drawables and four colors
		// for the bar's states.
		mStepBar.setStatusView(
				this,
				progress,
				resources.getDrawable(R.drawable.shape_circle_green),
				resources.getDrawable(R.drawable.shape_circle_gray),
				getResources().getColor(R.color.green2c),
				getResources().getColor(R.color.space_color),
				getResources().getColor(R.color.color33),
				getResources().getColor(R.color.space_color)
		);
		// 刷新进度
		mStepBar.refreshStatus(2);
		// The order panel stays hidden until taskFinished finds an order with an id.
		findViewById(R.id.all_view).setVisibility(View.GONE);
    }

	private void loadData() {
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Repair_Home, null, this);
	}

	/**
	 * Every task started from this screen shows the dialog, and taskFinished removes it before
	 * checking the result.
	 */
	@Override
	public void taskStarted(TaskType taskType) {
		super.taskStarted(taskType);
		showDialogCustom(1001);
	}

	@Override
	public void taskFinished(TaskType taskType, Object obj, boolean isSuccess) {
		super.taskFinished(taskType, obj, isSuccess);
		removeDialogCustom();
		if (obj == null) {
			return;
		}
		if (obj instanceof Error) {
			Toast.makeText(this, ((Error) obj).getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		if (obj instanceof Exception) {
			Toast.makeText(this, ((Exception) obj).getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}



		// A String result is shown as a message and is not parsed.
		if(obj instanceof String){
			Toast.makeText(this, (String) obj, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (taskType) {
			case TaskOrMethod_Repair_Home:
				// records is {} when the student has no order: the screen stays as it is.
				mRecords = ((JSONObject) obj).optJSONObject("records");
				if (mRecords == null || !mRecords.has("id"))
					break;
				findViewById(R.id.all_view).setVisibility(View.VISIBLE);
				// The launcher's steps: statuses 0-4 step 1, 5 step 2, 6 and 9 step 3, any other 0.
				int status = mRecords.optInt("repairStatus", -1);
				// For example, status 3 gives step 1, status 9 gives step 3, and status 7 or a
				// missing status (-1) gives 0.
				mStepBar.refreshStatus(status >= 0 && status <= 4 ? 1 : status == 5 ? 2 : status == 6 || status == 9 ? 3 : 0);
				break;
			default:
				break;
		}
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_more:
			// The list screen receives the same type extra plus the list title.
			startActivity(new Intent(this, RepairListStudentActivity.class).putExtra("type", mType).putExtra("title", getString(R.string.repair_list_title)));
			break;
		case R.id.ll_recordInfo:// 这个点击无效
			if (mRecords == null ||  !mRecords.has("id"))
				return;
			Intent intent = new Intent(this, RepairOrderStudentActivity.class);
			// The order id is passed on as a string, whatever its JSON type.
			intent.putExtra("id", mRecords.optString("id"));
			intent.putExtra("type",mType);
			startActivity(intent);
			break;
		}
	}
}
