/*
 * Checks the payment result passed in the launching intent, then runs a chain of POST calls to the
 * booking server. Each call starts only from the reply to the one before, in the order 5, 1, 2, 3,
 * 4. The field requestType names the step in flight, so sendRequest can pick its retry count and
 * handleServerResponse can tell the replies apart. The booking id, amount and payment mode come
 * from static members of FlightReservationActivity. Any failed check, error reply or exception
 * ends in showError, which offers retry and cancel buttons. A full run ends in showPaymentTable.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdafen.android.sdk.PaymentActivity;

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.model.PaymentMode;
import in.co.brasavik.model.PaymentResponse;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Volley success and error listener, so every reply of the chain reaches
 * onResponse or onErrorResponse on this one instance. The replies are told apart only by
 * requestType.
 */
public class PaymentSuccessActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<String> {
    private Activity currentActivity;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    /**
     * Taken from FlightReservationActivity.sharedBookingId in onCreate. The payment's merchant
     * reference must equal it in verifyBookingDetails and showPaymentTable, and the lookup reply
     * in step 4 must carry it.
     */
    private String bookingId;
    /**
     * Raw JSON text from the intent extra named payment_id. When it is null or cannot be parsed,
     * the flow ends in showError.
     */
    private String paymentResponse;
    /**
     * Parsed from paymentResponse by loadPaymentDetails. Every later step reads its fields, so no
     * step may run before that parse has succeeded.
     */
    private PaymentResponse paymentDetails;
    /**
     * Holds the retry and cancel buttons. Only showError shows it, and it is hidden while a
     * payment that did not report failed is being checked.
     */
    private LinearLayout buttonLayout;
    /**
     * Parsed from FlightReservationActivity.sharedAmount. It is compared with the payment amount
     * by exact double equality, so 1500.0 against 1500.5 counts as a mismatch.
     */
    private double amount;
    private TextView titleView;
    private Button successButton;
    // 1 payment request, 2 payment status, 3 booking update, 4 booking lookup, 5 booking validation
    private int requestType = -1;
    private String logTag = "Payment Confirmation";

