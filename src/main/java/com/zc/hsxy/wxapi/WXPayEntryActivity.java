/*
 * Handles WeChat's reply to a pay request. onCreate passes the launching intent to the WeChat API
 * with this activity as the handler and then finishes at once. onResp either posts the response to
 * EventManager as message 33 or toasts a cancel.
 */
package com.zc.hsxy.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.model.EventManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zc.hsxy.R;
import com.zc.hsxy.pay.InThePaymentActivity;

/**
 * WeChat's answer to a pay request: paid goes to InThePaymentActivity as message 33, anything else is a cancel.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, InThePaymentActivity.mAppid).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only errCode 0 counts as paid; every other code, failures included, gets the same cancel
		// toast.
		if (resp.errCode == 0) {
			EventManager.getInstance().sendMessage(33, resp);
		} else {
			Toast.makeText(this, R.string.cancelpay, Toast.LENGTH_SHORT).show();
		}
	}
}
