/*
 * Clips the image to the largest circle centred in the view, then draws a border ring on top. The
 * border paint starts transparent, so the ring stays invisible until setBorderColorId supplies a
 * color.
 */
package com.calrolin.bdarenaconnector.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calrolin.bdarenaconnector.utils.BDUtils;

/**
 * ImageView cut to a circle, with a border ring once a border color is set.
 */
public class BDRoundedImageView extends ImageView {

	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clip = new Path();

	public BDRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BDUtils.convertDpToPixel(2, context));
		borderPaint.setColor(Color.TRANSPARENT);
	}

	/**
	 * @param colorResId color resource of the border ring
	 */
	@SuppressWarnings("deprecation")
	public void setBorderColorId(int colorResId) {
		borderPaint.setColor(getResources().getColor(colorResId));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half the shorter side. For example, a 100 by 60 view gives centre (50, 30)
		// and radius 30, so the circle fits.
		float radius = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restoring before the ring is drawn keeps the ring from being cut by the clip.
		canvas.restore();
		// A stroke straddles its path, so shrinking the radius by half the stroke width keeps the
		// whole ring inside the view.
		canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
	}
}
