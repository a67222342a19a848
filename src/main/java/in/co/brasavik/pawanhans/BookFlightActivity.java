/*
 * Runs a flight search form whose choices come from a server, each list loaded with a Volley POST
 * and shown in a spinner with a prompt entry at position 0. onCreate starts a chain: the origin
 * reply triggers the nationality request, whose reply triggers the trip-type request. Picking an
 * origin loads destinations, and picking a destination loads journey rules that lock the trip
 * type, passenger spinners and date ranges. pendingRequestType is the one slot that tells the
 * shared onResponse path how to read each reply. Static date, journey and view fields are shared
 * with the two static date-picker fragments. searchFlights validates the form in order and passes
 * everything to FlightOutboundResultActivity.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.City;
import in.co.brasavik.model.TripType;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.utils.XmlStringReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is both Volley listeners and the item listener for three spinners, so every reply
 * and every selection comes back through the methods of this class.
 */
public class BookFlightActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Response.ErrorListener, Response.Listener<String> {

    /**
     * Static so the static fragment classes below can show toasts with it. It is set in onCreate,
     * and each new instance overwrites it.
     */
    private static Activity activity;
    private static CoordinatorLayout coordinatorLayout;

    private TextView sourceView;
    private TextView destinationView;
    private Spinner originSpinner;
    private Spinner destinationSpinner;
    private Spinner nationalitySpinner;
    private Spinner adultSpinner;
    private Spinner childSpinner;
    private Spinner infantSpinner;
    private Spinner tripTypeSpinner;

    private ImageView departureDateIcon;
    private ImageView returnDateIcon;
    /**
     * Static, like returnDateView, because the date fragments write the picked date straight into
     * these views.
     */
    private static TextView departureDateView;
    private static TextView returnDateView;
    private LinearLayout departureDateLayout;
    private LinearLayout returnDateLayout;

    /**
     * Holds the picked departure as "dd-MM-yyyy". The empty string means none is picked, and every
     * reset writes "" back. These static values outlive the activity, which is why onBackPressed
     * clears them.
     */
    private static String departureDate = "";
    private static String returnDate = "";

    private ArrayList<City> originCities;
    private ArrayList<City> destinationCities;
    private ArrayList<Nationality> nationalities;
    private ArrayList<ServiceRoute> journeyDates;
    /**
     * The first journey record for the current route, read by onItemSelected, searchFlights and
     * both fragments. It stays null until a journey-dates reply is applied.
     */
    private static ServiceRoute journeyInfo;
    private ArrayList<TripType> tripTypes;

    /**
     * Set only from spinner positions in onItemSelected, and cleared to null when the prompt entry
     * is chosen or the origin changes.
     */
    private City selectedOrigin, selectedDestination;

    /**
     * Replaced by each fetch method and dismissed by onResponse or onErrorResponse. Only the
     * latest dialog is held here.
     */
    private ProgressDialog progressDialog;
    // Kind of the last request sent, tells handleResponse how to read the reply
    private int pendingRequestType = -1;
    private String logTag = "Booking Flight";

    /**
     * False means the next onItemSelected on the origin spinner is the automatic callback a
     * spinner fires for its initial position after a new adapter, and that callback is swallowed.
     * destinationSpinnerReady works the same way.
     */
    private boolean originSpinnerReady = false;
    private boolean destinationSpinnerReady = false;

