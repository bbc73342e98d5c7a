/*
 * Drives the fee-payment screens under Robolectric, covering the fee list, the water, tuition and
 * other fee details, the checkout, the paying screen, the web payment page and the payment of a
 * repair order. The helpers chain screens together: open builds an activity from an intent, next
 * takes the intent the previous screen started and checks its class, and payWith clicks from a
 * detail through the checkout to the paying screen. After a flow, fee asks the list task directly
 * so the test can check the server's state. The static PAID flags on the payment classes decide
 * whether a payment succeeds, and they are cleared after each test.
 */
package com.zc.hsxy.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.model.DataLoader;
import com.model.TaskListener;
import com.model.TaskType;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zc.hsxy.CampusRule;
import com.zc.hsxy.R;
import com.zc.hsxy.adapter.WaitPayNewListAdapter;
import com.zc.hsxy.repair_moudel.RepairOrderStudentActivity;
import com.zc.hsxy.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.RepairState;

import static com.zc.hsxy.CampusRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/**
	 * Signs users in and holds the server; the repair-order test reads campus.server directly.
	 */
	@Rule
	public CampusRule campus = new CampusRule();

	@After
	public void unpaid() {
		PayTask.PAID = false;
		WXAPIFactory.PAID = false;
		UPPayAssistEx.PAID = false;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create, start and resume, so the returned screen has loaded its views and
		// started its first requests before the caller touches them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that from started last. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent from the queue as it returns it, so calling next again on
		// the same screen gets the following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// open builds whatever class it is given, so this check is what proves the screen really
		// started the expected activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list's rows as "section title|fee title|state" (no section title where none shows). */
	private static List<String> rows(WaitPayCenterNewList list) {
		// The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// indexes data rows only, without the headers.
		ListView view = (ListView) list.findViewById(R.id.pay_listView);
		WaitPayNewListAdapter adapter = (WaitPayNewListAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a new row each time, so the text is
			// read from the data and not from whatever is on screen.
			View row = adapter.getView(i, null, view);
			TextView section = (TextView) row.findViewById(R.id.tv_section_title);
			// A row whose section title is hidden gives an empty first field, for example
			// "|2026-2027学年学费|待缴费".
			rows.add((section.getVisibility() == View.VISIBLE ? section.getText() : "") + "|"
					+ ((TextView) row.findViewById(R.id.tv_fee_title)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_fee_state)).getText());
		}
		return rows;
	}

	/** The signed-in user's fee with this id, as paycost/list answers it now. */
	private static JSONObject fee(String id) {
		// The listener cannot assign a local variable, so the answer goes into a one-slot array;
		// null means no matching fee has arrived yet.
		final JSONObject[] answer = {null};
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayList, null, new TaskListener() {
			public void taskStarted(TaskType type) {
			}

			public void taskFinished(TaskType type, Object result, boolean success) {
				// The answer is read without looking at success, as if every reply held an items
				// array.
				JSONArray items = ((JSONObject) result).optJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					// The slot is set only when an item's id matches; if several match, the last
					// one wins.
					if (items.optJSONObject(i).optString("id").equals(id)) answer[0] = items.optJSONObject(i);
				}
			}

			public void taskIsCanceled(TaskType type) {
			}
		});
		// The test relies on waitFor to hold it until a matching fee has been stored.
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	private static WaterCostDetails waterFee(String id) {
		// The fee's current JSON is passed as the "json" extra, so the detail shows what the
		// server holds now.
		WaterCostDetails detail = open(WaterCostDetails.class, new Intent().putExtra("json", fee(id).toString()).putExtra("pay_show", "2"));
		// A non-empty title is taken as the sign that the detail has bound the fee.
		waitFor(() -> text(detail, R.id.pay_water_cost_detail_title).length() > 0);
		return detail;
	}

	/** From the fee's detail through the checkout with this channel to the paying screen. */
	private static InThePaymentActivity payWith(Activity detail, int channel) {
		// The pay button on the detail starts the checkout; next then opens it and confirms its
		// class.
		detail.findViewById(R.id.btn_pay).performClick();
		CommodityDetails checkout = next(detail, CommodityDetails.class);
		checkout.findViewById(channel).performClick();
		// The channel radio must be clicked before pay, because the checkout reads the chosen
		// channel when pay is pressed.
		checkout.findViewById(R.id.btn_commodity_pay).performClick();
		return next(checkout, InThePaymentActivity.class);
	}

	@Test
	public void theFeeListShowsTheSeededFeesInTheirSections() throws Exception {
		// The refresh row is the first child of the list's first child.
		WaitPayCenterNewList signedOut = open(WaitPayCenterNewList.class, new Intent());   // refused: the refresh row hides again
		waitFor(() -> ShadowToast.getLatestToast() != null);
		ListView failed = (ListView) signedOut.findViewById(R.id.pay_listView);
		assertEquals(View.GONE, ((ViewGroup) failed.getChildAt(0)).getChildAt(0).getVisibility());
		CampusRule.signIn("student");
		WaitPayCenterNewList list = open(WaitPayCenterNewList.class, new Intent());
		// Rows arrive asynchronously, so the test waits for the first load before reading them.
		waitFor(() -> rows(list).size() > 0);
		assertEquals("待缴费", text(list, R.id.textview_title));
		assertEquals(Arrays.asList("逾期待缴|2026年11月水电费|待缴费", "2026-2027学年|2026年10月水电费|已缴费",
				"|2026-2027学年学费|待缴费", "2025-2026学年|2025-2026学年住宿费|待缴费"), rows(list));
		((ListView) list.findViewById(R.id.pay_listView)).performItemClick(null, 2, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(WaterCostDetails.class.getName(), detail.getComponent().getClassName());
		assertEquals("5001", new JSONObject(detail.getStringExtra("json")).getString("id"));

		WaitPayCenterNewList refunds = open(WaitPayCenterNewList.class, new Intent().putExtra("isRefund", true));
		waitFor(() -> rows(refunds).size() > 0);
		assertEquals(Arrays.asList("退费中|2025-2026学年学费退费|退费中"), rows(refunds));

		CampusRule.signIn("student2");   // no refunds: the empty list's header shows, and a tap on it opens nothing
		WaitPayCenterNewList none = open(WaitPayCenterNewList.class, new Intent().putExtra("isRefund", true));
		// A non-zero height shows that the header has been laid out and can be touched.
		waitFor(() -> none.findViewById(R.id.head_view).getHeight() > 0);
		ListView noneView = (ListView) none.findViewById(R.id.pay_listView);
		// The touch point is the vertical middle of the list's second child.
		float y = noneView.getChildAt(1).getTop() + noneView.getChildAt(1).getHeight() / 2f;
		// A down and an up at the same point 50 ms apart make a tap.
		noneView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		noneView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
		// Idling 500 ms lets any delayed click handler run before the test checks that no activity
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void aWaterFeeShowsItsReadingsAndEveryStandInCancelsItsPayment() {
		CampusRule.signIn("student");
		WaterCostDetails detail = waterFee("5001");
		assertEquals("3号楼305房", text(detail, R.id.pay_water_cost_details_room));
		assertEquals("120.5", text(detail, R.id.pay_water_cost_details_last_time_num));
		assertEquals("132.0", text(detail, R.id.pay_water_cost_details_this_time_num));
		assertEquals("3520.0", text(detail, R.id.pay_electricity_cost_details_this_time_num));
		assertEquals("待缴费", text(detail, R.id.pay_water_cost_details_state));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wait_pay_module).getVisibility());

		// PAID is false for all three channels here, so every payment is expected to end
		// cancelled.
		for (int channel : new int[]{R.id.rb_pay_alipay, R.id.rb_pay_wechat, R.id.rb_pay_unionpay}) {
			// Clearing toasts makes the wait below see only this round's message.
			ShadowToast.reset();
			InThePaymentActivity paying = payWith(detail, channel);
			// The WeChat channel reports back only after the paying screen starts
			// WXPayEntryActivity, so that screen is opened before waiting for the toast.
			if (channel == R.id.rb_pay_wechat) {
				waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null);
				next(paying, WXPayEntryActivity.class);
			}
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
			// A cancelled payment leaves the paying screen open, and later leaves the detail open
			// too.
			assertFalse(paying.isFinishing());
		}
		// Status 0 confirms that none of the three cancels reached the server as a payment.
		assertEquals(0, fee("5001").optInt("status"));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aFeePaidWithAlipayBecomesPaidOnTheServerAndInTheScreens() {
		CampusRule.signIn("student");
		// With this flag set, the Alipay call in the paying screen succeeds.
		PayTask.PAID = true;
		// The list is opened before paying so the test can check that it refreshes without being
		// reopened.
		WaitPayCenterNewList list = open(WaitPayCenterNewList.class, new Intent());
		waitFor(() -> rows(list).size() > 0);
		WaterCostDetails detail = waterFee("5001");
		InThePaymentActivity paying = payWith(detail, R.id.rb_pay_alipay);
		// On success both the paying screen and the fee detail finish.
		waitFor(paying::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// The paid water fee moves from the overdue section into the 2026-2027 section at the top;
		// the list refreshes asynchronously, hence the wait.
		waitFor(() -> rows(list).get(0).startsWith("2026-2027学年|2026年11月水电费"));
		assertEquals("2026-2027学年|2026年11月水电费|已缴费", rows(list).get(0));

		JSONObject paid = fee("5001");
		assertEquals(1, paid.optInt("status"));
		WaterCostDetails again = waterFee("5001");
		assertEquals("已缴费", text(again, R.id.pay_water_cost_details_state));
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_payed).getVisibility());
		// The paid detail shows the server's platform_id as the order number.
		assertEquals("订单号：" + paid.optString("platform_id"), text(again, R.id.tv_pay_order_no));
	}

	@Test
	public void tuitionAndTheOtherFeesArePaidFromTheirDetails() {
		CampusRule.signIn("student");
		WaitPayCenterNewList list = open(WaitPayCenterNewList.class, new Intent());
		// The wait is for exactly four rows, the seeded set, so the saved list below can be
		// compared whole.
		waitFor(() -> rows(list).size() == 4);
		List<String> unpaid = rows(list);
		ListView view = (ListView) list.findViewById(R.id.pay_listView);
		for (int row : new int[]{2, 3}) {   // 2026-2027学年学费 (XueFeiDetails), 2025-2026学年住宿费 (CostDetails)
			// Adding 2 skips the header views, as with position 2 in the first test.
			view.performItemClick(null, row + 2, 0);
			Intent intent = shadowOf(list).getNextStartedActivity();
			Class<? extends CostDetails> screen = row == 2 ? XueFeiDetails.class : CostDetails.class;
			assertEquals(screen.getName(), intent.getComponent().getClassName());
			CostDetails detail = open(screen, intent);
			ShadowToast.reset();
			InThePaymentActivity paying = payWith(detail, R.id.rb_pay_alipay);
			// The paying screen gets a different pay_type from the tuition screen and from the
			// general cost screen.
			assertEquals(row == 2 ? 10 : 4, paying.getIntent().getIntExtra("pay_type", 0));
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
			assertFalse(detail.isFinishing());
		}
		// A fresh list after two cancels must match the rows saved before them.
		WaitPayCenterNewList reloaded = open(WaitPayCenterNewList.class, new Intent());
		waitFor(() -> rows(reloaded).size() == 4);
		assertEquals(unpaid, rows(reloaded));
		// Fee 5004 opened as a refund hides the pay button.
		CostDetails refundView = open(CostDetails.class, new Intent().putExtra("json", fee("5004").toString()).putExtra("isRefund", true));
		assertEquals(View.GONE, refundView.findViewById(R.id.btn_pay).getVisibility());

		PayTask.PAID = true;
		// Position 4 is data row 2, the tuition fee.
		view.performItemClick(null, 4, 0);
		XueFeiDetails tuition = open(XueFeiDetails.class, shadowOf(list).getNextStartedActivity());
		InThePaymentActivity paying = payWith(tuition, R.id.rb_pay_alipay);
		waitFor(paying::isFinishing);
		assertTrue(tuition.isFinishing());
		// The tuition row has no section title of its own, so its string starts with "|".
		waitFor(() -> rows(list).contains("|2026-2027学年学费|已缴费"));
		assertEquals(1, fee("5003").optInt("status"));
		XueFeiDetails paid = open(XueFeiDetails.class, new Intent().putExtra("json", fee("5003").toString()));
		// Once tuition is paid, its detail no longer offers payment.
		assertEquals(View.GONE, paid.findViewById(R.id.btn_pay).getVisibility());
	}

	@Test
	public void aRepairOrderPaidWithWeChatBecomesPaidOnTheServerAndInItsDetail() throws Exception {
		CampusRule.signIn("student");
		// A one-slot flag, because the listener cannot assign a local variable.
		final boolean[] sent = {false};
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Submit_Online_Repair, DataLoader.getInstance().repairSubmitOnlineRepair(
				new JSONObject().put("phone", "13800000001").put("faultTitle", "水龙头漏水").put("faultRemark", "一直滴水")
						.put("dormitoryId", 1101).put("isFree", true).toString()), new TaskListener() {
			public void taskStarted(TaskType type) {
			}

			public void taskFinished(TaskType type, Object result, boolean success) {
				sent[0] = true;
			}

			public void taskIsCanceled(TaskType type) {
			}
		});
		waitFor(() -> sent[0]);
		// The first stored order is edited in place to status 3 with a 25.5 charge; the check on
		// repairStatus below reads this same object, so the test relies on it being the server's
		// own record.
		JSONObject order = RepairState.orders(campus.server).get(0).put("repairStatus", 3).put("money", 25.5).put("moneyRemark", "更换水龙头");
		WXAPIFactory.PAID = true;

		RepairOrderStudentActivity detail = open(RepairOrderStudentActivity.class, new Intent().putExtra("id", order.getString("id")));
		// The pay view exists only after the detail has loaded the order, so its presence is
		// awaited rather than assumed.
		waitFor(() -> detail.findViewById(R.id.tv_pay) != null);
		detail.findViewById(R.id.tv_pay).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		CommodityDetails checkout = next(detail, CommodityDetails.class);
		// 25.5 is shown with two decimals as "￥25.50".
		assertEquals("￥25.50", text(checkout, R.id.tv_commodity_money));
		checkout.findViewById(R.id.rb_pay_wechat).performClick();
		checkout.findViewById(R.id.btn_commodity_pay).performClick();
		InThePaymentActivity paying = next(checkout, InThePaymentActivity.class);
		// As with fees, the WeChat result comes through WXPayEntryActivity, which the paying
		// screen starts.
		waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null);
		next(paying, WXPayEntryActivity.class);
		waitFor(paying::isFinishing);
		waitFor(detail::isFinishing);
		// Paying moves the order from status 3 to status 4 on the server.
		assertEquals(4, order.getInt("repairStatus"));

		RepairOrderStudentActivity paid = open(RepairOrderStudentActivity.class, new Intent().putExtra("id", order.getString("id")));
		waitFor(() -> paid.findViewById(R.id.tv_pay_status) != null);
		assertEquals("已支付", text(paid, R.id.tv_pay_status));
		// Once paid, the detail no longer has a pay view at all.
		assertNull(paid.findViewById(R.id.tv_pay));
	}

	@Test
	public void theWebPaymentPageEndsAtItsMarkerWithTheFlowsEvent() {
		CampusRule.signIn("student");
		WaterCostDetails detail = waterFee("5001");
		// The web page is opened directly with the water fee's order data, while the detail from
		// waterFee is still open.
		PayWebActivity web = open(PayWebActivity.class, new Intent().putExtra("pay_type", 9).putExtra("orderNum", "5001")
				.putExtra("name", "2026年11月水电费").putExtra("type", "06").putExtra("money", 86.5));
		WebView view = (WebView) web.findViewById(R.id.webview);
		waitFor(() -> shadowOf(view).getLastLoadData() != null);
		// The page is loaded as base64 data, so it is decoded before its text is checked.
		assertEquals("base64", shadowOf(view).getLastLoadData().encoding);
		String html = new String(Base64.decode(shadowOf(view).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
		// The 86.5 charge appears with two decimals.
		assertTrue(html.contains("86.50"));
		List<Boolean> located = new ArrayList<>();
		// The geolocation callback records what it is granted; nothing may be granted until the
		// dialog is answered.
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://bank.example", (origin, allow, retain) -> located.add(allow));
		assertTrue(located.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The denial reaches the callback only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(false), located);
		// The marker is taken from "zc_pay:" up to the next double quote, the link the page itself
		// carries.
		String marker = html.substring(html.indexOf("zc_pay:"), html.indexOf('"', html.indexOf("zc_pay:")));
		// Returning true means the web view does not load the marker; the screen finishes instead,
		// and the fee detail finishes with it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, marker));
		assertTrue(web.isFinishing());
		waitFor(detail::isFinishing);
		// Ending through the marker does not mark the fee as paid.
		assertEquals(0, fee("5001").optInt("status"));
	}

	@Test
	public void aPaidFeeAMissingOrderOrAnOrderWithoutChannelsCannotBePaid() {
		CampusRule.signIn("student");
		// For fee 5002 the paying screen shows a toast that the fee is already paid, instead of
		// paying it.
		InThePaymentActivity paying = open(InThePaymentActivity.class, new Intent().putExtra("pay_type", 9).putExtra("payType", 6)
				.putExtra("orderNum", "5002").putExtra("type", "06").putExtra("money", 72.3));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该费用已缴纳", ShadowToast.getTextOfLatestToast());
		// Without an orderNum, this pay type shows a dialog saying the order does not exist, and
		// the screen stays open.
		InThePaymentActivity store = open(InThePaymentActivity.class, new Intent().putExtra("pay_type", 8).putExtra("payType", 6));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("订单不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(store.isFinishing());

		// An empty pay_show leaves the checkout with no channel: a notice shows and the pay button
		// is disabled.
		CommodityDetails checkout = open(CommodityDetails.class, new Intent().putExtra("name", "x").putExtra("pay_show", ""));
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.tv_no_channel).getVisibility());
		assertFalse(checkout.findViewById(R.id.btn_commodity_pay).isEnabled());
	}
}
