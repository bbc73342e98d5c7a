/*
 * Signs the user in. onLoginClick sends the typed account and password as the login task behind a
 * non-cancelable loading dialog. taskFinished closes the dialog and then either toasts an Error
 * result or, on success, returns RESULT_OK to the caller and closes the screen.
 */
package com.zc.hsxy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.model.DataLoader;
import com.model.TaskType;

import java.util.HashMap;

/** Signs the user in with account and password; the saved user is what DataLoader sends later. */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitleText(R.string.login_title);
	}

	public void onLoginClick(View view) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("account", ((EditText) findViewById(R.id.et_account)).getText().toString());
		params.put("password", ((EditText) findViewById(R.id.et_password)).getText().toString());
		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, params, this);
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean success) {
		super.taskFinished(type, result, success);
		removeDialogCustom();
		// A non-Error result with success false leaves the screen open with nothing shown.
		if (result instanceof Error) {
			Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
		} else if (success) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
