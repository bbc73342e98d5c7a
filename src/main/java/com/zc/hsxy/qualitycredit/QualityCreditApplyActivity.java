/*
 * Registers the signed-in user for an activity given by a code and an auth code, then shows the
 * credits awarded. The fields can be prefilled from the "hdid" and "code" extras, and the auth
 * code can also come from a scanned link. Apply first looks the activity up by its code;
 * taskFinished then shows a confirm dialog with the activity's name, and confirming sends the code
 * and auth code in a second request. The lookup's credits are kept in a field for the success
 * toast of that second request, after which the screen closes.
 */
package com.zc.hsxy.qualitycredit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priledor.qrcode.QRcodeCaptureActivity;
import com.model.DataLoader;
import com.model.TaskType;
import com.util.Utils;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.LoginActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class QualityCreditApplyActivity extends BaseActivity {
	/**
	 * Item from the latest lookup answer; its name feeds the confirm dialog.
	 */
	private JSONObject Data_JsonObject;
	/**
	 * Set from the lookup's "credits", or 0 when that key is missing, and read by the success
	 * toast.
	 */
	private double credits = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualitycredit_apply);

		setTitleText(R.string.credit_homepage_title);

		// Only a non-null "hdid" overwrites the code field; the auth code is set from "code" with
		// no such check.
		if(getIntent().getStringExtra("hdid")!=null)
			((EditText)findViewById(R.id.et_apply_coding)).setText(getIntent().getStringExtra("hdid"));
		((EditText)findViewById(R.id.et_apply_auth_code)).setText(getIntent().getStringExtra("code"));
	}

	public void on_apply_Click(View view) {
		switch (view.getId()) {
		case R.id.btn_apply:
			String strApplyCoding = ((EditText)findViewById(R.id.et_apply_coding)).getText().toString();
			String strApplyAuthCode = ((EditText)findViewById(R.id.et_apply_auth_code)).getText().toString();
			
			// Checks run in order: code, auth code, login, network. The first one that fails ends
			// the click without sending a request.
			if(Utils.isTextEmpty(strApplyCoding)){
				Toast.makeText(QualityCreditApplyActivity.this, R.string.credit_apply_hint1, Toast.LENGTH_LONG).show();
			}else if(Utils.isTextEmpty(strApplyAuthCode)){
				Toast.makeText(QualityCreditApplyActivity.this, R.string.credit_apply_hint2, Toast.LENGTH_LONG).show();
			}else{
				// A user who is not logged in goes to the login screen and must tap apply again
				// afterwards.
				if (false == DataLoader.getInstance().isLogin()) {
		    		Intent intent = new Intent(QualityCreditApplyActivity.this,
		    				LoginActivity.class);
		    		startActivity(intent);
		    		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		    		return;
		    	}
				
				if(!Utils.isInternetAvaiable(this)){
					Toast.makeText(QualityCreditApplyActivity.this, getResources().getString(R.string.internet_avaiable_false),Toast.LENGTH_SHORT).show();
	        		return;
				} else{
					// Dialog 1001 is removed in taskFinished before any other check there.
					showDialogCustom(1001);
					DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityGetActivity,
							DataLoader.getInstance().getActivithdid(strApplyCoding),this);
				}
			}
			
			break;
		case R.id.btn_saoma:
			Intent intent = new Intent(this, QRcodeCaptureActivity.class);
			intent.putExtra("isFromQualityCredit", true);
			startActivityForResult(intent, 10019);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 10019) {
			Bundle bundle = data.getExtras();
            String strResult = bundle.getString("result");
            
            // The scheme matches in either casing; any other scanned text is ignored.
            if (strResult.contains("accessResource://gotopage")
            		|| strResult.contains("accessresource://gotopage")) {
            	HashMap<String, String> map = DataLoader.getInstance().getUrlParamsMap(strResult);
            	if (map == null || map.size() == 0)
            		return;
            	
            	if (!map.containsKey("type"))
            		return;
            	
            	String type = map.get("type");
            	// Only type "50" copies the link's "id" value into the auth code field.
            	if (type.equalsIgnoreCase("50")) {
            		((EditText)findViewById(R.id.et_apply_auth_code)).setText(map.get("id")+"");
            	}
            	
            }
        }
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object obj, boolean bSuccess) {
		super.taskFinished(taskType, obj, bSuccess);
		removeDialogCustom();

		if (null == obj)
			return;

		if (obj instanceof Error) {
			Toast.makeText(QualityCreditApplyActivity.this, ((Error)obj).getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch(taskType) {
		// The toast shows the stored credits in red, for example "+2.0" when the lookup gave 2,
		// and the screen then finishes after 800 ms.
		case TaskOrMethod_QualityCheckActivity:
			if (obj instanceof JSONObject) {
				Spanned html2 = Html.fromHtml(getString(R.string.credit_apply_register_succeed) +
						"<font color=#dd5050" + ">+" + String.valueOf(credits)+  "</font>" +
						getString(R.string.credit_apply_register_credit));
				Toast toast = Toast.makeText(getApplicationContext(), html2,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				//延迟，等待toast显示完毕
				new Handler().postDelayed(new Runnable() {
		            public void run() {
		                finish();
		            }
		        }, 800);
			}
			break;
		case TaskOrMethod_QualityGetActivity:
			if (obj instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) obj;
				if (jsonObject.has("item")){
					Data_JsonObject = jsonObject.optJSONObject("item");
					Log.d("tang", Data_JsonObject.toString());
					// An empty name shows the wrong-code message instead of the confirm dialog.
					if(Data_JsonObject.optString("name").length() > 0 && Data_JsonObject.optString("name") != null){
						new AlertDialog.Builder(this)
						.setMessage(getString(R.string.credit_apply_text1)+Data_JsonObject.optString("name")+getString(R.string.credit_apply_text2))
						.setPositiveButton(getString(R.string.credit_apply_sure), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The fields are read again on confirm, so edits made while the
								// dialog is open are what gets sent.
								String codingString = ((EditText)findViewById(R.id.et_apply_coding)).getText().toString();
								String authcodetring = ((EditText)findViewById(R.id.et_apply_auth_code)).getText().toString();
								showDialogCustom(1001);
								DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityCheckActivity,
										DataLoader.getInstance().getActivitCode(codingString,authcodetring),QualityCreditApplyActivity.this);
							}
						})
						.setNegativeButton(getString(R.string.credit_apply_cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {                             
								dialog.dismiss();
							}
						}).create().show();
					}else{
						Toast.makeText(QualityCreditApplyActivity.this, getString(R.string.credit_apply_coding_wrong), Toast.LENGTH_SHORT).show();
					}
					// Set right after the dialog is shown and before the user can confirm, so the
					// success toast shows this lookup's value.
					credits = Data_JsonObject.optDouble("credits",0);
				}
			}
			break;
		}
			
	}
	
	

}
