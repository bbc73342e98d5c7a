/*
 * Checks the app's license at startup and keeps a static handle to the application and a list of
 * registered activities. onCreate stores the instance, copies two raw license resources twice
 * each: with copyResToSdcard, then with copyResToSdcardReally into Constant.MP_PATH. It then
 * passes the result of lc.decryLisence on getFilesDir()/wms_license_so.lic through a temporary
 * file to IDCardQuality.authority. A null result or a nonzero code shows a toast and ends the
 * process 5 seconds later.
 */
package com.ixlevia.micropattern.moduleidcard.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.widget.Toast;

import com.ixlevia.micropattern.moduleutil.util.Constant;
import com.ixlevia.micropattern.moduleutil.util.FileUtil;
import com.ixlevia.micropattern.moduleutil.util.LogUtil;
import com.ixlevia.micropattern.moduleutil.util.MResource;
import com.ixlevia.micropattern.moduleutil.util.lc;

import java.util.ArrayList;
import java.util.List;

import org.opencv.samples.facedetect.IDCardQuality;

/**
 * Application entry point. It keeps a static reference for getInstance() and a list of activities
 * that onTerminate() finishes before the process exits; an activity that registers through
 * addActivity takes itself out through removeActivity when it is destroyed.
 */
public class MainApp extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before that; MediaCamera.startPreview uses it
	 * as the Context for AutoFocusManager.
	 */
	public static MainApp g_MainApp;
	private final String TAG = MainApp.class.getSimpleName();
	/**
	 * Used only to post the delayed System.exit(0); the 5000 ms delay leaves the toast on screen
	 * before the process ends.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Adding the same activity twice keeps two entries, and removeActivity drops only the first
	 * match.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity act) {
		activities.add(act);
	}

	public void removeActivity(Activity act) {
		activities.remove(act);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		g_MainApp = this;

		// A failed copy is only logged; startup continues and the license check below still runs.
		if (!FileUtil.copyResToSdcard(MainApp.this, "wms_license.lic", MResource.getIdByName(MainApp.this, "raw", "wms_license"))) {
			LogUtil.e(TAG, "j授权文件不存在");
		}

		if (!FileUtil.copyResToSdcard(MainApp.this, "wms_license_so.lic", MResource.getIdByName(MainApp.this, "raw", "wms_license_so"))) {
			LogUtil.e(TAG, "授权文件不存在");
		}
		
		// Copies the same two raw resources again, this time under Constant.MP_PATH.
		if (!FileUtil.copyResToSdcardReally(MainApp.this, MResource.getIdByName(MainApp.this, "raw", "wms_license"), Constant.MP_PATH, "wms_license.lic")) {
			LogUtil.e(TAG, "j2授权文件不存在");
		}

		if (!FileUtil.copyResToSdcardReally(MainApp.this, MResource.getIdByName(MainApp.this, "raw", "wms_license_so"), Constant.MP_PATH, "wms_license_so.lic")) {
			LogUtil.e(TAG, "s授权文件不存在");
		}

		// 解密so库验证用的授权文件
		String tmpPath = lc.decryLisence(getFilesDir() + "/wms_license_so.lic");

		// 将解密的内容写入临时文件
		if (tmpPath != null) {

			String lisenceTmp = getFilesDir() + "/wms_license_so_tmp.lic";

			FileUtil.writeFile(lisenceTmp, tmpPath);

			// Only a return of 0 counts as accepted; any other code takes the exit path.
			int i = IDCardQuality.authority(lisenceTmp, MainApp.this);

			if (0 != i) {
				Toast.makeText(this, "非法授权，请联系示例科技解决", Toast.LENGTH_LONG).show();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						System.exit(0);
					}
				}, 5000);
			} else {
				// 删除临时的解密文件
				FileUtil.deleteDirectory(lisenceTmp);
			}
		} else {
			// A null result is handled like a rejected license: toast, then exit after 5000 ms.
			Toast.makeText(this, "非法授权，请联系示例科技解决", Toast.LENGTH_LONG).show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					System.exit(0);
				}
			}, 5000);
		}
	}

	public static MainApp getInstance() {
		return g_MainApp;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Every activity still registered through addActivity is finished, then the whole process
		// exits.
		for (Activity act : activities) {
			act.finish();
		}
		System.exit(0);
	}
}
