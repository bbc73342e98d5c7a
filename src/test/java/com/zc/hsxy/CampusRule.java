package com.zc.hsxy;

import android.os.Looper;

import com.model.Configs;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskListener;
import com.model.TaskType;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CampusServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the campus server stand-in on a free local port for one test and points the app at it. */
public class CampusRule extends ExternalResource {
	public CampusServer server;

	@Override
	protected void before() throws Throwable {
		// screens of earlier tests are never destroyed: their handlers must not hear this test's events
		((List<?>) ReflectionHelpers.getField(EventManager.getInstance(), "mHandlers")).clear();
		server = new CampusServer();
		server.start(0);
		Configs.ServerUrl = server.url();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper, where DataLoader's answers arrive, until condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in as account (password 123456) the way LoginActivity does. */
	public static void signIn(String account) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("account", account);
		params.put("password", "123456");
		final boolean[] done = {false};
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, params, new TaskListener() {
			public void taskStarted(TaskType type) {
			}

			public void taskFinished(TaskType type, Object result, boolean success) {
				done[0] = true;
			}

			public void taskIsCanceled(TaskType type) {
			}
		});
		waitFor(() -> done[0]);
	}
}
