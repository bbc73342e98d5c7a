/*
 * Lets the user rate a repair order with stars and a text comment and submit it. StartAct opens
 * this screen for a result; submit validates the input and posts the rating with the order id from
 * the intent. taskFinished reports the outcome and, on success, returns RESULT_OK under
 * EVALUATE_CODE and closes.
 */
package com.zc.hsxy.repair_moudel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priledor.RatingBarView;
import com.model.DataLoader;
import com.model.TaskType;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

public class RepairCommentActivity extends BaseActivity {
	
	/**
	 * Request code under which this screen's result is returned to its caller.
	 */
	public static final int EVALUATE_CODE = 102;
	
	private EditText etContent;
	private RatingBarView ratingBar;
	private Button mBtnSubmit;
	
	private View.OnClickListener mViewOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
        	switch (view.getId()) {
				case R.id.btn_submit:
					submit();
					break;
			}
        }
    };
	
	/**
	 * context must be a RepairOrderStudentActivity, because the cast throws ClassCastException for
	 * any other context. submit reads the order id back, using -1 if it is missing.
	 */
	public static void StartAct(Context context, long orderId) {
		Intent intent = new Intent(context, RepairCommentActivity.class);
		intent.putExtra("orderId", orderId);
		((RepairOrderStudentActivity)context).startActivityForResult(intent, EVALUATE_CODE);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_comment);
		setTitleText(getString(R.string.repair_comment));

		etContent = (EditText) findViewById(R.id.et_repair_comment);
		ratingBar = (RatingBarView) findViewById(R.id.ratingbar);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(mViewOnClickListener);
	}
	
	private void submit() {
		String content = etContent.getText().toString();
		// A zero count means no star was chosen. The count is cast to int when sent, so any
		// fraction is dropped: 3.5 stars is sent as 3.
		float count = ratingBar.getStarCount();
		if(count == 0f) {
			Toast.makeText(this, "请先评分", Toast.LENGTH_SHORT).show();
			return;
		}
		// The content is not trimmed, so text made only of spaces passes this check.
		if(TextUtils.isEmpty(content)) {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SubmitEvaluate, DataLoader.getInstance().getSubmitCommentParams(getIntent().getLongExtra("orderId", -1), (int)count, content), this);
	}
	
    @Override
	public void taskFinished(TaskType taskType, Object obj, boolean isSuccess) {
		// The dialog is closed for every outcome. A null result or an Error ends here, and only a
		// finished SubmitEvaluate sets RESULT_OK.
		super.taskFinished(taskType, obj, isSuccess);
		removeDialogCustom();
		if (obj == null) {
			return;
		}
		if (obj instanceof Error) {
			Toast.makeText(this, ((Error) obj).getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (taskType) {
		case TaskOrMethod_SubmitEvaluate:
		    Toast.makeText(mContext, R.string.comment_success, Toast.LENGTH_LONG).show();
		    setResult(RESULT_OK);
	        finish();
			break;
		}
	}
}
