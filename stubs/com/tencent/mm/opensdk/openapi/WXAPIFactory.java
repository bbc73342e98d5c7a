/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk: WXAPIFactory, IWXAPI, IWXAPIEventHandler,
 * PayReq, BaseReq, BaseResp), the billing SDK that hands a prepaid order to the WeChat app, which answers
 * through the app's <package>.wxapi.WXPayEntryActivity. WeChat cannot run here, so sendReq answers as
 * WeChat does when the user leaves without paying: it starts that screen with errCode -2 (cancelled).
 * Only test code may set PAID, to answer errCode 0.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
	/** Test code only: when true, a pay request is reported paid. */
	public static volatile boolean PAID;
	private static final String ERR_CODE = "wx_err_code";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private String registered = appId;

			public boolean registerApp(String id) {
				registered = id;
				return id != null && !id.isEmpty();
			}

			public boolean sendReq(BaseReq req) {
				if (registered == null || !(req instanceof PayReq)) return false;
				PayReq pay = (PayReq) req;
				boolean paid = PAID && registered.equals(pay.appId) && pay.prepayId != null && !pay.prepayId.isEmpty();
				Intent answer = new Intent().setComponent(new ComponentName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity"));
				answer.putExtra(ERR_CODE, paid ? 0 : -2);
				if (!(context instanceof android.app.Activity)) answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(answer);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
