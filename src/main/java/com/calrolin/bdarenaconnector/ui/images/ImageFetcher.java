package com.calrolin.bdarenaconnector.ui.images;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads images from URLs into ImageViews at a fixed size through Universal Image Loader, showing
 * the loading image meanwhile and also when the URL is empty or the load fails.
 */
public class ImageFetcher {

	private ImageSize imageSize;
	private DisplayImageOptions options;

	public ImageFetcher(Context context, int imageSize) {
		setImageSize(imageSize);
		// 0 means no placeholder. The options must exist before the first load.
		setLoadingImage(0);
	}

	/**
	 * @param size width and height, in pixels, the images are decoded at
	 */
	public void setImageSize(int size) {
		// The loader scales the decoded image down towards this size to save memory.
		imageSize = new ImageSize(size, size);
	}

	/**
	 * @param resId drawable shown while loading, for an empty URL and on failure; 0 for none
	 */
	public void setLoadingImage(int resId) {
		// Options are rebuilt rather than changed, so loads already started keep the old
		// placeholder.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * The fragment manager is not needed: the cache is process-wide (see ImageCache.init).
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		ImageCache.init(cacheParams);
	}

	/**
	 * @param data the image URL
	 */
	public void loadImage(Object data, ImageView imageView) {
		loadImage(data, imageView, imageSize);
	}

	void loadImage(Object data, ImageView imageView, ImageSize size) {
		// A null URL is passed as null, which the loader shows as the empty-URL image. Other data
		// goes through toString. Wrapping the view lets a new load replace an older one for the
		// same view.
		ImageLoader.getInstance().displayImage(data == null ? null : data.toString(), new ImageViewAware(imageView), options, size, null, null);
	}
}
