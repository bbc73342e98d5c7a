/*
 * Overlay that paints one centred, shadowed number whose size is a quarter of the view's width.
 */
package com.example.mpidfacerecog_gz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时层：在中间画出倒计时数字（3、2、1）
 */
public class DrawView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int number = 0;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(4, 0, 0, Color.BLACK);
	}

	public void drawNumber(int n) {
		number = n;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero or a negative number draws nothing, so drawNumber(0) clears the overlay.
		if (number > 0) {
			paint.setTextSize(getWidth() / 4f);
			// Ascent is negative, so this centres the glyphs: height 400, ascent -60 and descent
			// 15 give (400+60-15)/2 = 222.5.
			canvas.drawText(String.valueOf(number), getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
