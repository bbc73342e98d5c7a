/*
 * Robolectric checks of the push and permission helpers. One test confirms that app start-up
 * registers for push, broadcasts the outcome and wires the manufacturer receiver. Others push
 * messages through the PushAgent handlers and read back the toasts and notifications. The request
 * helper drives a PermissionsHelper check on a new LoginActivity and answers its prompt, so the
 * listener's verdict can be compared with the grants.
 */
package com.common;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.helper.PermissionsHelper;
import com.common.umeng.UmPushHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zc.hsxy.LoginActivity;
import com.zc.hsxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static UMessage message(String title, String text, String custom, int builderId) {
		UMessage msg = new UMessage();
		msg.title = title;
		msg.text = text;
		msg.custom = custom;
		msg.builder_id = builderId;
		return msg;
	}

	@Test
	public void startingTheAppRunsThePushSetupAndBroadcastsTheRegistrationOutcome() {
		// Runs the tasks that application start-up queued on the main looper; the status broadcast
		// only appears after this.
		shadowOf(Looper.getMainLooper()).idle();
		boolean broadcast = false;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			broadcast |= UmPushHandler.UPDATE_STATUS_ACTION.equals(intent.getAction());
		}
		assertTrue(broadcast);
		// No registration id is stored under umengRegistrar in the hsxy preferences.
		assertNull(app.getSharedPreferences("hsxy", Context.MODE_PRIVATE).getString("umengRegistrar", null));
		assertEquals("com.zc.hsxy", PushAgent.getInstance(app).getResourcePackageName());
		// Resolves the manifest receiver for the flyme push action within this package and expects
		// MfrMzMessageReceiver as the first match.
		assertEquals("com.common.umeng.MfrMzMessageReceiver", app.getPackageManager().queryBroadcastReceivers(
				new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName()), 0).get(0).activityInfo.name);
	}

	@Test
	public void customMessagesAndCustomClickActionsShowTheirText() {
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, message(null, null, "今晚九点停水", 0));
		// Nothing is shown before the looper runs, so the custom-message toast is posted rather
		// than shown synchronously.
		assertNull(ShadowToast.getLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今晚九点停水", ShadowToast.getTextOfLatestToast());
		// The click handler's custom action toasts its custom string with no looper idle in
		// between.
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message("t", "x", "open:repair", 0));
		assertEquals("open:repair", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBuilderOneMessageIsShownWithTheAppsNotificationLayout() {
		// builder_id 1 is the case that selects the app's own notification layout.
		UMessage msg = message("报修进度", "您的报修单已派工", null, 1);
		PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, msg);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		// Inflates the RemoteViews so its title and text views can be read like ordinary views.
		View content = shown.get(0).contentView.apply(app, null);
		assertEquals("报修进度", ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("您的报修单已派工", ((TextView) content.findViewById(R.id.notification_text)).getText().toString());
		assertEquals(R.drawable.umeng_push_notification_default_small_icon, shown.get(0).icon);
	}

	/** Runs one request and answers its prompt with grants (true = granted), in the order asked. */
	private static String request(int which, boolean... answers) {
		// A fresh activity per call keeps one request's prompt apart from the next, while grants
		// on the application persist between calls.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		final List<String> heard = new ArrayList<>();
		PermissionsHelper.PermissionsResultListener listener = new PermissionsHelper.PermissionsResultListener() {
			public void success() {
				heard.add("success");
			}

			public void fail() {
				heard.add("fail");
			}
		};
		if (which == 0) PermissionsHelper.verifyPermissions(activity, listener);
		if (which == 1) PermissionsHelper.verifyStoragePermissions(activity, listener);
		if (which == 2) PermissionsHelper.verifyCameraPermissions(activity, listener);
		// Null when nothing was asked, for example when every permission was already granted.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		if (asked != null) {
			int[] results = new int[asked.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				// One answer per requested permission, in the order asked; fewer answers than
				// permissions would index past the array.
				results[i] = answers[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			}
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
		}
		return String.join(",", heard);
	}

	@Test
	public void eachPermissionRequestSucceedsOnlyWhenEveryPermissionIsGranted() {
		// Mode 0 asks for three permissions, so three answers are given; modes 1 and 2 each ask
		// for one.
		assertEquals("success", request(0, true, true, true));
		assertEquals("fail", request(0, true, true, false));
		assertEquals("success", request(1, true));
		assertEquals("fail", request(1, false));
		assertEquals("success", request(2, true));
		assertEquals("fail", request(2, false));

		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		// With both storage permissions granted, mode 0 asks only for the camera, and one denial
		// fails it.
		assertEquals("fail", request(0, false));
		shadowOf(app).grantPermissions(CAMERA);
		// With all three granted, no answers are supplied and the listener still hears success.
		assertEquals("success", request(0));
	}
}
