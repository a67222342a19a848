/*
 * Starts a payment. init stores the account settings on this singleton, then a network check and a
 * 60-second connectivity probe run behind a progress dialog. The probe's callback validates the
 * settings, copies them into PaymentSession, signs a getFields request and opens PaymentActivity.
 * This order is required, because validateAndSubmit reads the fields init set and buildChecksum
 * reads the secret key from PaymentSession.
 */
package com.obdafen.android.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Singleton instance class
 * to make calls over
 * PaymentActivity
 *
 */
public class PaymentManager {

	/** The singleton instance. */
	public static PaymentManager instance = null;

	/** The account id. */
	int accountId;

	/** The secret key. */
	String secretKey;

	/** The environment. */
	Config.Environment environment;

	/** The algorithm. */
	Config.HashAlgorithm algorithm;

	/** The reference number. */
	String referenceNumber;

	/** The context. */
	Context context;

	/** The params. */
	HashMap<String, String> params = new HashMap<String, String>();

	/** The progress dialog. */
	ProgressDialog progressDialog;

	/**
	 * Instantiates a new payment manager.
	 */
	private PaymentManager() {

	}

	/**
	 * Gets the single instance of PaymentManager.
	 *
	 * @return single instance of PaymentManager
	 */
	public static PaymentManager getInstance() {
		// Created on first use and reused afterwards, so fields and params from an earlier init
		// stay until the next init overwrites them.
		if (instance == null)
			instance = new PaymentManager();
		return instance;
	}

