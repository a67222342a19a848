/*
 * Shows a progress dialog the user cannot dismiss and posts the configured parameters plus the
 * session checksum to the gateway's mobile API. On success it stores the session id and billing
 * details in the shared PaymentSession, saves the major object to preferences and lists one group
 * per payment option. A network error, an error field or a malformed answer shows a toast and
 * closes the screen. PaymentManager.getInstance().params and the session checksum must be set
 * before this activity starts.
 */
package com.obdafen.android.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment options screen: fetches the options of the account from the gateway
 * (getFields) and shows them, one group per payment type.
 *
 */
public class PaymentActivity extends Activity {

	ExpandableListView paymentList;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		paymentList = (ExpandableListView) findViewById(R.id.lvExp);
		progressDialog = new ProgressDialog(this);
		// The user cannot cancel the dialog while the request is pending; both the success and the
		// error listener dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// The manager's parameters are copied, so adding secureHash here leaves the shared map
		// unchanged.
		final HashMap<String, String> params = new HashMap<String, String>(PaymentManager.getInstance().params);
		params.put("secureHash", PaymentSession.getInstance().getChecksum());
		com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
				com.android.volley.Request.Method.POST, SdkConfig.serverUrl() + SdkConfig.mobileAppApiPath,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						// Volley delivers listener calls on the main thread, so showOptions can
						// touch views directly.
						showOptions(response);
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(PaymentActivity.this, "Invalid Response, Please Try Again", Toast.LENGTH_LONG).show();
						finish();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams to build the form body of the POST, so the copied map is
				// sent as form fields.
				return params;
			}
		};
		// The get_fields tag lets the queue cancel this request by tag.
		RequestManager.initialize(this).addToRequestQueue(request, "get_fields");
	}

	/**
	 * Stores the session values the gateway answered and shows its payment options.
	 *
	 * @param response
	 *            the getFields answer
	 */
	private void showOptions(String response) {
		try {
			JSONObject fields = new JSONObject(response);
			// An answer with an error key shows that text and closes the screen before any session
			// value is written.
			if (fields.has("error")) {
				Toast.makeText(this, fields.getString("error"), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			PaymentSession session = PaymentSession.getInstance();
			session.setSessionId(fields.getString("session_id"));
			JSONObject billing = fields.getJSONObject("billing");
			session.setBillingName(billing.getString("name"));
			session.setBillingAddress(billing.getString("address"));
			session.setBillingCity(billing.getString("city"));
			session.setBillingPostalCode(billing.getString("postal_code"));
			// Only the major object is kept, stored as JSON text under the preference key major.
			PreferenceHelper.putStringPref(this, "major", fields.getJSONObject("major").toString());
			JSONObject options = fields.getJSONObject("payment_options");
			List<String> groups = new ArrayList<String>();
			HashMap<String, List<String>> children = new HashMap<String, List<String>>();
			// Each top-level key of payment_options becomes a group with a single child of the
			// same name, and the adapter receives the whole options object. An empty object gives
			// no groups, and names() is then never called.
			for (int i = 0; i < options.length(); i++) {
				String group = options.names().getString(i);
				groups.add(group);
				List<String> child = new ArrayList<String>();
				child.add(group);
				children.put(group, child);
			}
			paymentList.setAdapter(new PaymentOptionsAdapter(this, groups, children, options));
		} catch (JSONException e) {
			// A missing key such as session_id or a billing field throws JSONException and ends
			// here; the trace is logged only when debug mode is 1.
			if ("1".equals(SdkConfig.debugMode))
				Log.e("GET FIELDS", e + "");
			Toast.makeText(this, "Invalid Response, Please Try Again", Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
