/*
 * Reads and writes the ID-card module's settings in the "sysinfo" shared preferences: a guide flag
 * plus the OCR server address and port, each with a default used when unset.
 */
package com.ixlevia.micropattern.moduleidcard.data;

import android.content.Context;

public class IdcardPreferenceUtil {

	/**
	 * Opened with mode 0 (MODE_PRIVATE) by every accessor here, so all keys share one preferences
	 * file.
	 */
	public final static String SYSCFG_PREFS = "sysinfo";
	private static final String KEY_PREVIEW_READY_AFTER_GUIDE = "KEY_PREVIEW_READY_AFTER_GUIDE_IDCARD";
	public static final String KEY_IDCARD_OCR_IP = "KEY_IDCARD_OCR_IP";
	public static final String KEY_IDCARD_OCR_PORT = "KEY_IDCARD_OCR_PORT";
	
	public static boolean readPreviewReadyAfterGuide(Context context) {
		// Returns false until savePreviewReadyAfterGuide has stored a value.
		return context.getSharedPreferences(SYSCFG_PREFS, 0).getBoolean(KEY_PREVIEW_READY_AFTER_GUIDE, false);
	}

	public static void savePreviewReadyAfterGuide(Context cxt, boolean b) {
		// commit() writes synchronously and returns a success flag, which is ignored here.
		cxt.getSharedPreferences(SYSCFG_PREFS, 0).edit().putBoolean(KEY_PREVIEW_READY_AFTER_GUIDE, b).commit();
	}
	
	public static String readOcrIp(Context context) {
		return context.getSharedPreferences(SYSCFG_PREFS, 0).getString(KEY_IDCARD_OCR_IP, "203.0.113.10");
	}

	public static void saveOcrIp(Context cxt, String ip) {
		cxt.getSharedPreferences(SYSCFG_PREFS, 0).edit().putString(KEY_IDCARD_OCR_IP, ip).commit();
	}
	
	public static String readOcrPort(Context context) {
		// The port is kept as a String, default "8099", so callers must parse it themselves.
		return context.getSharedPreferences(SYSCFG_PREFS, 0).getString(KEY_IDCARD_OCR_PORT, "8099");
	}

	public static void saveOcrPort(Context cxt, String port) {
		cxt.getSharedPreferences(SYSCFG_PREFS, 0).edit().putString(KEY_IDCARD_OCR_PORT, port).commit();
	}
}
