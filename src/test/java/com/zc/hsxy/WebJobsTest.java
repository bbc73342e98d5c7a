/*
 * Checks WebViewActivity and its helpers against pages that the local server serves under web/,
 * without a real browser. ShadowWebView records what the activity loads, and click hands a URL to
 * the activity's WebViewClient as a link tap would. fetch reads a loaded page over HTTP, link
 * pulls an href out of that HTML by element id, and title reads the title bar. The tests cover
 * URLs carrying the user's token, server-built pages, payment results and pay links, native link
 * schemes, ID card and QR scans, the geolocation and file-chooser prompts, and the privacy dialog.
 */
package com.zc.hsxy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.model.EventManager;
import com.priledor.PrivacyDialog;
import com.priledor.qrcode.QRcodeCaptureActivity;
import com.util.Utils;
import com.zc.hsxy.pay.CommodityDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
	@Rule
	public CampusRule campus = new CampusRule();

	/**
	 * Extras are given as name/value pairs and each value is put as a String. An odd count would
	 * index past the end of the array.
	 */
	private WebViewActivity open(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	private static ShadowWebView shadowWeb(Activity activity) {
		return shadowOf(web(activity));
	}

	/** Follows a link of the page as the WebView hands it to the app; true when the app took it. */
	private static boolean click(Activity activity, String url) {
		// Calls shouldOverrideUrlLoading directly. A result of false means the WebView would load
		// the URL itself.
		return shadowWeb(activity).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
	}

	/**
	 * With the \A delimiter, next() returns the whole stream as a single token. An empty page
	 * throws instead of giving an empty string.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/**
	 * Expects the id attribute followed by one space and then href, as the served pages write
	 * them. The test fails when nothing matches.
	 */
	private static String link(String html, String id) {
		Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
		assertTrue(m.find());
		return m.group(1);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textview_title)).getText().toString();
	}

	@Test
	public void aPageOpensWithTheTokenItAsksForAndBackWalksItsHistory() throws Exception {
		CampusRule.signIn("student");
		// needLogin and needClientCode in the page URL make the activity append the user id and
		// client code, which are then found in the URL it actually loaded.
		WebViewActivity activity = open("url", campus.server.url() + "web/newcomer.html?needLogin=1&needClientCode=1", "title", "须知");
		String loaded = shadowWeb(activity).getLastLoadedUrl();
		assertTrue(loaded, loaded.contains("XPS-UserId=1001") && loaded.contains("XPS-ClientCode=hsxy"));
		// Fetching that URL proves that the server recognised the signed-in user from the appended
		// parameters.
		assertTrue(fetch(loaded).contains("张三同学，欢迎入学"));
		assertEquals("须知", title(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ico_webclose).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ico_share).getVisibility());

		// While there is history, both the back button and the back key step the WebView back
		// instead of finishing the screen.
		shadowWeb(activity).setCanGoBack(true);
		activity.onBackClick(null);
		assertEquals(1, shadowWeb(activity).getGoBackInvocations());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowWeb(activity).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowWeb(activity).setCanGoBack(false);
		// Once there is no history left, back closes the screen.
		activity.onBackClick(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serverPagesLoadWhatTheServerAnswers() throws Exception {
		CampusRule.signIn("student");
		// For isInformBook, the page address comes from the server, so the test waits until
		// something is loaded, then fetches it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("isInformBook", true);
		WebViewActivity book = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		CampusRule.waitFor(() -> shadowWeb(book).getLastLoadedUrl() != null);
		assertTrue(fetch(shadowWeb(book).getLastLoadedUrl()).contains("张三同学，欢迎入学"));
		assertEquals("新生须知", title(book));

		// For a leave-school id, the server's answer is loaded as HTML data with a base URL.
		// Images in that HTML are expected at full width.
		intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("leaveSchoolId", 7L);
		WebViewActivity guide = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		CampusRule.waitFor(() -> shadowWeb(guide).getLastLoadDataWithBaseURL() != null);
		String html = shadowWeb(guide).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("离校流程") && html.contains("<img height=\"auto\"; width=\"100%\" src="));

		// The parcel box page is opened with a phone number. Its list holds two pickup codes and
		// excludes a third.
		intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("isOpenBox", true).putExtra("phone", "13800000001");
		WebViewActivity box = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The condition also checks that the webview exists, so the wait cannot throw before the
		// screen has it.
		CampusRule.waitFor(() -> box.findViewById(R.id.webview) != null && shadowWeb(box).getLastLoadedUrl() != null);
		String parcels = fetch(shadowWeb(box).getLastLoadedUrl());
		assertTrue(parcels.contains("取件码 628413") && parcels.contains("取件码 190275") && !parcels.contains("553901"));
		assertEquals(View.VISIBLE, box.findViewById(R.id.ico_webclose).getVisibility());
	}

	@Test
	public void serverRefusalsShowTheirMessageAndLoadNothing() {
		// Without a phone extra, the server refuses, the screen toasts the refusal, and nothing is
		// loaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("isOpenBox", true);
		WebViewActivity box = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowWeb(box).getLastLoadedUrl());

		// The box toast above is still the latest, so the test waits for this exact text rather
		// than for any toast.
		intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("leaveSchoolId", 99L);
		WebViewActivity guide = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		CampusRule.waitFor(() -> "离校引导不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowWeb(guide).getLastLoadDataWithBaseURL());
	}

	@Test
	public void aPaymentFormEndsAtTheResultMarker() {
		// A payment form passed in the result extra is loaded as data. Each variant below then
		// follows the paymentResult link that would end the payment.
		String form = "<form action=\"https://bank.example/pay\"><input name=\"amount\" value=\"30.00\"></form>";
		final List<Integer> events = new ArrayList<>();
		Handler listener = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				events.add(msg.what);
			}
		};
		EventManager.getInstance().setHandlerListenner(listener);
		// With isTybs, the result link finishes the screen and sends event 29.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("result", form).putExtra("isTybs", true);
		WebViewActivity tybs = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(form, shadowWeb(tybs).getLastLoadDataWithBaseURL().data);
		assertTrue(click(tybs, "localaccesshsej://paymentResult?dealNumber=D100"));
		// Events are delivered through the main looper, so the looper runs before the listener is
		// removed.
		shadowOf(Looper.getMainLooper()).idle();
		EventManager.getInstance().removeHandlerListenner(listener);
		assertTrue(tybs.isFinishing());
		assertEquals(Collections.singletonList(29), events);

		// With isNeedSuccessPage, the same link opens the pay-finish screen, carrying the
		// dealNumber query value.
		intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("result", form).putExtra("isNeedSuccessPage", true);
		WebViewActivity store = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertTrue(click(store, "localaccesshsej://paymentResult?dealNumber=D100"));
		Intent next = shadowOf(store).getNextStartedActivity();
		assertEquals(StorePayFinishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("D100", next.getStringExtra("dealNumber"));

		WebViewActivity plain = open("result", form);
		// Even in lower case, the link is recognised. With neither flag set, it returns RESULT_OK
		// and finishes.
		assertTrue(click(plain, "localaccesshsej://paymentresult"));
		assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());
		assertTrue(plain.isFinishing());
	}

	@Test
	public void aPagesPayLinkSavesTheOrderOpensTheCheckoutAndReturnsToThePage() throws Exception {
		CampusRule.signIn("student");
		// The third-service page for NET1001 holds a pay link whose query carries the order
		// details.
		WebViewActivity activity = open("url", campus.server.url() + "web/thirdservice.html?uniqueid=NET1001");
		String pay = link(fetch(shadowWeb(activity).getLastLoadedUrl()), "pay");
		// The link is tapped twice. Both taps end in a checkout, and both carry the same order
		// number, as checked below.
		assertTrue(click(activity, pay));
		assertTrue(click(activity, pay));
		// Waits because each checkout starts only after a server round trip.
		CampusRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent checkout = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommodityDetails.class.getName(), checkout.getComponent().getClassName());
		assertEquals("校园网包月", checkout.getStringExtra("name"));
		assertEquals(30.0, checkout.getDoubleExtra("money", 0), 0);
		assertEquals("6,7,8,5", checkout.getStringExtra("pay_show"));
		assertEquals(11, checkout.getIntExtra("pay_type", 0));
		String orderNum = checkout.getStringExtra("orderNum");
		// Order numbers handed to the checkout start with W.
		assertTrue(orderNum, orderNum.startsWith("W"));
		CampusRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(orderNum, shadowOf(activity).getNextStartedActivity().getStringExtra("orderNum"));

		// Event 52 brings the page back. The activity then loads payresult with the link's
		// thirdordernum as orderno.
		EventManager.getInstance().sendMessage(52);
		shadowOf(Looper.getMainLooper()).idle();
		String back = shadowWeb(activity).getLastLoadedUrl();
		Matcher third = Pattern.compile("thirdordernum=(\\d+)").matcher(pay);
		assertTrue(third.find());
		assertEquals(campus.server.url() + "web/payresult.html?orderno=" + third.group(1), back);
		String result = fetch(back);
		// The result page shows the order number from the checkout and the amount.
		assertTrue(result.contains("订单号：" + orderNum) && result.contains("金额：￥30.00") && result.contains("12月"));

		// A different number replaces thirdordernum, and clienturl is emptied. After the toast,
		// event 52 calls the page's apppaynotify with that number instead of loading a result
		// page.
		String other = "NET" + third.group(1);
		assertTrue(click(activity, pay.replaceAll("thirdordernum=\\d+&clienturl=[^&]*", "thirdordernum=" + other + "&clienturl=")));
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		EventManager.getInstance().sendMessage(52);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:apppaynotify(\"" + other + "\")", shadowWeb(activity).getLastLoadedUrl());
	}

	@Test
	public void aPayLinkIsRefusedWhenIncompleteOrSignedOut() throws Exception {
		// Nobody is signed in here.
		WebViewActivity activity = open("url", campus.server.url() + "web/thirdservice.html?uniqueid=NET1001");
		String pay = link(fetch(shadowWeb(activity).getLastLoadedUrl()), "pay");
		// Without remark, the link is consumed silently. The single-toast count below shows that
		// only the second tap is reported.
		assertTrue(click(activity, pay.replaceAll("&remark=[^&]*", "")));
		assertTrue(click(activity, pay));
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void gotoPageOpensTheScreenOfItsType() throws Exception {
		WebViewActivity activity = open("url", campus.server.url() + "web/links.html");
		String html = fetch(shadowWeb(activity).getLastLoadedUrl());
		// The gotopage link's type and id pick the screen and its code extra.
		assertTrue(click(activity, link(html, "gotopage")));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zc.hsxy.qualitycredit.QualityCreditApplyActivity", next.getComponent().getClassName());
		assertEquals("HD2026", next.getStringExtra("code"));
		// An unknown type is still consumed by the app but opens nothing.
		assertTrue(click(activity, "accessResource://gotopage/type=999&id=1"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void idCardPhotosReachThePageAsBase64() throws Exception {
		WebViewActivity activity = open("url", campus.server.url() + "web/links.html");
		String idcard = link(fetch(shadowWeb(activity).getLastLoadedUrl()), "idcard");
		assertTrue(click(activity, idcard));
		// The first request started for a result has no component. The camera screen starts only
		// after the permission answer below.
		assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
		// PERMISSION_GRANTED is 0, so all three results count as granted.
		activity.onRequestPermissionsResult(1, new String[3], new int[]{PackageManager.PERMISSION_GRANTED, 0, 0});
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.ixlevia.micropattern.moduleidcard.activity.IdcardCameraActivity", camera.intent.getComponent().getClassName());

		// The camera output is read from these two fixed files under external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "mp/faraccount");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "po_front.jpg"))) {
			out.write(new byte[]{1, 2, 3});
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "ne_back.jpg"))) {
			out.write(new byte[]{4, 5, 6});
		}
		// After RESULT_OK with no data, both files are read and sent to receiveImage. The bytes
		// 1,2,3 and 4,5,6 Base64-encode to AQID and BAUG.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The page call comes later, so the test waits for a javascript URL.
		CampusRule.waitFor(() -> shadowWeb(activity).getLastLoadedUrl().startsWith("javascript:"));
		assertEquals("javascript:receiveImage('1','AQID','BAUG')", shadowWeb(activity).getLastLoadedUrl());
	}

	@Test
	public void aScannedQrCodeReturnsItsTextToThePage() throws Exception {
		WebViewActivity activity = open("url", campus.server.url() + "web/links.html");
		assertTrue(click(activity, link(fetch(shadowWeb(activity).getLastLoadedUrl()), "scan")));
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(QRcodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertTrue(scan.intent.getBooleanExtra("isWebViewScanCode", false));

		// The camera permission is granted so the scanner screen can open and use the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		QRcodeCaptureActivity scanner = Robolectric.buildActivity(QRcodeCaptureActivity.class, scan.intent).setup().get();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A 4:2:0 preview frame holds width*height luminance bytes, followed by half that again
		// for chroma.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A uniform grey frame contains no code, so the scanner must keep running.
		Arrays.fill(frame, (byte) 200);
		scanner.onPreviewFrame(frame, camera);
		assertFalse(scanner.isFinishing());
		// Draws a square code, whose side is the preview height, into the luminance plane at the
		// left edge, row by row, with black as 0 and white as 255.
		BitMatrix code = new QRCodeWriter().encode("签到\"HD2026\"", BarcodeFormat.QR_CODE, size.height, size.height,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < code.getWidth(); x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		}
		scanner.onPreviewFrame(frame, camera);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		// The scanner's result intent goes back to the web screen, which hands the text to
		// returnQrcodeResult with its inner quotes escaped.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals("javascript:returnQrcodeResult(\"签到\\\"HD2026\\\"\")", shadowWeb(activity).getLastLoadedUrl());
	}

	@Test
	public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
		WebViewActivity activity = open("url", campus.server.url() + "web/links.html");
		final List<Boolean> answers = new ArrayList<>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
		shadowWeb(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt(campus.server.url(), callback);
		// The callback gets no answer until the user chooses in the dialog.
		assertTrue(answers.isEmpty());
		// The first prompt is denied and the second is allowed, so the answers must be false, then
		// true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowWeb(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt(campus.server.url(), callback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the looper lets any posted answer reach the callback before both answers are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(false, true), answers);
	}

	@Test
	public void aFileInputTakesAPhotoOrAnAlbumPictureOrNothing() {
		// Registers DeviceImages under the media authority, so the activity's media queries reach
		// it.
		Robolectric.setupContentProvider(DeviceImages.class, "media");
		WebViewActivity activity = open("url", campus.server.url() + "web/links.html");
		final List<Object> picked = new ArrayList<>();
		// Records the first Uri of each answer, or null when the chooser is answered with null.
		ValueCallback<Uri[]> callback = value -> picked.add(value == null ? null : value[0]);

		shadowWeb(activity).getWebChromeClient().onShowFileChooser(web(activity), callback, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_item1).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The camera path uses request 10011. A RESULT_OK with no data still answers with a .jpg
		// file Uri.
		assertEquals(10011, camera.requestCode);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		shadowWeb(activity).getWebChromeClient().onShowFileChooser(web(activity), callback, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item2).performClick();
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		// The album path uses request 10020. The chosen content Uri is passed on unchanged.
		assertEquals(10020, album.requestCode);
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(chosen));

		shadowWeb(activity).getWebChromeClient().onShowFileChooser(web(activity), callback, null);
		// The third choice answers the chooser with null.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item3).performClick();
		assertEquals(3, picked.size());
		assertTrue(((Uri) picked.get(0)).getPath().endsWith(".jpg"));
		assertEquals(Arrays.asList(chosen, null), picked.subList(1, 3));
	}

	@Test
	public void phoneWalletAndNativeLinks() throws Exception {
		WebViewActivity activity = open("url", campus.server.url() + "web/links.html");
		String html = fetch(shadowWeb(activity).getLastLoadedUrl());
		// With CALL_PHONE granted, the tel link opens the dialer with the number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		assertTrue(click(activity, link(html, "tel")));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057188886666", dial.getDataString());

		// With checkActivities on, starting an activity that nothing resolves fails, so the alipay
		// link shows the not-installed dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(click(activity, link(html, "alipay")));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(dialog).getMessage().toString());

		((WebViewActivity.JsInteration) shadowWeb(activity).getJavascriptInterface("Phone")).backToNative(Utils.getPrivacyPath());
		// backToNative from the JS interface named Phone takes effect on the main looper. After
		// idling, the given page is loaded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Utils.getPrivacyPath(), shadowWeb(activity).getLastLoadedUrl());
		// A plain server URL is left to the WebView, so click returns false.
		assertFalse(click(activity, campus.server.url() + "privacy.html"));
	}

	@Test
	public void thePrivacyDialogLinksToThePrivacyPageAndAnswersAgreeOrDisagree() throws Exception {
		// A login screen hosts the dialog.
		LoginActivity host = Robolectric.setupActivity(LoginActivity.class);
		final List<String> answers = new ArrayList<>();
		PrivacyDialog dialog = new PrivacyDialog(host);
		dialog.setOnConfirmListener(new PrivacyDialog.OnConfirmListener() {
			public void onConfirm() {
				answers.add("agree");
			}

			public void onDisagree() {
				answers.add("disagree");
			}
		});
		dialog.show();
		TextView tip = dialog.findViewById(R.id.tv_pop_privacy_tip);
		// The tip holds two clickable spans, and the second covers the privacy policy title.
		ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		assertEquals("《隐私政策》", tip.getText().subSequence(((Spanned) tip.getText()).getSpanStart(links[1]), ((Spanned) tip.getText()).getSpanEnd(links[1])).toString());
		// Clicking it starts a web screen whose url extra is the privacy path. Building that
		// screen shows that the page really loads.
		links[1].onClick(tip);
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(Utils.getPrivacyPath(), page.getStringExtra("url"));
		WebViewActivity privacy = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertTrue(fetch(shadowWeb(privacy).getLastLoadedUrl()).contains("<title>隐私政策</title>"));

		// Disagree is reported but keeps the dialog open. Agree then dismisses it.
		dialog.findViewById(R.id.tv_pop_privacy_disagree).performClick();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_pop_privacy_agree).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("disagree", "agree"), answers);
	}
}
