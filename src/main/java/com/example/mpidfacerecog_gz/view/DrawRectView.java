/*
 * Overlay that remembers every edge line and an optional frame, and redraws all of them whenever
 * either is set. The white frame is painted first, so edge lines lie on top of it.
 */
package com.example.mpidfacerecog_gz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 银行卡边线层：drawL 画一条卡边（检测到为绿色，未检测到为红色），drawFrame 画取景框
 */
public class DrawRectView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<Rect, Integer> edges = new LinkedHashMap<Rect, Integer>();//每条边的端点 -> 是否检测到
	private Rect frame = null;

	public DrawRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public void drawL(int x1, int y1, int x2, int y2, int detected) {
		// Rect compares by coordinates, so the same endpoints again only update that line's colour
		// in place. New endpoints add a line, and no line is ever removed.
		edges.put(new Rect(x1, y1, x2, y2), detected);
		invalidate();
	}

	public void drawFrame(int l, int t, int r, int b) {
		frame = new Rect(l, t, r, b);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame != null) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}
		for (Map.Entry<Rect, Integer> edge : edges.entrySet()) {
			Rect line = edge.getKey();
			// Only the value 1 means detected; any other value draws red.
			paint.setColor(edge.getValue() == 1 ? Color.GREEN : Color.RED);
			canvas.drawLine(line.left, line.top, line.right, line.bottom, paint);
		}
	}
}
