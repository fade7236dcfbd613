package it.tommaso.labolletta.types;

import android.content.Context;

import com.jjoe64.graphview.BarGraphView;

/**
 * The bar graph of a distribution, with its title on top.
 */
public class MyBarGraphView extends BarGraphView {

	public MyBarGraphView(Context context, String title) {
		// The title goes to the graph library, which draws it above the bars.
		super(context, title);
	}
}
