/*
 * The mode is fixed when showPhotoViewer runs: with no URL list it shows Bimp.bmp, otherwise the
 * URLs. The page count is also taken then. Each page is a new ImageView made by the adapter, and a
 * tap on any page closes the dialog. In local mode with a map set, a delete button sits over the
 * pager. The map is the caller's own object, so marks made here show in it directly as well as in
 * the event.
 */
package com.priledor.photoview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.EventManager;
import com.model.image.ImageLoader;
import com.priledor.photoalbum.Bimp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen pager over photos, opened at startIndex. Online mode (setOnlineImgList) shows the
 * URLs. Local mode (setInvertSelectionMap) shows Bimp.bmp and has a delete button: it marks the
 * shown photo true in the map and sends event 3 with the map, which the picking screen applies.
 * The delete button carries the tag "delete".
 */
public class PhotoViewer {
	private final Context mContext;
	private final int mStartIndex;
	/**
	 * Null unless setOnlineImgList was called; that null is what selects local mode.
	 */
	private ArrayList<String> mUrls;
	/**
	 * Page index to true for photos marked for deletion; it uses the same indices as Bimp.bmp.
	 */
	private HashMap<Integer, Boolean> mSelectionMap;

	public PhotoViewer(Context context, int startIndex) {
		mContext = context;
		mStartIndex = startIndex;
	}

	public void setOnlineImgList(ArrayList<String> urls) {
		mUrls = urls;
	}

	public void setInvertSelectionMap(HashMap<Integer, Boolean> map) {
		mSelectionMap = map;
	}

	public void showPhotoViewer(View anchor) {
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Local mode is chosen whenever no URL list was set, whether or not a map was set.
		final boolean local = mUrls == null;
		// Counted once: a later change in the size of Bimp.bmp does not change the number of
		// pages, though instantiateItem reads Bimp.bmp afresh.
		final int count = local ? Bimp.bmp.size() : mUrls.size();
		FrameLayout root = new FrameLayout(mContext);
		root.setBackgroundColor(Color.BLACK);
		final ViewPager pager = new ViewPager(mContext);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return count;
			}

			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, so a view matches only itself.
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (local) {
					image.setImageBitmap(Bimp.bmp.get(position));
				} else {
					ImageLoader.getInstance().displayImage(mUrls.get(position), image);
				}
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A tap on any page closes the viewer without changing the map.
						dialog.dismiss();
					}
				});
				container.addView(image);
				return image;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager keeps only pages near the current one; removed views are rebuilt by
				// instantiateItem when needed.
				container.removeView((View) object);
			}
		});
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The delete button appears only for local photos with a map to record into.
		if (local && mSelectionMap != null) {
			TextView delete = new TextView(mContext);
			delete.setText("删除");
			delete.setTag("delete");
			delete.setTextColor(Color.WHITE);
			delete.setTextSize(16);
			delete.setPadding(40, 30, 40, 30);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Marks by pager index, keeping earlier marks: deleting page 2 after page 0
					// leaves {0=true, 2=true}.
					mSelectionMap.put(pager.getCurrentItem(), true);
					// Sends the whole map, not only the new index, then closes the viewer.
					EventManager.getInstance().sendMessage(3, mSelectionMap);
					dialog.dismiss();
				}
			});
			// Added after the pager, so it is drawn above it, in the top-right corner.
			root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		// An out-of-range start index leaves page 0; false jumps without the scroll animation.
		if (mStartIndex >= 0 && mStartIndex < count) pager.setCurrentItem(mStartIndex, false);
		dialog.setContentView(root);
		dialog.show();
		// The window size is set after show, so the dialog fills the screen.
		Window window = dialog.getWindow();
		if (window != null) window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}
}
