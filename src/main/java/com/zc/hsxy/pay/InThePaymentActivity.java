/*
 * Runs one payment from its start to the server's confirmation. onCreate reads the business kind
 * ("pay_type") and the payment method ("payType") from the intent, then starts a DataLoader task
 * that fetches signed payment data. taskFinished stores that data and hands it either to a web
 * page or to intoPayWays, which launches the Alipay, WeChat or UnionPay SDK. The SDK outcome comes
 * back through mHandler (messages 32 and 33 via EventManager) or through onActivityResult. A
 * success starts the PingNotifyPayResult task, and its completion leads to paySuccessJump;
 * orderNum, payType and payOrderNo are the shared state sent with that notice.
 */
package com.zc.hsxy.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.model.data.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.util.Utils;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.StorePayFinishActivity;
import com.zc.hsxy.WebViewActivity;
import com.zc.hsxy.phaset.deals.BuySuccessActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InThePaymentActivity extends BaseActivity {
	/**
	 * Set from the reply's "appid" just before the WeChat request is sent; public static, so it
	 * can be read without an instance of this activity.
	 */
	public static String mAppid;
	/**
	 * Business kind, one of the PayConfigs values; it picks both the fetch task in onCreate and
	 * the follow-up in paySuccessJump.
	 */
	private int mPayType;
	private boolean mIsTybs;
	private String dealNumber;  //交易流水号
	private String mPayData;
	private JSONObject mPayDataObject;
	/**
	 * Payment method, separate from mPayType: taskFinished sends 5 to WebViewActivity, and
	 * intoPayWays handles 6, 7 and 8.
	 */
	private int payType;// 支付方式
	private String name;// 商品名称
	private double money;
	private String orderNum;// 商品订单号
	private String type;// 缴费中心缴费时传给服务端的类型
	/**
	 * Filled only from the fetch reply, and sent back with orderNum and payType when the result is
	 * reported to the server.
	 */
	private String payOrderNo;
	/**
	 * Filled from the fetch reply; only the group-buying success page reads it, and it stays 0 if
	 * the reply had no "orderId".
	 */
	private long orderId;
	private JSONObject payObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_the_payment);
		setTitleText(R.string.in_the_payment);
		// Created on the main thread, so SDK outcomes posted from other threads through
		// EventManager are handled here on the main thread.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message without an Object[] payload is dropped; WXPayEntryActivity sends 33 with the WeChat answer.
				Object[] objects = (Object[]) msg.obj;
				if (objects == null)
					return;
				switch (msg.what) {
				case 32:// 支付宝支付结果
					@SuppressWarnings("unchecked")
					Map<String, String> map2 = (Map<String, String>) objects[0];
					PayResult payResult = new PayResult(map2);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						showDialogCustom(1001);
						DataLoader.getInstance().startTaskForResult(
								TaskType.TaskOrMethod_PingNotifyPayResult,
								DataLoader.getInstance().setOriginalPayResult(
										orderNum, payType, payOrderNo),
								InThePaymentActivity.this);
					} else {
						// Any status other than 9000 only shows the cancel text; no server notice
						// is sent and the activity stays open.
						Toast.makeText(InThePaymentActivity.this,
								getString(R.string.cancelpay),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 33:// 微信支付成功

					// There is no status check for message 33: any non-null payload counts as
					// success and is reported exactly like an Alipay success.
					showDialogCustom(1001);
					DataLoader.getInstance().startTaskForResult(
							TaskType.TaskOrMethod_PingNotifyPayResult,
							DataLoader.getInstance().setOriginalPayResult(
									orderNum, payType, payOrderNo),
							InThePaymentActivity.this);
					break;
				default:
					break;
				}
			}

		};
		// Registering here, before any fetch task starts, puts the handler in place before
		// intoPayWays can post message 32.
		EventManager.getInstance().setHandlerListenner(mHandler);
		if (getIntent() != null) {
			// Missing extras leave the ints at 0, which matches no PayConfigs value, so the switch
			// below starts no task.
			mPayType = getIntent().getIntExtra("pay_type", 0);
			dealNumber = getIntent().getStringExtra("dealNumber");
			payType = getIntent().getIntExtra("payType", 0);
			name = getIntent().getStringExtra("name");
			orderNum = getIntent().getStringExtra("orderNum");
			type = getIntent().getStringExtra("type");
			money=getIntent().getDoubleExtra("money", 0.00);
			// Dialog 1001 stays up until taskFinished removes it.
			showDialogCustom(1001);
			// Most kinds fetch through GetPayDataParams, with a kind-specific code as the last
			// argument; for example PAY_TYPE_New_Leave sends "886", the same as its own constant.
			// Repair, group buying, the store kinds and the fee-centre kinds use their own tasks
			// and arguments.
			switch (mPayType) {
			case PayConfigs.PAY_TYPE_CORPOR:
				DataLoader
						.getInstance()
						.startTaskForResult(
								TaskType.TaskOrMethod_GetPayDataParams,
								DataLoader.getInstance().getPayData(orderNum,
										payType, name, "2"), this);
				break;
			case PayConfigs.PAY_TYPE_New_Leave:
				DataLoader.getInstance().startTaskForResult(
						TaskType.TaskOrMethod_GetPayDataParams,
						DataLoader.getInstance().getPayData(orderNum, payType,
								name, "886"), this);
				break;
			case PayConfigs.PAY_TYPE_Repair:
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orderNum", orderNum);
				map.put("payType", payType);
				DataLoader.getInstance().startTaskForResult(
						TaskType.TaskOrMethod_RepairGetPayTypeParams, map, this);
				break;
			case PayConfigs.PAY_TYPE_Alumnus_Donation:
				DataLoader
				.getInstance()
				.startTaskForResult(
						TaskType.TaskOrMethod_GetPayDataParams,
						DataLoader.getInstance().getPayData(orderNum,
								payType, name, "101"), this);
				break;
			case PayConfigs.PAY_TYPE_GROUP_BUYING:
				// Group buying first asks whether the order exists; its pay data is fetched only
				// after that task succeeds in taskFinished.
				Map<String, Object> groupMap = new HashMap<String, Object>();
				groupMap.put("id", getIntent().getStringExtra("id_groupbuying"));
				groupMap.put("orderNum", orderNum);
				DataLoader.getInstance().startTaskForResult(
						TaskType.TaskOrMethod_GroupBuyingOrderIsExist,
						groupMap, this);
				break;
			case PayConfigs.PAY_TYPE_CAMPUS_NET:
				DataLoader
						.getInstance()
						.startTaskForResult(
								TaskType.TaskOrMethod_GetPayDataParams,
								DataLoader.getInstance().getPayData(orderNum,
										payType, name, "99"), this);
				break;
			case PayConfigs.PAY_TYPE_COMMON_SERVICE:
				DataLoader
						.getInstance()
						.startTaskForResult(
								TaskType.TaskOrMethod_GetPayDataParams,
								DataLoader.getInstance().getPayData(orderNum,
										payType, name, "18"), this);
				break;
			case PayConfigs.PAY_TYPE_COMMON_WORKS:
				DataLoader
						.getInstance()
						.startTaskForResult(
								TaskType.TaskOrMethod_GetPayDataParams,
								DataLoader.getInstance().getPayData(orderNum,
										payType, name, "19"), this);
				break;
			// The store deal path keys its request on dealNumber, not orderNum.
			case PayConfigs.PAY_TYPE_GOODS_CITY_DEAL:
				DataLoader
						.getInstance()
						.startTaskForResult(
								TaskType.TaskOrMethod_GetPayTypeParams,
								DataLoader.getInstance().getShopCarPayData(
										dealNumber, payType, name), this);
				break;
			case PayConfigs.PAY_TYPE_GOODS_CITY_ORDER:
				DataLoader.getInstance().startTaskForResult(
						TaskType.TaskOrMethod_GetPayTypeParams,
						DataLoader.getInstance().getPayData(orderNum, payType, name,null), this);
				break;
			case PayConfigs.PAY_TYPE_ONE_CAR_SOLUTION:
				DataLoader
						.getInstance()
						.startTaskForResult(
								TaskType.TaskOrMethod_GetPayDataParams,
								DataLoader.getInstance().getPayData(orderNum,
										payType, name, "1"), this);
				break;
			case PayConfigs.PAY_TYPE_COST_DETAIL:
				// The fee-centre kinds also send the amount and the server-side type read from the
				// intent.
				DataLoader
						.getInstance()
						.startTaskForResult(
								TaskType.TaskOrMethod_GetWaitPayCenterParams,
								DataLoader.getInstance()
										.getWaitPayCenterData(orderNum, payType,money,type),
								this);
				break;
				case PayConfigs.PAY_TYPE_GOODS_WATER_FEE:	
					DataLoader.getInstance().startTaskForResult(
							TaskType.TaskOrMethod_GetWaitPayCenterParams,
							DataLoader.getInstance().getWaitPayCenterData(orderNum, payType,money,type), this);
					break;
					
				case PayConfigs.PAY_TYPE_GOODS_SCHOOL_FEE:		
					DataLoader.getInstance().startTaskForResult(
							TaskType.TaskOrMethod_GetWaitPayCenterParams,
							DataLoader.getInstance().getWaitPayCenterData(orderNum, payType,money,type), this);
					break;	
					
				case PayConfigs.PAY_TYPE_GOODS_THIRD_SERVICE:		
						DataLoader.getInstance().startTaskForResult(
								TaskType.TaskOrMethod_GetPayDataParams,
								DataLoader.getInstance().getPayData(orderNum, payType,name,"3"), this);
						break;		
				}

		}

	}

	/**
	 * Launches the SDK that matches payType, using mPayData; a payType other than 6, 7 or 8 does
	 * nothing. Outcomes arrive later through mHandler or onActivityResult, not from this method.
	 */
	private void intoPayWays() {
		if (payType == 6) {// 支付宝
			  // payV2 blocks until the user finishes in Alipay, so it runs on a new thread and
			  // posts its result map back as message 32.
			  Runnable payRunnable = new Runnable() {
		            @Override
		            public void run() {
		                PayTask alipay = new PayTask(InThePaymentActivity.this);
		                Map<String, String> result = alipay.payV2(mPayData, true);

		                EventManager.getInstance().sendMessage(32,result);
		            }
		        };
		        // 必须异步调用
		        Thread payThread = new Thread(payRunnable);
		        payThread.start();
		}
		if (payType == 7) {// 微信
			// Empty pay data cannot build a request, so the user is told and the activity closes.
			if (!Utils.isTextEmpty(mPayData)) {
				try {
					mPayDataObject = new JSONObject(mPayData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The WeChat request is sent only when the parsed reply contains "appid"; each
				// PayReq field is copied from the reply under its lowercase key.
				if (mPayDataObject.has("appid")) {
					IWXAPI api = WXAPIFactory.createWXAPI(this, null);
					mAppid=mPayDataObject.optString("appid");
					api.registerApp(mAppid);

					PayReq req = new PayReq();
					req.appId = mPayDataObject.optString("appid");
					req.partnerId = mPayDataObject.optString("partnerid");
					req.prepayId = mPayDataObject.optString("prepayid");
					req.packageValue = mPayDataObject.optString("package");
					req.nonceStr = mPayDataObject.optString("noncestr");
					req.timeStamp = mPayDataObject.optString("timestamp");
					req.sign = mPayDataObject.optString("sign");
					api.sendReq(req);
				}
			} else {
				Toast.makeText(this, "支付异常！", Toast.LENGTH_SHORT).show();
				finish();
			}

		}
		if (payType == 8) {// 银联
			if (!Utils.isTextEmpty(mPayData)) {
				try {
					mPayDataObject = new JSONObject(mPayData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// UnionPay reports its outcome through onActivityResult, as a "pay_result" extra.
				UPPayAssistEx.startPay(this, null, null,
						mPayDataObject.optString("tn"), "00");
			} else {
				Toast.makeText(this, "支付异常！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	 @Override
	    protected void onActivityResult(int request, int result, Intent data) {
	        // A null intent carries no result to read, so nothing is shown.
	        if (null == data) {
	            return;
	        }

	        String str = data.getExtras().getString("pay_result");
	        // "success" starts the server notice and "cancel" shows a toast; any other value is
	        // ignored.
	        if (str.equalsIgnoreCase("success")) {
				showDialogCustom(1001);
		        DataLoader.getInstance().startTaskForResult(
						TaskType.TaskOrMethod_PingNotifyPayResult,
						DataLoader.getInstance().setOriginalPayResult(orderNum,
								payType, payOrderNo), this);
	        } else if (str.equalsIgnoreCase("cancel")) {
				 Toast.makeText(InThePaymentActivity.this,
				 getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
	        }
	    }

	@Override
	public void taskFinished(TaskType type, Object object, boolean status) {
		// The dialog is removed first on every reply, so error and empty replies also clear it.
		super.taskFinished(type, object, status);
		removeDialogCustom();
		if (object == null) {
			return;
		}
		// Error replies: for a group-buying existence check the activity closes, for a goods fetch
		// a dialog is shown and the activity stays, and for others a toast is shown.
		if (object instanceof Error) {
			if (type == TaskType.TaskOrMethod_GroupBuyingOrderIsExist) {
				Toast.makeText(this, ((Error) object).getMessage(),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if (type == TaskType.TaskOrMethod_GetPayTypeParams) {//商品支付
				com.zc.hsxy.phaset.deals.Utils.alertDialog(this, ((Error) object).getMessage());
				return;
			}
			Toast.makeText(this, ((Error) object).getMessage(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		switch (type) {
		// All fetch tasks share one reply shape: "data" holds the payment payload, with optional
		// "orderId" and "payOrderNo".
		case TaskOrMethod_GetPayDataParams:
		case TaskOrMethod_GetPayTypeParams:// 商品支付签名后的参数
		case TaskOrMethod_GroupBuyingGetPayTypeParams:
		case TaskOrMethod_GetWaitPayCenterParams:
		case TaskOrMethod_RepairGetPayTypeParams:
			if(object instanceof JSONObject)
			{
				JSONObject object2 = (JSONObject) object;
				if(object2.has("data"))
				{
					// opt("data").toString() accepts either a string or a nested JSON object, so
					// WeChat and UnionPay data reach intoPayWays as text to be parsed there.
					mPayData = object2.opt("data").toString();
					if(object2.has("orderId"))
					{
						orderId=object2.optLong("orderId");
					}
					if(object2.has("payOrderNo"))
					{
						payOrderNo=object2.optString("payOrderNo");
					}
					// Method 5 opens the payload in WebViewActivity, and this activity stays open;
					// no server notice is sent from here.
					if (payType == 5) {
						Intent intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("result", mPayData);
						intent.putExtra("isTybs",
								getIntent().getBooleanExtra("isTybs", false));
						startActivity(intent);
					} else {
						intoPayWays();
					}
				}
			}
			break;
		case TaskOrMethod_GroupBuyingOrderIsExist:
			// Second step for group buying: with the order confirmed, fetch its pay data using
			// orderNum and payType.
			showDialogCustom(100);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderNum", orderNum);
			map.put("payType", payType);
			DataLoader.getInstance().startTaskForResult(
					TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams, map,
					this);
			break;
		case TaskOrMethod_PingNotifyPayResult:
			// Reached only after the server has answered the result notice, never directly from an
			// SDK callback.
			paySuccessJump();
			break;
		default:
			break;
		}

	}

	/**
	 * 支付成功后按业务类型通知相关页面并关闭当前页面
	 */
	private void paySuccessJump() {
		Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
		// Each kind posts its EventManager codes and then finishes; the cost-detail, water-fee and
		// school-fee kinds post the same pair, 55 and 28. PAY_TYPE_Alumnus_Donation has no case
		// here, so it gets only the toast and the activity stays open.
		switch (mPayType) {
		case PayConfigs.PAY_TYPE_CORPOR://企业服务的，要通知企业服务的相关页面进行刷新
			EventManager.getInstance().sendMessage(51);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_Repair:
			EventManager.getInstance().sendMessage(65);
			EventManager.getInstance().sendMessage(64);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_New_Leave:
			EventManager.getInstance().sendMessage(63);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_COMMON_SERVICE:
			EventManager.getInstance().sendMessage(54);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_ONE_CAR_SOLUTION:
			EventManager.getInstance().sendMessage(56);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_GROUP_BUYING:
			EventManager.getInstance().sendMessage(53);
			// The success page receives the orderId taken from the fetch reply.
			Intent it_GroupBuyingSuccess = new Intent(this,
					BuySuccessActivity.class).putExtra("orderId", orderId);
			startActivity(it_GroupBuyingSuccess);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_CAMPUS_NET:
			EventManager.getInstance().sendMessage(61);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_COST_DETAIL:
			EventManager.getInstance().sendMessage(55);
			EventManager.getInstance().sendMessage(28);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_COMMON_WORKS:
			EventManager.getInstance().sendMessage(29, new Object());
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_GOODS_CITY_DEAL:
		case PayConfigs.PAY_TYPE_GOODS_CITY_ORDER:
			System.out.println("==testjieguo");
			// Both store kinds open the finish page with dealNumber as it was read from the
			// intent.
			startActivity(new Intent(this, StorePayFinishActivity.class).putExtra("dealNumber", dealNumber));
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_GOODS_WATER_FEE:       //缴费中心水电费充值流程
		case PayConfigs.PAY_TYPE_GOODS_SCHOOL_FEE:    //缴费中心学费查询交费流程
			EventManager.getInstance().sendMessage(55);
			EventManager.getInstance().sendMessage(28);
			this.finish();
			break;
		case PayConfigs.PAY_TYPE_GOODS_THIRD_SERVICE:
			EventManager.getInstance().sendMessage(52);
			this.finish();
			break;
		default:
			break;
		}
	}
}
