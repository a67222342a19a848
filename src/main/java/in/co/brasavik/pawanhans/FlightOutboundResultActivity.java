/*
 * Shows the outbound flights for a route, date and passenger mix picked on earlier screens, and
 * forwards the chosen flight. onCreate copies the "bundle" extra into fields, then loadFlightList
 * turns them into a POST form that sendRequest queues through Volley, with this activity as both
 * success and error listener. onResponse takes the first string out of the reply, parses it as
 * JSON and hands it to handleServerResponse. That method picks one of two parsers and adapters by
 * whether the route is a fixed-return round trip. The open* methods pass every trip extra plus the
 * chosen FlightResult on with request code 202, and onActivityResult closes this screen when a
 * later one reports completion.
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

import in.co.brasavik.adapter.FlightListFixedAdapter;
import in.co.brasavik.adapter.FlightOutboundAdapter;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.City;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.utils.XmlStringReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightOutboundResultActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Set to this instance in onCreate. Every toast in the class uses it as its context, and
     * because it is static, showToast can be called without an instance and reaches whichever
     * instance ran onCreate last.
     */
    private static Activity currentActivity;
    private static CoordinatorLayout coordinatorLayout;
    // the list request's tag (Volley matches tags by identity), so closing the screen cancels it
    private final String requestTag = toString();
    /**
     * Created only in loadFlightList, so it stays null when no request was made (no network,
     * missing bundle, list already loaded). Every dismiss site checks for null for that reason.
     */
    private ProgressDialog progressDialog;
    private ListView listView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    /**
     * Blank until onCreate copies the extra. Bundle.getString returns null for an absent key, so
     * after onCreate this can be null and is then sent and forwarded as null.
     */
    private String tripId = "";
    private String departureDate = "";
    private String returnDate = "";
    // This will hold all parameters from previous activities
    private City origin;
    private City destination;
    private ServiceRoute journeyDetails;
    private Nationality nationality;
    /**
     * Bundle.getInt yields 0 for a missing key. These counts are only passed to the adapters and
     * forwarded to the next screen; they are not sent to the server.
     */
    private int adultCount, childCount, infantCount;
    /**
     * Null until a reply is parsed, and it doubles as the "already loaded" flag that onCreate and
     * loadFlightList test. The parsers may also leave it null or empty, which the show methods
     * treat as no flights.
     */
    private ArrayList<FlightResult> flightResults;

    /**
     * The logged URL with query string is for the log only. The server receives the same pairs as
     * a form-encoded POST body through getParams.
     */
    private void sendRequest(ApiRequest apiRequest) {
        try {
            Log.d("Flight List", apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
            // Captured as final so the anonymous subclass can return it. Volley calls getParams
            // when it builds the POST body, which happens after this method has returned.
            final HashMap<String, String> params = apiRequest.getParams();

            // Passing this twice routes success to onResponse and failure to onErrorResponse, both
            // on the main thread under Volley's default delivery.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            // The first attempt waits 150 s, and Volley grows the timeout by timeout times the
            // multiplier on each retry; with 0 the first try and three retries wait 150 s each.
            // The non-cancelable spinner can stay up that whole time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 3, 0F));

            // The tag must be set before queuing so that onDestroy's cancellRequest with the same
            // string can find this request.
            stringRequest.setTag(requestTag);
            GetServerData.addRequestToQueue(this, stringRequest);

        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * Used only for fixed-return round trips. It parses with parseBusSchedules and binds
     * FlightListFixedAdapter, whereas every other trip goes through showFlightsDetailed.
     */
    private void showFlightsSimple(JSONArray tableArray) {
        try {
            flightResults = BookingJsonParser.parseBusSchedules(tableArray);

            // A parser result that is null or empty shows the no-flight text instead of an empty
            // list.
            if (flightResults != null && flightResults.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                FlightListFixedAdapter flightListFixedAdapter = new FlightListFixedAdapter(FlightOutboundResultActivity.this, flightResults, adultCount, childCount, infantCount);
                listView.setAdapter(flightListFixedAdapter);
            } else {
                showErrorMessage(getString(R.string.error_no_flight));
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with a "Table" key. If the key is missing, getString throws and the
     * generic error is shown. If "Table" holds a non-array value, getJSONArray throws and the
     * generic error is shown as well.
     */
    private void handleServerResponse(JSONObject responseJson) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d("server response", "" + responseJson);

            JSONArray tableArray = null;

            // getString returns "null" both for a JSON null and for the text "null", so either
            // skips the array. For example, {"Table":null} leaves tableArray null, and
            // showNoSchedule follows, as it does for {"Table":[]}.
            if (!responseJson.getString("Table").equals("null")) {
                tableArray = responseJson.getJSONArray("Table");
            }

            if (tableArray != null && tableArray.length() > 0) {

                // Both flags must hold. A one-way trip, or a round trip whose return is not fixed,
                // takes the detailed parser and adapter.
                if(journeyDetails.isRoundTrip() && journeyDetails.isFixedReturn()) {
                    showFlightsSimple(tableArray);
                } else {
                    showFlightsDetailed(tableArray);
                }
            } else {
                showNoSchedule();
            }

        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * The branch for one-way trips and open-return round trips. It parses with
     * parseBusSchedulesWithDesc and binds FlightOutboundAdapter. Its empty handling is the same as
     * in showFlightsSimple.
     */
    private void showFlightsDetailed(JSONArray tableArray) {
        try {
            flightResults = BookingJsonParser.parseBusSchedulesWithDesc(tableArray);

            if (flightResults != null && flightResults.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                FlightOutboundAdapter flightOutboundAdapter = new FlightOutboundAdapter(FlightOutboundResultActivity.this, flightResults, adultCount, childCount, infantCount);
                listView.setAdapter(flightOutboundAdapter);
            } else {
                showErrorMessage(getString(R.string.error_no_flight));
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * Static entry point for a short toast. "" + message turns a null message into the text
     * "null", and any exception is only logged.
     */
    public static void showToast(String message) {
        try {
            Toast.makeText(currentActivity, "" + message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In this class, only onCreate calls this. With no network it just opens the settings screen:
     * there is no spinner and no request, and coming back from settings does not trigger a reload.
     */
    private void loadFlightList() {
        try {
            if (!NetworkUtils.isNetworkAvailable(FlightOutboundResultActivity.this)) {
                // Queries the network state a second time, only to log it.
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(FlightOutboundResultActivity.this));
                NetworkUtils.openNetworkSettings(FlightOutboundResultActivity.this);
            } else if (flightResults == null) {
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                // The spinner cannot be cancelled, so it goes away only through onResponse, one of
                // the error helpers or onDestroy. Any exception later in this method reaches
                // showGenericError, which dismisses it.
                progressDialog = new ProgressDialog(FlightOutboundResultActivity.this);
                progressDialog.setMessage(getString(R.string.progress_flight_list));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getFillGridMethod());

                apiRequest.addParam("Source", "" + journeyDetails.getSourceId()); // From location
                apiRequest.addParam("Destination", "" + journeyDetails.getDestinationId()); // To location

                // Only a fixed return sends the tripId from the bundle. One-way trips and
                // open-return round trips both send the one-way trip id resource.
                if(journeyDetails.isFixedReturn()) {
                    apiRequest.addParam("TripID", tripId);
                } else {
                    apiRequest.addParam("TripID", getString(R.string.one_way_trip_id));
                }

                // departureDate must be in dd-MM-yyyy form. A null or unparsable value throws here
                // before anything is sent, and the spinner is replaced by the generic error. The
                // output always has a 00:00:00 time because the input carries none.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Locale.US keeps the digits of the posted date ASCII whatever the device locale
                // is. The parsing format uses the default locale.
                SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                apiRequest.addParam("Journeydate", "" + postFormat.format(simpleDateFormat.parse(departureDate)));

                apiRequest.addParam("Office_Type_Id", getString(R.string.office_type_id));
                apiRequest.addParam("Office_Id", getString(R.string.office_id));

                // When no employee id is stored, the status_val_0 resource is sent instead, so the
                // Empid key is always present.
                String employeeId = EmployeeStore.getEmpId(FlightOutboundResultActivity.this);
                if (employeeId != null) {
                    apiRequest.addParam("Empid", "" + employeeId);
                } else {
                    apiRequest.addParam("Empid", getString(R.string.status_val_0));
                }

                // A null nationality or journeyDetails throws here, and the request is abandoned
                // through the generic error path.
                apiRequest.addParam("Nationality_Id", "" + nationality.getId());
                apiRequest.addParam("Service_id", "" + journeyDetails.getServiceId());

                // The request only gets queued here. The spinner stays up until a callback or
                // onDestroy runs.
                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * Volley calls this once its retries are used up, for example on timeouts, a lost connection
     * or an error status. The screen then switches to the generic error.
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
     * Packs every trip extra plus the chosen flight under "flightResultOut" into one nested Bundle
     * stored as extra "bundle", the same layout onCreate reads.
     */
    public void openReservation(FlightResult flightResult) {
        try {
            Intent intent = new Intent(FlightOutboundResultActivity.this, FlightReservationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cityOrigin", origin);
            bundle.putParcelable("cityDestination", destination);
            bundle.putString("tripId", tripId);
            bundle.putParcelable("journeyFromToDateFirst", journeyDetails);
            bundle.putString("departureDate", departureDate);
            bundle.putString("returnDate", returnDate);
            bundle.putParcelable("nationality", nationality);
            bundle.putInt("passAdult", adultCount);
            bundle.putInt("passChild", childCount);
            bundle.putInt("passInfant", infantCount);
            bundle.putParcelable("flightResultOut", flightResult);
            intent.putExtra("bundle", bundle);
            // The 202 request code is not checked on return; onActivityResult compares the result
            // code with 202 instead.
            this.startActivityForResult(intent, 202);
            // overridePendingTransition has to follow startActivityForResult to apply to that
            // transition.
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The reply body wraps the JSON, and XmlStringReader.extractFirstString pulls it out. When
     * that yields null, only a toast appears and the list area stays visible. Every outcome of
     * handleServerResponse instead ends in either a list or the no-data layout.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d("Flight List", "server response => " + response);

            if (response != null) {
                try {
                    String jsonString = XmlStringReader.extractFirstString(response);
                    if (jsonString != null) {
                        // Text that is not a JSON object throws here and lands in the inner catch,
                        // again with just a toast.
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
     * Used when "Table" is null or empty. It shows the no-schedule text both as a toast and in the
     * no-data layout.
     */
    public void showNoSchedule() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(currentActivity, getString(R.string.error_no_schedule_found), Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_no_schedule_found));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the reservation for a flight of the fixed-return list. It sends exactly the same
     * extras and request code as openReservation.
     */
    public void openFixedReservation(FlightResult flightResult) {
        try {
            Intent intent = new Intent(FlightOutboundResultActivity.this, FlightReservationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cityOrigin", origin);
            bundle.putParcelable("cityDestination", destination);
            bundle.putString("tripId", tripId);
            bundle.putParcelable("journeyFromToDateFirst", journeyDetails);
            bundle.putString("departureDate", departureDate);
            bundle.putString("returnDate", returnDate);
            bundle.putParcelable("nationality", nationality);
            bundle.putInt("passAdult", adultCount);
            bundle.putInt("passChild", childCount);
            bundle.putInt("passInfant", infantCount);
            bundle.putParcelable("flightResultOut", flightResult);
            intent.putExtra("bundle", bundle);
            this.startActivityForResult(intent, 202);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The toast gets "" + errorMessage, so null shows as "null", while the TextView receives the
     * raw value.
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

    /**
     * The common end of every failure path. Exceptions inside are only logged, so if the views are
     * not yet bound, the toast is all the user sees.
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
     * Opens FlightInboundResultActivity rather than the reservation screen, with the same extras
     * and the same 202 request code. A completion reported from the inbound screen closes this one
     * too.
     */
    public void openInboundResult(FlightResult flightResult) {
        try {
            Intent intent = new Intent(FlightOutboundResultActivity.this, FlightInboundResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cityOrigin", origin);
            bundle.putParcelable("cityDestination", destination);
            bundle.putString("tripId", tripId);
            bundle.putParcelable("journeyFromToDateFirst", journeyDetails);
            bundle.putString("departureDate", departureDate);
            bundle.putString("returnDate", returnDate);
            bundle.putParcelable("nationality", nationality);
            bundle.putInt("passAdult", adultCount);
            bundle.putInt("passChild", childCount);
            bundle.putInt("passInfant", infantCount);
            bundle.putParcelable("flightResultOut", flightResult);
            intent.putExtra("bundle", bundle);
            this.startActivityForResult(intent, 202);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // When the opened screen reports completion, finish this one as well
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 202 from any screen opened here makes this one report 201 to its own
        // caller and close, passing completion up the chain. Any other code, including a plain
        // back from the child, leaves the list open.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 202) {
            try {
                this.setResult(201);
                this.finish();
                overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With fragments on the framework back stack, each tag that is found pops one entry, so a
     * single press can pop up to three. With an empty stack, or on any exception, the activity
     * finishes with the slide-left animation.
     */
    @Override
    public void onBackPressed() {
        try {
            // Uses the framework getFragmentManager, not the support one, so only fragments added
            // through it count here.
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
                FlightOutboundResultActivity.this.finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FlightOutboundResultActivity.this.finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * setContentView sits outside the try, so a layout failure propagates instead of showing the
     * error screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_outbound_result);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar); // Setting the action bar to use the toolbar we just setup
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Must run before any path that can toast, because every toast uses currentActivity as
            // its context.
            currentActivity = FlightOutboundResultActivity.this;
            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            // The views are bound before the bundle is read, because showGenericError, which the
            // later steps may call, needs them.
            listView = findViewById(R.id.flight_listview_items);
            noDataLayout = findViewById(R.id.nodata_LL);
            noDataText = findViewById(R.id.nodata_textview);

            // A missing "bundle" extra skips loading and shows the generic error; the fields keep
            // their defaults.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                origin = bundle.getParcelable("cityOrigin");
                destination = bundle.getParcelable("cityDestination");

                tripId = bundle.getString("tripId");

                journeyDetails = bundle.getParcelable("journeyFromToDateFirst");

                departureDate = bundle.getString("departureDate");
                returnDate = bundle.getString("returnDate");

                nationality = bundle.getParcelable("nationality");

                adultCount = bundle.getInt("passAdult");
                childCount = bundle.getInt("passChild");
                infantCount = bundle.getInt("passInfant");

                // Fields are not saved in savedInstanceState, so a recreated instance, for example
                // after rotation, starts with null and fetches the list again.
                if (flightResults == null) {
                    loadFlightList();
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
     * Routes the toolbar's Up arrow to onBackPressed, so Up and the back key pop fragments or
     * finish in the same way.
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
        // Volley delivers no callback for a cancelled request, so a late reply cannot touch this
        // destroyed screen's views.
        GetServerData.cancellRequest(requestTag);
        super.onDestroy();
    }
}
