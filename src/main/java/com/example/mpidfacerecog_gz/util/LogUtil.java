/*
 * Thin static wrappers that forward tag and message to the debug and info logs.
 */
package com.example.mpidfacerecog_gz.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
