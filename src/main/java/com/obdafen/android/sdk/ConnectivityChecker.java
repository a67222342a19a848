/*
 * Probes the network with one HTTP GET on a background thread while a second thread waits for it.
 * The waiter then reports the outcome to the caller's Handler as an empty message whose what is 1
 * if a response arrived within the timeout and 0 otherwise. The probe URL comes from the
 * gateway.probe.url system property or a built-in default.
 */
package com.obdafen.android.sdk;

import android.os.Handler;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Network capability checker
 *
 */
class ConnectivityChecker {


	/**
	 * Check connectivity. The handler receives message 1 if the test
	 * request succeeded within the timeout, otherwise message 0.
	 *
	 * @param handler
	 *            the handler
	 * @param timeout
	 *            the timeout in milliseconds
	 */
	public static void checkConnectivity(final Handler handler, final int timeout) {

		// start thread that will push result through handler
		Thread thread = new Thread() {

			// Written by the probe thread and polled by the waiter; volatile so the waiter sees
			// the write without locking.
			private volatile boolean responded = false;

			@Override
			public void run() {
				// start thread that will try to load google's mobile page
				new Thread() {
					@Override
					public void run() {
						HttpGet requestForTest = new HttpGet(
								System.getProperty("gateway.probe.url", "http://m.google.com"));
						// the probe gives up with the waiter, and its connection is released either way
						DefaultHttpClient client = new DefaultHttpClient();
						HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
						HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
						try {
							client.execute(requestForTest); // may take a while
							responded = true;
						} catch (Exception e) {
						} finally {
							client.getConnectionManager().shutdown();
						}
					}
				}.start();

				try {
					int waited = 0;
					// Polls every 100 ms, so a 60000 ms timeout allows up to 600 checks; a failed
					// probe does not end the wait early.
					while (!responded && (waited < timeout)) {
						sleep(100);
						if (!responded) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
				} // do nothing
				finally {
					// Runs even when the sleep is interrupted, so the handler always receives
					// exactly one message.
					if (!responded) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		};
		thread.start();

	}

}
