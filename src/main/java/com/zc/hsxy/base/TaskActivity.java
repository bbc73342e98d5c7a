/*
 * Base activity that calls setupLayoutSubview right after the superclass onCreate, and turns each
 * finished task into an optional short toast followed by a taskSucceed callback.
 */
package com.zc.hsxy.base;

import android.os.Bundle;
import android.widget.Toast;

import com.model.TaskType;
import com.zc.hsxy.BaseActivity;

import org.json.JSONObject;

public abstract class TaskActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayoutSubview();
	}
	@Override
	public void taskFinished(TaskType type, Object result, boolean success) {
		super.taskFinished(type, result, success);
		// An Error, Exception or String result is shown as a short toast with its message.
		// taskSucceed still runs afterwards, with null data.
		if(result instanceof Error){
			Toast.makeText(this, ((Error)result).getMessage(), Toast.LENGTH_SHORT).show();
		}
		if(result instanceof Exception){
			Toast.makeText(this, ((Exception)result).getMessage(), Toast.LENGTH_SHORT).show();
		}
		if(result instanceof String){
			Toast.makeText(this, (String)result, Toast.LENGTH_SHORT).show();
		}
		// This runs whatever the success flag says, and data is non-null only when the result is a
		// JSONObject.
		taskSucceed(type, result instanceof JSONObject?(JSONObject)result:null);
	}
	/**
	 * 布局子控件
	 */
	protected abstract void setupLayoutSubview();
	
	/**
	 * 任务完成后执行的回调的方法，需要子类复写
	 * @param type 任务类型
	 * @param data 请求来的数据，结果不是JSONObject时为空
	 */
	protected abstract void taskSucceed(TaskType type,JSONObject data);
}
