/*
 * Wraps one Volley request queue and one image loader backed by BitmapLruCache, shared by the
 * SDK's screens and list adapters.
 */
package com.obdafen.android.sdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the volley request queue and the image loader of the SDK.
 *
 */
class RequestManager {

	private static RequestManager instance;

	private RequestQueue requestQueue;

	private ImageLoader imageLoader;

	private RequestManager(Context context) {
		// The application context is used, so the queue, which outlives any screen, does not keep
		// the activity that created it.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
	}

	/**
	 * Gets the single instance, creating it on the first call.
	 *
	 * @param context
	 *            the context
	 * @return the request manager
	 */
	static synchronized RequestManager initialize(Context context) {
		// Synchronized, so simultaneous first calls still create a single queue; the context of
		// every later call is ignored.
		if (instance == null)
			instance = new RequestManager(context);
		return instance;
	}

	ImageLoader getImageLoader() {
		return imageLoader;
	}

	<T> void addToRequestQueue(Request<T> request, String tag) {
		// The tag lets a caller cancel all requests with that tag later.
		request.setTag(tag);
		requestQueue.add(request);
	}
}
