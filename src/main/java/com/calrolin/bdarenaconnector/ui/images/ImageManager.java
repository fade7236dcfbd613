package com.calrolin.bdarenaconnector.ui.images;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The one fetcher the profile photo views share; the console creates it and sizes its cache.
 */
public class ImageManager extends ImageFetcher {

	/**
	 * Null until createImageManager runs, and getInstance returns null before then.
	 */
	private static ImageManager mInstance;

	private ImageManager(Context context) {
		super(context, 0);
	}

	public static void createImageManager(Context context) {
		// Each call replaces the shared instance.
		mInstance = new ImageManager(context);
	}

	/**
	 * @param memPercent share of the app's memory for the memory cache, from 0.01 to 0.99
	 */
	public static void createMemoryCache(Context context, FragmentManager fragmentManager, float memPercent) {
		// The disk cache goes in a directory named images under the app's cache directory.
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context, "images");
		params.setMemCacheSizePercent(memPercent);
		// This has effect only if the loader has not been initialised yet.
		ImageCache.init(params);
	}

	public static ImageManager getInstance() {
		return mInstance;
	}

	/**
	 * Loads the image at the URL into the view, decoded at the given size in pixels.
	 */
	public void loadImage(String url, ImageView imageView, int width, int height) {
		loadImage(url, imageView, new ImageSize(width, height));
	}
}
