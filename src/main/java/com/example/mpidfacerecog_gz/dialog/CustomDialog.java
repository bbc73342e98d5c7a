/*
 * Dialog subclass that adds nothing beyond passing its context to the superclass.
 */
package com.example.mpidfacerecog_gz.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 提示对话框（CameraActivity 持有一个字段，暂未使用）
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}
}
