/*
 * Keeps the signed-in user's token, id and JSON text, plus a push device token, in one private
 * preferences file. DataLoader reads the first three for request headers and login state.
 */
package com.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHandler {
	private static final String NAME = "hsxy";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getXPSToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static String getXPSUserId(Context context) {
		return prefs(context).getString("userId", "");
	}

	public static String getUserInfo(Context context) {
		// Returns null rather than an empty string when absent, which DataLoader takes as signed
		// out.
		return prefs(context).getString("userInfo", null);
	}

	/** Saves the signed-in user, or forgets it when user is null. */
	public static void saveUserInfo(Context context, String userInfo, String userId, String token) {
		prefs(context).edit().putString("userInfo", userInfo).putString("userId", userId)
				.putString("token", token).apply();
	}

	public static void saveUmengRegistrar(Context context, String deviceToken) {
		prefs(context).edit().putString("umengRegistrar", deviceToken).apply();
	}
}
