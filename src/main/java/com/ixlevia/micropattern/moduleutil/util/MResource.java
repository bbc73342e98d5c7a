/*
 * Looks up resource ids at run time by type and name; an unknown name yields 0.
 */
package com.ixlevia.micropattern.moduleutil.util;

import android.content.Context;

/**
 * 按名称取应用包内的资源id
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
