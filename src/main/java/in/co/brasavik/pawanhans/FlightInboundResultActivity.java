/*
 * Loads and lists the return-leg flights for a search that began on an earlier screen, then passes
 * the chosen flight on to the reservation screen. onCreate reads the route, dates, passenger
 * counts and outbound flight from the "bundle" extra and calls loadFlightList, which posts a
 * request with source and destination swapped and the return date as the journey date. onResponse
 * pulls a JSON string out of the XML reply, processResponse reads its "Table" array, and
 * showFlightResults fills the ListView through FlightListAdapter; when there are no rows, the
 * no-data panel is shown instead. openReservation forwards every incoming value plus the chosen
 * inbound flight, and a result code of 202 coming back finishes this screen with the same code.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.Fragment;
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

import in.co.brasavik.adapter.FlightListAdapter;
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

public class FlightInboundResultActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<String> {
    private static CoordinatorLayout coordinatorLayout;
    /**
     * Static so that the static showToast can reach a context. It holds whichever instance ran
     * onCreate last and stays set after that instance finishes.
     */
    private static Activity activity;

    private ListView flightListView;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    private ProgressDialog progressDialog;

    /**
     * These fields come from the bundle in onCreate and are kept so that openReservation can
     * forward them under the same keys.
     */
    private City cityOrigin, cityDestination;
    private String tripId = "", departureDate = "", returnDate = "";
    private FlightResult outboundFlight;
    private ServiceRoute journeySearch;
    private int adultCount, childCount, infantCount;
    private Nationality nationality;

    /**
     * Null until a reply is parsed; loadFlightList sends a request only while it is still null.
     */
    private ArrayList<FlightResult> flightResults;

    private void sendRequest(ApiRequest apiRequest) {
        try {
            Log.d("Flight In List", apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
            final HashMap params = apiRequest.getParams();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // 150000 ms timeout, 3 retries, multiplier 0. Volley adds timeout × 0 after each
            // failure, so each of the four tries waits 150 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150 * 1000, 3, 0f));
            GetServerData.addRequestToQueue(this, stringRequest);
        } catch (Exception e) {
            showErrorState();
            e.printStackTrace();
        }
    }

    private void showFlightResults(JSONArray flightArray) {
        try {
            // parseBusSchedulesWithDesc turns the array into FlightResult items. A null or empty
            // list is handled the same way as no schedule.
            flightResults = BookingJsonParser.parseBusSchedulesWithDesc(flightArray);
            if (flightResults == null || flightResults.size() <= 0) {
                //no schedule found
                showNoSchedule();
                return;
            }

            flightListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The passenger counts from the bundle go to the adapter together with the list.
            FlightListAdapter flightListAdapter = new FlightListAdapter(this, flightResults, adultCount, childCount, infantCount);
            flightListView.setAdapter(flightListAdapter);
        } catch (Exception e) {
            showErrorState();
            e.printStackTrace();
        }
    }

    private void processResponse(JSONObject jsonObject) {
        try {
            if (progressDialog != null) progressDialog.dismiss();
            Log.d("server response", "" + jsonObject);

            // Stays null when the server sends the literal text "null" for Table, which leads to
            // showNoSchedule. A missing Table key makes getString throw, which ends in
            // showErrorState instead.
            JSONArray flightArray = null;
            if (!jsonObject.getString("Table").equals("null"))
                flightArray = jsonObject.getJSONArray("Table");

            if (flightArray != null && flightArray.length() > 0) {
                showFlightResults(flightArray);
            } else {
                //handle no schedule found
                showNoSchedule();
            }
        } catch (Exception e) {
            showErrorState();
            e.printStackTrace();
        }
    }

    /**
     * Uses the static activity, so it can be called without a reference to an instance. "" + turns
     * a null message into the text "null".
     */
    public static void showToast(String message) {
        try {
            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFlightList() {
        try {
            // With no network the settings screen is opened and nothing is sent. flightResults
            // stays null, so a later call can still load.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            } else {
                if (flightResults == null) {
                    flightListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);

                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_flight_list));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiRequest apiRequest = new ApiRequest();
                    apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getFillGridMethod());
                    // Source and Destination are swapped relative to the search route because this
                    // list is the return leg, which departs from the journey's destination.
                    apiRequest.addParam("Source", "" + journeySearch.getDestinationId());
                    apiRequest.addParam("Destination", "" + journeySearch.getSourceId());
                    // Fixed-return searches reuse the trip id from the bundle; otherwise the
                    // one-way id from resources is sent.
                    if (journeySearch.isFixedReturn()) {
                        apiRequest.addParam("TripID", tripId);
                    } else {
                        apiRequest.addParam("TripID", getString(R.string.one_way_trip_id));
                    }
                    // returnDate arrives as dd-MM-yyyy text and is sent as yyyy-MM-dd'T'HH:mm:ss.
                    // Because the input has no time, the time part comes out as 00:00:00. If
                    // returnDate is null or cannot be parsed, parse throws and the catch below
                    // shows the error state, which also dismisses the dialog already opened.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    apiRequest.addParam("Journeydate", "" + newDateFormat.format(simpleDateFormat.parse(returnDate)));
                    apiRequest.addParam("Office_Type_Id", getString(R.string.office_type_id));
                    apiRequest.addParam("Office_Id", getString(R.string.office_id));

                    // When no employee id is stored, the status_val_0 resource string is sent as
                    // Empid.
                    String empId = EmployeeStore.getEmpId(this);
                    if (empId != null) apiRequest.addParam("Empid", "" + empId);
                    else apiRequest.addParam("Empid", getString(R.string.status_val_0));

                    apiRequest.addParam("Nationality_Id", "" + nationality.getId());
                    apiRequest.addParam("Service_id", "" + journeySearch.getServiceId());
                    sendRequest(apiRequest);
                }
            }
        } catch (Exception e) {
            showErrorState();
            e.printStackTrace();
        }
    }

    /**
     * Returns the route read from the bundle, or null if onCreate never received one.
     */
    public ServiceRoute getJourneySearch() {
        return journeySearch;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            showErrorState();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-packs the values read in onCreate under the same keys, adds the chosen flight as
     * "flightResultIn", and starts FlightReservationActivity with request code 202.
     * onActivityResult acts on the result code that comes back.
     */
    public void openReservation(FlightResult inboundFlight) {
        try {
            Intent intent = new Intent(this, FlightReservationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cityOrigin", cityOrigin);
            bundle.putParcelable("cityDestination", cityDestination);
            bundle.putString("tripId", tripId);
            bundle.putParcelable("journeyFromToDateFirst", journeySearch);
            bundle.putString("departureDate", departureDate);
            bundle.putString("returnDate", returnDate);
            bundle.putParcelable("nationality", nationality);
            bundle.putInt("passAdult", adultCount);
            bundle.putInt("passChild", childCount);
            bundle.putInt("passInfant", infantCount);
            bundle.putParcelable("flightResultOut", outboundFlight);
            bundle.putParcelable("flightResultIn", inboundFlight);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 202);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null) progressDialog.dismiss();
            Log.d("Flight In List", "server response => " + response);
            if (response != null) {
                try {
                    // The reply body is XML, and extractFirstString returns the embedded string,
                    // which must parse as a JSON object. A null result shows the retry toast but
                    // leaves the list as it was.
                    String json = XmlStringReader.extractFirstString(response);
                    if (json != null) {
                        processResponse(new JSONObject(json));
                    } else {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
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
     * Dismisses any open dialog, hides the list and shows the no-data panel with the no-schedule
     * message.
     */
    public void showNoSchedule() {
        try {
            if (progressDialog != null) progressDialog.dismiss();
            Toast.makeText(activity, getString(R.string.error_no_schedule_found), Toast.LENGTH_SHORT).show();
            flightListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_no_schedule_found));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the same panel as showNoSchedule but with the retry message. The catch blocks in the
     * load path end here, and the dialog is dismissed in case it is still showing.
     */
    public void showErrorState() {
        try {
            if (progressDialog != null) progressDialog.dismiss();
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            flightListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_try_later));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not requestCode. When the reservation screen returns 202, this
        // screen also finishes with 202, so the code reaches this activity's own caller.
        if (resultCode == 202) {
            try {
                setResult(202);
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With fragments on the back stack, one pop is issued for each of the tags
            // "flightResult", "webPage" and "userLogin" that is found, so up to three entries can
            // go in one press. With an empty stack the activity finishes with the slide animation.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                    Fragment fragment = getFragmentManager().findFragmentByTag("flightResult");
                    if (fragment != null) getFragmentManager().popBackStack();
                    fragment = getFragmentManager().findFragmentByTag("webPage");
                    if (fragment != null) getFragmentManager().popBackStack();
                    fragment = getFragmentManager().findFragmentByTag("userLogin");
                    if (fragment != null) getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        } catch (Exception e) {
            // Any failure still finishes the screen, so back cannot get stuck.
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_inbound_result);
        try {
            //initialize the toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            activity = this;

            //initializing the containers & view
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            flightListView = (ListView) findViewById(R.id.flight_listview_items);
            noDataLayout = (LinearLayout) findViewById(R.id.nodata_LL);
            noDataText = (TextView) findViewById(R.id.nodata_textview);

            // Every value comes from the "bundle" extra. Without it nothing can be loaded, and
            // only the error state is shown.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                cityOrigin = bundle.getParcelable("cityOrigin");
                cityDestination = bundle.getParcelable("cityDestination");
                tripId = bundle.getString("tripId");
                journeySearch = bundle.getParcelable("journeyFromToDateFirst");
                departureDate = bundle.getString("departureDate");
                returnDate = bundle.getString("returnDate");
                nationality = bundle.getParcelable("nationality");
                adultCount = bundle.getInt("passAdult");
                childCount = bundle.getInt("passChild");
                infantCount = bundle.getInt("passInfant");
                outboundFlight = bundle.getParcelable("flightResultOut");

                Log.d("Flight In List", departureDate + ", " + returnDate);
                // flightResults is null on a fresh create, so the load always starts here.
                if (flightResults == null) loadFlightList();

            } else {
                showErrorState();
            }
        } catch (Exception e) {
            showErrorState();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
