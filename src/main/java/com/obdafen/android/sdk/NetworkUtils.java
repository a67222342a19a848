/*
 * Reports whether the active network is connected.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helper.
 *
 */
class NetworkUtils {

	/**
	 * Checks whether a network is connected.
	 *
	 * @param context
	 *            the context
	 * @return true when connected
	 */
	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline
		// instead of throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