    /**
     * Sends the request with this activity as both listeners. requestType must already hold the
     * step being sent, because the retry count below and the later reply dispatch both read it.
     */
    private void sendRequest(ApiRequest apiRequest) {
        try {
            Log.d(logTag, "" + apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
            // Captured by the anonymous request, so Volley form-encodes these pairs as the POST
            // body when it calls getParams. The log line above is for reading only.
            final LinkedHashMap<String, String> params = apiRequest.getParams();
            StringRequest stringRequest =
                    new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                        @Override
                        protected Map<String, String> getParams() {
                            return params;
                        }
                    };
            // 2.5 minute timeout; the look-ups (4, 5) are retried once, the payment, status and
            // booking updates (1-3) are not: a retry after a late answer would record them twice
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    150000,
                    requestType > 3 ? 1 : 0,
                    1f));
            // With a multiplier of 1, Volley doubles the timeout for the retry. A look-up can
            // therefore wait 150 s plus 300 s, 450 s in all, before onErrorResponse; steps 1 to 3
            // give up after a single 150 s attempt.
            GetServerData.addRequestToQueue(this, stringRequest);
        } catch (Exception e) {
            // A failure while building or queueing the request ends the chain the same way a
            // server error does.
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Parses the payment result and starts the server chain unless the gateway reported failure.
     * The status is compared with failed ignoring case, so Failed or FAILED also stop here.
     */
    private void loadPaymentDetails() {
        try {
            if (paymentResponse != null) {
                JSONObject respObj = new JSONObject(paymentResponse);
                if (respObj != null) {
                    paymentDetails = BookingJsonParser.parsePaymentResponse(respObj);
                    if (paymentDetails != null) {
                        // A null status throws here; the catch below then ends the flow in
                        // showError.
                        if (paymentDetails.getPaymentStatus().equalsIgnoreCase("failed")) {
                            titleView.setText(R.string.payment_failure);
                            showError();
                        } else {
                            // The finish button is shown and the retry buttons hidden before any
                            // server check runs. A later showError reverses both.
                            successButton.setVisibility(View.VISIBLE);
                            buttonLayout.setVisibility(View.GONE);
                            verifyBookingDetails();
                        }
                    } else {
                        showError();
                    }
                } else {
                    showError();
                }
            } else {
                showError();
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a reply on requestType. Steps 1 to 3 go on only when the whole reply equals the
     * string resource status_val_0. Step 5 goes on only when the server holds no record, and step
     * 4 ends the flow. A value outside 1 to 5 matches no case, and the reply is then ignored.
     */
    private void handleServerResponse(String response) {
        JSONArray table = null;
        try {
            Log.d(logTag, "" + response);
            switch (requestType) {
                case 1:
                    // String.equals compares the entire body case-sensitively, so any extra
                    // characters around the expected value send the flow to showError.
                    if (response.equals(getString(R.string.status_val_0))) {
                        submitPaymentStatus();
                    } else {
                        showError();
                    }
                    break;
                case 2:
                    if (response.equals(getString(R.string.status_val_0))) {
                        submitBookingUpdate();
                    } else {
                        showError();
                    }
                    break;
                case 3:
                    if (response.equals(getString(R.string.status_val_0))) {
                        requestBookingLookup();
                    } else {
                        showError();
                    }
                    break;
                case 4:
                    if (response != null) {
                        JSONObject respObj = new JSONObject(response);
                        // org.json returns the text null for a JSON null value, so Table is read
                        // as an array only when it holds something. A missing Table key throws,
                        // and the flow ends in showError.
                        if (!respObj.getString("Table").equals("null")) {
                            table = respObj.getJSONArray("Table");
                        }
                        if (table != null && table.length() > 0) {
                            // Only the first row is examined; any further rows are ignored.
                            BookingSlip bookingSlip = BookingJsonParser.parseBooking(table.getJSONObject(0));
                            if (bookingSlip != null) {
                                if (bookingSlip.getBookingId().equals(bookingId)) {
                                    // This static flag on FlightReservationActivity is raised only
                                    // once the stored booking's id equals bookingId, and before
                                    // the table is drawn.
                                    FlightReservationActivity.finishOnResume = true;
                                    showPaymentTable();
                                } else {
                                    showError();
                                }
                            } else {
                                showError();
                            }
                        } else {
                            showError();
                        }
                    } else {
                        showError();
                    }
                    break;
                case 5:
                    if (response != null) {
                        JSONObject respObj = new JSONObject(response);
                        if (!respObj.getString("Table").equals("null")) {
                            table = respObj.getJSONArray("Table");
                        }
                        // an existing record for this booking means it was already processed
                        if (table != null && table.length() > 0) {
                            showError();
                        } else {
                            submitPaymentRequest();
                        }
                    } else {
                        showError();
                    }
                    break;
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Ties the payment to this booking before any server call: the merchant reference must equal
     * bookingId and the amount must equal amount exactly. For booking B1 of 1500.0, a payment with
     * reference B1 and 1500.0 passes, while 1499.99 fails. Either mismatch shows the
     * invalid-access toast and then the generic error.
     */
    private void verifyBookingDetails() {
        try {
            if (!paymentDetails.getMerchantRefNo().equals(bookingId)) {
                Toast.makeText(currentActivity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                showError();
            } else if (!(paymentDetails.getAmount() == amount)) {
                Toast.makeText(currentActivity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                showError();
            } else {
                requestBookingValidation();
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Asks the receipt method about the merchant reference, which verifyBookingDetails has already
     * matched to bookingId. An empty Table in the reply lets submitPaymentRequest run.
     */
    private void requestBookingValidation() {
        try {
            // Without a network, the settings screen opens and no request is sent. Nothing in this
            // class restarts the chain afterwards, and every step method behaves this way.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            } else {
                requestType = 5;
                // Each step creates a new non-cancelable dialog. onResponse dismisses the previous
                // one before the next step replaces this field.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_validating_booking_details));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getConfirmationReceiptMethod());
                apiRequest.addParam("Booking_ID", "" + paymentDetails.getMerchantRefNo());
                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Sends the gateway's billing details, hash and amount together with the employee id and the
     * chosen payment mode. A reply equal to status_val_0 leads to submitPaymentStatus.
     */
    private void submitPaymentRequest() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            } else {
                requestType = 1;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_saving_booking_details));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getHdfcRequestMethod());
                apiRequest.addParam("Channel", getString(R.string.status_val_10));
                apiRequest.addParam("Account_id", "" + paymentDetails.getAccountId());
                apiRequest.addParam("AppId", bookingId);
                // The cast to int drops the fraction, so 1500.75 is sent as 1500.
                apiRequest.addParam("Amt", "" + (int) paymentDetails.getAmount());
                apiRequest.addParam("Mode", "" + paymentDetails.getPaymentMode());
                apiRequest.addParam("Currency", "INR");
                apiRequest.addParam("Currency_Code", "");
                apiRequest.addParam("PG_Service_Id", getString(R.string.status_val_1));
                apiRequest.addParam("Return_URL", "");
                apiRequest.addParam("BillingName", "" + paymentDetails.getBillingName());
                apiRequest.addParam("BillingAddress", "" + paymentDetails.getBillingAddress());
                apiRequest.addParam("BillingCity", "" + paymentDetails.getBillingCity());
                apiRequest.addParam("BillingState", "" + paymentDetails.getBillingState());
                apiRequest.addParam("BillingCountry", "" + paymentDetails.getBillingCountry());
                apiRequest.addParam("BillingPostalCode", "" + paymentDetails.getBillingPostalCode());
                apiRequest.addParam("BillingPhone", "" + paymentDetails.getBillingPhone());
                apiRequest.addParam("BillingEmail", "" + paymentDetails.getBillingEmail());
                apiRequest.addParam("Secure_Hash", "" + paymentDetails.getSecureHash());
                // Client_IP is the address that WifiManager reports for the Wi-Fi connection,
                // formatted as dotted text.
                WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                apiRequest.addParam("Client_IP", "" + ip);
                String empId = EmployeeStore.getEmpId(this);
                // Without an employee id or a payment mode, no request is sent. Only the dialog is
                // dismissed and a toast shown, so the screen keeps its current buttons.
                if (empId != null) {
                    apiRequest.addParam("LMBY_Emp_id", "" + empId);
                    PaymentMode paymentOption = FlightReservationActivity.getPaymentMode();
                    if (paymentOption != null) {
                        apiRequest.addParam("Payment_Mode_Id", "" + paymentOption.getId());
                        sendRequest(apiRequest);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(currentActivity, getString(R.string.error_user_id_not_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(currentActivity, getString(R.string.error_user_id_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Reports the gateway outcome for bookingId. Status is the success resource when the response
     * code equals status_val_0 ignoring case, otherwise the failed resource, so a report is sent
     * either way.
     */
    private void submitPaymentStatus() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            } else {
                requestType = 2;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_saving_booking_details));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getPgConfirmationResponseMethod());
                apiRequest.addParam("AppId", bookingId);
                apiRequest.addParam("Transaction_Id", "" + paymentDetails.getTransactionId());
                apiRequest.addParam("Payment_Id", "" + paymentDetails.getPaymentId());
                apiRequest.addParam("Request_Id", "" + paymentDetails.getMerchantRefNo());
                apiRequest.addParam("TxnAmount", "" + (int) paymentDetails.getAmount());
                apiRequest.addParam("PG_Service_Id", "" + getString(R.string.status_val_1));
                // A null response code throws here, and the flow ends in showError.
                if (paymentDetails.getResponseCode().equalsIgnoreCase(getString(R.string.status_val_0)))
                    apiRequest.addParam("Status", getString(R.string.success));
                else
                    apiRequest.addParam("Status", getString(R.string.failed));
                WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                apiRequest.addParam("Client_IP", "" + ip);
                PaymentMode paymentOption = FlightReservationActivity.getPaymentMode();
                if (paymentOption != null) {
                    apiRequest.addParam("Payment_Mode_Id", "" + paymentOption.getId());
                    apiRequest.addParam("ResponseMessage", "" + paymentDetails.getResponseMessage());
                    apiRequest.addParam("paymentStatus", "" + paymentDetails.getPaymentStatus());
                    sendRequest(apiRequest);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(currentActivity, getString(R.string.error_user_id_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Sends only the booking id and transaction id. Its success reply triggers the lookup that
     * confirms the booking was stored.
     */
    private void submitBookingUpdate() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            } else {
                requestType = 3;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_saving_booking_details));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getPgConfirmationMethod());
                apiRequest.addParam("Booking_Id", bookingId);
                apiRequest.addParam("Transaction_Id", "" + paymentDetails.getTransactionId());
                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Calls the same receipt method as step 5, with the opposite test on the reply. Here a row is
     * required and its booking id must equal bookingId, whereas step 5 required that no row exist.
     */
    private void requestBookingLookup() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            } else {
                requestType = 4;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_validating_booking_details));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getConfirmationReceiptMethod());
                apiRequest.addParam("Booking_ID", bookingId);
                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Repeats the reference and amount checks of verifyBookingDetails against the same parsed
     * details. It then adds one row per field and sets the success title.
     */
    private void showPaymentTable() {
        try {
            if (!paymentDetails.getMerchantRefNo().equals(bookingId)) {
                Toast.makeText(currentActivity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                showError();
            } else if (!(paymentDetails.getAmount() == amount)) {
                Toast.makeText(currentActivity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                showError();
            } else {
                TableRow tr;
                TextView lableTV;
                TextView separator;
                TextView contentTV;
                TableLayout table = (TableLayout) findViewById(R.id.table_payment);
                // Header and value lists are paired by index, so both must keep the same order and
                // length. The loop runs over the header count, so a shorter value list would throw
                // and end in showError.
                ArrayList<String> tableHeaderList = new ArrayList<>();
                tableHeaderList.add("Booking Id");
                tableHeaderList.add("Transaction Id");
                tableHeaderList.add("Payment Id");
                tableHeaderList.add("Amount");
                tableHeaderList.add("Billing Name");
                tableHeaderList.add("Payment Mode");
                tableHeaderList.add("Payment Status");

                ArrayList<String> tableList = new ArrayList<>();
                tableList.add(paymentDetails.getMerchantRefNo());
                tableList.add(paymentDetails.getTransactionId());
                tableList.add(paymentDetails.getPaymentId());
                // The amount goes through double-to-string, so 1500 appears as 1500.0 after the
                // rupees resource.
                tableList.add(getString(R.string.rupees) + " " + paymentDetails.getAmount());
                tableList.add(paymentDetails.getBillingName());
                tableList.add(paymentDetails.getPaymentMode());
                tableList.add(paymentDetails.getPaymentStatus());
                int position;
                for (position = 0; position < tableHeaderList.size(); position++) {
                    // payment details
                    tr = new TableRow(this);
                    lableTV = new TextView(this);
                    separator = new TextView(this);
                    contentTV = new TextView(this);
                    lableTV.setText(tableHeaderList.get(position));
                    separator.setText(":  ");
                    contentTV.setText(tableList.get(position));
                    contentTV.setTypeface(null, Typeface.BOLD);
                    tr.addView(lableTV);
                    tr.addView(separator);
                    tr.addView(contentTV);
                    // Rows are appended to whatever the table already holds, so a second call
                    // would add seven more rows.
                    table.addView(tr);
                }
                titleView.setText(getString(R.string.paymnet_success));
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * The shared end of every failure path: it dismisses the current dialog, shows the try-later
     * toast, reveals retry and cancel, sets the failure message and hides the finish button. Its
     * own catch swallows errors, so a call made before onCreate has found the views only logs the
     * exception.
     */
    public void showError() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            buttonLayout.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.payment_failure_message));
            successButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volley calls this once the current step's attempts are used up or the server answers with an
     * error status. The chain stops here.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            showError();
            volleyError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The step's dialog is dismissed before dispatching, because the next step method shows a new
     * dialog and overwrites the field.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d(logTag, "server response => " + response);
            if (response != null) {
                try {
                    handleServerResponse(response);
                } catch (Exception e) {
                    showError();
                    e.printStackTrace();
                }
            } else {
                showError();
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen with a slide-out animation; the toolbar home button is routed here as
     * well.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    /**
     * Views and buttons are wired first so that showError can work. A null or non-numeric
     * sharedAmount then throws, and the flow ends in showError before the payment result is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            currentActivity = this;
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
            successButton = (Button) findViewById(R.id.btn_payment_success);
            titleView = (TextView) findViewById(R.id.tv_payment_success_title);
            bookingId = FlightReservationActivity.sharedBookingId;
            amount = Double.parseDouble(FlightReservationActivity.sharedAmount);
            successButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Button retryButton = (Button) findViewById(R.id.btn_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry closes this screen and starts the SDK's PaymentActivity with an intent
                    // that carries no extras.
                    Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                    finish();
                    startActivity(intent);
                }
            });
            Button cancelButton = (Button) findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Intent intent = getIntent();
            // The extra named payment_id carries the whole JSON payment result, which
            // loadPaymentDetails parses.
            paymentResponse = intent.getStringExtra("payment_id");
            Log.d(logTag, "" + paymentResponse);
            if (paymentResponse == null) {
                showError();
            } else {
                loadPaymentDetails();
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routes the toolbar home arrow through onBackPressed, so it gets the same slide-out
        // animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
