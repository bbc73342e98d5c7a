/*
 * Acts as a content provider for the tests: query returns every path in the shared paths list as
 * rows of a single DATA column, and call wraps its string argument as a file Uri under
 * EXTRA_STREAM. The other operations return null or zero.
 */
package com.zc.hsxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/** The device's image store: the photos on the device, and the scan the camera intent asks for. */
public class DeviceImages extends ContentProvider {
	/**
	 * This list is static, so entries added by one test stay for later tests until cleared. Each
	 * entry becomes one cursor row, in list order.
	 */
	public static final ArrayList<String> paths = new ArrayList<>();

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
		for (String path : paths) cursor.addRow(new Object[]{path});
		return cursor;
	}

	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
