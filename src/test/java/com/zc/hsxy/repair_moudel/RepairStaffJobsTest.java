/*
 * Exercises the repair module's manager, worker and student screens under Robolectric. Orders are
 * created through the submit task and then read or edited on the server through RepairOrders. The
 * helpers switch the signed-in user before each server call: submit signs in the student, dispatch
 * signs in the manager, and setStatus acts as whoever is signed in, so the order of sign-ins
 * within a test matters. Screen helpers unwrap list adapters, choose values in the most recent
 * picker popup, and send pull and tap gestures. Each test checks both what the screens show and
 * the server's order records.
 */
package com.zc.hsxy.repair_moudel;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.model.DataLoader;
import com.model.EventManager;
import com.priledor.photoalbum.Bimp;
import com.model.TaskListener;
import com.model.TaskType;
import com.priledor.PullToRefreshListView;
import com.zc.hsxy.CampusRule;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.Fragment.RepairStaffFragment;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import server.CampusServer;
import server.RepairOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repair worker's and the manager's jobs (and the student's order list) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepairStaffJobsTest {
	/**
	 * Signs users in and provides the server that order, route and the repair helpers act on.
	 */
	@Rule
	public CampusRule campus = new CampusRule();

	/**
	 * The answer is returned whatever the success flag says, so refusals come back as results too;
	 * one test checks for a JSONObject this way.
	 */
	private static Object call(TaskType type, Map<String, Object> params) {
		// A one-slot array, because the listener cannot assign a local variable; null means no
		// answer yet.
		final Object[] result = new Object[1];
		DataLoader.getInstance().startTaskForResult(type, params, new TaskListener() {
			public void taskStarted(TaskType type) {
			}

			public void taskFinished(TaskType type, Object answer, boolean success) {
				result[0] = answer;
			}

			public void taskIsCanceled(TaskType type) {
			}
		});
		CampusRule.waitFor(() -> result[0] != null);
		return result[0];
	}

	private static Map<String, Object> params(Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		// Arguments alternate key and value; an odd count throws on pairs[i + 1], and a key that
		// is not a String throws on the cast.
		for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	/** A student's order through repair/submitOnlineRepair; its id. */
	private static String submit(String student, String title, long place, boolean dorm) throws Exception {
		// The order belongs to whoever is signed in, so the student is signed in first and stays
		// signed in afterwards.
		CampusRule.signIn(student);
		JSONObject form = new JSONObject().put("phone", "13800000001").put("dormitoryId", place).put("faultTitle", title)
				.put("faultRemark", title + "，请尽快处理").put("faultTypeId", "11").put("exigency", 1).put("isFree", dorm);
		// The new order's id is read from the submit answer.
		return ((JSONObject) call(TaskType.TaskOrMethod_Submit_Online_Repair,
				DataLoader.getInstance().repairSubmitOnlineRepair(form.toString()))).getString("id");
	}

	private static Object dispatch(String ids, int worker) {
		// Leaves the manager signed in; ids is a comma-separated list, and every order in it goes
		// to the one worker.
		CampusRule.signIn("manager");
		return call(TaskType.TaskOrMethod_SendOrders, params("userId", worker, "ids", ids, "status", 0));
	}

	private static Object setStatus(String id, int status) throws Exception {
		// The status form is wrapped by the same helper that wraps a submit form.
		return call(TaskType.TaskOrMethod_SubmitRepairStatus, DataLoader.getInstance().repairSubmitOnlineRepair(
				new JSONObject().put("orderId", id).put("repairStatus", status).toString()));
	}

	private JSONObject order(String id) {
		// Tests call put on the returned record to back-date or re-price an order, and later
		// screens show those edits, so it is the live server record.
		return RepairOrders.order(campus.server, id);
	}

	private static <T extends Activity> T open(Class<T> screen, String key, String value) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value)).setup().get();
	}

	/** Picks entry index of the picker popup shown last. */
	private static void pick(int index) {
		// The picker is found by the tags "wheel" and "submit" in the most recently shown popup;
		// its value is set before submit is clicked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker) popup.getContentView().findViewWithTag("wheel")).setValue(index);
		popup.getContentView().findViewWithTag("submit").performClick();
	}

	private static BaseAdapter rows(View list) {
		// Header views are skipped by unwrapping the HeaderViewListAdapter, so positions here are
		// data rows.
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter();
	}

	private static View row(View list, int position) {
		// The row is inflated fresh from the adapter, so clicks on it run the adapter's listeners
		// even if it is not on screen.
		return rows(list).getView(position, null, (ListView) list);
	}

	/** A finger put down on the list's top row, pulled 300 px down and lifted. */
	private static void pull(View list) {
		// The finger goes down at y 10, moves in ten 30 px steps to y 310 and lifts there;
		// timestamps follow the offsets, so the gesture lasts 330 ms.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int dy = 30; dy <= 300; dy += 30) list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, 10 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, 310, 0));
	}

	/** The student's order list, opened as the app opens it. */
	private static RepairListStudentActivity studentList() {
		// A plain host activity calls the screen's own starter, so the intent carries whatever
		// that starter puts in it.
		Activity home = Robolectric.setupActivity(Activity.class);
		RepairListStudentActivity.startRepairListStudentActivity(home);
		return Robolectric.buildActivity(RepairListStudentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** A tap on the list's top row. */
	private static void tap(View list) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point near the top, 50 ms apart, make a tap on the first
		// row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, list.getWidth() / 2f, 10, 0));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theManagerDispatchesInABatchAndChangesAWorker() throws Exception {
		// Three orders, a dorm, a public and a second dorm order, all from the same student.
		String dorm = submit("student", "水龙头漏水", 1101, true);
		String pub = submit("student", "路灯不亮", 21, false);
		String third = submit("student", "门锁坏了", 1102, true);
		CampusRule.signIn("manager");
		RepairListManageActivity list = open(RepairListManageActivity.class, "title", "报修管理");
		Fragment tab = list.getSupportFragmentManager().getFragments().get(0);
		View listView = list.findViewById(R.id.listview_page);
		// Distributing needs the fragment's repairer list for the picker, so the test waits for
		// that field as well as for the three rows.
		CampusRule.waitFor(() -> rows(listView).getCount() == 3 && ReflectionHelpers.getField(tab, "mRepairStaffList") != null);
		// Select-all shows the distribute bar; the two rows are then chosen one by one.
		list.findViewById(R.id.iv_selected_all).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_distribute).getVisibility());
		row(listView, 1).findViewById(R.id.iv_select_more).performClick();   // newest first: the public order
		row(listView, 2).findViewById(R.id.iv_select_more).performClick();   // the first dorm order
		list.findViewById(R.id.btn_distribute).performClick();
		// Entry 0 is worker 2001, whose name is asserted below.
		pick(0);
		CampusRule.waitFor(() -> "1".equals(order(dorm).optString("repairStatus")));
		assertEquals(list.getString(R.string.send_order_success), toast());
		assertEquals("2001", order(pub).optString("repairUserId"));
		assertEquals("王师傅", order(dorm).optString("repairUserXm"));
		// The list reloads after dispatch, and row 1 then shows the assigned worker's name.
		CampusRule.waitFor(() -> rows(listView).getCount() == 3 && ((TextView) row(listView, 1).findViewById(R.id.master_name_tv_id)).getText().toString().contains("王师傅"));
		list.findViewById(R.id.iv_selected_all).performClick();   // a second batch: only the third order
		row(listView, 0).findViewById(R.id.iv_select_more).performClick();
		list.findViewById(R.id.btn_distribute).performClick();
		// Only the third order goes to entry 1, worker 2002; the earlier assignment stays
		// unchanged.
		pick(1);
		CampusRule.waitFor(() -> "1".equals(order(third).optString("repairStatus")));
		assertEquals("2002", order(third).optString("repairUserId"));
		assertEquals("2001", order(pub).optString("repairUserId"));

		RepairOrderManageActivity detail = open(RepairOrderManageActivity.class, "id", pub);
		View item = detail.findViewById(R.id.repairManageItemView);
		// The manager detail fills its worker list asynchronously, and the picker needs it.
		CampusRule.waitFor(() -> ReflectionHelpers.getField(item, "mRepairWorkerList") != null);
		// Submitting before a worker is chosen only shows a toast.
		detail.findViewById(R.id.btn_submit).performClick();
		assertEquals(detail.getString(R.string.please_select_repair_worker), toast());
		detail.findViewById(R.id.ll_select_worker).performClick();
		pick(1);
		detail.findViewById(R.id.btn_submit).performClick();
		CampusRule.waitFor(() -> "2002".equals(order(pub).optString("repairUserId")));
		// Reassigning the worker keeps status 1 and leaves the other orders' workers as they were.
		assertEquals("1", order(pub).optString("repairStatus"));
		assertEquals("2001", order(dorm).optString("repairUserId"));
	}

	/** A dorm and a public order of student and one of student2, all dispatched to the worker, who is signed in and repaired the last one long ago. */
	private String[] dispatchedOrders() throws Exception {
		String dorm = submit("student", "水龙头漏水", 1101, true);
		String pub = submit("student", "路灯不亮", 21, false);
		String old = submit("student2", "灯管不亮", 1202, true);
		dispatch(dorm + "," + pub + "," + old, 2001);
		CampusRule.signIn("worker");
		setStatus(old, 5);
		order(old).put("repairDate", "2020-01-01 10:00");
		return new String[]{dorm, pub, old};
	}

	@Test
	public void theWorkersListFiltersByRoomAndArea() throws Exception {
		String[] orders = dispatchedOrders();
		String dorm = orders[0], pub = orders[1], old = orders[2];
		RepairListStaffActivity list = open(RepairListStaffActivity.class, "title", "维修任务");
		View listView = list.findViewById(R.id.listview_page);
		// The pending tab shows only the two open orders, because the old one has status 5; the
		// area list must also be loaded before picking an area.
		CampusRule.waitFor(() -> rows(listView).getCount() == 2 && ReflectionHelpers.getField(
				list.getSupportFragmentManager().getFragments().get(0), "mAreaList") != null);
		TextView room = list.findViewById(R.id.et_room_num);
		room.requestFocus();
		room.setText("101");
		// The Enter key runs the room search; "101" matches only the dorm order in room 1101.
		room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		CampusRule.waitFor(() -> rows(listView).getCount() == 1);
		row(listView, 0).performClick();
		assertEquals(dorm, shadowOf(list).getNextStartedActivity().getStringExtra("id"));
		// The room text is cleared so that only the area filter applies next.
		room.setText("");
		// The current data list is kept so the wait below can tell, by identity, when a new result
		// has replaced it.
		Object roomRows = ReflectionHelpers.getField(rows(listView), "listData");
		list.findViewById(R.id.ll_staff_area).performClick();
		// Area entry 2 is shown as 教学楼A and holds only the public order.
		pick(2);
		CampusRule.waitFor(() -> ReflectionHelpers.getField(rows(listView), "listData") != roomRows && rows(listView).getCount() == 1);
		row(listView, 0).performClick();
		assertEquals(pub, shadowOf(list).getNextStartedActivity().getStringExtra("id"));
		assertEquals("教学楼A", ((TextView) list.findViewById(R.id.tv_staff_area)).getText().toString());
		((ViewGroup) list.findViewById(R.id.top_segmentbar_id)).getChildAt(1).performClick();
		CampusRule.waitFor(() -> list.getSupportFragmentManager().getFragments().size() == 2);
		View finished = list.getSupportFragmentManager().getFragments().get(1).getView();
		CampusRule.waitFor(() -> rows(finished.findViewById(R.id.listview_page)).getCount() == 1);
		finished.findViewById(R.id.iv_calendar).performClick();
		// Dismissing the calendar applies today's date, and the 2020 repair falls outside it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();   // today's date
		CampusRule.waitFor(() -> rows(finished.findViewById(R.id.listview_page)).getCount() == 0);
	}

	@Test
	public void theWorkerDelaysChargesAndFinishes() throws Exception {
		String[] orders = dispatchedOrders();
		String dorm = orders[0], pub = orders[1], old = orders[2];
		// With money empty, the detail shows a fee of 0.00.
		order(dorm).put("money", "");   // no cost yet
		RepairListStaffActivity list = open(RepairListStaffActivity.class, "title", "维修任务");
		View listView = list.findViewById(R.id.listview_page);
		CampusRule.waitFor(() -> rows(listView).getCount() == 2);
		// Rows are newest first, so row 1 is the older dorm order.
		row(listView, 1).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(dorm, opened.getStringExtra("id"));

		RepairOrderStaffActivity detail = Robolectric.buildActivity(RepairOrderStaffActivity.class, opened).setup().get();
		CampusRule.waitFor(() -> detail.findViewById(R.id.ll_un_pay).getVisibility() == View.VISIBLE);
		assertEquals("维修费用：¥0.00", ((TextView) detail.findViewById(R.id.tv_repair_fair)).getText().toString());
		detail.findViewById(R.id.ll_repair_status).performClick();
		// Status entry 0 stores status 2, and the remark is saved with it.
		pick(0);
		((TextView) detail.findViewById(R.id.et_repair_remark)).setText("配件缺货，明天上门");
		detail.findViewById(R.id.btn_submit).performClick();
		CampusRule.waitFor(detail::isFinishing);
		assertEquals(detail.getString(R.string.submit_success), toast());
		assertEquals("2", order(dorm).optString("repairStatus"));
		assertEquals("配件缺货，明天上门", order(dorm).optString("repairRemark"));

		RepairOrderStaffActivity again = open(RepairOrderStaffActivity.class, "id", dorm);
		CampusRule.waitFor(() -> again.findViewById(R.id.ll_un_pay).getVisibility() == View.VISIBLE);
		// The add-cost screen is started for a result, so its intent is taken from the for-result
		// queue.
		again.findViewById(R.id.tv_click_to_add).performClick();
		Intent costIntent = shadowOf(again).getNextStartedActivityForResult().intent;
		AddRepairCostActivity cost = Robolectric.buildActivity(AddRepairCostActivity.class, costIntent).setup().get();
		View items = cost.findViewById(R.id.lv);
		// Six cost items must load before any is chosen.
		CampusRule.waitFor(() -> ((ListView) items).getAdapter() != null && ((ListView) items).getAdapter().getCount() == 6);
		View tap = ((ListView) items).getAdapter().getView(0, null, (ListView) items);
		// Item 0 is chosen and then raised to a count of 2; item 1 is chosen once. The remark
		// later records these as (2) and (1), with a total of 62.50.
		tap.findViewById(R.id.ll_fare).performClick();
		tap.findViewById(R.id.iv_plus).performClick();
		((ListView) items).getAdapter().getView(1, null, (ListView) items).findViewById(R.id.ll_fare).performClick();
		assertEquals("¥62.50", ((TextView) cost.findViewById(R.id.tv_total_money)).getText().toString());
		cost.findViewById(R.id.btn_submit).performClick();
		CampusRule.waitFor(cost::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cost).getResultCode());
		// Saving costs moves the order to status 3 and stores the total and the item list.
		assertEquals("3", order(dorm).optString("repairStatus"));
		assertEquals("62.5", order(dorm).optString("money"));
		assertEquals("更换水龙头(2)更换灯管(1)", order(dorm).optString("moneyRemark"));
		// The result is handed back to the detail by hand, and the detail then shows the fee
		// breakdown and the edit button.
		shadowOf(again).receiveResult(costIntent, Activity.RESULT_OK, null);
		CampusRule.waitFor(() -> again.findViewById(R.id.ll_fair_detail).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_edit).getVisibility());

		CampusRule.signIn("student");
		RepairOrderStudentActivity student = open(RepairOrderStudentActivity.class, "id", dorm);
		CampusRule.waitFor(() -> student.findViewById(R.id.tv_pay) != null);
		// The student now sees the pay button and the 62.5 charge.
		assertEquals(View.VISIBLE, student.findViewById(R.id.tv_pay).getVisibility());
		assertTrue(((TextView) student.findViewById(R.id.tv_repair_money)).getText().toString().contains("62.5"));

		CampusRule.signIn("worker");
		order(dorm).put("money", "70");   // saved before the item prices changed
		again.findViewById(R.id.tv_edit).performClick();
		AddRepairCostActivity edit = Robolectric.buildActivity(AddRepairCostActivity.class, shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
		TextView total = edit.findViewById(R.id.tv_total_money);
		// The wait is for a non-zero total, because the screen fills in before the items load.
		CampusRule.waitFor(() -> total.getText().toString().matches("¥[1-9].*"));
		// The edit screen shows the sum of the saved items, not the stored 70.
		assertEquals("¥62.50", total.getText().toString());

		RepairOrderStaffActivity done = open(RepairOrderStaffActivity.class, "id", pub);
		CampusRule.waitFor(() -> done.findViewById(R.id.ll_un_pay).getVisibility() == View.VISIBLE);
		done.findViewById(R.id.ll_repair_status).performClick();
		// Status entry 1 finishes the order with status 6 and stamps a repair date.
		pick(1);
		done.findViewById(R.id.btn_submit).performClick();
		CampusRule.waitFor(done::isFinishing);
		assertEquals("6", order(pub).optString("repairStatus"));
		assertTrue(order(pub).optString("repairDate").length() > 0);

		RepairOrderStaffActivity photos = open(RepairOrderStaffActivity.class, "id", pub);
		CampusRule.waitFor(() -> photos.findViewById(R.id.ll_upload_img).getVisibility() == View.VISIBLE);
		// Bimp.base64Arr is a static list; submit uploads what it holds, and the order gets an
		// uploaded photo URL.
		Bimp.base64Arr.add(java.util.Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2}));
		photos.findViewById(R.id.btn_submit).performClick();
		CampusRule.waitFor(photos::isFinishing);
		assertTrue(order(pub).optString("maintainImgs").matches("http://.*/upload/photo/\\d+\\.jpg"));
		assertEquals("6", order(pub).optString("repairStatus"));
		String img = order(pub).optString("maintainImgs");
		// Four copies of the URL make four images; the view iv_img3 shows only once the order has
		// that many.
		order(pub).put("maintainImgs", String.join(",", img, img, img, img));
		RepairOrderStaffActivity four = open(RepairOrderStaffActivity.class, "id", pub);
		CampusRule.waitFor(() -> four.findViewById(R.id.repairStaffItemView).findViewById(R.id.iv_img3).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theStaffPanelCarriesTheOrderAndShowsItsCost() throws Exception {
		String id = submit("student", "水龙头漏水", 1101, true);
		dispatch(id, 2001);
		CampusRule.signIn("worker");
		RepairOrderStaffActivity host = open(RepairOrderStaffActivity.class, "id", id);
		CampusRule.waitFor(() -> host.findViewById(R.id.ll_un_pay).getVisibility() == View.VISIBLE);
		// Statuses are stored as strings, because the Gson bean is built from the edited server
		// JSON; this also changes the server record each round.
		for (String status : new String[]{"0", "3", "4"}) {
			RepairStaffFragment panel = RepairStaffFragment.newInstance(new Gson().fromJson(order(id).put("repairStatus", status).toString(),
					GetRepairOrderResultBean.RepairOrderBean.class), id);
			// commitNow adds the fragment at once, so its view can be used on the next line.
			host.getSupportFragmentManager().beginTransaction().add(panel, status).commitNow();
			if (status.equals("0")) {
				panel.getView().findViewById(R.id.tv_click_to_add).performClick();
				// At status 0 the add-cost link passes the order id on.
				assertEquals(id, shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("id"));
			} else {
				TextView paid = panel.getView().findViewById(R.id.tv_pay_status);
				// Status 3 shows the unpaid label and status 4 the paid one.
				assertEquals(status.equals("3") ? "待支付" : "已支付", paid.getText().toString());
			}
		}
	}

	@Test
	public void theManagersScreensBearAFailedRepairerList() throws Exception {
		String id = submit("student", "水龙头漏水", 1101, true);
		CampusRule.signIn("manager");
		// Every request for the repairer list now fails with the given message.
		campus.server.route("repair/getOnlineRepairPeople", request -> CampusServer.fail("系统繁忙"));
		RepairListManageActivity list = open(RepairListManageActivity.class, "title", "报修管理");
		// Exactly one toast, the failure, appears when the manager list opens.
		CampusRule.waitFor(() -> ShadowToast.shownToastCount() == 1);
		list.findViewById(R.id.iv_selected_all).performClick();
		list.findViewById(R.id.btn_distribute).performClick();
		// Without repairers, pressing distribute shows no picker.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		ShadowToast.reset();
		open(RepairOrderManageActivity.class, "id", id);
		CampusRule.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("系统繁忙", toast());
	}

	@Test
	public void theUrgeButtonReachesTheServerOnlyWhileTheOrderWaits() throws Exception {
		String late = submit("student", "水龙头漏水", 1101, true);
		String other = submit("student", "灯管不亮", 1102, true);
		dispatch(late + "," + other, 2001);
		// Two days before now is 172,800,000 ms; the L suffix makes the multiplication long.
		for (String id : new String[]{late, other}) order(id).put("sendTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		CampusRule.signIn("manager");
		RepairListManageActivity list = open(RepairListManageActivity.class, "title", "报修管理");
		View listView = list.findViewById(R.id.listview_page);
		CampusRule.waitFor(() -> rows(listView).getCount() == 2);
		// Row 1 is the older order, late.
		View urge = row(listView, 1).findViewById(R.id.press_button_id);
		assertTrue(((View) urge.getParent()).getVisibility() == View.VISIBLE);
		urge.performClick();
		// One urge adds one to the order's reminderCount on the server.
		CampusRule.waitFor(() -> order(late).optInt("reminderCount") == 1);
		CampusRule.waitFor(() -> "催办成功".equals(toast()));

		// The button is taken before the status change, so the row still shows it.
		View urgeOther = row(listView, 0).findViewById(R.id.press_button_id);
		CampusRule.signIn("worker");
		// The worker finishes the other order, and the server then refuses to urge it.
		assertTrue(setStatus(other, 6) instanceof JSONObject);
		CampusRule.signIn("manager");
		urgeOther.performClick();
		CampusRule.waitFor(() -> "该报修单无需催办".equals(toast()));
	}

	@Test
	public void theStudentsListShowsTheirOwnOrdersInItsTabs() throws Exception {
		String waiting = submit("student", "水龙头漏水", 1101, true);
		String fixed = submit("student", "路灯不亮", 21, false);
		// student2's order must not appear in the student's list.
		submit("student2", "灯管不亮", 1202, true);
		dispatch(fixed, 2001);
		CampusRule.signIn("worker");
		setStatus(fixed, 6);
		CampusRule.signIn("student");
		RepairListStudentActivity screen = studentList();
		assertEquals(screen.getString(R.string.repair_list_title), ((TextView) screen.findViewById(R.id.textview_title)).getText().toString());
		View inProgress = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview_page);
		// The in-progress tab holds only the waiting order, labelled as awaiting acceptance.
		CampusRule.waitFor(() -> rows(inProgress).getCount() == 1);
		assertEquals("待受理", ((TextView) row(inProgress, 0).findViewById(R.id.tvStatus)).getText().toString());
		row(inProgress, 0).performClick();
		assertEquals(waiting, shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
		((ViewGroup) screen.findViewById(R.id.top_segmentbar_id)).getChildAt(1).performClick();
		CampusRule.waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
		View done = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview_page);
		CampusRule.waitFor(() -> rows(done).getCount() == 1);
		row(done, 0).performClick();
		assertEquals(fixed, shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aPullFromTheTopRowReloadsTheList() throws Exception {
		// Eight orders load before the ninth is added.
		for (int i = 0; i < 8; i++) submit("student", "灯管不亮" + i, 1101, true);
		RepairListStudentActivity screen = studentList();
		View list = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview_page);
		CampusRule.waitFor(() -> rows(list).getCount() == 8);
		String added = submit("student", "门锁坏了", 1102, true);
		// Only a pull reloads the list; the ninth order is the newest, so the top row opens it.
		pull(list);
		CampusRule.waitFor(() -> rows(list).getCount() == 9);
		tap(list);
		CampusRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(added, shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

		CampusRule.signIn("manager");
		RepairListManageActivity manage = open(RepairListManageActivity.class, "title", "报修管理");
		View managed = manage.findViewById(R.id.listview_page);
		CampusRule.waitFor(() -> rows(managed).getCount() == 9);
		for (int count = 10; count <= 11; count++) {
			submit("student", "窗户关不上" + count, 1101, true);
			// submit signs the student in, so the manager is signed in again before each pull.
			CampusRule.signIn("manager");
			pull(managed);
			// The lambda needs an effectively final copy of the loop counter.
			int expected = count;
			CampusRule.waitFor(() -> rows(managed).getCount() == expected);
		}
	}

	@Test
	public void aRefreshAfterPagingReloadsFromTheFirstPage() throws Exception {
		// Twenty-one orders make one full first page of 20 and a second page of 1.
		for (int i = 0; i < 21; i++) submit("student", "灯管不亮" + i, 1101, true);
		RepairListStudentActivity screen = studentList();
		PullToRefreshListView list = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview_page);
		CampusRule.waitFor(() -> rows(list).getCount() == 20);
		// Reporting that the last item is visible makes the list load the next page, giving 21
		// rows.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		CampusRule.waitFor(() -> rows(list).getCount() == 21);
		// After this event, the list reloads and holds only the first page of 20 rows.
		EventManager.getInstance().sendMessage(64);
		CampusRule.waitFor(() -> rows(list).getCount() != 21);
		assertEquals(20, rows(list).getCount());
	}
}