    /**
     * Wraps an ApiRequest in a Volley StringRequest and queues it. Volley calls back onResponse or
     * onErrorResponse on this activity, and those two methods dismiss the progress dialog the
     * caller opened.
     */
    private void sendRequest(ApiRequest request) {
        try {
            // Only for the log. The params go in the POST body, not in the URL.
            Log.d(logTag, "" + request.getUrl() + "?" + request.buildQueryString());
            final LinkedHashMap<String, String> params = request.getParams();
            // A Volley POST sends the params below as a form body. They are captured
            // in a final local so the anonymous subclass can return them.
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    request.getUrl(),
                    this,
                    this
            ) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // Volley grows the timeout by the multiplier on each retry; with 0 each of the four
            // tries waits 150 s, about 600 s in all. The progress dialog cannot be cancelled in
            // that time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    150000,
                    3,
                    (float) 0.0
            ));
            // If building or queuing throws, the catch below dismisses the dialog, because no
            // Volley callback will come to dismiss it.
            GetServerData.addRequestToQueue(this, stringRequest);
        } catch (Exception exp) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Routes a parsed reply by pendingRequestType, which the fetch method that sent the request
     * set. A value not matched by any case does nothing. A reply without a "Table" key throws, and
     * the case's catch shows the generic error.
     */
    private void handleResponse(JSONObject jsonObject) {
        try {
            Log.d(logTag, "" + jsonObject);
            JSONArray jsonArray;
            switch (pendingRequestType) {

                case 1:
                    try {
                        // org.json returns the text "null" for a JSON null, so a null table is
                        // passed to the parser as a null array. The size check after the parse
                        // handles an empty or null result.
                        jsonArray = (!jsonObject.getString("Table").equals("null")) ?
                                jsonObject.getJSONArray("Table") : null;
                        originCities = BookingJsonParser.parseCities(jsonArray);
                        if (originCities != null && originCities.size() > 0) {
                            populateOriginSpinner();
                            // The nationality request is sent only after the origins reply is
                            // handled. pendingRequestType holds one kind at a time, so requests
                            // are chained, not sent together.
                            fetchNationalities();
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_origin_city), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        exp.printStackTrace();
                    }
                    break;

                // A destination reply fills the destination spinner and sends nothing further. The
                // journey-dates request waits for the user to pick a destination.
                case 2:
                    try {
                        jsonArray = (!jsonObject.getString("Table").equals("null")) ?
                                jsonObject.getJSONArray("Table") : null;
                        destinationCities = BookingJsonParser.parseCities(jsonArray);
                        if (destinationCities != null && destinationCities.size() > 0) {
                            populateDestinationSpinner();
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_destination_city), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        exp.printStackTrace();
                    }
                    break;

                // A nationality reply chains the trip-type request in the same way the origin
                // reply chains this one. That completes the startup loading.
                case 3:
                    try {
                        jsonArray = (!jsonObject.getString("Table").equals("null")) ?
                                jsonObject.getJSONArray("Table") : null;
                        nationalities = BookingJsonParser.parseNationalities(jsonArray);
                        if (nationalities != null && nationalities.size() > 0) {
                            populateNationalitySpinner();
                            fetchTripTypes();
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_nationality), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        exp.printStackTrace();
                    }
                    break;

                // A journey reply replaces journeyDates, and applyJourneyRules then takes only its
                // first record.
                case 4:
                    try {
                        jsonArray = (!jsonObject.getString("Table").equals("null")) ?
                                jsonObject.getJSONArray("Table") : null;
                        journeyDates = BookingJsonParser.parseServiceRoutes(jsonArray);
                        if (journeyDates != null && journeyDates.size() > 0) {
                            applyJourneyRules();
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_journey_dates), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        exp.printStackTrace();
                    }
                    break;

                // Kind 5 is read exactly as kind 4.
                case 5:
                    try {
                        jsonArray = (!jsonObject.getString("Table").equals("null")) ?
                                jsonObject.getJSONArray("Table") : null;
                        journeyDates = BookingJsonParser.parseServiceRoutes(jsonArray);
                        if (journeyDates != null && journeyDates.size() > 0) {
                            applyJourneyRules();
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_journey_dates), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        exp.printStackTrace();
                    }
                    break;

                // Trip types fill the spinner, which stays disabled. Selecting from it needs
                // journeyInfo, so it is enabled only by applyJourneyRules.
                case 6:
                    try {
                        jsonArray = (!jsonObject.getString("Table").equals("null")) ?
                                jsonObject.getJSONArray("Table") : null;
                        tripTypes = BookingJsonParser.parseTrips(jsonArray);
                        if (tripTypes != null && tripTypes.size() > 0) {
                            populateTripTypeSpinner();
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_trip_types), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        exp.printStackTrace();
                    }
                    break;

            }
        } catch (Exception error) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        }
    }

    /**
     * Origins are requested only while originCities is null, so a list already loaded in this
     * instance is not fetched again. When offline, the method only opens the network settings and
     * sends nothing.
     */
    private void fetchOriginCities() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                // Logs the network state again after the settings screen is opened.
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            }
            else {
                if (originCities == null) {
                    // pendingRequestType is set before the request goes out, so the reply is
                    // routed to case 1 of handleResponse.
                    pendingRequestType = 1;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_origin_list));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    // A non-cancelable dialog blocks the form until a Volley callback dismisses
                    // it, which can take as long as the retry policy allows.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiRequest request = new ApiRequest();
                    request.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getOriginMethod());
                    sendRequest(request);
                }
            }
        } catch (Exception exp) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Sends no null check on the list. Each call requests the destinations for the current
     * selectedOrigin, so a new origin always gets a fresh list.
     */
    private void fetchDestinationCities() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            }
            else {
                if (selectedOrigin == null) {
                    Toast.makeText(activity, getString(R.string.error_select_origin_city), Toast.LENGTH_SHORT).show();
                }
                else {
                    pendingRequestType = 2;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_destination_list));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiRequest request = new ApiRequest();
                    request.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getDestinationsMethod());
                    // The origin id is sent as returned by getId, with no String conversion here.
                    request.addParam("SourceCity_id", selectedOrigin.getId());
                    sendRequest(request);
                }
            }
        } catch (Exception exp) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Guarded by a null check like fetchOriginCities, so nationalities load once per instance.
     */
    private void fetchNationalities() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            }
            else {
                if (nationalities == null) {
                    pendingRequestType = 3;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_getting_data));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiRequest request = new ApiRequest();
                    request.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getNationalityMethod());
                    sendRequest(request);
                }
            }
        } catch (Exception exp) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Requests the journey rules for the current origin and destination pair.
     */
    private void fetchJourneyDates() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            }
            else {
                // Cleared before the checks, so a route that fails validation keeps no rules from
                // an earlier pair. The static journeyInfo is not touched here and keeps the last
                // applied record.
                journeyDates = null;
                if (selectedOrigin == null) {
                    Toast.makeText(activity, getString(R.string.error_select_origin_city), Toast.LENGTH_SHORT).show();
                }
                else if (selectedDestination == null) {
                    Toast.makeText(activity, getString(R.string.error_select_destination_city), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Routed to case 4 of handleResponse.
                    pendingRequestType = 4;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_journey_dates));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiRequest request = new ApiRequest();
                    request.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getJourneyDatesMethod());
                    // The empty-string prefix turns whatever getId returns into a String for the
                    // params map.
                    request.addParam("Source_Cityid", "" + selectedOrigin.getId());
                    request.addParam("Destination_Cityid", "" + selectedDestination.getId());
                    sendRequest(request);
                }
            }
        } catch (Exception exp) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Loaded once per instance, with the same null guard as origins and nationalities.
     */
    private void fetchTripTypes() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            }
            else {
                if (tripTypes == null) {
                    pendingRequestType = 6;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_getting_data));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiRequest request = new ApiRequest();
                    request.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getTripTypeMethod());
                    sendRequest(request);
                }
            }
        } catch (Exception exp) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * The prompt goes at index 0 and the city names follow in list order, so spinner position p
     * stands for originCities.get(p - 1). With cities [A, B], the entries are [prompt, A, B], and
     * position 2 maps to B.
     */
    private void populateOriginSpinner() {
        try {
            if (originCities != null && originCities.size() > 0) {
                ArrayList<String> cityList = new ArrayList<String>();
                cityList.add(0, getString(R.string.select_origin_city));
                for (int i = 0; i < originCities.size(); i++) {
                    cityList.add(originCities.get(i).getName());
                }
                // Reset before setAdapter so the spinner's automatic callback for position 0 is
                // swallowed and does not clear the form.
                originSpinnerReady = false;
                originSpinner.setEnabled(true);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, cityList);
                originSpinner.setAdapter(dataAdapter);
            }
            else {
                // Reached only with a null or empty list. The spinner is disabled so the user
                // cannot pick from a stale adapter.
                originSpinner.setEnabled(false);
                Toast.makeText(activity, getString(R.string.error_no_origin_city), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Same layout as the origin spinner: the prompt at 0, and position p maps to
     * destinationCities.get(p - 1).
     */
    private void populateDestinationSpinner() {
        try {
            if (destinationCities != null && destinationCities.size() > 0) {
                ArrayList<String> cityList = new ArrayList<String>();
                cityList.add(0, getString(R.string.select_destination_city));
                for (int i = 0; i < destinationCities.size(); i++) {
                    cityList.add(destinationCities.get(i).getName());
                }
                // Reset before setAdapter for the same reason as in populateOriginSpinner.
                destinationSpinnerReady = false;
                destinationSpinner.setEnabled(true);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, cityList);
                destinationSpinner.setAdapter(dataAdapter);
            }
            else {
                destinationSpinner.setEnabled(false);
                Toast.makeText(activity, getString(R.string.error_no_destination_city), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Needs no ready flag, because onCreate registers no item listener on the nationality spinner.
     * Its position is read only in searchFlights, which maps position p to nationalities.get(p -
     * 1).
     */
    private void populateNationalitySpinner() {
        try {
            if (nationalities != null && nationalities.size() > 0) {
                ArrayList<String> nationalityList = new ArrayList<String>();
                nationalityList.add(0, getString(R.string.select_nationality));
                for (int i = 0; i < nationalities.size(); i++) {
                    nationalityList.add(nationalities.get(i).getName());
                }
                nationalitySpinner.setEnabled(true);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, nationalityList);
                nationalitySpinner.setAdapter(dataAdapter);
            }
            else {

                nationalitySpinner.setEnabled(false);
                Toast.makeText(activity, getString(R.string.error_no_nationality), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * The spinner shows each trip type's name. searchFlights sends the id of the same entry. The
     * spinner stays disabled here until applyJourneyRules runs.
     */
    private void populateTripTypeSpinner() {
        // The setAdapter below can fire onItemSelected for position 0, and that case only clears
        // and disables the date controls.
        try {
            if (tripTypes != null && tripTypes.size() > 0) {
                ArrayList<String> typeList = new ArrayList<String>();
                typeList.add(0, getString(R.string.select_trip_type));
                for (int i = 0; i < tripTypes.size(); i++) {
                    typeList.add(tripTypes.get(i).getName());
                }
                // Not enabled here. Enabling waits for a journey record, because the trip-type
                // handler reads journeyInfo.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, typeList);
                tripTypeSpinner.setAdapter(dataAdapter);
            } else {
                tripTypeSpinner.setEnabled(false);
                Toast.makeText(activity, getString(R.string.error_no_trip_types), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Only the first journey record is used. The checks run in order and later ones override
     * earlier ones, so the order matters. With both isOneWayTrip and isRoundTrip true,
     * the placeholder ends up selected and the spinner enabled. With isRoundTrip and
     * isFixedReturn true but not isOneWayTrip, round trip ends up selected and the spinner
     * locked. With only isOneWayTrip true, one way is selected and locked. Each
     * setSelection can fire onItemSelected, which enables the date pickers.
     */
    private void applyJourneyRules() {
        // Passenger spinners are set to match the allowed flags, and searchFlights counts only the
        // categories whose flags are true.
        try {
            if (journeyDates != null && journeyDates.size() > 0) {
                // journeyInfo must be set before any setSelection below, because the trip-type
                // branch of onItemSelected that those selections fire reads
                // journeyInfo.isRoundTrip and isFixedReturn.
                journeyInfo = journeyDates.get(0);

                tripTypeSpinner.setEnabled(true);
                if (journeyInfo.isOneWayTrip()) {
                    // Names are matched ignoring case against the localized one-way text. The
                    // match at list index i is spinner position i + 1 because of the prompt entry.
                    for (int i = 0; i < tripTypes.size(); i++) {
                        if (tripTypes.get(i).getName().equalsIgnoreCase(getString(R.string.one_way))) {
                            tripTypeSpinner.setSelection(i + 1);
                        }
                    }
                    tripTypeSpinner.setEnabled(false);
                }
                if (journeyInfo.isRoundTrip()) {
                    for (int i = 0; i < tripTypes.size(); i++) {
                        if (tripTypes.get(i).getName().equalsIgnoreCase(getString(R.string.round_trip))) {
                            tripTypeSpinner.setSelection(i + 1);
                        }
                    }
                    tripTypeSpinner.setEnabled(true);
                }
                if (journeyInfo.isFixedReturn()) {
                    for (int i = 0; i < tripTypes.size(); i++) {
                        if (tripTypes.get(i).getName().equalsIgnoreCase(getString(R.string.round_trip))) {
                            tripTypeSpinner.setSelection(i + 1);
                        }
                    }
                    tripTypeSpinner.setEnabled(false);
                }
                // Runs last, so it wins over the three checks above when a route allows both
                // kinds.
                if (journeyInfo.isOneWayTrip() && journeyInfo.isRoundTrip()) {
                    tripTypeSpinner.setSelection(0);
                    tripTypeSpinner.setEnabled(true);
                }
                if (journeyInfo.isAdultAllowed()) {
                    adultSpinner.setEnabled(true);
                } else {
                    adultSpinner.setEnabled(false);
                }
                if (journeyInfo.isChildAllowed()) {
                    childSpinner.setEnabled(true);
                } else {
                    childSpinner.setEnabled(false);
                }
                if (journeyInfo.isInfantAllowed()) {
                    infantSpinner.setEnabled(true);
                } else {
                    infantSpinner.setEnabled(false);
                }
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog and shows the generic error. pendingRequestType keeps the failed kind
     * until the next fetch sets a new one.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed before the body is examined, so it closes on every reply, including
     * ones that fail to parse.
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
                    // The reply body is passed through XmlStringReader.extractFirstString, and a
                    // null result counts as failure. The returned text must be a JSON object, or
                    // the JSONObject constructor throws into the inner catch.
                    String jsonString = XmlStringReader.extractFirstString(response);
                    if (jsonString != null) {
                        handleResponse(new JSONObject(jsonString));
                    }
                    else {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exp) {
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    exp.printStackTrace();
                }
            } else {
                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Closes this screen whenever a started activity returns result code 201, with the same slide
     * animation as back. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201) {
            try {
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Clears the static state, so the next instance starts with no dates and no journey record.
     * Closing through onActivityResult does not run these resets.
     */
    @Override
    public void onBackPressed() {
        departureDate = "";
        returnDate = "";
        journeyInfo = null;
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    /**
     * Every control except the origin spinner starts disabled, and each later reply or selection
     * enables the next part of the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_flight);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Assigned after the toolbar calls. If those throw, the catch uses whatever activity
            // held before this instance.
            activity = this;

            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            sourceView = (TextView) findViewById(R.id.booking_textview_src);
            destinationView = (TextView) findViewById(R.id.booking_textview_dtn);

            originSpinner = (Spinner) findViewById(R.id.booking_spinner_origin);
            destinationSpinner = (Spinner) findViewById(R.id.booking_spinner_destination);
            nationalitySpinner = (Spinner) findViewById(R.id.booking_spinner_nationality);
            adultSpinner = (Spinner) findViewById(R.id.booking_spinner_adult);
            childSpinner = (Spinner) findViewById(R.id.booking_spinner_child);
            infantSpinner = (Spinner) findViewById(R.id.booking_spinner_infant);
            tripTypeSpinner = (Spinner) findViewById(R.id.booking_spinner_trip_type);

            departureDateIcon = (ImageView) findViewById(R.id.booking_imageview_departure_date);
            returnDateIcon = (ImageView) findViewById(R.id.booking_imageview_return_date);
            departureDateView = (TextView) findViewById(R.id.booking_edittext_departure_date);
            returnDateView = (TextView) findViewById(R.id.booking_edittext_return_date);
            departureDateLayout = (LinearLayout) findViewById(R.id.booking_LL_departure_date);
            returnDateLayout = (LinearLayout) findViewById(R.id.booking_LL_return_date);

            // Only these three spinners report selections. The nationality and passenger spinners
            // are read directly in searchFlights.
            originSpinner.setOnItemSelectedListener(this);
            destinationSpinner.setOnItemSelectedListener(this);
            tripTypeSpinner.setOnItemSelectedListener(this);

            destinationSpinner.setEnabled(false);
            tripTypeSpinner.setEnabled(false);
            nationalitySpinner.setEnabled(false);
            departureDateLayout.setEnabled(false);
            returnDateLayout.setEnabled(false);
            departureDateIcon.setEnabled(false);
            returnDateIcon.setEnabled(false);
            departureDateView.setEnabled(false);
            returnDateView.setEnabled(false);
            adultSpinner.setEnabled(false);
            childSpinner.setEnabled(false);
            infantSpinner.setEnabled(false);

            // Starts the chain from origins to nationalities to trip types.
            fetchOriginCities();
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    /**
     * Branches on the spinner's view id. An exception in any branch ends in the generic toast.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                case R.id.booking_spinner_origin:
                    // Swallows only the first callback after a new adapter. Every later one is
                    // treated as a user choice.
                    if (!originSpinnerReady) {
                        originSpinnerReady = true;
                    } else {
                        // Any change of origin, including back to the prompt, throws away
                        // everything chosen after it: the destination, the trip type and both
                        // dates.
                        selectedOrigin = null;
                        selectedDestination = null;
                        destinationSpinnerReady = false;
                        destinationSpinner.setEnabled(false);
                        destinationView.setText(getString(R.string.dtn));
                        ArrayList<String> cityList = new ArrayList<String>();
                        cityList.add(0, getString(R.string.select_destination_city));
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, cityList);
                        // The destination spinner gets a prompt-only adapter while its ready flag
                        // is false, so the automatic callback this fires is swallowed.
                        destinationSpinner.setAdapter(dataAdapter);
                        tripTypeSpinner.setEnabled(false);
                        // Selecting position 0 also runs the trip-type branch, which disables the
                        // pickers and clears the dates a second time.
                        tripTypeSpinner.setSelection(0);
                        departureDateLayout.setEnabled(false);
                        returnDateLayout.setEnabled(false);
                        departureDateIcon.setEnabled(false);
                        returnDateIcon.setEnabled(false);
                        departureDateView.setEnabled(false);
                        returnDateView.setEnabled(false);
                        departureDateView.setText(getString(R.string.departure_date));
                        departureDate = "";
                        returnDateView.setText(getString(R.string.return_date));
                        returnDate = "";
                        if (originSpinner.getSelectedItemPosition() == 0) {
                            Toast.makeText(activity, getString(R.string.error_select_origin_city), Toast.LENGTH_SHORT).show();
                            sourceView.setText(getString(R.string.src));
                        } else {
                            // Position p maps to originCities.get(p - 1). Picking the second city,
                            // at position 2, gives index 1.
                            selectedOrigin = originCities.get(originSpinner.getSelectedItemPosition() - 1);
                            sourceView.setText(selectedOrigin.getName());
                            fetchDestinationCities();
                        }
                    }
                    break;
                // A new destination clears the trip type and dates but keeps the origin.
                // journeyInfo changes only when the new journey reply arrives.
                case R.id.booking_spinner_destination:
                    if (!destinationSpinnerReady) {
                        destinationSpinnerReady = true;
                    } else {
                        tripTypeSpinner.setEnabled(false);
                        tripTypeSpinner.setSelection(0);
                        departureDateLayout.setEnabled(false);
                        returnDateLayout.setEnabled(false);
                        departureDateIcon.setEnabled(false);
                        returnDateIcon.setEnabled(false);
                        departureDateView.setEnabled(false);
                        returnDateView.setEnabled(false);
                        departureDateView.setText(getString(R.string.departure_date));
                        departureDate = "";
                        returnDateView.setText(getString(R.string.return_date));
                        returnDate = "";

                        destinationView.setText(getString(R.string.dtn));
                        // The prompt entry clears the destination and sends no request.
                        if (destinationSpinner.getSelectedItemPosition() == 0) {
                            selectedDestination = null;
                        } else {
                            selectedDestination = destinationCities.get(destinationSpinner.getSelectedItemPosition() - 1);
                            destinationView.setText(selectedDestination.getName());
                            // The trip-type spinner stays disabled until this reply reaches
                            // applyJourneyRules.
                            fetchJourneyDates();
                        }
                    }
                    break;
                // One way enables only the departure date. Round trip changes the date controls
                // only when isRoundTrip is true. With isFixedReturn it allows only a departure
                // date, and otherwise it allows both dates. Any other combination leaves the date
                // controls as they were.
                case R.id.booking_spinner_trip_type:
                    // The prompt entry disables both pickers, shows red icons and clears both
                    // stored dates.
                    if (tripTypeSpinner.getSelectedItemPosition() == 0) {
                        departureDateLayout.setEnabled(false);
                        departureDateIcon.setEnabled(false);
                        departureDateView.setEnabled(false);
                        departureDateIcon.setImageResource(R.drawable.ic_event_red);
                        returnDateLayout.setEnabled(false);
                        returnDateIcon.setEnabled(false);
                        returnDateView.setEnabled(false);
                        returnDateIcon.setImageResource(R.drawable.ic_event_red);
                        departureDateView.setText(getString(R.string.departure_date));
                        departureDate = "";
                        returnDateView.setText(getString(R.string.return_date));
                        returnDate = "";
                    }
                    else {
                        // Position p maps to tripTypes.get(p - 1), the same list that
                        // applyJourneyRules searched when it set the position.
                        TripType type = tripTypes.get(tripTypeSpinner.getSelectedItemPosition() - 1);
                        // One way keeps any departure date already chosen and clears only the
                        // return date.
                        if (type.getName().equalsIgnoreCase(getString(R.string.one_way))) {
                            departureDateLayout.setEnabled(true);
                            departureDateIcon.setEnabled(true);
                            departureDateView.setEnabled(true);
                            departureDateIcon.setImageResource(R.drawable.ic_event_green);
                            returnDateLayout.setEnabled(false);
                            returnDateIcon.setEnabled(false);
                            returnDateView.setEnabled(false);
                            returnDateIcon.setImageResource(R.drawable.ic_event_red);
                            returnDateView.setText(getString(R.string.return_date));
                            returnDate = "";
                        } else if (type.getName().equalsIgnoreCase(getString(R.string.round_trip)) && journeyInfo.isRoundTrip()) {
                            if (journeyInfo.isFixedReturn()) {
                                departureDateLayout.setEnabled(true);
                                departureDateIcon.setEnabled(true);
                                departureDateView.setEnabled(true);
                                departureDateIcon.setImageResource(R.drawable.ic_event_green);
                                returnDateLayout.setEnabled(false);
                                returnDateIcon.setEnabled(false);
                                returnDateView.setEnabled(false);
                                returnDateIcon.setImageResource(R.drawable.ic_event_red);
                                returnDateView.setText(getString(R.string.return_date));
                                returnDate = "";
                            } else {
                                departureDateLayout.setEnabled(true);
                                departureDateIcon.setEnabled(true);
                                departureDateView.setEnabled(true);
                                departureDateIcon.setImageResource(R.drawable.ic_event_green);
                                returnDateLayout.setEnabled(true);
                                returnDateIcon.setEnabled(true);
                                returnDateView.setEnabled(true);
                                returnDateIcon.setImageResource(R.drawable.ic_event_green);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it clears the same static state as the
     * back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in the order the form is filled in, and each failure shows one toast and
     * stops. The return date is required only when isRoundTrip is true, isFixedReturn is false
     * and the trip is round trip. That is the same case that enabled the return picker.
     */
    public void searchFlights(View view) {
        // Any exception, including a failed passenger parse, shows the generic error and launches
        // nothing.
        try {
            if (selectedOrigin == null) {
                Toast.makeText(activity, getString(R.string.error_select_origin_city), Toast.LENGTH_SHORT).show();
            } else if (selectedDestination == null) {
                Toast.makeText(activity, getString(R.string.error_select_destination_city), Toast.LENGTH_SHORT).show();
            } else if (tripTypeSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(activity, getString(R.string.error_select_trip_type), Toast.LENGTH_SHORT).show();
            } else {
                // Position p maps to tripTypes.get(p - 1).
                TripType type = tripTypes.get(tripTypeSpinner.getSelectedItemPosition() - 1);
                // A departure date is required for every trip type.
                if (departureDate.equals("")) {
                    Toast.makeText(activity, getString(R.string.error_select_departure_date), Toast.LENGTH_SHORT).show();
                } else if (journeyInfo.isRoundTrip() && !journeyInfo.isFixedReturn()
                        && type.getName().equalsIgnoreCase(getString(R.string.round_trip)) && returnDate.equals("")) {
                    Toast.makeText(activity, getString(R.string.error_select_return_date), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Nationality is checked only after the route, trip type and dates pass, so
                    // the user sees the first unmet step in form order.
                    if (nationalitySpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(activity, getString(R.string.error_select_nationality), Toast.LENGTH_SHORT).show();
                    } else {
                        // Position p maps to nationalities.get(p - 1).
                        Nationality nationality = nationalities.get(nationalitySpinner.getSelectedItemPosition() - 1);

                        int pAdult = 0;
                        int pChild = 0;
                        int pInfant = 0;
                        int totalPassenger = 0;

                        if (journeyInfo.isAdultAllowed()) {
                            // Each selected item's text must parse as an int. A parse failure
                            // falls to the catch below, which shows the generic error.
                            pAdult = Integer.parseInt("" + adultSpinner.getSelectedItem());
                            totalPassenger += pAdult;
                        }
                        if (journeyInfo.isChildAllowed()) {
                            pChild = Integer.parseInt("" + childSpinner.getSelectedItem());
                            totalPassenger += pChild;
                        }
                        if (journeyInfo.isInfantAllowed()) {
                            pInfant = Integer.parseInt("" + infantSpinner.getSelectedItem());
                            totalPassenger += pInfant;
                        }
                        // A total of 0 is refused. With 0 adults, 0 children and 1 infant, the
                        // alone-infant check fires. With 0 adults, 1 child and 1 infant, that
                        // check is skipped because a child is present, and then 1 > 2 * 0 fires
                        // the two-per-adult check. With 1 adult and 2 infants, both checks pass,
                        // and 3 infants would fail.
                        if (totalPassenger == 0) {
                            Toast.makeText(activity, getString(R.string.error_select_passengers), Toast.LENGTH_SHORT).show();
                        } else if (pAdult == 0 && pChild == 0 && pInfant != 0) {
                            Toast.makeText(activity, getString(R.string.error_alone_infant_passengers), Toast.LENGTH_SHORT).show();
                        } else if (pInfant > (2 * pAdult)) {
                            Toast.makeText(activity, getString(R.string.error_two_infant_per_adult), Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(logTag, "" + departureDate + ", " + returnDate);
                            Intent intent = new Intent(this, FlightOutboundResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("cityOrigin", selectedOrigin);
                            bundle.putParcelable("cityDestination", selectedDestination);
                            bundle.putString("tripId", type.getId());
                            bundle.putParcelable("journeyFromToDateFirst", journeyInfo);
                            // Empty for one-way or fixed-return trips, since no return date is
                            // picked in those cases.
                            bundle.putString("departureDate", departureDate);
                            bundle.putString("returnDate", returnDate);
                            bundle.putParcelable("nationality", nationality);
                            // These three values are read again from the spinners, not taken from
                            // pAdult, pChild and pInfant. A category the journey does not allow is
                            // passed with whatever its spinner shows.
                            bundle.putInt("passAdult", Integer.parseInt("" + adultSpinner.getSelectedItem()));
                            bundle.putInt("passChild", Integer.parseInt("" + childSpinner.getSelectedItem()));
                            bundle.putInt("passInfant", Integer.parseInt("" + infantSpinner.getSelectedItem()));
                            // The bundle is nested as a single extra under the key "bundle".
                            intent.putExtra("bundle", bundle);
                            // A result code of 201 from the started activity closes this screen
                            // through onActivityResult.
                            startActivityForResult(intent, 201);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        }
                    }
                }
            }
        } catch (Exception exp) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            exp.printStackTrace();
        }
    }


    /**
     * A new fragment is built on each call. Its limits come from the static journeyInfo at that
     * moment.
     */
    public void selectDepartureDate(View view) {
        DialogFragment newFragment = new DepartureDateFragment();
        newFragment.show(getSupportFragmentManager(), "selectDepartureDate");
    }

    /**
     * Refuses to open until a departure is picked, because ReturnDateFragment uses the departure
     * date as the earliest selectable return.
     */
    public void selectReturnDate(View view) {
        if (departureDate.equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.error_select_departure_date_first), Toast.LENGTH_SHORT).show();
        }
        else {
            DialogFragment newFragment = new ReturnDateFragment();
            newFragment.show(getSupportFragmentManager(), "selectReturnDate");
        }
    }

    /**
     * A static nested fragment has no reference to the activity instance, so it reads and writes
     * the static fields shared with the activity.
     */
    public static class DepartureDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date, even when that falls outside the limits set below.
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, yy,  mm, dd);
            if (journeyInfo != null) {
                try {
                    // The record's getJourneyFromDate and getJourneyToDate are parsed with this
                    // pattern and used as the first and last selectable dates. A parse failure
                    // leaves the picker without limits and shows a toast.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date minDate = dateFormat.parse(journeyInfo.getJourneyFromDate());
                    Date maxDate = dateFormat.parse(journeyInfo.getJourneyToDate());
                    dialog.getDatePicker().setMinDate(minDate.getTime());
                    dialog.getDatePicker().setMaxDate(maxDate.getTime());
                } catch (Exception exp) {
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    exp.printStackTrace();
                }
            }
            else {
                // Without a journey record, the picker is limited only to no earlier than one
                // second before now, which keeps today selectable.
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            try {
                // Without a journey record, the pick is thrown away, both dates are cleared and
                // the generic error is shown.
                if (journeyInfo == null) {
                    departureDateView.setText(getString(R.string.departure_date));
                    departureDate = "";

                    returnDateView.setText(getString(R.string.return_date));
                    returnDate = "";
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                } else {
                    // The string is built without zero padding, and lenient parsing with
                    // dd-MM-yyyy accepts it. Day 5 in month index 2 becomes "5-3-" plus the year,
                    // and format then writes "05-03-" plus the year.
                    String pickedDate = dd + "-" + (mm + 1) + "-" + yy;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                    Date date = dateFormat.parse(pickedDate);
                    // compareTime is midnight at the start of today, so any time on today's date
                    // passes and only earlier days are refused.
                    Calendar compareTime = Calendar.getInstance();
                    compareTime.set(Calendar.MILLISECOND, 0);
                    compareTime.set(Calendar.SECOND, 0);
                    compareTime.set(Calendar.MINUTE, 0);
                    compareTime.set(Calendar.HOUR_OF_DAY, 0);

                    // A day before today is ignored silently and leaves the stored date unchanged.
                    if (date.getTime() < compareTime.getTimeInMillis()) {
                        Log.d("time", date.getTime() + ", " + compareTime.getTimeInMillis());
                        return;
                    }

                    String formattedDate = dateFormat.format(date);
                    departureDateView.setText(formattedDate);
                    departureDate = formattedDate;

                    // The return date is cleared because it may now fall before the new departure.
                    returnDateView.setText(getString(R.string.return_date));
                    returnDate = "";
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Reads departureDateView, departureDate and journeyInfo from the static fields. It is opened
     * only after a departure is picked.
     */
    public static class ReturnDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, yy, mm, dd);
            if (journeyInfo != null) {
                try {
                    // Parses the shown departure text with the same pattern the departure fragment
                    // writes. If the view still shows its placeholder text, the parse throws, and
                    // the picker opens without limits after a toast.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = dateFormat.parse(departureDateView.getText().toString());
                    dialog.getDatePicker().setMinDate(date.getTime());

                    // The upper limit uses the journey record's end date in its own timestamp
                    // pattern, the same one the departure fragment uses.
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    date = dateFormat.parse(journeyInfo.getJourneyToDate());
                    dialog.getDatePicker().setMaxDate(date.getTime());
                } catch (Exception exp) {
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    exp.printStackTrace();
                }
            }
            else {
                // Without a journey record, the picker is limited only to no earlier than one
                // second before now.
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            try {
                // The date is built and normalized the same way as the departure pick, so both
                // strings share the dd-MM-yyyy format.
                String pickedDate = dd + "-" + (mm + 1) + "-" + yy;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                Date date = dateFormat.parse(pickedDate);
                // An empty departureDate fails to parse, and the catch only logs the error, so
                // nothing is stored.
                Date departure = dateFormat.parse(departureDate);
                // A return before the departure is ignored silently. The same day passes, because
                // the comparison is strict.
                if (date.getTime() < departure.getTime()) {
                    return;
                }
                String formattedDate = dateFormat.format(date);
                returnDateView.setText(formattedDate);
                returnDate = formattedDate;
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

}
