/*
 * Stand-in that refuses: replaces the ID-card module's licence decoder lc, which is not in the
 * project. It decrypts nothing and knows no key; decryLisence always returns null, so the callers
 * (IdcardCameraActivity, MainApp) take their illegal-licence path.
 */
package com.ixlevia.micropattern.moduleutil.util;

public class lc {

	public static String decryLisence(String licFilePath) {
		return null;
	}
}
