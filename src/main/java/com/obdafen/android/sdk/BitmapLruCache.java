/*
 * Caches decoded bitmaps for volley's image loader, keyed by request URL, in a least-recently-used
 * cache whose budget and entry sizes are both counted in kilobytes. The no-argument constructor
 * takes its budget from defaultCacheSize, and sizeOf charges each bitmap through bitmapSizeKb, so
 * eviction keeps the summed sizes under that budget.
 */
package com.obdafen.android.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;

/**
 * LRU bitmap cache used by the volley image loader.
 *
 */
@SuppressLint("NewApi")
@TargetApi(10)
class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap>
		implements com.android.volley.toolbox.ImageLoader.ImageCache {

	/**
	 * Instantiates a new bitmap lru cache.
	 */
	public BitmapLruCache() {
		this(defaultCacheSize());
	}

	/**
	 * Instantiates a new bitmap lru cache.
	 *
	 * @param sizeInKiloBytes
	 *            the size in kilo bytes
	 */
	public BitmapLruCache(int sizeInKiloBytes) {
		super(sizeInKiloBytes);
	}

	/**
	 * Default cache size: an eighth of the maximum heap, in kilobytes.
	 *
	 * @return the int
	 */
	public static int defaultCacheSize() {
		// Example: a 64 MB heap gives 67108864 / 1024 = 65536 KB, then / 8 = 8192 KB.
		return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.lang.String)
	 */
	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.lang.String, android
	 * .graphics.Bitmap)
	 */
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	/**
	 * Bitmap size kb.
	 *
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @return the int
	 */
	@SuppressLint("NewApi")
	protected int bitmapSizeKb(String key, Bitmap value) {
		// Bytes per row times rows, integer-divided to kilobytes: 1600 row bytes by 300 rows is
		// 480000 / 1024 = 468 KB, and a bitmap under 1024 bytes counts as 0.
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.util.LruCache#sizeOf(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	protected int sizeOf(String key, Bitmap value) {

		return bitmapSizeKb(key, value);
	}
}
