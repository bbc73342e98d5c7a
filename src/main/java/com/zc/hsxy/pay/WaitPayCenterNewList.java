/*
 * Shows the student's pending-payment list in a pull-to-refresh list, or the refund list when the
 * launching intent carries isRefund true. Each refresh asks DataLoader for page 1 with 20 items.
 * taskFinished receives the result, reorders it into mSortList and hands that list to
 * WaitPayNewListAdapter. The reordering puts overdue unpaid items and items with a refund account
 * first, then groups the rest by school year, tagging each item with displayType and a TitleFirst
 * flag. A row tap picks a detail screen from the item's fee_type and the refund flag, and message
 * 28 arriving on the registered handler restarts the refresh.
 */
package com.zc.hsxy.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priledor.PullToRefreshListView;
import com.model.DataLoader;
import com.model.DefineHandler;
import com.model.EventManager;
import com.model.TaskType;
import com.util.JsonUtil;
import com.util.Utils;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.CommonServiceActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.adapter.WaitPayNewListAdapter;
import com.zc.hsxy.phaset.unioffices.UniOfficesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待缴费中心的列表界面
 */

public class WaitPayCenterNewList extends BaseActivity {

	/**
	 * Display-ordered items built by taskFinished and read by the adapter and the click handler;
	 * null until the first successful result, then replaced, not appended to, on each refresh.
	 */
	private ArrayList<JSONObject> mSortList;
	private WaitPayNewListAdapter mAdapter;
	private PullToRefreshListView mListview;
	/**
	 * Empty-state view added as a non-selectable list header; taskFinished shows its children when
	 * mSortList is empty and hides them otherwise.
	 */
	private View headView;
	//是否是我的退费列表
	private boolean isRefund = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_list);
		headView = LayoutInflater.from(this).inflate(
				R.layout.wait_pay_empty_list, null);
		// The flag must be settled before initView runs, because initView copies it into the
		// adapter and the refresh listener reads it to choose the request type.
		if (getIntent().getBooleanExtra("isRefund", false)) {
			isRefund = true;
			setTitleText(R.string.pay_homepage_my_refund);
		} else {
			setTitleText(R.string.pay_my_pay_list_title);
		}
		// mHandler is an inherited field; registering it with EventManager lets another screen ask
		// this list to reload by sending message 28, as WaterCostDetails does after a payment is
		// verified.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 28:// 刷新待缴费列表
					mListview.startRefresh();
					break;
				}
			};
		};
		EventManager.getInstance().setHandlerListenner(mHandler);
		initView();
	}

	private void initView() {
		mListview = (PullToRefreshListView) findViewById(R.id.pay_listView);
		// Added before setAdapter; the click handler assumes data rows start two positions in and
		// indexes mSortList with pos - 2.
		mListview.addHeaderView(headView, null, false);
		mListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {

				HashMap<String, Object> params = new HashMap<String, Object>();
				// Only the first page is ever requested, so each refresh rebuilds the list from
				// that page alone.
				params.put("pageSize", 20);
				params.put("pageNo", 1); // 页码
				// 获取待缴费的list 和 退费的list
				if (isRefund) {
					DataLoader.getInstance().startTaskForResult(
							TaskType.TaskOrMethod_GetWaitPayRefundList, params,
							WaitPayCenterNewList.this);
				} else {
					DataLoader.getInstance().startTaskForResult(
							TaskType.TaskOrMethod_GetWaitPayList, params,
							WaitPayCenterNewList.this);
				}

			}
		});
		mAdapter = new WaitPayNewListAdapter(this);
		mAdapter.setRefund(isRefund);
		mListview.setAdapter(mAdapter);
		// Fires onRefresh, so the first load goes through the same listener as a manual pull.
		mListview.startRefresh();

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
			    // -2是头部，时间部分
				if (mSortList.get(pos - 2) == null) {
					return;
				}

				// fee_type chooses the target screen below; most branches pass the whole item as
				// the json extra, and pay_show differs by type, for example "1" for hsej_01 and
				// "3" for hsej_02.
				String fee_type = mSortList.get(pos - 2).optString("fee_type");
				String str = mSortList.get(pos - 2).toString();

				Intent intent = null;
				// For 01 and 06, the refund list opens GetMoney, while the payment list opens the
				// type's own detail screen with pay_show 2.
				if (fee_type.equals("01")) {// 学费
					if (isRefund) {
						intent = new Intent(WaitPayCenterNewList.this,
								GetMoney.class);// 退费
					} else {
						intent = new Intent(WaitPayCenterNewList.this,
								XueFeiDetails.class);
						intent.putExtra("pay_show", "2");
					}
					intent.putExtra("json", str);
					startActivity(intent);
				} else if (fee_type.equals("06")) {// 水电费
					if (isRefund) {
						intent = new Intent(WaitPayCenterNewList.this,
								GetMoney.class);// 退费
					} else {
						intent = new Intent(WaitPayCenterNewList.this,
								WaterCostDetails.class);
						intent.putExtra("pay_show", "2");
					}
					intent.putExtra("json", str);
					startActivity(intent);
				} else if (fee_type.equals("hsej_01")) {
					intent = new Intent(WaitPayCenterNewList.this,
							CostDetails.class);
					if (isRefund) {
						intent.putExtra("isRefund", isRefund);
					}
					intent.putExtra("pay_show", "1");
					intent.putExtra("json", str);
					intent.putExtra("is_platform", true);
					intent.putExtra("dealNumber", mSortList.get(pos - 2)
							.optString("platform_id"));
					startActivity(intent);

				} else if (fee_type.equals("hsej_02")) {
					intent = new Intent(WaitPayCenterNewList.this,
							CostDetails.class);
					if (isRefund) {
						intent.putExtra("isRefund", isRefund);
					}
					intent.putExtra("pay_show", "3");
					intent.putExtra("json", str);
					intent.putExtra("is_platform", true);
					intent.putExtra("dealNumber", mSortList.get(pos - 2)
							.optString("platform_id"));
					startActivity(intent);

				} else if (fee_type.equals("hsej_03")) {
					intent = new Intent(WaitPayCenterNewList.this,
							CostDetails.class);
					if (isRefund) {
						intent.putExtra("isRefund", isRefund);
					}
					intent.putExtra("pay_show", "3");
					intent.putExtra("json", str);
					intent.putExtra("is_platform", true);
					// Unlike the other hsej types, hsej_03 passes dealNumber only when the item's
					// is_platform is 1; a missing value counts as 0.
					if (mSortList.get(pos - 2).optInt("is_platform", 0) == 1) {
						intent.putExtra("dealNumber", mSortList.get(pos - 2)
								.optString("platform_id"));
					}
					startActivity(intent);
				} else if (fee_type.equals("hsej_04")) {
					intent = new Intent(WaitPayCenterNewList.this,
							CostDetails.class);
					if (isRefund) {
						intent.putExtra("isRefund", isRefund);
					}
					intent.putExtra("pay_show", "2");
					intent.putExtra("json", str);
					intent.putExtra("is_platform", true);
					intent.putExtra("dealNumber", mSortList.get(pos - 2)
							.optString("platform_id"));
					startActivity(intent);

				} else if (fee_type.equals("hsej_05")) {
					// hsej_05 and hsej_06 go to CostDetails only in the refund list; otherwise
					// they open a service screen keyed by platform_id and carry no json extra.
					if (isRefund) {
						intent = new Intent(WaitPayCenterNewList.this,
								CostDetails.class);
						intent.putExtra("isRefund", isRefund);
						intent.putExtra("pay_show", "3");
						intent.putExtra("json", str);
						intent.putExtra("is_platform", true);
						intent.putExtra("dealNumber", mSortList.get(pos - 2)
								.optString("platform_id"));
					} else {
						intent = new Intent(WaitPayCenterNewList.this,
								CommonServiceActivity.class);
						intent.putExtra("platform_id", mSortList.get(pos - 2)
								.optString("platform_id"));
					}
					startActivity(intent);

				} else if (fee_type.equals("hsej_06")) {
					if (isRefund) {
						intent = new Intent(WaitPayCenterNewList.this,
								CostDetails.class);
						intent.putExtra("isRefund", isRefund);
						intent.putExtra("pay_show", "3");
						intent.putExtra("json", str);
						intent.putExtra("is_platform", true);
						intent.putExtra("dealNumber", mSortList.get(pos - 2)
								.optString("platform_id"));
					} else {
						intent = new Intent(WaitPayCenterNewList.this,
								UniOfficesActivity.class);
						intent.putExtra("platform_id", mSortList.get(pos - 2)
								.optString("platform_id"));
						intent.putExtra("resourceType", 19);
						intent.putExtra("typeNum", DefineHandler.QAType_TYBS);
					}
					startActivity(intent);
				} else if (fee_type.equals("hsej_07")) {

					intent = new Intent(WaitPayCenterNewList.this,
							CostDetails.class);
					if (isRefund) {
						intent.putExtra("isRefund", isRefund);
					}
					intent.putExtra("pay_show", "2");
					intent.putExtra("json", str);
					intent.putExtra("is_platform", true);
					intent.putExtra("dealNumber", mSortList.get(pos - 2)
							.optString("platform_id"));
					startActivity(intent);

				} else {
					// Any other fee type opens GetMoney for refunds and CostDetails otherwise,
					// both with pay_show 2 and without the is_platform extra.
					if (isRefund) {
						intent = new Intent(WaitPayCenterNewList.this,
								GetMoney.class);// 退费
						intent.putExtra("isRefund", isRefund);
					} else {
						intent = new Intent(WaitPayCenterNewList.this,
								CostDetails.class);
					}
					intent.putExtra("pay_show", "2");
					intent.putExtra("json", str);
					intent.putExtra("dealNumber", mSortList.get(pos - 2)
							.optString("platform_id"));
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void taskFinished(TaskType task, Object object, boolean success) {
		super.taskFinished(task, object, success);
		// A null or Error result stops the refresh indicator before returning.
		if (object == null) {
			mListview.complete();
			return;
		}
		if (object instanceof Error) {
			Error err = (Error) object;

			Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
			mListview.complete();
			return;
		}

		// Both list requests share this branch, since refund and payment items are sorted the same
		// way; after the early returns above, mSortList and the adapter keep their previous
		// contents.
		switch (task) {

		case TaskOrMethod_GetWaitPayList:
		case TaskOrMethod_GetWaitPayRefundList: {

			// Defaults to an empty array, so a result that is not a JSONObject or has no items
			// yields an empty mSortList and shows the empty-state header.
			JSONArray arr = new JSONArray();

			if (object instanceof JSONObject) {
				JSONObject result = (JSONObject) object;
				if (result.has("items")) {
					arr = result.optJSONArray("items");
				}

			}

			List<JSONObject> list = JsonUtil.jsonArrayToList(arr);
			mSortList = new ArrayList<JSONObject>();
			try {
				boolean titleFirst = true;
				// First pass: unpaid overdue items (status 0, overdue 1) and items with a non-zero
				// status and a non-empty refund_account move from list into mSortList. After each
				// remove, i-- keeps the element that shifts into slot i from being skipped.
				for (int i = 0; i < list.size(); i++) {
					JSONObject json = list.get(i);
					// 没缴费的
					if (json.optInt("status") == 0) {
						// 如果过期了的
						if (json.optInt("overdue") == 1) {
							json = list.remove(i);
							i--;
							json.putOpt("displayType", "waitingDue_type");
							// Only the first item moved in this pass gets TitleFirst true, which
							// marks where the section begins.
							if (titleFirst) {
								json.putOpt("TitleFirst", true);
							} else {
								json.putOpt("TitleFirst", false);
							}
							mSortList.add(json);
							titleFirst = false;
						}

					} else {
						// 状态不为0且有退款账户的

						if (json.has("refund_account")
								&& !Utils.isTextEmptyNull(json.optString("refund_account"))) {

							json = list.remove(i);
							i--;
							json.putOpt("displayType", "waitingDue_type");
							if (titleFirst) {
								json.putOpt("TitleFirst", true);
							} else {
								json.putOpt("TitleFirst", false);
							}
							mSortList.add(json);
							titleFirst = false;
						} 

					}
				}

				// 可缴费的
					//如果列表不为空
					ArrayList<String> yearList = new ArrayList<String>();
					// Second pass: the remaining items are grouped by school_year, with years in
					// order of first appearance. Example: a left-over list A(2015-2016),
					// C(2016-2017), D(2015-2016) becomes A (TitleFirst true), D (false), C (true).
					// These follow any first-pass items, such as an overdue B.
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							JSONObject json = list.get(i);
							if (!yearList.contains(json.optString("school_year"))) {
								//添加学年
                                yearList.add(json.optString("school_year"));
							}
						}

							//yearlist:["2015-2016","2016-2017"]
							// 按学年分组
							for (int j =0; j< yearList.size(); j++ ) {
								String year = yearList.get(j);
								titleFirst = true;
								for (int k = 0; k < list.size(); k++) {
                                    //判断当前的对象的school_year是不是和当前的学年一样
									if (list.get(k).optString("school_year")
											.equalsIgnoreCase(year)) {
										// Removing each match, with k-- to stay on the shifted
										// element, means an item is added to mSortList at most
										// once across all year groups.
										JSONObject json = list.remove(k);
										k--;

										json.putOpt("displayType", "year_type");
										if (titleFirst) {
											json.putOpt("TitleFirst", true);
										} else {
											json.putOpt("TitleFirst", false);
										}
										mSortList.add(json);
										titleFirst = false;
									}
								}
							}
					}

				

			} catch (Exception e) {
				// A JSONException from putOpt lands here; mSortList then keeps the items moved so
				// far and is still handed to the adapter.
				e.printStackTrace();
			}

			if (mAdapter != null) {
				mAdapter.setmList(mSortList);
			}
			// Visibility is set on the head_view container and on every direct child of headView,
			// so the whole empty-state block appears or disappears together.
			if (mSortList.size() == 0) {
				// 显示headView
				headView.findViewById(R.id.head_view).setVisibility(
						View.VISIBLE);
				for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
					((ViewGroup) headView).getChildAt(i).setVisibility(
							View.VISIBLE);

				}
			} else {

				headView.findViewById(R.id.head_view).setVisibility(View.GONE);
				for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
					((ViewGroup) headView).getChildAt(i).setVisibility(
							View.GONE);

				}
			}
			// Ends the refresh indicator on success, as the early returns do on null or error.
			mListview.complete();  // 刷新完成
			break;
		}

		default:
			break;
		}
	}

}
