/*
 * Gives the app's fragments a shared base: a subclass builds mMainLayout in its own onCreate,
 * onCreateView hands that same view back each time, and the loading-dialog calls pass on to the
 * hosting BaseActivity. The task callbacks are empty, so subclasses override only the ones they
 * need.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.model.TaskListener;
import com.model.TaskType;

/** Base of the app's fragments: mMainLayout is the fragment's view, built in onCreate. */
public class BaseFragment extends Fragment implements TaskListener {
	protected Activity mActivity;
	protected ViewGroup mMainLayout;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A kept view can still sit in its old container when the view is recreated, and adding a
		// view that already has a parent throws, so it is detached first.
		if (mMainLayout != null && mMainLayout.getParent() != null) {
			((ViewGroup) mMainLayout.getParent()).removeView(mMainLayout);
		}
		return mMainLayout;
	}

	/** Shows the hosting screen's loading dialog. */
	public void showDialogCustom() {
		// False for a null or non-BaseActivity host, so nothing shows then; id 1001 makes the
		// dialog not cancelable.
		if (mActivity instanceof BaseActivity) {
			((BaseActivity) mActivity).showDialogCustom(1001);
		}
	}

	public void removeDialogCustom() {
		if (mActivity instanceof BaseActivity) {
			((BaseActivity) mActivity).removeDialogCustom();
		}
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
