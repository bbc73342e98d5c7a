/*
 * Draws one filled rectangle from the left edge, as wide as the progress share of the view.
 * setProgress clamps the value, sets visibility and asks for a redraw.
 */
package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zc.hsxy.R;

/** Thin page-loading bar in the app's main colour; it hides itself when the progress reaches 100. */
public class ColorProgressBar extends View {
	private final Paint mPaint = new Paint();
	private int mProgress;

	public ColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(context.getResources().getColor(R.color.color_main_tone));
	}

	/** progress: 0..100 */
	public void setProgress(int progress) {
		// Clamps to 0..100: 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		// Any value under 100 makes the bar visible again after it was hidden.
		setVisibility(mProgress >= 100 ? GONE : VISIBLE);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Float division keeps partial widths: width 1080 at progress 40 fills 432 px.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
	}
}
