package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

/**
 * Stand-in for GraphView 3's data series (com.jjoe64.graphview, not served by any registry here).
 */
public class GraphViewSeries {

	final GraphViewData[] values;

	public GraphViewSeries(GraphViewData[] values) {
		this.values = values;
	}
}
