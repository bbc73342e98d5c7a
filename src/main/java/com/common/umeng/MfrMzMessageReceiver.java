/*
 * Subclasses the Meizu push receiver without adding or overriding any behavior.
 */
package com.common.umeng;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
