package com.zc.hsxy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.model.EventManager;
import com.model.TaskListener;
import com.model.TaskType;

/**
 * Base of the app's screens: a title bar (back button, title, right-hand buttons) above the
 * screen's own layout, a loading dialog, and the DataLoader callbacks.
 */
public class BaseActivity extends FragmentActivity implements TaskListener {
	protected Context mContext;
	/** The title bar and the content below it. */
	protected ViewGroup mMainLayout;
	/** Registered with EventManager by screens that listen for events; removed on destroy. */
	protected Handler mHandler;
	private ViewGroup mContentLayout;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMainLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		mContentLayout = (ViewGroup) mMainLayout.findViewById(R.id.layout_content);
		super.setContentView(mMainLayout);
		((PlatformApp) getApplication()).addActivityStore(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		mContentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
	}

	@Override
	public void setContentView(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTitleText(int resId) {
		setTitleText(getString(resId));
	}

	public void setTitleText(String title) {
		((TextView) mMainLayout.findViewById(R.id.textview_title)).setText(title);
	}

	public void onBackClick(View view) {
		finish();
	}

	/** Shows the loading dialog; a second call while it shows does nothing. */
	public void showDialogCustom(int id) {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_loading);
		mDialog.setCancelable(id != 1001);
		if (!isFinishing()) {
			mDialog.show();
		}
	}

	public void removeDialogCustom() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	@Override
	protected void onDestroy() {
		removeDialogCustom();
		EventManager.getInstance().removeHandlerListenner(mHandler);
		((PlatformApp) getApplication()).removeActivityStore(this);
		super.onDestroy();
	}

	@Override
	public void taskStarted(TaskType type) {
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean success) {
	}

	@Override
	public void taskIsCanceled(TaskType type) {
	}
}
