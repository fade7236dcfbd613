package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for GraphView 3's bar graph (com.jjoe64.graphview, not served by any registry here):
 * one bar per value, side by side in equal slots, rising from the bottom of the Y axis.
 */
public class BarGraphView extends GraphView {

	/**
	 * Fixed colour; GraphView 3 colours bars from the series style.
	 */
	private static final int BAR_COLOR = 0xff0077cc;

	private final Paint paint = new Paint();

	public BarGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top, float width, float height,
			double minY, double maxY) {
		if (values.length == 0 || maxY <= minY)
			return;
		float slot = width / values.length, gap = slot / 10;
		paint.setColor(BAR_COLOR);
		for (int i = 0; i < values.length; i++) {
			double value = Math.max(minY, Math.min(maxY, values[i].valueY));
			float barTop = top + (float) ((maxY - value) / (maxY - minY)) * height;
			canvas.drawRect(left + i * slot + gap, barTop, left + (i + 1) * slot - gap, top + height, paint);
		}
	}
}
