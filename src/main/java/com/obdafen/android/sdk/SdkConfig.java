/*
 * Static settings read by the SDK's network code: the API path, the debug switch and the gateway
 * host.
 */
package com.obdafen.android.sdk;

import java.util.ResourceBundle;

/**
 * SDK settings: the gateway's mobile API path and the debug switch.
 *
 */
class SdkConfig {

	/** Path of the gateway's mobile API (getFields, surcharge, sid), below SUR_CHARGE_URL. */
	static String mobileAppApiPath = "/v3/mobile";

	/** "1" logs requests and answers. */
	static String debugMode = "0";

	/**
	 * The gateway host: system property gateway.surcharge.url, else SUR_CHARGE_URL of the
	 * configuration bundle.
	 *
	 * @return the url
	 */
	static String serverUrl() {
		// The system property wins over the bundle. The bundle is still loaded on every call,
		// because Java evaluates the default argument first, so a missing bundle or key throws
		// even when the property is set.
		return System.getProperty("gateway.surcharge.url",
				ResourceBundle.getBundle("com.obdafen.android.sdk.configuration").getString("SUR_CHARGE_URL"));
	}
}
