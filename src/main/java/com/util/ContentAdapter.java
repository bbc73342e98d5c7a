package com.util;

import android.widget.BaseAdapter;

/** Base of the adapters that lay out a view's own content list (e.g. a module's grid cells). */
public abstract class ContentAdapter extends BaseAdapter {
}
