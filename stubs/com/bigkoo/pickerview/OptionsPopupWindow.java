/*
 * Stand-in for the picker library's OptionsPopupWindow (com.bigkoo:pickerview, a modified copy that
 * is not served by any registry). A one-level wheel (NumberPicker) in a popup at the bottom, with
 * the members the app calls: setPicker, setSelectOptions, the select and cancel listeners. Confirm
 * reports the wheel's index and dismisses itself; cancel reports and dismisses.
 * The buttons and the wheel carry the tags "cancel", "submit" and "wheel". It holds its PopupWindow
 * rather than extending it, so showAtLocation has the one (View, ...) form callers use.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPopupWindow {
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	public interface OnOptionsCancelListener {
		void onOptionsCancel();
	}

	private final PopupWindow popup;
	private final NumberPicker wheel;
	private List<String> items = new ArrayList<>();
	private OnOptionsSelectListener selectListener;
	private OnOptionsCancelListener cancelListener;

	public OptionsPopupWindow(Context context) {
		popup = new PopupWindow(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xFFEEEEEE);
		TextView cancel = button(context, "取消", "cancel");
		TextView submit = button(context, "确定", "submit");
		View gap = new View(context);
		bar.addView(cancel);
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(submit);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		wheel = new NumberPicker(context);
		wheel.setTag("wheel");
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setWrapSelectorWheel(false);
		root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cancelListener != null) cancelListener.onOptionsCancel();
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectListener != null && !items.isEmpty()) selectListener.onOptionsSelect(wheel.getValue(), 0, 0);
				dismiss();
			}
		});
		popup.setContentView(root);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
	}

	private static TextView button(Context context, String text, String tag) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTag(tag);
		view.setTextSize(16);
		view.setTextColor(0xFF1E88E5);
		view.setGravity(Gravity.CENTER);
		view.setPadding(40, 24, 40, 24);
		return view;
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popup.dismiss();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	public View getContentView() {
		return popup.getContentView();
	}

	/** The entries of the wheel; the selection goes back to the first. */
	public void setPicker(List<String> options) {
		items = options == null ? new ArrayList<String>() : new ArrayList<>(options);
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(Math.max(0, items.size() - 1));
		wheel.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
		wheel.setValue(0);
	}

	public void setSelectOptions(int option1) {
		if (option1 >= 0 && option1 < items.size()) wheel.setValue(option1);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		selectListener = listener;
	}

	public void setOnOptionsCancelListener(OnOptionsCancelListener listener) {
		cancelListener = listener;
	}
}
