package com.calrolin.bdarenaconnector.ui.images;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The console's image cache. Universal Image Loader keeps the memory and disk caches; this class
 * sets it up from the given parameters unless the host app has already initialised it.
 */
public class ImageCache {

	/**
	 * Where the disk cache lives (a directory of that name under the app's cache directory) and
	 * how much of the app's memory the memory cache may take.
	 */
	public static class ImageCacheParams {
		private Context context;
		private File diskCacheDir;
		/** Percent of the app's memory; Universal Image Loader's own default is about an eighth. */
		private int memCacheSizePercent = 12;

		public ImageCacheParams(Context context, String uniqueName) {
			// Uses the application context, so the loader configuration keeps no activity.
			this.context = context.getApplicationContext();
			// Example: uniqueName "images" gives a folder named images inside the app's cache
			// directory.
			this.diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * @param percent share of the app's memory, from 0.01 to 0.99
		 */
		public void setMemCacheSizePercent(float percent) {
			// Example: 0.15 becomes 15. The loader's builder takes whole percents.
			this.memCacheSizePercent = Math.round(percent * 100);
		}
	}

	/**
	 * Initialises Universal Image Loader with these parameters if nobody has yet. Its caches are
	 * process-wide, so they outlive the activity without being retained in a fragment.
	 */
	static void init(ImageCacheParams params) {
		ImageLoader loader = ImageLoader.getInstance();
		// Only the first init counts. Later parameters, with another directory or percent, are
		// ignored.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(params.context)
					.memoryCacheSizePercentage(params.memCacheSizePercent)
					.diskCache(new UnlimitedDiskCache(params.diskCacheDir))
					.build());
		}
	}
}
