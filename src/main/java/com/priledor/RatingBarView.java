/*
 * Builds five tinted TextViews; each star's listener captures its own count (i + 1) and passes it
 * to setStarCount. That method stores the value and recolours every child by index. A star is lit
 * when its index is below the count, so setStarCount(2.5) lights indices 0, 1 and 2, while
 * getStarCount still returns 2.5.
 */
package com.priledor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Five stars to tap; the count is the stars up to and including the tapped one, 0 when none. */
public class RatingBarView extends LinearLayout {
	private static final int STARS = 5;
	private float mStarCount;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STARS; i++) {
			TextView star = new TextView(context);
			star.setText("★");
			star.setTextSize(28);
			star.setGravity(Gravity.CENTER);
			star.setPadding(8, 0, 8, 0);
			// A final copy per star, so each listener keeps its own value rather than the loop
			// variable.
			final int count = i + 1;
			star.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setStarCount(count);
				}
			});
			addView(star);
		}
		// Starts with every star grey and the count at 0.
		setStarCount(0);
	}

	public void setStarCount(float count) {
		mStarCount = count;
		// Colours are set from the child views, so they always match the count just stored.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i < count ? 0xFFFFB300 : 0xFFCCCCCC);
		}
	}

	public float getStarCount() {
		return mStarCount;
	}
}
