package com.calrolin.bdarenaconnector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.R;
import com.calrolin.bdarenaconnector.ui.images.ImageManager;
import com.calrolin.bdarenaconnector.utils.BDUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Profile photo cut to a circle, with a ring around it and, once enableChange is called, a
 * "change" caption. URLs are loaded through the console's ImageManager.
 */
public class BDCircleImageView extends RelativeLayout {

	private ImageView photoImageView;
	private TextView changePhotoTextView;
	private GradientDrawable ring = new GradientDrawable();
	private int ringSize;
	private int circleColor;
	private Path clip = new Path();

	@SuppressWarnings("deprecation")
	public BDCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view, so its views are found with this view's
		// findViewById.
		LayoutInflater.from(context).inflate(R.layout.bdarenaconnector_circle_image_layout, this, true);
		photoImageView = (ImageView) findViewById(R.id.photoImageView);
		changePhotoTextView = (TextView) findViewById(R.id.changePhotoTextView);
		changePhotoTextView.setTypeface(BDArenaUISettings.getNormalTypeface());
		ring.setShape(GradientDrawable.OVAL);
		// The ring is kept in a field, so later setStroke calls change this background in place.
		findViewById(R.id.photoCircle).setBackgroundDrawable(ring);
	}

	/**
	 * @param color the ring's color value (not a resource id)
	 */
	public void setCircleColor(int color) {
		circleColor = color;
		// setStroke takes width and color together, so each setter re-applies both and either may
		// be called first.
		ring.setStroke(ringSize, circleColor);
	}

	/**
	 * @param size the ring's width in dp
	 */
	public void setRingSize(int size) {
		// Example: 3 dp at 320 dpi is 3 * 2 = 6 px. The cast drops any fraction.
		ringSize = (int) BDUtils.convertDpToPixel(size, getContext());
		ring.setStroke(ringSize, circleColor);
	}

	/**
	 * Shows the caption telling that tapping the photo changes it.
	 */
	public void enableChange() {
		changePhotoTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the photo at the URL, decoded at the given size in pixels.
	 */
	public void setImageUrl(String url, int width, int height) {
		ImageManager.getInstance().loadImage(url, photoImageView, width, height);
	}

	public void setDefaultImage(int resId) {
		// A photo still loading must not replace this one when it arrives.
		ImageLoader.getInstance().cancelDisplayTask(photoImageView);
		photoImageView.setImageResource(resId);
	}

	/**
	 * Shows a photo already decoded; the view crops it to its own size.
	 */
	public void setImageFromPath(Bitmap bitmap, int width, int height) {
		// As in setDefaultImage, a pending URL load is cancelled so it can't overwrite this
		// bitmap.
		ImageLoader.getInstance().cancelDisplayTask(photoImageView);
		photoImageView.setImageBitmap(bitmap);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Only direct children pass through here. The clip therefore applies only while
		// photoImageView sits directly in this layout, and the other children draw unclipped.
		if (child != photoImageView) {
			return super.drawChild(canvas, child, drawingTime);
		}
		clip.reset();
		// The circle is centred on the child's bounds in this layout's coordinates, with radius
		// half the shorter side: a 100 x 80 child gets radius 40.
		clip.addCircle(child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f,
				Math.min(child.getWidth(), child.getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip to this one child, so children drawn later are not cut.
		canvas.save();
		canvas.clipPath(clip);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}
}
