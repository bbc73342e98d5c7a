/*
 * Holds application-wide state. onCreate stores the single instance for getInstance, gives the
 * image loader the application context and starts push setup. Each BaseActivity adds itself to
 * mActivityStore when created and removes itself when destroyed.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.app.Application;

import com.common.umeng.UmPushHandler;
import com.model.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlatformApp extends Application {
	private static PlatformApp instance;
	/** The app's open screens, in the order they were created. */
	private final List<Activity> mActivityStore = new ArrayList<>();

	/**
	 * Null until onCreate has run.
	 */
	public static PlatformApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().setContext(this);
		new UmPushHandler(this).initUpush();
	}

	public void addActivityStore(Activity activity) {
		mActivityStore.add(activity);
	}

	public void removeActivityStore(Activity activity) {
		mActivityStore.remove(activity);
	}
}
