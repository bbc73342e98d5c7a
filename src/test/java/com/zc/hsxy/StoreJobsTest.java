/*
 * Drives the favourites, credit-claim and address screens against the local server from
 * CampusRule, checking both what the screens show and what the server recorded, through
 * StoreState. Most tests sign in, open a screen with Robolectric, and then alternate clicks with
 * CampusRule.waitFor, so the asynchronous answers run on the main looper before each assertion.
 * The last two tests build store and donation views by hand in a bare activity, and use the video
 * cache file, without any server.
 */
package com.zc.hsxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.model.EventManager;
import com.priledor.qrcode.QRcodeCaptureActivity;
import com.zc.hsxy.qualitycredit.QualityCreditApplyActivity;
import com.zc.hsxy.store.StoreAddAddressActivity;

import android.text.InputType;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zc.hsxy.alumnus_center.adapter.DonationApplyAdatper;
import com.zc.hsxy.alumnus_center.entity.DonationApplyEntity;
import com.zc.hsxy.store.PropertyView;
import com.zc.hsxy.store.StorePopupWindowToShopCar;
import com.zc.hsxy.store.view.SendTypePopView;
import com.zc.hsxy.store.view.ShopHomeModuleView;
import com.zc.hsxy.teaching_center.utils.VideoCacheUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StoreState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	@Rule
	public CampusRule campus = new CampusRule();

	/**
	 * The tag follows the FragmentPagerAdapter form android:switcher:<pager id>:<position>. The
	 * lookup therefore finds a tab's page only after the pager has created it, which is why the
	 * test moves the pager before reading tab 5.
	 */
	private static ListView favoriteList(MyFavorite2Activity activity, int tab) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_favorite + ":" + tab);
		return (ListView) fragment.getView().findViewById(R.id.lv_favorite);
	}

	/**
	 * Each adapter item is a JSONObject. getString throws when the title is missing, which fails
	 * the test.
	 */
	private static String title(ListView list, int row) throws Exception {
		return ((JSONObject) list.getAdapter().getItem(row)).getString("title");
	}

	@Test
	public void favouritesOfEachKindShowInTheirTabsAndOneIsRemovedInEditMode() throws Exception {
		CampusRule.signIn("student");
		MyFavorite2Activity activity = Robolectric.setupActivity(MyFavorite2Activity.class);
		// Tab 0 fills asynchronously from the server, so the test waits until both of its rows
		// have arrived.
		CampusRule.waitFor(() -> favoriteList(activity, 0).getCount() == 2);
		assertEquals("新学期选课指南", title(favoriteList(activity, 0), 0));

		((ViewPager) activity.findViewById(R.id.vp_favorite)).setCurrentItem(5, false);
		// Moving to tab 5 without smooth scrolling makes the pager create that page, which then
		// loads its own two rows.
		CampusRule.waitFor(() -> favoriteList(activity, 5).getCount() == 2);
		assertEquals("A4 笔记本", title(favoriteList(activity, 5), 0));

		assertEquals("编辑", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
		// Enters edit mode, which lets the next row click mark a row for deletion. The header
		// label is checked before and after the click to prove that the toggle happened.
		activity.findViewById(R.id.ico_postedit).performClick();
		assertEquals("完成", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
		ListView goods = favoriteList(activity, 5);
		// Marks the first goods row, whose title was asserted above. The one left afterwards must
		// be the other item.
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		activity.findViewById(R.id.btn_delete).performClick();
		CampusRule.waitFor(() -> favoriteList(activity, 5).getCount() == 1);
		assertEquals("保温杯 500ml", title(favoriteList(activity, 5), 0));
		// This is read from the server rather than the list, to prove that the delete reached it.
		// 1001 is the user id that the student account signs in as.
		assertEquals(6, StoreState.favorites(campus.server, "1001").size());
	}

	@Test
	public void theFirstTabsSelectionIsWhatDeleteSends() throws Exception {
		CampusRule.signIn("student");
		MyFavorite2Activity activity = Robolectric.setupActivity(MyFavorite2Activity.class);
		CampusRule.waitFor(() -> favoriteList(activity, 0).getCount() == 2);
		// Delete is clicked before edit mode, with nothing marked. Since only one row disappears
		// in the end, this click must remove nothing.
		activity.findViewById(R.id.btn_delete).performClick();
		activity.findViewById(R.id.ico_postedit).performClick();
		ListView news = favoriteList(activity, 0);
		// Row 1 is marked, then row 0 is marked and unmarked by the second click on it, so only
		// row 1 is deleted and row 0's title remains.
		news.performItemClick(news.getChildAt(1), 1, 1);
		news.performItemClick(news.getChildAt(0), 0, 0);
		news.performItemClick(news.getChildAt(0), 0, 0);
		activity.findViewById(R.id.btn_delete).performClick();
		CampusRule.waitFor(() -> favoriteList(activity, 0).getCount() == 1);
		assertEquals("新学期选课指南", title(favoriteList(activity, 0), 0));
	}

	/**
	 * hdid is left out of the intent entirely when null, so the screen sees no extra at all. code
	 * is always put, even when it is an empty string.
	 */
	private static QualityCreditApplyActivity credit(String hdid, String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityCreditApplyActivity.class);
		if (hdid != null) intent.putExtra("hdid", hdid);
		intent.putExtra("code", code);
		return Robolectric.buildActivity(QualityCreditApplyActivity.class, intent).setup().get();
	}

	@Test
	public void aCreditClaimShowsTheActivitysNameThenTheCredits() {
		CampusRule.signIn("student");
		// In this path, apply waits for a confirmation naming the activity, the positive button
		// submits the claim, and a toast reports the credits gained.
		QualityCreditApplyActivity activity = credit("HD2026001", "A7K2Q9");
		activity.findViewById(R.id.btn_apply).performClick();
		CampusRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定申请“校园志愿服务日”的素质学分吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("申请成功，获得+2.0学分", ShadowToast.getTextOfLatestToast());
		// The first claim stored for user 1001 carries the activity code, which shows that the
		// submit reached the server.
		assertEquals("HD2026001", StoreState.claims(campus.server, "1001").get(0).optString("hdid"));
		// The screen finishes only some time after the success toast. Advancing the looper clock
		// by 800 ms is enough for that here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void creditChecksRunInOrderAndTheServerRefusesWrongCodes() {
		// The user is signed out and both fields are empty. Each following step fixes only the
		// previous failure, so the checks show up in order: activity code, auth code, sign-in,
		// then network.
		QualityCreditApplyActivity activity = credit(null, "");
		activity.findViewById(R.id.btn_apply).performClick();
		// No waitFor is needed here, because these local checks toast during the click itself.
		assertEquals("活动编码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_apply_coding)).setText("HD2026002");
		activity.findViewById(R.id.btn_apply).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_apply_auth_code)).setText("C5N4T7");
		activity.findViewById(R.id.btn_apply).performClick();
		// With both fields filled but nobody signed in, apply opens the login screen instead of
		// calling the server.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		CampusRule.signIn("student");
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = manager.getActiveNetworkInfo();
		// Without an active network, the next apply stops at the network check. The saved
		// NetworkInfo is restored right after, so later requests can go out.
		shadowOf(manager).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btn_apply).performClick();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(manager).setActiveNetworkInfo(network);

		((EditText) activity.findViewById(R.id.et_apply_coding)).setText("HD9999999");
		// ShadowToast is reset so that waitFor below waits for the server's new toast, not the
		// local one still held as the latest.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_apply).performClick();
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		// An unknown activity code is refused by the server with a toast.
		assertEquals("活动编码有误", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_apply_coding)).setText("HD2026002");
		((EditText) activity.findViewById(R.id.et_apply_auth_code)).setText("WRONG1");
		activity.findViewById(R.id.btn_apply).performClick();
		CampusRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// This reset sits between the dialog and the confirm, so the toast awaited next answers
		// the submit, not the earlier refusal.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// When the auth code is wrong, no claim is stored at all.
		assertTrue(StoreState.claims(campus.server, "1001").isEmpty());
	}

	@Test
	public void aScannedCreditLinkFillsTheAuthCode() {
		// No sign-in is needed: the scanner is started for a result, and its answer is parsed on
		// the screen.
		QualityCreditApplyActivity activity = credit("HD2026001", "");
		activity.findViewById(R.id.btn_saoma).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QRcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertTrue(scan.getBooleanExtra("isFromQualityCredit", false));
		// The scanned text is a gotopage link. Its id value becomes the auth code, while the
		// activity code taken from the intent stays as it was.
		shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK,
				new Intent().putExtra("result", "accessResource://gotopage/type=50&id=B3M8X1"));
		assertEquals("B3M8X1", ((EditText) activity.findViewById(R.id.et_apply_auth_code)).getText().toString());
		assertEquals("HD2026001", ((EditText) activity.findViewById(R.id.et_apply_coding)).getText().toString());
	}

	@Test
	public void anAddressIsSavedAndTheServerHoldsIt() {
		CampusRule.signIn("student");
		List<Integer> events = new ArrayList<>();
		// Collects every event sent while the screen runs, so the test can check that saving sends
		// exactly one.
		Handler listener = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				events.add(msg.what);
			}
		};
		EventManager.getInstance().setHandlerListenner(listener);
		StoreAddAddressActivity activity = Robolectric.setupActivity(StoreAddAddressActivity.class);
		TextView remark = (TextView) activity.findViewById(R.id.tv_remark);
		// The remark text comes from the server, so the test waits until it is filled.
		CampusRule.waitFor(() -> remark.getText().length() > 0);
		assertEquals("说明：校内订单统一配送至所选楼栋楼下，请保持电话畅通。", remark.getText().toString());
		((EditText) activity.findViewById(R.id.address_contacter_name)).setText("张三");
		((EditText) activity.findViewById(R.id.address_contacter_phone)).setText("12345");
		// The five-digit phone number fails the phone check before the building is even examined.
		activity.findViewById(R.id.store_save_address).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.address_contacter_phone)).setText("13800000001");
		// With a valid phone number, the next missing field reported is the building.
		activity.findViewById(R.id.store_save_address).performClick();
		assertEquals("请输入楼栋", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.build).performClick();
		// The building picker is a popup, and its wheel and submit button are found by their tags.
		// The label at wheel value 2 is the one then shown in tv_build.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.NumberPicker wheel = (android.widget.NumberPicker) picker.getContentView().findViewWithTag("wheel");
		wheel.setValue(2);
		picker.getContentView().findViewWithTag("submit").performClick();
		assertEquals("3号楼", ((TextView) activity.findViewById(R.id.tv_build)).getText().toString());
		((EditText) activity.findViewById(R.id.address_contacter_detail_address)).setText("302室");
		((android.widget.CheckBox) activity.findViewById(R.id.address_check)).setChecked(false);
		// The default box is unchecked, and the server stores it as isDefault 0.
		activity.findViewById(R.id.store_save_address).performClick();
		CampusRule.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> saved = StoreState.addresses(campus.server, "1001");
		assertEquals(1, saved.size());
		// Compares all five saved fields in one string joined with bars, so a single failure shows
		// every value.
		assertEquals("张三|13800000001|302室|3号楼|0", saved.get(0).optString("name") + "|" + saved.get(0).optString("phone") + "|"
				+ saved.get(0).optString("address") + "|" + saved.get(0).optString("building") + "|" + saved.get(0).optString("isDefault"));
		// Saving sent event 19 and no other event.
		assertEquals(Arrays.asList(19), events);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(activity.isFinishing());
		// EventManager is shared across tests, so the handler is removed here. CampusRule also
		// clears all handlers before each test.
		EventManager.getInstance().removeHandlerListenner(listener);
	}

	/** The README's example, run as an activity would run it. */
	@Test
	public void theReadmeExampleShowsTheStoreAndDonationViews() throws Exception {
		// A bare BaseActivity hosts views that the test builds by hand. No server call is
		// involved.
		BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
		List<Integer> sendTypes = new ArrayList<>();

		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		PropertyView sizes = new PropertyView(activity);
		// There are three options. findViewById(2) below picks the third, so the option views get
		// ids 0, 1 and 2 in list order.
		sizes.setData(activity, Arrays.asList("小杯", "中杯", "大杯"));
		// The listener receives the selected label. Here it toasts that label so the test can read
		// it back.
		sizes.setChangeSelecteListener(new StorePopupWindowToShopCar.ChangeSelecteListener() {
			public void change(String selection) {
				Toast.makeText(activity, selection, Toast.LENGTH_SHORT).show();
			}
		});
		page.addView(sizes);
		ShopHomeModuleView shops = new ShopHomeModuleView(activity);
		// The case with shopStatus 9 is the one whose close icon is asserted visible below.
		shops.setItemList(new JSONArray("[{\"shopId\":{\"id\":\"1501\",\"name\":\"校园便利店\",\"thumbImage\":\"\"},\"shopStatus\":9}]"));
		page.addView(shops);
		DonationApplyAdatper form = new DonationApplyAdatper(activity, true);
		// Entity types 0, 3 and 4 label the rows. The type-3 row, at position 1, is checked below
		// for plain text input and trimmed storage.
		form.setDataList(Arrays.asList(new DonationApplyEntity(0, "姓名"), new DonationApplyEntity(3, "邮箱"), new DonationApplyEntity(4, "金额")));
		ListView rows = new ListView(activity);
		rows.setAdapter(form);
		page.addView(rows);
		activity.setContentView(page);
		// Shows the send-type popup for mode 1. The address put in the JSON appears as its
		// ship-from line.
		new SendTypePopView(activity, 1, new SendTypePopView.SendTypePopViewListener() {
			public void selectSendType(int type) {
				sendTypes.add(type);
			}
		}).show(new JSONObject().put("address", "一号食堂"));

		sizes.findViewById(2).performClick();
		assertEquals("大杯", ShadowToast.getTextOfLatestToast());
		assertEquals("大杯", sizes.getSelectedText());
		GridView grid = (GridView) shops.findViewById(R.id.grideview);
		// The first cell is built straight from the adapter rather than taken from the grid's
		// children.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("校园便利店", ((TextView) cell.findViewById(R.id.title_tv_id)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.icon_close_iv_id).getVisibility());
		View email = form.getView(1, null, rows);
		assertEquals("邮箱", ((TextView) email.findViewById(R.id.tv_title)).getText().toString());
		EditText emailText = (EditText) email.findViewById(R.id.et_content);
		// Masking keeps only the input class, so any variation or flags set on the field are
		// ignored.
		assertEquals(InputType.TYPE_CLASS_TEXT, emailText.getInputType() & InputType.TYPE_MASK_CLASS);
		emailText.setText(" a@b.cn ");
		// Typing into the row writes back to the entity at once, with the surrounding spaces
		// trimmed.
		assertEquals("a@b.cn", form.getDataList().get(1).getValue());
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		assertEquals("发货地：一号食堂", ((TextView) sheet.getContentView().findViewById(R.id.store_goods_place)).getText().toString());
		// Tapping the buyer-way row reports send type 2 to the listener.
		sheet.getContentView().findViewById(R.id.store_buyer_way_layout).performClick();
		assertEquals(Arrays.asList(2), sendTypes);
		sheet.getContentView().findViewById(R.id.store_popup_close).performClick();
		assertTrue(!sheet.isShowing());
	}

	@Test
	public void watchedVideosAreAppendedToTheCacheFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		VideoCacheUtil.createFile(context);
		// Right after createFile, an empty cache reads as null, not as an empty array.
		assertNull(VideoCacheUtil.getVideoCacheJsonArray(context));
		VideoCacheUtil.saveVideoCacheJsonArray(context, new JSONObject().put("id", "v1"));
		// Each save appends one object, and the order of saves is kept.
		VideoCacheUtil.saveVideoCacheJsonArray(context, new JSONObject().put("id", "v2"));
		JSONArray cached = VideoCacheUtil.getVideoCacheJsonArray(context);
		assertEquals("v1,v2", cached.getJSONObject(0).getString("id") + "," + cached.getJSONObject(1).getString("id"));
	}
}