	/**
	 * Builds the checksum.
	 *
	 * @param params
	 *            the params
	 * @return the string
	 */
	public static String buildChecksum(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder("");
		String secretKey = PaymentSession.getInstance().getSecretKey();
		ArrayList<String> arrayList = new ArrayList<String>(params.keySet());
		// Sorting keys in natural, case-sensitive String order makes the signed text independent
		// of HashMap iteration order.
		Collections.sort(arrayList);
		for (int i = 0; i < params.size(); i++) {
			// Every value must be non-null, since toString is called on it; values that are blank
			// after trimming are left out.
			String value = params.get(arrayList.get(i)).toString();
			if (value.trim().length() > 0) {
				sb.append(arrayList.get(i).toUpperCase(Locale.ENGLISH));
				sb.append("=");
				// Pairs are joined with no separator, with the key uppercased and the value
				// unchanged: {account_id=123, action=getFields} gives
				// ACCOUNT_ID=123ACTION=getFields, and the secret key follows.
				sb.append(params.get(arrayList.get(i)));
			}
		}
		sb.append(secretKey);
		String hash = null;

		try {
			// The uppercased hex is also stored in the session; on either exception null is
			// returned and the stored checksum is not updated.
			hash = HashUtils.sha1Hex(sb.toString()).toUpperCase(Locale.ENGLISH);
			PaymentSession.getInstance().setChecksum(hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * Validate and submit.
	 */
	private void validateAndSubmit() {
		/** valid account id. */
		if (accountId == 0) {
			// Checks run in this order, and the first failure shows a toast and returns, so at
			// most one message appears per attempt.
			Toast.makeText(context, "Please provide valid Account ID", Toast.LENGTH_LONG).show();
			return;
		}

		/** valid secret key */
		if (secretKey == null || secretKey.trim().length() <= 0) {
			Toast.makeText(context, "Please provide valid Secret Key", Toast.LENGTH_LONG).show();

			return;
		}
		/** valid amount */
		if (PaymentSession.getInstance().getAmount() == null || PaymentSession.getInstance().getAmount().equals("0.00")) {
			// Reached for a null amount or the exact text 0.00; this is a string comparison, not a
			// numeric one.
			Toast.makeText(context, "Please provide valid Amount", Toast.LENGTH_LONG).show();

			return;
		}
		/** valid reference number */
		if (((referenceNumber == null) || (referenceNumber.trim().length() <= 0))) {
			Toast.makeText(context, "Please provide Reference Number", Toast.LENGTH_LONG).show();

			return;
		}
		/** valid Email id */
		if (((PaymentSession.getInstance().getEmail() == null) || (PaymentSession.getInstance().getEmail().length() <= 0))) {
			Toast.makeText(context, "Please provide Email Id", Toast.LENGTH_LONG).show();

			return;
		}
		/** valid Currency Type */
		if (((PaymentSession.getInstance().getCurrency() == null) || (PaymentSession.getInstance().getCurrency().trim().length() <= 0))) {
			Toast.makeText(context, "Please provide Currency type", Toast.LENGTH_LONG).show();

			return;
		}
		if (environment == null) {
			// With no environment, LIVE is set on the session, but unlike the enum cases nothing
			// is written to the stored mode preference.
			PaymentSession.getInstance().setMode("LIVE");
			Log.d("Null Environment Mode", "Null Setting Live mode");
		} else {
			switch (environment) {
			case ENV_LIVE:
				PaymentSession.getInstance().setMode("LIVE");
				PreferenceHelper.putStringPref(context, "mode", "LIVE");

				break;
			case ENV_TEST:
				PaymentSession.getInstance().setMode("TEST");
				PreferenceHelper.putStringPref(context, "mode", "TEST");
				break;
			default:
				PaymentSession.getInstance().setMode("LIVE");
				PreferenceHelper.putStringPref(context, "mode", "LIVE");

			}
		}

		if (algorithm == null) {
			PaymentSession.getInstance().setHashAlgorithm("MD5");
			Log.d("Null Encryption Mode", "Null Encryption mode");
		} else {
			switch (algorithm) {

			case ALGORITHM_MD5:
				PaymentSession.getInstance().setHashAlgorithm("MD5");

				break;
			case ALGORITHM_SHA1:
				PaymentSession.getInstance().setHashAlgorithm("SHA1");
				break;
			case ALGORITHM_SHA512:
				PaymentSession.getInstance().setHashAlgorithm("SHA512");
				break;
			default:
				PaymentSession.getInstance().setHashAlgorithm("MD5");

			}
		}
		PaymentSession.getInstance().setAccountId(accountId);
		PaymentSession.getInstance().setSecretKey(secretKey);
		// the secret key is kept in memory only; this removes one stored in plain text before
		PreferenceHelper.putStringPref(context, "SECRET_KEY", null);

		PaymentSession.getInstance().setReferenceNumber(referenceNumber);
		// The gateway.url system property overrides the built-in base URL.
		PaymentSession.getInstance().setBaseUrl(System.getProperty("gateway.url", "https://secure.gateway.example/v3/response.php"));
		// The account id is sent as decimal text; both entries overwrite earlier values in the
		// shared params map.
		params.put("account_id", "" + PaymentSession.getInstance().getAccountId());
		params.put("action", "getFields");
		PaymentManager.buildChecksum(params);

		openPaymentActivity();
	}

	/**
	 * Open payment activity.
	 */
	private void openPaymentActivity() {
		Intent intent = new Intent(context, PaymentActivity.class);
		// Needed when context is not an Activity, because starting an activity from such a context
		// requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Show loading and check network.
	 */
	private void showLoadingAndCheckNetwork() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// A ProgressDialog needs a context that can show windows, such as an Activity.
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("loading");
			progressDialog.show();
			// The no-argument Handler binds to the calling thread's Looper, so init must run on a
			// thread that has one, normally the main thread.
			ConnectivityChecker.checkConnectivity(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Runs for both probe results, since msg.what is not read.
					validateAndSubmit();
				}
			}, 1000 * 60);
		} else {
			Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Stores the payment settings and starts the payment once the
	 * connectivity check has finished.
	 *
	 * @param context
	 *            the context
	 * @param accountId
	 *            the account id
	 * @param secretKey
	 *            the secret key
	 * @param environment
	 *            the environment
	 * @param algorithm
	 *            the algorithm
	 * @param referenceNumber
	 *            the reference number
	 */
	public void init(Context context, int accountId, String secretKey, Config.Environment environment, Config.HashAlgorithm algorithm,
			String referenceNumber) {
		this.context = context;
		this.accountId = accountId;
		this.secretKey = secretKey;
		this.environment = environment;
		this.algorithm = algorithm;
		this.referenceNumber = referenceNumber;
		// Only records the arguments; validation runs later in the probe's callback, up to 60
		// seconds after this returns.
		showLoadingAndCheckNetwork();
	}
}
