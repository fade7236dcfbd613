package com.jjoe64.graphview;

import android.graphics.Color;

/**
 * Stand-in for GraphView 3's style (com.jjoe64.graphview, not served by any registry here): the
 * label colours and text size the graph draws with.
 */
public class GraphViewStyle {

	private int verticalLabelsColor = Color.WHITE;
	private int horizontalLabelsColor = Color.WHITE;
	private float textSize = 30f;

	public int getVerticalLabelsColor() {
		return verticalLabelsColor;
	}

	public void setVerticalLabelsColor(int color) {
		verticalLabelsColor = color;
	}

	public int getHorizontalLabelsColor() {
		return horizontalLabelsColor;
	}

	public void setHorizontalLabelsColor(int color) {
		horizontalLabelsColor = color;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
