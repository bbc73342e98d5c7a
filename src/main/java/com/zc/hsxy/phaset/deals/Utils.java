package com.zc.hsxy.phaset.deals;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog helpers of the order screens.
 */
public class Utils {
	/** Shows message in a dialog with one button that closes it. */
	public static void alertDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
