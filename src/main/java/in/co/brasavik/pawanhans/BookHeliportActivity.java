/*
 * Collects a heliport service booking from a form and posts it to the server through Volley. The
 * user must change the trip-type spinner to an item other than position 0 before submitRequest
 * will send anything, because that spinner callback is what fills tripDetails. submitRequest
 * checks the fields in a fixed order, sets requestStatus to 2, shows a progress dialog and hands
 * an ApiRequest to submitToServer, which registers this activity as both the success and the error
 * listener. onResponse or onErrorResponse then dismisses the dialog, and a non-empty reply opens
 * an acknowledgement dialog whose button closes the screen.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.PurposeOfVisit;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BookHeliportActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Response.ErrorListener, Response.Listener<String> {
    /**
     * The same object as this, assigned in onCreate and used as the context for every Toast.
     */
    private Activity activity;
    private CoordinatorLayout coordinatorLayout;

    private Spinner tripTypeSpinner;
    private EditText nameEditText, addressEditText, mobileEditText, emailEditText, specialRequestEditText;

    private ProgressDialog progressDialog;
    /**
     * Chooses how onResponse reads the reply: 1 means parse it as a JSON array, and any other
     * value means treat it as the booking acknowledgement. It starts at -1, and submitRequest sets
     * it to 2, so the acknowledgement path is the one this screen takes.
     */
    private int requestStatus = -1;

    /**
     * Non-null only after the user picks a trip type other than position 0. submitRequest refuses
     * to send while it is null.
     */
    private PurposeOfVisit tripDetails;
    private String logTag = "Booking Charter";
    /**
     * The spinner fires onItemSelected once when it is first laid out, and this flag lets that
     * first call pass without touching tripDetails.
     */
    private boolean tripTypeSelected = false;

    /**
     * The dialog cannot be cancelled, so the button is the only way out; it runs onBackPressed,
     * which finishes the activity with the left slide animation.
     */
    private void showBookingSavedDialog() {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.ack_booking_saved));
            alertDialog.setPositiveButton("Thank You", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onBackPressed();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL logged with its query string is only for debugging; the POST body is built from the
     * same params through getParams.
     */
    private void submitToServer(ApiRequest apiRequest) {
        try {
            Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
            // Held in a final local so the anonymous StringRequest below can return it from
            // getParams when Volley builds the form body.
            final HashMap params = apiRequest.getParams();
            // this is passed twice, once as the Response.Listener that gets onResponse and once as
            // the Response.ErrorListener that gets onErrorResponse.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // 150000 ms timeout and no retry, so a request the server saved but answered late is
            // not sent a second time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150 * 1000, 0, 1f));
            GetServerData.addRequestToQueue(this, stringRequest);
        } catch (Exception e) {
            // Any exception while building or queueing the request lands here, so the spinner
            // shown by submitRequest is dismissed rather than left on screen.
            if (progressDialog != null) progressDialog.dismiss();
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void handleResponseArray(JSONArray response) {
        try {
            Log.d(logTag, "" + response);
            // Only case 0 is listed and it does nothing, so this method changes no UI beyond the
            // log line.
            switch (requestStatus) {
                case 0:
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // progressDialog is created only in submitRequest, so it may still be null here.
            if (progressDialog != null) progressDialog.dismiss();
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // The dialog is dismissed before any branch, so every outcome, parse failures
            // included, leaves the screen usable.
            if (progressDialog != null) progressDialog.dismiss();
            Log.d(logTag, "server response => " + response);
            if (response != null) {
                try {
                    // With requestStatus at 2 from submitRequest the else branch runs. Any
                    // non-empty text, whatever it contains, counts as a saved booking, and an
                    // empty body shows the retry toast.
                    if (requestStatus == 1) {
                        JSONArray jsonArray = new JSONArray(response);
                        handleResponseArray(jsonArray);
                    } else {
                        if (response != null) {
                            if (!response.equalsIgnoreCase("")) {
                                showBookingSavedDialog();
                            } else {
                                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Finishes with the left slide animation instead of the default back handling. The
     * acknowledgement dialog and the toolbar home button both come through here.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_heliport);
        try {
            //initialize the toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            activity = this;

            //initializing the containers & view
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            tripTypeSpinner = (Spinner) findViewById(R.id.booking_spinner_trip_type);
            nameEditText = (EditText) findViewById(R.id.booking_textview_name);
            addressEditText = (EditText) findViewById(R.id.booking_textview_address);
            mobileEditText = (EditText) findViewById(R.id.booking_textview_mobile);
            emailEditText = (EditText) findViewById(R.id.booking_textview_emailid);
            specialRequestEditText = (EditText) findViewById(R.id.booking_textview_special_req);

            tripTypeSpinner.setOnItemSelectedListener(this);
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            if (adapterView.getId() == R.id.booking_spinner_trip_type) {
                // For example, the layout callback at position 0 is ignored. If the user then
                // picks position 2, tripDetails is built with id "1", and if the user later picks
                // position 0, tripDetails is cleared and the prompt is shown.
                if (!tripTypeSelected) {
                    tripTypeSelected = true;
                    return;
                }
                // Cleared first so that going back to position 0 after a valid pick makes
                // submitRequest refuse again.
                tripDetails = null;
                if (tripTypeSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(activity, getString(R.string.error_select_trip_for), Toast.LENGTH_SHORT).show();
                } else {
                    tripDetails = new PurposeOfVisit();
                    // Only getId() is read later, as Request_service_ID. The name is
                    // not sent.
                    tripDetails.setName("General");
                    tripDetails.setId("1");
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks stop at the first failure, in this order: trip type, name, address, empty mobile,
     * mobile length, empty email, email shape, email pattern. Each failure shows a toast, sets the
     * field error and focuses that field, so only one field is flagged per press.
     */
    public void submitRequest(View view) {
        try {
            if (tripDetails == null) {
                Toast.makeText(activity, getString(R.string.error_select_trip_for), Toast.LENGTH_SHORT).show();
                return;
            }

            String name = nameEditText.getText().toString();
            String address = addressEditText.getText().toString();
            String mobile = mobileEditText.getText().toString();
            String email = emailEditText.getText().toString();
            String specialRequest = specialRequestEditText.getText().toString();

            // equalsIgnoreCase("") is only an emptiness test. The text is not trimmed, so a name
            // made of spaces passes.
            if (name.equalsIgnoreCase("")) {
                Toast.makeText(activity, getString(R.string.error_empty_name), Toast.LENGTH_SHORT).show();
                nameEditText.setError(getString(R.string.error_empty_name));
                nameEditText.requestFocus();
                return;
            }

            if (address.equalsIgnoreCase("")) {
                Toast.makeText(activity, getString(R.string.error_empty_address), Toast.LENGTH_SHORT).show();
                addressEditText.setError(getString(R.string.error_empty_address));
                addressEditText.requestFocus();
                return;
            }

            if (mobile.equalsIgnoreCase("")) {
                Toast.makeText(activity, getString(R.string.error_empty_mobile), Toast.LENGTH_SHORT).show();
                mobileEditText.setError(getString(R.string.error_empty_mobile));
                mobileEditText.requestFocus();
                return;
            }

            // Only the length is checked. For example, "98765" (5 characters) fails, while any
            // text of 10 or more characters passes this check.
            if (mobile.length() < 10) {
                Toast.makeText(activity, getString(R.string.error_invalid_mobile), Toast.LENGTH_SHORT).show();
                mobileEditText.setError(getString(R.string.error_invalid_mobile));
                mobileEditText.requestFocus();
                return;
            }

            if (email.equalsIgnoreCase("")) {
                Toast.makeText(activity, getString(R.string.error_empty_email), Toast.LENGTH_SHORT).show();
                emailEditText.setError(getString(R.string.error_empty_email));
                emailEditText.requestFocus();
                return;
            }

            // A quick shape test before the full pattern: "a@b" fails because it has no dot, and
            // "a@b." fails because it ends with one. Anything that passes must still match
            // Patterns.EMAIL_ADDRESS below.
            if (!email.contains("@") || !email.contains(".") || email.endsWith("@") || email.endsWith(".")) {
                Toast.makeText(activity, activity.getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
                emailEditText.setError(getString(R.string.error_invalid_email));
                emailEditText.requestFocus();
                return;
            }

            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(activity, activity.getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
                emailEditText.setError(getString(R.string.error_invalid_email));
                emailEditText.requestFocus();
                return;
            }

            // Set before sending so that onResponse takes the acknowledgement branch rather than
            // parsing a JSON array.
            requestStatus = 2;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.progress_saving_booking_details));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // Because the dialog is cancelable, back can dismiss the spinner while the request
            // stays queued, and its reply is still handled by onResponse.
            progressDialog.setCancelable(true);
            progressDialog.show();
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getHeliportServiceRequestMethod());
            // "" + turns each value into a String for the param map. tripDetails.getId() is "1"
            // for every valid pick.
            apiRequest.addParam("Request_service_ID", "" + tripDetails.getId());
            apiRequest.addParam("name", "" + name);
            apiRequest.addParam("company", "" + address);//it is address, not a company
            apiRequest.addParam("mobno", "" + mobile);
            apiRequest.addParam("email", "" + email);
            apiRequest.addParam("specialrequest", "" + specialRequest);
            submitToServer(apiRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
