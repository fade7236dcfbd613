package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GraphView 3 (com.jjoe64.graphview, not served by any registry here): a small
 * replacement written from the calls DistributionStatisticActivity makes. It draws the title on
 * top, the vertical labels on the left and the horizontal labels under the slots of the values,
 * in the style's colours and text size; the subclass draws each series in between. The Y axis
 * runs between the manual bounds when they are set, else between the lowest and highest value.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double valueX, valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private static final int VERTICAL_LABELS = 5;

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] horLabels = new String[0];
	private boolean manualYAxis;
	private double manualMaxY, manualMinY;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title == null ? "" : title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setHorizontalLabels(String[] horLabels) {
		this.horLabels = horLabels;
		invalidate();
	}

	public void setManualYAxis(boolean manualYAxis) {
		this.manualYAxis = manualYAxis;
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		manualMaxY = max;
		manualMinY = min;
		invalidate();
	}

	public void addSeries(GraphViewSeries graphViewSeries) {
		series.add(graphViewSeries);
		invalidate();
	}

	/** Draws the values of one series into the plot area, whose Y axis runs from minY to maxY. */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top, float width,
			float height, double minY, double maxY);

	/**
	 * Draws no grid lines, which GraphView 3 draws by default.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		double minY = manualMinY, maxY = manualMaxY;
		if (!manualYAxis) {
			minY = Double.MAX_VALUE;
			maxY = -Double.MAX_VALUE;
			for (GraphViewSeries s : series)
				for (GraphViewData d : s.values) {
					minY = Math.min(minY, d.valueY);
					maxY = Math.max(maxY, d.valueY);
				}
			if (minY > maxY)
				minY = maxY = 0;
		}

		float textSize = style.getTextSize();
		float pad = textSize / 2;
		paint.setTextSize(textSize);
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(1);
		String[] verLabels = new String[VERTICAL_LABELS];
		float labelWidth = 0;
		for (int i = 0; i < VERTICAL_LABELS; i++) {
			verLabels[i] = format.format(maxY - i * (maxY - minY) / (VERTICAL_LABELS - 1));
			labelWidth = Math.max(labelWidth, paint.measureText(verLabels[i]));
		}

		float left = labelWidth + 2 * pad, top = textSize + 2 * pad;
		float width = getWidth() - left - pad, height = getHeight() - top - textSize - 2 * pad;

		paint.setColor(style.getHorizontalLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, textSize + pad / 2, paint);
		// Labels never come from the X values here, unlike GraphView 3 when none are set.
		float slot = horLabels.length == 0 ? 0 : width / horLabels.length;
		for (int i = 0; i < horLabels.length; i++)
			canvas.drawText(horLabels[i], left + (i + 0.5f) * slot, top + height + textSize + pad / 2, paint);

		paint.setColor(style.getVerticalLabelsColor());
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < VERTICAL_LABELS; i++)
			canvas.drawText(verLabels[i], left - pad, top + i * height / (VERTICAL_LABELS - 1) + textSize / 3, paint);

		for (GraphViewSeries s : series)
			drawSeries(canvas, s.values, left, top, width, height, minY, maxY);
	}
}
