/*
 * Drives the student's repair screens end to end under Robolectric, clicking real views and
 * checking both what the screens show and the orders that RepairState reads from the rule's
 * server. Screens are chained by hand. A click records an intent on the activity's shadow, the
 * test builds the next activity from that intent, and results go back through receiveResult. Loads
 * that finish later are awaited with CampusRule.waitFor polling a condition. Photo state sits in
 * the static Bimp lists, which every screen shares, so it is reset before each test and the photo
 * helpers rely on its sizes.
 */
package com.zc.hsxy.repair_moudel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.priledor.OptionsPopWin;
import com.priledor.RatingBarView;
import com.priledor.photoalbum.Bimp;
import com.priledor.photoalbum.PhotoAlbumActivity;
import com.zc.hsxy.CampusRule;
import com.zc.hsxy.DeviceImages;
import com.zc.hsxy.InformationDetailsActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.view.RepairEvaluateItemView;
import com.zc.hsxy.repair_moudel.view.RepairUnassignedItemView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import server.RepairState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's repair jobs, run from their screens against the campus server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepairStudentJobsTest {
	/**
	 * Supplies the server whose recorded orders the assertions read; some tests stop it and start
	 * it again on the same port to make requests fail and then succeed.
	 */
	@Rule
	public CampusRule campus = new CampusRule();

	/**
	 * Runs before every test, so each one starts signed in with no photos held.
	 */
	@Before
	public void signIn() {
		// The Bimp lists are static and would carry photos from one test into the next; camera and
		// album use Bimp.bmp.size() as the grid position of the add cell, which only holds when
		// each test starts from empty lists.
		Bimp.drr = new ArrayList<>();
		Bimp.bmp = new ArrayList<>();
		Bimp.base64Arr = new ArrayList<>();
		Bimp.max = 0;
		// Registers DeviceImages under the MediaStore authority so the album screen's media
		// queries are answered from DeviceImages.paths, which album fills.
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
		// The orders checked later carry userId 1001, the user this sign-in must produce.
		CampusRule.signIn("student");
	}

	/**
	 * Creates a dorm order and then a public order from the same home screen, so the first lands
	 * at index 0 of the server's list and the second at index 1.
	 */
	@Test
	public void aDormAndAPublicOrderShowInTheirDetailWithTheirPhotos() throws Exception {
		RepairServiceActivity home = openHome();
		// With no order yet the home screen shows its empty panel while the three FAQ rows are
		// already loaded.
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_noData).getVisibility());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.faq_ll)).getChildCount());

		// A dorm repair fills the address itself, so no place is picked here.
		RepairApplyActivity dorm = openApply(home, R.id.rl_dormitory_repair);
		assertEquals("1号楼1层101", text(dorm, R.id.tv_address));
		dorm.findViewById(R.id.ll_time_selection).performClick();
		// Index 1 on the time wheel picks the second slot; the stored appointmentTime must end
		// with that slot's range.
		pick(popupOf(dorm, OptionsPopupWindow.class).getContentView(), 1);
		camera(dorm);
		RepairOrderStudentActivity detail = submit(dorm, "水龙头坏了", "一直滴水");
		assertEquals("1号楼1层101", text(detail, R.id.tv_address));
		// Only one photo was taken, so only the first image slot of the detail is shown.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_img1).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_img2).getVisibility());
		// A newly created order's first panel is the unassigned view.
		assertTrue(((ViewGroup) detail.findViewById(R.id.ll_main)).getChildAt(0) instanceof RepairUnassignedItemView);
		JSONObject first = RepairState.orders(campus.server).get(0);
		assertEquals("1001", first.getString("userId"));
		assertEquals(true, first.getBoolean("isFree"));
		// No classification was picked, so the order carries the fault the form had already
		// preselected.
		assertEquals("水龙头漏水", first.getString("fault"));
		assertTrue(first.getString("appointmentTime").endsWith("10:00-12:00"));

		// A public repair starts with an empty address and must be given one through the place
		// picker.
		RepairApplyActivity pub = openApply(home, R.id.rl_publish_repair);
		assertEquals("", text(pub, R.id.tv_address));
		pub.findViewById(R.id.ll_address).performClick();
		Intent pickIntent = shadowOf(pub).getNextStartedActivityForResult().intent;
		// Builds the place screen from the intent the address click started, so its result can be
		// routed back to pub.
		RepairSelectDormActivity place = Robolectric.buildActivity(RepairSelectDormActivity.class, pickIntent).setup().get();
		place.findViewById(R.id.ll_dorm_building).performClick();
		pick(waitForPopup(place).getContentView(), 1);
		// Without clearing the field, waitForPopup would return at once with the building popup
		// still stored there instead of waiting for the floor popup.
		setField(place, "mOptionsPopup", null);
		place.findViewById(R.id.ll_dorm_checkin_floor).performClick();
		pick(waitForPopup(place).getContentView(), 0);
		place.findViewById(R.id.ll_dorm_checkin_room).performClick();
		// The room cell must answer with this toast; the confirm that follows still returns a
		// place built from the building and floor.
		CampusRule.waitFor(() -> "地址选择为空".equals(ShadowToast.getTextOfLatestToast()));
		place.findViewById(R.id.btn_confirm).performClick();
		// Hands the place screen's result intent back to pub under the same intent, as the system
		// would on return.
		shadowOf(pub).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		assertEquals("教学楼A一楼走廊", text(pub, R.id.tv_address));
		pub.findViewById(R.id.ll_repair_classification).performClick();
		pick(popupOf(pub, OptionsPopupWindow.class).getContentView(), 1);
		// Classification index 1 hides the time row, which is why this order later has an empty
		// appointmentTime.
		assertEquals(View.GONE, pub.findViewById(R.id.ll_time_selection).getVisibility());
		// The fault value is filled by a later load, so it is polled rather than read at once.
		CampusRule.waitFor(() -> text(pub, R.id.tv_fault_classification_value_id).equals("水管爆裂"));
		camera(pub);
		camera(pub);
		((GridView) pub.findViewById(R.id.gv_Pics)).performItemClick(null, 0, 0);
		// Position 0 is a photo rather than the add cell, so tapping it opens the photo dialog,
		// whose "delete" view removes that photo from both Bimp lists.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("delete").performClick();
		CampusRule.waitFor(() -> Bimp.bmp.size() == 1 && Bimp.base64Arr.size() == 1);
		// Adds a second photo from the album, so two images are sent: one from the camera and one
		// from the album.
		album(pub);
		detail = submit(pub, "走廊水管爆了", "水流到楼梯");
		assertEquals("教学楼A一楼走廊", text(detail, R.id.tv_address));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_img2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_img3).getVisibility());
		// Only checked here, on the public order's detail.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_emergency_tel).getVisibility());
		detail.findViewById(R.id.iv_img2).performClick();
		// Tapping an image slot must open a dialog to view it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		JSONObject second = RepairState.orders(campus.server).get(1);
		assertEquals(false, second.getBoolean("isFree"));
		// The dorm id comes from the building and floor chosen on the place screen.
		assertEquals(21, second.getLong("dormitoryId"));
		// imgs holds the uploaded image references joined by commas, one per photo.
		assertEquals(2, second.getString("imgs").split(",").length);
		assertEquals("", second.getString("appointmentTime"));

		RepairServiceActivity again = openHome();
		// Reopening home after two orders shows the record panel with the latest order's title.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_recordInfo).getVisibility());
		assertEquals("走廊水管爆了", text(again, R.id.tvRepairTitle));
		again.findViewById(R.id.ll_recordInfo).performClick();
		// The record click must pass the shown order's id to the screen it opens.
		assertEquals(second.getString("id"), shadowOf(again).getNextStartedActivity().getStringExtra("id"));
	}

	/**
	 * Each click on submit must toast only the first field still missing, in the order tel, time,
	 * title, description, picture; nothing may reach the server until all are filled.
	 */
	@Test
	public void anEmptyRequiredFieldShowsItsToastAndSendsNothing() throws Exception {
		RepairApplyActivity apply = openApply(openHome(), R.id.rl_dormitory_repair);
		((EditText) apply.findViewById(R.id.et_tel)).setText(" ");
		assertSubmitToast(apply, R.string.please_input_tel);
		((EditText) apply.findViewById(R.id.et_tel)).setText("13800000009");
		assertSubmitToast(apply, R.string.please_selector_time);
		apply.findViewById(R.id.ll_time_selection).performClick();
		pick(popupOf(apply, OptionsPopupWindow.class).getContentView(), 0);
		assertSubmitToast(apply, R.string.please_input_fault_message_title);
		((EditText) apply.findViewById(R.id.et_fault_title)).setText("灯不亮");
		assertSubmitToast(apply, R.string.please_input_fault_message);
		((EditText) apply.findViewById(R.id.et_fault_description)).setText("整晚都不亮");
		assertSubmitToast(apply, R.string.please_upload_pic);
		// Every check failed before any request, so neither an order nor a photo was stored.
		assertEquals(0, RepairState.orders(campus.server).size());
		assertEquals(0, RepairState.photoCount(campus.server));
	}

	/**
	 * Makes the upload fail with the server down and then retries through the dialog the failure
	 * raises.
	 */
	@Test
	public void aFailedUploadAsksAndItsRetrySendsTheOrder() throws Exception {
		RepairApplyActivity apply = openApply(openHome(), R.id.rl_dormitory_repair);
		apply.findViewById(R.id.ll_time_selection).performClick();
		pick(popupOf(apply, OptionsPopupWindow.class).getContentView(), 0);
		camera(apply);
		// Two photos are taken so the retry must send both of them.
		camera(apply);
		// The port is kept so the server can be started again at the same address the app already
		// uses.
		int port = Uri.parse(campus.server.url()).getPort();
		campus.server.stop();
		((EditText) apply.findViewById(R.id.et_fault_title)).setText("窗户关不上");
		((EditText) apply.findViewById(R.id.et_fault_description)).setText("风很大");
		apply.findViewById(R.id.btn_submit).performClick();
		// The dialog appears only after the failed request returns, so it is polled for.
		CampusRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(apply.getString(R.string.publish_pic_fail), shadowOf(ask).getMessage().toString());
		campus.server.start(port);
		// The server is started again before the retry button is pressed, so the retry's upload
		// and order reach it.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Finishing shows the order was sent; its imgs must list both photos.
		CampusRule.waitFor(apply::isFinishing);
		assertEquals(2, RepairState.orders(campus.server).get(0).getString("imgs").split(",").length);
	}

	/**
	 * Opens the form while the server is down, so its first loads fail; the time row's click must
	 * then load what is missing.
	 */
	@Test
	public void aFormOpenedOfflineLoadsItsListsFromItsRows() throws Exception {
		RepairServiceActivity home = openHome();
		int port = Uri.parse(campus.server.url()).getPort();
		campus.server.stop();
		home.findViewById(R.id.rl_dormitory_repair).performClick();
		// Built after the server stops, so every load this screen starts on opening fails.
		RepairApplyActivity apply = Robolectric.buildActivity(RepairApplyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		CampusRule.waitFor(() -> ShadowToast.shownToastCount() == 4);   // the classes and the times failed
		campus.server.start(port);
		apply.findViewById(R.id.ll_time_selection).performClick();
		// The first click after the restart must also load the classifications, whose first
		// entries then fill the two labels.
		CampusRule.waitFor(() -> field(apply, "mFaultClassificationList") != null);
		assertEquals("水电维修", text(apply, R.id.tv_repair_classification_value_id));
		assertEquals("水龙头漏水", text(apply, R.id.tv_fault_classification_value_id));
		apply.findViewById(R.id.ll_time_selection).performClick();
		// The second click loads the times; the check below requires that no dialog is left
		// showing afterwards.
		CampusRule.waitFor(() -> field(apply, "mTimeList") != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Covers the screen being recreated while the camera is open: the result goes to a new
	 * instance that never started the camera.
	 */
	@Test
	public void aCameraPhotoIsAddedToTheScreenRecreatedWhileTheCameraWasOpen() throws Exception {
		RepairServiceActivity home = openHome();
		home.findViewById(R.id.rl_dormitory_repair).performClick();
		ActivityController<RepairApplyActivity> screen = Robolectric.buildActivity(RepairApplyActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// After one photo the add cell is at position 1, which the next tap uses.
		camera(screen.get());
		((GridView) screen.get().findViewById(R.id.gv_Pics)).performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item1).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// The camera app is mimicked by writing a JPEG to the path in EXTRA_OUTPUT.
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		RepairApplyActivity again = screen.recreate().get();   // e.g. turned while the camera is open
		// receiveResult looks for an intent started by that same shadow, which the new instance
		// lacks, so onActivityResult is called directly with the camera request code and no data.
		shadowOf(again).callOnActivityResult(10011, Activity.RESULT_OK, null);
		// The photo is only added if the new instance can still find the file written above,
		// giving a second encoded image.
		CampusRule.waitFor(() -> Bimp.base64Arr.size() == 2);
	}

	/**
	 * Sets a created order to awaiting payment on the server and checks the checkout intent the
	 * pay button builds.
	 */
	@Test
	public void aDormOrderWaitingForPayIsHandedToTheCheckout() throws Exception {
		RepairApplyActivity apply = openApply(openHome(), R.id.rl_dormitory_repair);
		apply.findViewById(R.id.ll_time_selection).performClick();
		pick(popupOf(apply, OptionsPopupWindow.class).getContentView(), 0);
		camera(apply);
		submit(apply, "灯管坏了", "宿舍灯不亮");
		JSONObject order = RepairState.orders(campus.server).get(0);
		// Values are changed straight on the server's stored order, so the detail opened next
		// reads them.
		order.put("repairStatus", "3").put("money", "25.5").put("moneyRemark", "灯管(1)");

		RepairOrderStudentActivity detail = openDetail(order.getString("id"));
		ViewGroup panels = detail.findViewById(R.id.ll_main);
		// The money string is shown after a fixed label and currency sign.
		assertEquals("维修费用：¥25.5", text(panels.getChildAt(0), R.id.tv_repair_money));
		while (shadowOf(detail).getNextStartedActivityForResult() != null) ; // the screens started before
		panels.getChildAt(0).findViewById(R.id.tv_pay).performClick();
		// peek leaves the intent in the queue, so the get below still receives it.
		CampusRule.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent checkout = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("com.zc.hsxy.pay.CommodityDetails", checkout.getComponent().getClassName());
		assertEquals(887, checkout.getIntExtra("pay_type", 0));
		assertEquals(order.getString("orderNum"), checkout.getStringExtra("orderNum"));
		// The money text is passed on as a double, so "25.5" arrives as 25.5.
		assertEquals(25.5, checkout.getDoubleExtra("money", 0), 0.001);
	}

	/**
	 * Rates a repaired order, then reopens it to check that the rating is shown and the evaluate
	 * button is gone.
	 */
	@Test
	public void aRepairedOrderIsRatedAndThenShowsFinishedWithItsStars() throws Exception {
		RepairApplyActivity apply = openApply(openHome(), R.id.rl_dormitory_repair);
		apply.findViewById(R.id.ll_time_selection).performClick();
		pick(popupOf(apply, OptionsPopupWindow.class).getContentView(), 0);
		camera(apply);
		submit(apply, "门锁坏了", "钥匙打不开");
		JSONObject order = RepairState.orders(campus.server).get(0);
		// A status of 5 is what makes the evaluate button visible on the detail.
		order.put("repairStatus", 5).put("repairUserXm", "王师傅").put("repairDate", "2026-12-18 10:00");

		RepairOrderStudentActivity detail = openDetail(order.getString("id"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_evaluate).getVisibility());
		detail.findViewById(R.id.btn_evaluate).performClick();
		ShadowActivity.IntentForResult rate = shadowOf(detail).getNextStartedActivityForResult();
		RepairCommentActivity comment = Robolectric.buildActivity(RepairCommentActivity.class, rate.intent).setup().get();
		comment.findViewById(R.id.btn_submit).performClick();
		// The score is checked before the text, so an empty form toasts about the rating first.
		assertEquals("请先评分", ShadowToast.getTextOfLatestToast());
		((RatingBarView) comment.findViewById(R.id.ratingbar)).getChildAt(3).performClick();
		comment.findViewById(R.id.btn_submit).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.et_repair_comment)).setText("修得很快");
		comment.findViewById(R.id.btn_submit).performClick();
		CampusRule.waitFor(comment::isFinishing);
		// Passing back the comment screen's result code must make the detail finish and the server
		// store status 6.
		shadowOf(detail).receiveResult(rate.intent, shadowOf(comment).getResultCode(), null);
		assertTrue(detail.isFinishing());
		assertEquals(6, order.getInt("repairStatus"));

		RepairOrderStudentActivity finished = openDetail(order.getString("id"));
		assertEquals(View.GONE, finished.findViewById(R.id.btn_evaluate).getVisibility());
		ViewGroup panels = finished.findViewById(R.id.ll_main);
		// The rating panel is the last panel of a finished order.
		RepairEvaluateItemView stars = (RepairEvaluateItemView) panels.getChildAt(panels.getChildCount() - 1);
		assertEquals(4, ((ViewGroup) stars.findViewById(R.id.ll_evaluate_score)).getChildCount());
		assertEquals("评价：修得很快", text(stars, R.id.tv_repair_evaluate));
	}

	/**
	 * Opens the repair column first with no order and then with one, checking the step bar and
	 * where each click leads.
	 */
	@Test
	public void theRepairColumnShowsTheCurrentOrderAndOpensTheOrderList() throws Exception {
		RepairHomeStudentActivity column = openColumn();
		assertEquals(column.getString(R.string.repair_column), text(column, R.id.textview_title));
		assertEquals(View.GONE, column.findViewById(R.id.all_view).getVisibility());   // no order yet
		column.findViewById(R.id.ll_recordInfo).performClick();
		// With no order the record click must start nothing.
		assertNull(shadowOf(column).getNextStartedActivity());
		column.findViewById(R.id.fl_more).performClick();
		Intent list = shadowOf(column).getNextStartedActivity();
		assertEquals(RepairListStudentActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(column.getString(R.string.repair_list_title), list.getStringExtra("title"));
		// The list screen is told which kind of list to show by type "2".
		assertEquals("2", list.getStringExtra("type"));
		// Both screens must open and show with no extras at all.
		assertTrue(Robolectric.buildActivity(RepairEvaluateActivity.class).setup().get().getWindow().getDecorView().isShown());
		assertTrue(Robolectric.buildActivity(RepairPartsChooseActivity.class).setup().get().getWindow().getDecorView().isShown());

		// Adds an order straight to the server's list, with its status given as the string "5".
		RepairState.orders(campus.server).add(new JSONObject().put("id", "7").put("userId", "1001").put("faultTitle", "门锁坏了").put("repairStatus", "5"));
		RepairHomeStudentActivity withOrder = openColumn();
		assertEquals(View.VISIBLE, withOrder.findViewById(R.id.all_view).getVisibility());
		// The step bar keeps its labels in a private field, read here by reflection.
		TextView[] steps = ReflectionHelpers.getField(withOrder.findViewById(R.id.stepBar), "labels");
		// Status 5 colors the second label (index 1) as current, while the third still has the
		// not-yet color.
		assertEquals(withOrder.getResources().getColor(R.color.color33), steps[1].getCurrentTextColor());   // status 5: step 2
		assertEquals(withOrder.getResources().getColor(R.color.space_color), steps[2].getCurrentTextColor());
		withOrder.findViewById(R.id.ll_recordInfo).performClick();
		Intent order = shadowOf(withOrder).getNextStartedActivity();
		assertEquals(RepairOrderStudentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("7", order.getStringExtra("id"));
	}

	/**
	 * Each FAQ row must open an answer that starts with its own question; an unknown id must toast
	 * instead.
	 */
	@Test
	public void eachFaqQuestionOpensItsAnswer() {
		RepairServiceActivity home = openHome();
		ViewGroup questions = home.findViewById(R.id.faq_ll);
		for (int i = 0; i < questions.getChildCount(); i++) {
			questions.getChildAt(i).performClick();
			InformationDetailsActivity answer = Robolectric.buildActivity(InformationDetailsActivity.class,
					shadowOf(home).getNextStartedActivity()).setup().get();
			// The answer text is the first child of the first child of layout_content.
			TextView shown = (TextView) ((ViewGroup) ((ViewGroup) answer.findViewById(R.id.layout_content)).getChildAt(0)).getChildAt(0);
			CampusRule.waitFor(() -> shown.length() > 0);
			// substring(2) drops the row's first two characters, leaving just the question text.
			String question = ((TextView) questions.getChildAt(i)).getText().toString().substring(2);
			// Pattern.quote makes the question match literally; the answer must be it, a blank
			// line, then one run of non-space text to the end.
			assertTrue(shown.getText().toString().matches(java.util.regex.Pattern.quote(question) + "\\n\\n\\S+"));
		}
		// An id with no item behind it must toast that the item does not exist.
		Robolectric.buildActivity(InformationDetailsActivity.class, new Intent().putExtra("id", "99")).setup();
		CampusRule.waitFor(() -> "该资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns only once mRecords is set, that is after the column's first load has finished.
	 */
	private static RepairHomeStudentActivity openColumn() {
		RepairHomeStudentActivity column = Robolectric.buildActivity(RepairHomeStudentActivity.class,
				new Intent().putExtra("type", "2")).setup().get();
		CampusRule.waitFor(() -> ReflectionHelpers.getField(column, "mRecords") != null);
		return column;
	}

	/**
	 * Waits until the FAQ list is shown, then checks the screen's title.
	 */
	private static RepairServiceActivity openHome() {
		RepairServiceActivity home = Robolectric.buildActivity(RepairServiceActivity.class).setup().get();
		CampusRule.waitFor(() -> home.findViewById(R.id.faq_ll).getVisibility() == View.VISIBLE);
		assertEquals(home.getString(R.string.repair_service), text(home, R.id.textview_title));
		return home;
	}

	/**
	 * Waits until the fault label has left its placeholder and mTimeList is set, so the pickers
	 * the tests open already have data.
	 */
	private static RepairApplyActivity openApply(RepairServiceActivity home, int button) throws Exception {
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		RepairApplyActivity apply = Robolectric.buildActivity(RepairApplyActivity.class, intent).setup().get();
		CampusRule.waitFor(() -> !text(apply, R.id.tv_fault_classification_value_id).equals(apply.getString(R.string.fault_classification))
				&& field(apply, "mTimeList") != null);
		return apply;
	}

	/**
	 * A filled name field marks that the order has loaded.
	 */
	private static RepairOrderStudentActivity openDetail(String id) {
		Intent intent = new Intent().putExtra("id", id);
		RepairOrderStudentActivity detail = Robolectric.buildActivity(RepairOrderStudentActivity.class, intent).setup().get();
		CampusRule.waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
		return detail;
	}

	/** Takes a photo with the camera from the photo grid's add cell. */
	private static void camera(RepairApplyActivity apply) throws Exception {
		// The count is taken before the click; position Bimp.bmp.size() is the add cell, which
		// sits after the photos already held.
		int count = Bimp.bmp.size() + 1;
		((GridView) apply.findViewById(R.id.gv_Pics)).performItemClick(null, Bimp.bmp.size(), 0);
		// dialog_item1 opens the camera and dialog_item2 the album.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item1).performClick();
		Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data, so the screen must read the file written at EXTRA_OUTPUT.
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
		// Done only once the new photo is encoded, so the next photo helper sees the updated
		// sizes.
		CampusRule.waitFor(() -> Bimp.base64Arr.size() == count);
	}

	/** Picks the device's first image from the album. */
	private static void album(RepairApplyActivity apply) throws Exception {
		int count = Bimp.bmp.size() + 1;
		// The image is written into the cache directory and DeviceImages is left holding only its
		// path, so it is the first and only image the album lists.
		File image = new File(apply.getCacheDir(), "IMG_album.jpg");
		writeJpeg(image);
		DeviceImages.paths.clear();
		DeviceImages.paths.add(image.getAbsolutePath());
		((GridView) apply.findViewById(R.id.gv_Pics)).performItemClick(null, Bimp.bmp.size(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item2).performClick();
		Intent intent = shadowOf(apply).getNextStartedActivityForResult().intent;
		PhotoAlbumActivity gallery = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
		GridView grid = (GridView) ((ViewGroup) gallery.findViewById(R.id.layout_content)).getChildAt(0);
		// The first cell selects the image and ico_postedit confirms the choice.
		grid.performItemClick(null, 0, 0);
		gallery.findViewById(R.id.ico_postedit).performClick();
		// Passes the album screen's result code back to the form under the intent it started.
		shadowOf(apply).receiveResult(intent, shadowOf(gallery).getResultCode(), null);
		CampusRule.waitFor(() -> Bimp.base64Arr.size() == count);
	}

	private static void writeJpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a real JPEG of 40 by 30 pixels at quality 90, so the code reading the file
			// has an actual image to decode.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Fills the texts, submits and opens the order detail it leads to. */
	private static RepairOrderStudentActivity submit(RepairApplyActivity apply, String title, String description) {
		((EditText) apply.findViewById(R.id.et_fault_title)).setText(title);
		((EditText) apply.findViewById(R.id.et_fault_description)).setText(description);
		apply.findViewById(R.id.btn_submit).performClick();
		CampusRule.waitFor(apply::isFinishing);
		// The form starts the detail as it finishes, and that intent carries the new order's id.
		return openDetail(shadowOf(apply).getNextStartedActivity().getStringExtra("id"));
	}

	private static void assertSubmitToast(RepairApplyActivity apply, int message) {
		apply.findViewById(R.id.btn_submit).performClick();
		// Reads only the latest toast, so each call must come right after the click that should
		// raise it.
		assertEquals(apply.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/** Turns a picker's wheel to index and confirms. */
	private static void pick(View picker, int index) {
		((NumberPicker) picker.findViewWithTag("wheel")).setValue(index);
		picker.findViewWithTag("submit").performClick();
	}

	/**
	 * The place screen creates its popup later than the click, so the field is polled until it is
	 * set.
	 */
	private static OptionsPopWin waitForPopup(RepairSelectDormActivity place) {
		CampusRule.waitFor(() -> field(place, "mOptionsPopup") != null);
		return (OptionsPopWin) field(place, "mOptionsPopup");
	}

	/**
	 * Reads the field at once without waiting; a popup of another class fails with
	 * ClassCastException.
	 */
	private static <T> T popupOf(Activity activity, Class<T> type) {
		return type.cast(field(activity, "mOptionsPopup"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * getDeclaredField searches only the runtime class itself and not its superclasses; a missing
	 * field becomes an AssertionError, so callers need no checked exception.
	 */
	private static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Same lookup as field, but reflection failures are thrown as they are.
	 */
	private static void setField(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
