/*
 * Static helpers with no shared state: URL parameter building, dp-to-pixel conversion, date
 * formatting, screen size, a location prompt for web pages, network and text checks, and hiding
 * the keyboard. Each method works only on its arguments, the system services it asks for, Configs
 * or DataLoader, so any one can be changed without touching the others.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;

import com.model.Configs;
import com.model.DataLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

	/** Appends each param to url as k=v, after '?' or '&'. */
	public static String appendUrlParams(HashMap<String, String> params, String url) {
		StringBuilder builder = new StringBuilder(url);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The '?' check searches the whole builder, so after the first param every later one
			// gets '&'. Keys and values are not encoded, and HashMap order is not fixed: "a.html"
			// with x=1 and y=2 gives "a.html?x=1&y=2" or "a.html?y=2&x=1".
			builder.append(builder.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=').append(entry.getValue());
		}
		return builder.toString();
	}

	public static int dipPx(Context context, int dp) {
		// Widens the int to float and rounds like dipToPixels.
		return dipToPixels(context, dp);
	}

	public static int dipToPixels(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
		// gives 27.5 + 0.5, so 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The pay time as a short date and time. */
	public static String getAlmostTime(Context context, long time) {
		// time is milliseconds since the epoch, shown in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPrivacyPath() {
		// Just appends the page name to Configs.ServerUrl, so that URL must end with '/'.
		return Configs.ServerUrl + "privacy.html";
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixels of the default display as given by getMetrics.
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/** Asks the user whether a page's origin gets the location; the answer is not remembered, so it is asked each time. */
	public static void askGeolocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button grants; the negative button, the only other one, refuses.
				callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
			}
		};
		// Not cancelable, so back or a tap outside cannot close it without an answer.
		new AlertDialog.Builder(activity).setMessage(origin + " 请求获取您的位置")
				.setPositiveButton("允许", answer).setNegativeButton("拒绝", answer).setCancelable(false).show();
	}

	public static HashMap<String, String> getUrlParamsMap(String url) {
		return DataLoader.getInstance().getUrlParamsMap(url);
	}

	public static boolean isInternetAvaiable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits starting with 1 and a second digit from 3 to 9; a string starting "12"
		// fails.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isTextEmpty(String text) {
		// No trimming: a string of spaces is not empty.
		return text == null || text.length() == 0;
	}

	/** Also true for "null", which optString gives for a JSON null. */
	public static boolean isTextEmptyNull(String text) {
		return isTextEmpty(text) || "null".equals(text);
	}

	public static String noNullString(String text) {
		// Turns null, "" and "null" into "" and returns anything else unchanged.
		return isTextEmptyNull(text) ? "" : text;
	}

	public static void removeSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus.
		if (focus != null && manager != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
