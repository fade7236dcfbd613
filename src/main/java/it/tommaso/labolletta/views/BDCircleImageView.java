package it.tommaso.labolletta.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A round avatar: the image is clipped to the largest circle that fits the view. setImageUrl
 * loads a remote picture through Universal Image Loader, which MainActivity initialises.
 */
public class BDCircleImageView extends ImageView {

	private final Path circle = new Path();

	public BDCircleImageView(Context context) {
		super(context);
	}

	public BDCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	/** A picture set here wins: a load still pending from setImageUrl is cancelled. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		ImageLoader.getInstance().cancelDisplayTask(this);
		super.setImageDrawable(drawable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One Path is reused by every draw and reset first, so the clip follows size changes
		// without a new object each frame.
		circle.reset();
		// The radius is half the shorter side, so the circle stays whole and centred: a 100x60
		// view gets radius 30 at (50, 30).
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(circle);
		super.onDraw(canvas);
	}
}
