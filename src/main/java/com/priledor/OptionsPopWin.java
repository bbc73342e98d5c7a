/*
 * Builds its whole layout in code: a grey bar with cancel and submit, then a NumberPicker whose
 * values are the list indices 0..size-1, with the strings shown as display values. The wheel's
 * index is the only selection state. The submit handler turns it back into a string by indexing
 * the same list. The two listener fields are read only when an event fires, so they may be set any
 * time before the popup is used.
 */
package com.priledor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A one-wheel picker at the bottom of the screen, starting at the given index. Sure reports the
 * shown text and its index, cancel only notifies; both close the popup. The buttons and the wheel
 * carry the tags "cancel", "submit" and "wheel".
 */
public class OptionsPopWin extends PopupWindow {
	public interface OnOptionsPopWinListener {
		void onSureClicke(String currentContent, int position);

		void onSelectListener(int position);
	}

	public interface CancelClickListener {
		void onCancelClick();
	}

	private OnOptionsPopWinListener mListener;
	private CancelClickListener mCancelListener;

	public OptionsPopWin(Activity activity, final List<String> items, int selectedIndex) {
		super(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(0xFFEEEEEE);
		TextView cancel = button(activity, "取消", "cancel");
		TextView submit = button(activity, "确定", "submit");
		bar.addView(cancel);
		// The zero-width view with weight 1 takes all spare width, pushing cancel to the left edge
		// and submit to the right.
		bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(submit);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final NumberPicker wheel = new NumberPicker(activity);
		wheel.setTag("wheel");
		// Blocking descendant focus keeps the picker's inner edit field from taking focus, so the
		// wheel is only scrolled, never typed into.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setMinValue(0);
		// NumberPicker rejects a negative max, so an empty list still gets the range 0..0.
		wheel.setMaxValue(Math.max(0, items.size() - 1));
		// The displayed values must cover every value in the range, so an empty list shows one
		// blank entry for index 0.
		wheel.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
		// Without wrapping, the wheel stops at the first and last item instead of cycling round.
		wheel.setWrapSelectorWheel(false);
		// An index outside the list leaves the wheel at 0, its minimum.
		if (selectedIndex >= 0 && selectedIndex < items.size()) wheel.setValue(selectedIndex);
		wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Reports every step while scrolling, not just the final stop.
				if (mListener != null) mListener.onSelectListener(newVal);
			}
		});
		root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCancelListener != null) mCancelListener.onCancelClick();
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = wheel.getValue();
				// With an empty list the wheel still reads 0, so the size check keeps items.get
				// from throwing; sure then only closes the popup.
				if (mListener != null && position < items.size()) mListener.onSureClicke(items.get(position), position);
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Lets the popup take focus, so it receives key events such as back.
		setFocusable(true);
	}

	/**
	 * Padding is in raw pixels, so the buttons look smaller on denser screens.
	 */
	private static TextView button(Activity activity, String text, String tag) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTag(tag);
		view.setTextSize(16);
		view.setTextColor(0xFF1E88E5);
		view.setGravity(Gravity.CENTER);
		view.setPadding(40, 24, 40, 24);
		return view;
	}

	public void setOnOptionsPopWinListener(OnOptionsPopWinListener listener) {
		mListener = listener;
	}

	public void setOnCancelClickListener(CancelClickListener listener) {
		mCancelListener = listener;
	}
}
