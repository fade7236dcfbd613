package com.calrolin.bdarenaconnector.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.utils.BDUtils;

/**
 * Draws an achievement's progress as a ring arc clockwise from the top, in the color
 * BDArenaUISettings gives for the achievements percentage ring.
 */
public class BDRingImageView extends ImageView {

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float perc;

	public BDRingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(BDUtils.convertDpToPixel(4, context));
	}

	/**
	 * @param perc progress from 0 to 100
	 */
	@SuppressWarnings("deprecation")
	public void setPerc(float perc) {
		this.perc = perc;
		// The color is looked up on every call, so a changed settings color shows from the next
		// update.
		ringPaint.setColor(getResources().getColor(BDArenaUISettings.getAchievementsPercentageRingColorResource()));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke so the ring stays inside the view. A 4 dp stroke at
		// 320 dpi is 8 px, giving an inset of 4 px.
		float inset = ringPaint.getStrokeWidth() / 2;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// The arc starts at -90 degrees, the top. perc 25 sweeps 90 degrees, and 100 or more draws
		// the full circle.
		canvas.drawArc(oval, -90, 360 * perc / 100, false, ringPaint);
	}
}
