/*
 * Runs a focus loop: start asks the camera to focus, and onAutoFocus schedules the next start on
 * the main thread. The focusing and stopped flags, guarded by the object's lock, keep at most one
 * request in flight.
 */
package com.ixlevia.micropattern.moduleidcard.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Focuses the camera again and again, AUTO_FOCUS_INTERVAL_MS after each focus ends, from
 * construction until stop(). The context may be null: nothing here needs it.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {

	private static final String TAG = "AutoFocusManager";
	private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

	private final Camera camera;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean stopped;
	private boolean focusing;

	private final Runnable focusTask = new Runnable() {
		@Override
		public void run() {
			start();
		}
	};

	public AutoFocusManager(Context context, Camera camera) {
		this.camera = camera;
		start();
	}

	private synchronized void start() {
		// Skips a second request while one is pending, and anything after stop, so a late retry
		// does nothing.
		if (stopped || focusing) {
			return;
		}
		try {
			camera.autoFocus(this);
			focusing = true;
		} catch (RuntimeException e) {
			// 对焦失败，稍后重试
			Log.w(TAG, "autoFocus failed: " + e.getMessage());
			// focusing stays false here, so the retry is free to issue a new request.
			handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
		}
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera theCamera) {
		focusing = false;
		if (!stopped) {
			handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
		}
	}

	public synchronized boolean isFocusing() {
		return focusing;
	}

	public synchronized void stop() {
		// Set before cancelling so an onAutoFocus arriving afterwards does not reschedule; stopped
		// is never cleared, so a stopped manager cannot restart.
		stopped = true;
		handler.removeCallbacks(focusTask);
		if (focusing) {
			try {
				camera.cancelAutoFocus();
			} catch (RuntimeException e) {
				Log.w(TAG, "cancelAutoFocus failed: " + e.getMessage());
			}
			focusing = false;
		}
	}
}
