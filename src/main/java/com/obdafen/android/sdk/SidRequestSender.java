/*
 * Posts a JSON body to the gateway's mobile API with action=sid over a blocking HttpURLConnection,
 * which is why send must run off the main thread. The response status is only logged when the
 * debug mode given at construction is 1.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends the session id beacon to the gateway's mobile API (action sid).
 * Called off the main thread.
 *
 */
class SidRequestSender {

	private String debugMode;

	SidRequestSender(String debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * Posts the values as JSON.
	 *
	 * @param values
	 *            the sid values
	 * @param context
	 *            the context
	 * @throws IOException
	 *             when the gateway cannot be reached
	 */
	void send(JSONObject values, Context context) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(SdkConfig.serverUrl() + SdkConfig.mobileAppApiPath
				+ "?action=sid").openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// setDoOutput(true) must come before getOutputStream for the request to carry a body.
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(values.toString().getBytes("UTF-8"));
			out.close();
			// getResponseCode sends the request and waits for the answer; an error status returns
			// normally, and only I/O failures throw.
			int status = connection.getResponseCode();
			if ("1".equals(debugMode))
				Log.v("MRMS", "sid " + status);
		} finally {
			// The finally block releases the connection even when writing or reading throws.
			connection.disconnect();
		}
	}
}
