/*
 * Base for list adapters that keeps the context for inflating rows; getItem returns null and
 * getItemId returns the position unless a subclass overrides them.
 */
package com.zc.hsxy.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context mContext;

	public MyBaseAdapter(Context context) {
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
