/*
 * Lists the helicopter joy-ride slots for one location and date and forwards the chosen slot.
 * onCreate copies the "bundle" extra into fields, then loadRideList posts the query through
 * sendRequest, with this activity as both success and error listener. onResponse takes the JSON
 * out of the reply and hands it to handleServerResponse, which always uses one parser and
 * FlightListOutboundAdapter. openReservation passes the ride extras and the chosen FlightResult on
 * with request code 200, and onActivityResult closes this screen when a later one reports result
 * code 200.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.adapter.FlightListOutboundAdapter;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.model.RideRoute;
import in.co.brasavik.model.RideService;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.utils.XmlStringReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelicopterRideOutboundResultActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Set to this instance in onCreate and used as the context of every toast, including the
     * static showToast, which reaches whichever instance ran onCreate last.
     */
    private static Activity currentActivity;
    private static CoordinatorLayout coordinatorLayout;
    // the list request's tag (Volley matches tags by identity), so closing the screen cancels it
    private final String requestTag = toString();
    /**
     * Created only by loadRideList, so it stays null when no request was made, which is why every
     * dismiss site checks it.
     */
    private ProgressDialog progressDialog;
    private ListView listView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    // This will hold all parameters from previous activities
    private RideService rideService;
    /**
     * Supplies the location, used as both ends of the route, and the service id for the request.
     * rideService, by contrast, is only forwarded to the reservation screen.
     */
    private RideRoute serviceDetail;
    private String departureDate = "";
    private Nationality nationality;
    private int adultCount, childCount, infantCount;
    /**
     * Null until a reply is parsed. onCreate and loadRideList use it as the "already loaded" test,
     * so the server is asked at most once per instance.
     */
    private ArrayList<FlightResult> results;

    /**
     * The log line shows the pairs as a query string, but they travel as a form-encoded POST body
     * returned by getParams.
     */
    private void sendRequest(ApiRequest apiRequest) {
        try {
            Log.d("Heli List", apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
            // Final so the anonymous subclass can hand the map to Volley when it builds the body
            // after this method returns.
            final HashMap<String, String> params = apiRequest.getParams();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            // The timeout is 150 s for the first try and for each of three retries (a multiplier of
            // 0 keeps it), 600 s in all. The spinner cannot be cancelled meanwhile.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 3, 0F));

            // The tag is set before queuing so onDestroy can cancel this request by the same
            // string.
            stringRequest.setTag(requestTag);
            GetServerData.addRequestToQueue(this, stringRequest);

        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * A missing "Table" key or a non-array value throws and ends in the generic error. A JSON
     * null, the text "null" or an empty array ends in showNoData. There is no round-trip branch
     * here.
     */
    private void handleServerResponse(JSONObject responseJson) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d("server response", "" + responseJson);

            JSONArray tableArray = null;

            if (!responseJson.getString("Table").equals("null")) {
                tableArray = responseJson.getJSONArray("Table");
            }

            if (tableArray != null && tableArray.length() > 0) {
                // A parser result that is null or empty shows the no-flight text rather than an
                // empty list.
                results = BookingJsonParser.parseBusSchedulesWithDesc(tableArray);

                if (results != null && results.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    FlightListOutboundAdapter joyRideOutboundListAdapter = new FlightListOutboundAdapter(HelicopterRideOutboundResultActivity.this, results, adultCount, childCount, infantCount);
                    listView.setAdapter(joyRideOutboundListAdapter);
                } else {
                    showErrorMessage(getString(R.string.error_no_flight));
                }

            } else {
                showNoData();
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * Only onCreate calls this. With no network it opens the settings screen, sends nothing and
     * does not reload when the user comes back.
     */
    private void loadRideList() {
        try {
            if (!NetworkUtils.isNetworkAvailable(HelicopterRideOutboundResultActivity.this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(HelicopterRideOutboundResultActivity.this));
                NetworkUtils.openNetworkSettings(HelicopterRideOutboundResultActivity.this);
            } else if (results == null) {
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                progressDialog = new ProgressDialog(HelicopterRideOutboundResultActivity.this);
                progressDialog.setMessage(getString(R.string.progress_flight_list));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getFillGridMethod());

                // A joy ride starts and ends at the same location
                apiRequest.addParam("Source", "" + serviceDetail.getLocationId());
                apiRequest.addParam("Destination", "" + serviceDetail.getLocationId());

                // TripID is always the status_val_1 resource, whatever the bundle holds.
                apiRequest.addParam("TripID", getString(R.string.status_val_1));

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // This format has no Locale, so the posted date is written with the device's
                // default locale. departureDate must be in dd-MM-yyyy form; null or bad text
                // throws before anything is sent.
                SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                apiRequest.addParam("Journeydate", "" + postFormat.format(simpleDateFormat.parse(departureDate)));

                apiRequest.addParam("Office_Type_Id", getString(R.string.office_type_id));
                apiRequest.addParam("Office_Id", getString(R.string.office_id));

                // When no employee id is stored, status_val_0 is sent in its place, so Empid is
                // always present.
                String employeeId = EmployeeStore.getEmpId(HelicopterRideOutboundResultActivity.this);
                if (employeeId != null) {
                    apiRequest.addParam("Empid", "" + employeeId);
                } else {
                    apiRequest.addParam("Empid", getString(R.string.status_val_0));
                }

                // A null nationality or serviceDetail throws here, and the generic error replaces
                // the spinner.
                apiRequest.addParam("Nationality_Id", "" + nationality.getId());
                apiRequest.addParam("Service_id", "" + serviceDetail.getServiceId());

                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * "" + message turns null into the text "null", and any exception is only logged.
     */
    public static void showToast(String message) {
        try {
            Toast.makeText(currentActivity, "" + message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when "Table" is null or empty. It shows error_no_data_found as a toast and in the
     * no-data layout.
     */
    public void showNoData() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(currentActivity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_no_data_found));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once Volley's retries are spent, for example on timeouts, a lost connection or an
     * error status.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            showGenericError();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys differ from the flight screens: the ride service and the location detail go under their
     * own names, with the chosen slot under "flightResultOut", all inside extra "bundle".
     */
    public void openReservation(FlightResult flightResult) {
        try {
            Intent intent = new Intent(HelicopterRideOutboundResultActivity.this, HelicopterRideReservationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("selectedRideService", rideService);
            bundle.putParcelable("selectedServiceDetailForJoyRide", serviceDetail);
            bundle.putString("departureDate", departureDate);
            bundle.putParcelable("nationality", nationality);
            bundle.putInt("passAdult", adultCount);
            bundle.putInt("passChild", childCount);
            bundle.putInt("passInfant", infantCount);
            bundle.putParcelable("flightResultOut", flightResult);
            intent.putExtra("bundle", bundle);
            // The request code 200 is not checked on return; onActivityResult matches the result
            // code 200 instead.
            this.startActivityForResult(intent, 200);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * When extractFirstString yields null, or the text is not a JSON object, only a toast appears
     * and the list area stays visible.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d("Heli List", "server response => " + response);

            if (response != null) {
                try {
                    String jsonString = XmlStringReader.extractFirstString(response);
                    if (jsonString != null) {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        handleServerResponse(jsonObject);
                    } else {
                        Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The common end of failure paths. Exceptions inside are only logged, so with unbound views
     * only the toast shows.
     */
    public void showGenericError() {
        try {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_try_later));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast shows a null message as "null", while the TextView gets the raw value.
     */
    public void showErrorMessage(String errorMessage) {
        try {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(currentActivity, "" + errorMessage, Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // When the opened screen reports completion, finish this one as well
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 from any screen opened here is passed up unchanged as 200, and this
        // screen closes. Any other code, such as a plain back, keeps the list open.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 200) {
            try {
                this.setResult(200);
                this.finish();
                overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty framework fragment back stack pops once per matching tag, so up to three entries
     * per press. Otherwise, or on any exception, the activity finishes with the slide-left
     * animation.
     */
    @Override
    public void onBackPressed() {
        try {
            int count = getFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                try {
                    getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);

                    // Check if this is the instance of the running fragment
                    if (getFragmentManager().findFragmentByTag("flightResult") != null) {
                        getFragmentManager().popBackStack();
                    }

                    if (getFragmentManager().findFragmentByTag("webPage") != null) {
                        getFragmentManager().popBackStack();
                    }

                    if (getFragmentManager().findFragmentByTag("userLogin") != null) {
                        getFragmentManager().popBackStack();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                HelicopterRideOutboundResultActivity.this.finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HelicopterRideOutboundResultActivity.this.finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * setContentView is outside the try, so a layout failure propagates. Everything after it falls
     * back to the generic error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helicopter_ride_outbound_result);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar); // Setting the action bar to use the toolbar we just setup
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Must be set before any toast, because every toast here uses it as context.
            currentActivity = HelicopterRideOutboundResultActivity.this;
            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            listView = findViewById(R.id.flight_listview_items);
            noDataLayout = findViewById(R.id.nodata_LL);
            noDataText = findViewById(R.id.nodata_textview);

            // A missing "bundle" extra shows the generic error and sends no request.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                rideService = bundle.getParcelable("selectedRideService");
                serviceDetail = bundle.getParcelable("selectedServiceDetailForJoyRide");

                departureDate = bundle.getString("departureDate");

                nationality = bundle.getParcelable("nationality");

                adultCount = bundle.getInt("passAdult");
                childCount = bundle.getInt("passChild");
                infantCount = bundle.getInt("passInfant");

                // Not restored from savedInstanceState, so a recreated instance fetches the list
                // again.
                if (results == null) {
                    loadRideList();
                }
            } else {
                showGenericError();
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }

    }

    /**
     * The toolbar's Up arrow goes through onBackPressed, so it pops fragments or finishes just as
     * the back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean selectionResult;

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                selectionResult = true;
                break;
            default:
                selectionResult = super.onOptionsItemSelected(menuItem);
        }
        return selectionResult;
    }

    @Override
    protected void onDestroy() {
        // a list closed before its answer takes its spinner and its request with it
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A request cancelled by this tag delivers no callback, so a late reply never reaches this
        // destroyed screen.
        GetServerData.cancellRequest(requestTag);
        super.onDestroy();
    }
}
