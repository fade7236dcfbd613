package com.calrolin.bdarenaconnector.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * View animations shared by the console screens.
 */
public class BDAnimationManager {

	/**
	 * Fades the view in (made visible) or out (made invisible, so it takes no more taps).
	 * @param duration in milliseconds
	 */
	public static void doAlphaAnimation(View view, int duration, boolean show) {
		AlphaAnimation animation = show ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		// Keeps the final alpha once the animation ends, so a view that faded out stays
		// transparent.
		animation.setFillAfter(true);
		view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		view.startAnimation(animation);
	}
}
