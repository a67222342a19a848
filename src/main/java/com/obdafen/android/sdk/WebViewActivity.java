/*
 * Builds the payment form from PaymentSession, adds a hash over its non-blank fields and the
 * secret key, and posts the form once to the session's base URL. On success the answer is shown as
 * plain text, passed on trimmed to the screen named by RESULT_ACTIVITY, and this activity closes.
 * On error a toast is shown and the activity closes. Every field is read in onCreate, so the
 * earlier screens must have filled the session before this starts.
 */
package com.obdafen.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the chosen payment to the gateway (a form post of the session fields to
 * the session's base url), shows the gateway's answer and hands it on to the
 * app's PaymentSuccessActivity as the extra "payment_id".
 *
 */
public class WebViewActivity extends Activity {

	/** The app screen that receives the payment result. */
	static final String RESULT_ACTIVITY = "in.co.brasavik.pawanhans.PaymentSuccessActivity";

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The web view is built in code and used as the whole content, so no layout resource is
		// needed.
		webView = new WebView(this);
		setContentView(webView);
		final PaymentSession session = PaymentSession.getInstance();
		// The form is built once here; session changes made after this point are not sent.
		final Map<String, String> fields = paymentFields(session);
		com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
				com.android.volley.Request.Method.POST, session.getBaseUrl(),
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The text/plain MIME type makes any markup in the answer appear as text
						// rather than be rendered.
						webView.loadDataWithBaseURL(session.getBaseUrl(), response, "text/plain", "UTF-8", null);
						Intent intent = new Intent();
						// The result screen is started by its class name, so the host app must
						// declare an activity with exactly that name, or startActivity throws.
						intent.setClassName(WebViewActivity.this, RESULT_ACTIVITY);
						// The whole answer body, trimmed of surrounding whitespace, becomes the
						// payment_id extra.
						intent.putExtra("payment_id", response.trim());
						startActivity(intent);
						finish();
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						if ("1".equals(session.getDebugMode()))
							Log.e("PAYMENT ERROR", error + "");
						Toast.makeText(WebViewActivity.this, "Invalid Response, Please Try Again", Toast.LENGTH_LONG).show();
						finish();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley encodes this ordered map as the form body of the POST.
				return fields;
			}
		};
		// a payment is posted once: a slow answer is waited for (150 s), never resent
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(150000, 0,
				com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.initialize(this).addToRequestQueue(request, "payment_req");
	}

	/**
	 * The payment form: the session fields and their secure hash.
	 *
	 * @param session
	 *            the session
	 * @return the fields
	 */
	private Map<String, String> paymentFields(PaymentSession session) {
		// A LinkedHashMap keeps the fields in put order. The hash sorts its own copy, so this
		// order only affects the posted body.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		put(fields, "account_id", session.getAccountId() + "");
		put(fields, "reference_no", session.getReferenceNumber());
		put(fields, "amount", session.getAmount());
		put(fields, "total_amount", session.getTotalAmount());
		put(fields, "currency", session.getCurrency());
		put(fields, "email", session.getEmail());
		put(fields, "mode", session.getMode());
		put(fields, "session_id", session.getSessionId());
		put(fields, "channel", session.getChannel());
		put(fields, "payment_type", session.getPaymentType() + "");
		put(fields, "payment_method", session.getPaymentMethod() + "");
		put(fields, "payment_option", session.getPaymentOption());
		put(fields, "card_number", session.getCardNumber());
		put(fields, "card_holder_name", session.getCardHolderName());
		put(fields, "card_expiry", session.getCardExpiry());
		put(fields, "cvv", session.getCvv());
		put(fields, "cvv_field_name", session.getCvvFieldName());
		put(fields, "scard_id", session.getStoredCardId());
		put(fields, "expiry_cvv_missing", session.getExpiryCvvMissing());
		put(fields, "save_card", session.getSaveCard());
		put(fields, "billing_name", session.getBillingName());
		put(fields, "billing_address", session.getBillingAddress());
		put(fields, "billing_city", session.getBillingCity());
		put(fields, "billing_postal_code", session.getBillingPostalCode());
		// secure_hash is computed from the fields put above and added last, so it never becomes
		// part of its own seed.
		put(fields, "secure_hash", secureHash(fields, session));
		return fields;
	}

	private static void put(Map<String, String> fields, String key, String value) {
		// A null becomes an empty string, so every key is always posted and the hash can trim
		// values without a null check.
		fields.put(key, value == null ? "" : value);
	}

	/**
	 * The secure hash of the fields with the session's hash algorithm: the
	 * non-blank fields as KEY=value in key order, then the secret key.
	 */
	private static String secureHash(Map<String, String> fields, PaymentSession session) {
		StringBuilder seed = new StringBuilder();
		// The TreeMap sorts keys in natural String order, and the pairs are joined with no
		// separator. Example: if only amount=10, currency=INR and an empty email were present, the
		// seed would be AMOUNT=10CURRENCY=INR followed by the secret key.
		for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
			if (field.getValue().trim().length() > 0)
				seed.append(field.getKey().toUpperCase(Locale.ENGLISH)).append("=").append(field.getValue());
		}
		seed.append(session.getSecretKey());
		// Only the exact strings SHA512 and SHA1 select those digests. If either digest throws,
		// the exception is logged and control falls through to MD5.
		try {
			if ("SHA512".equals(session.getHashAlgorithm()))
				return HashUtils.sha512Hex(seed.toString()).toUpperCase(Locale.ENGLISH);
			if ("SHA1".equals(session.getHashAlgorithm()))
				return HashUtils.sha1Hex(seed.toString()).toUpperCase(Locale.ENGLISH);
		} catch (Exception e) {
			Log.e("PAYMENT HASH", e + "");
		}
		// The hex digest is upper-cased in every branch, so the hash sent is always upper-case
		// hex.
		return HashUtils.md5Hex(seed.toString()).toUpperCase(Locale.ENGLISH);
	}
}
