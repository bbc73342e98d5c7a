/*
 * Base fragment that handles finished tasks. Error, Exception and String results become short
 * toasts shown on mActivity, then taskSucceed runs with the result as a JSONObject, or with null
 * for any other type.
 */
package com.zc.hsxy.base;

import android.widget.Toast;

import com.model.TaskListener;
import com.model.TaskType;
import com.zc.hsxy.BaseFragment;

import org.json.JSONObject;

public abstract class TaskFragment extends BaseFragment implements TaskListener {
	@Override
	public void taskFinished(TaskType type, Object result, boolean success) {
		super.taskFinished(type, result, success);
		if(result instanceof Error){
			Toast.makeText(mActivity, ((Error)result).getMessage(), Toast.LENGTH_SHORT).show();
		}
		if(result instanceof Exception){
			Toast.makeText(mActivity, ((Exception)result).getMessage(), Toast.LENGTH_SHORT).show();
		}
		if(result instanceof String){
			Toast.makeText(mActivity, (String)result, Toast.LENGTH_SHORT).show();
		}
		// This is called even after a toast and regardless of the success flag, so subclasses must
		// handle null.
		taskSucceed(type,  result instanceof JSONObject?(JSONObject)result:null);
	}
	
	/**
	 * 任务完成后执行的回调的方法，需要子类复写
	 * @param type 任务类型
	 * @param obj 请求来的数据，结果不是JSONObject时为空
	 */
	protected abstract void taskSucceed(TaskType type,JSONObject obj);
}
