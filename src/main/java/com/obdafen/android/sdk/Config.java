/*
 * Holds the choices a caller picks from: the gateway environment and the request hash algorithm.
 * It keeps no state.
 */
package com.obdafen.android.sdk;

/**
 * Settings a caller passes to PaymentManager.init.
 *
 */
public class Config {

	/** The gateway environment. */
	public enum Environment {
		ENV_LIVE, ENV_TEST
	}

	/** The hash algorithm of the payment request. */
	public enum HashAlgorithm {
		ALGORITHM_MD5, ALGORITHM_SHA1, ALGORITHM_SHA512
	}
}
