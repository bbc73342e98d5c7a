/*
 * Exercises sign-in through the login screen against the local server that CampusRule starts, and
 * checks how EventManager fans messages out to its handlers. The login helper fills both fields
 * and clicks. Each sign-in test then runs the main looper with waitFor until the asynchronous
 * answer shows up as a finishing activity or a toast, and only then asserts.
 */
package com.zc.hsxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.model.DataLoader;
import com.model.EventManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	@Rule
	public CampusRule campus = new CampusRule();

	/**
	 * Returns right after the click, before the server has answered, so callers must call waitFor
	 * before asserting anything about the result.
	 */
	private LoginActivity login(String account, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.et_account)).setText(account);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void signingInSavesTheUserThatLaterRequestsCarry() throws Exception {
		LoginActivity activity = login("student", "123456");
		CampusRule.waitFor(activity::isFinishing);
		assertTrue(DataLoader.getInstance().isLogin());
		assertEquals("张三", DataLoader.getInstance().getUserInfoObj().getString("xm"));
		assertEquals("13800000001", DataLoader.getInstance().getUserInfoObj().getString("phone"));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		LoginActivity activity = login("student", "wrong");
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(DataLoader.getInstance().isLogin());
	}

	@Test
	public void anUnreachableServerArrivesAsAnError() {
		// The server is stopped before the click, so the connection fails. The test expects that
		// failure as a toast, with no stored user.
		campus.server.stop();
		LoginActivity activity = login("student", "123456");
		CampusRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(activity.isFinishing());
		assertNull(DataLoader.getInstance().getUserInfoObj());
	}

	@Test
	public void eventsReachEveryHandlerOnce() {
		final List<Object> seen = new ArrayList<>();
		Handler first = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// When a message carries a payload, obj is an Object array with the payload first,
				// so this handler records that element instead of its own tag.
				seen.add(msg.obj == null ? "first:" + msg.what : ((Object[]) msg.obj)[0]);
			}
		};
		Handler second = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				seen.add("second:" + msg.what);
			}
		};
		EventManager.getInstance().setHandlerListenner(first);
		// The same handler is registered twice, yet the expected list has first only once per
		// message, so duplicate registration must not double delivery.
		EventManager.getInstance().setHandlerListenner(first);
		EventManager.getInstance().setHandlerListenner(second);
		EventManager.getInstance().sendMessage(901);
		EventManager.getInstance().sendMessage(902, "payload");
		EventManager.getInstance().removeHandlerListenner(second);
		EventManager.getInstance().sendMessage(903);
		// Nothing is delivered until this idle. Second still receives 901 and 902 even though it
		// was removed before the looper ran, so a message's recipients are fixed when it is sent.
		shadowOf(Looper.getMainLooper()).idle();
		EventManager.getInstance().removeHandlerListenner(first);
		assertArrayEquals(new Object[]{"first:901", "second:901", "payload", "second:902", "first:903"}, seen.toArray());
	}
}
