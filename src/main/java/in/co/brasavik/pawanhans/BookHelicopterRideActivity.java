/*
 * Runs the screen for booking a helicopter ride: it loads the ride services, then the
 * nationalities, and on each service choice loads that service's routes. The first route sets the
 * range of the date picker. A search checks the form and asks the server for closed dates, and
 * only an empty reply opens the results screen. All four requests go through sendRequest and come
 * back to onResponse, which uses the shared requestType field to choose the parsing branch. Static
 * fields carry the chosen route and date between the activity and its nested date picker fragment.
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

import in.co.brasavik.model.Nationality;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.RideRoute;
import in.co.brasavik.model.RideService;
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
 * Acts as the Volley success listener, the Volley error listener and the ride service spinner's
 * selection listener. Every request sent by sendRequest therefore ends in onResponse or
 * onErrorResponse on this same instance.
 */
public class BookHelicopterRideActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Response.ErrorListener, Response.Listener<String> {

    // declarations
    private static Activity activity;
    private static CoordinatorLayout coordinatorLayout;
    /**
     * selectedRoute, departureDate and departureDateView are static so the static
     * DatePickerFragment can read and write them. Being static, they outlive this activity
     * instance, and onCreate does not reset them, so onBackPressed clears the route and date
     * itself.
     */
    private static RideRoute selectedRoute;
    /**
     * Holds the chosen date as dd-MM-yyyy text. An empty string means no date is chosen, and every
     * check compares against "".
     */
    private static String departureDate = "";
    private static TextView departureDateView;
    private TextView sourceView;
    private Spinner rideServiceSpinner;
    private Spinner nationalitySpinner;
    private Spinner adultSpinner;
    private Spinner childSpinner;
    private Spinner infantSpinner;
    private ImageView departureDateIcon;
    private LinearLayout departureDateLayout;
    /**
     * Stays null while the spinner shows its placeholder. fetchRouteDetails, searchFlights and
     * proceedToResults all refuse to go on while it is null.
     */
    private RideService selectedRideService;
    private ProgressDialog progressDialog;
    /**
     * Each list lines up with its spinner shifted by one, because index 0 of every spinner adapter
     * is a placeholder prompt. Spinner position p maps to list index p - 1.
     */
    private ArrayList<RideService> rideServices;
    private ArrayList<RideRoute> routes;
    private ArrayList<Nationality> nationalities;
    /**
     * Tells handleResponse which reply is arriving: 1 is services, 2 is routes, 3 is nationalities
     * and 4 is closed dates. It is read when the reply arrives, so it must still hold the type of
     * the request in flight. The non-cancellable progress dialog keeps the user from starting a
     * second request in the meantime. The starting value of -1 matches no case.
     */
    private int requestType = -1;
    private String logTag = "Booking Helicopter";
    /**
     * A Spinner reports a selection of position 0 when its adapter is set. This flag swallows that
     * first callback so it does not clear state or show the "select service" toast.
     * populateRideServices resets it to false before each setAdapter.
     */
    private boolean ignoreFirstSelection = false;

    /**
     * Sends the request's params as a form-encoded POST through the shared Volley queue. The reply
     * is routed through this activity's listeners, so the caller must set requestType and show
     * progressDialog before calling.
     */
    private void sendRequest(ApiRequest request) {
        try {
            Log.d(logTag, request.getUrl() + "?" + request.buildQueryString());
            // The request is a Volley POST, so these params go in the body through getParams.
            // The query string logged above is only for the log.
            final LinkedHashMap<String, String> params = request.getParams();

            // request sent as a parameterized post request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, request.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // Each of the 4 tries waits up to 150 s (a multiplier of 0 keeps the timeout), 600 s in
            // all. The progress dialog cannot be cancelled, so the screen stays blocked meanwhile.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 3, 0f));
            // From here the reply arrives on the main thread in onResponse or onErrorResponse, and
            // both of them dismiss the progress dialog.
            GetServerData.addRequestToQueue(BookHelicopterRideActivity.this, stringRequest);
        } catch (Exception e) {
            // Every fetch method shows the dialog before calling sendRequest, so it must be
            // dismissed here or the screen stays blocked.
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on requestType. Each case has its own try, so a parse failure shows the generic
     * toast, leaves the rest of the screen as it was, and does not affect later requests.
     */
    private void handleResponse(String response) {
        try {
            Log.d(logTag, "" + response);
            switch (requestType) {
                case 1:
                    // fetch heli ride service list
                    try {
                        // The services reply is a bare JSON array, unlike the nationalities reply.
                        rideServices = BookingJsonParser.parseServices(new JSONArray(response));
                        if (rideServices != null && rideServices.size() > 0) {
                            // The nationality request is sent only after the services reply has
                            // been handled, so the two requests never overlap and requestType
                            // moves from 1 to 3 in order.
                            populateRideServices();
                            fetchNationalities();
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_service_heli), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    // fetch heli ride service's routes
                    try {
                        routes = BookingJsonParser.parseServiceParticipants(new JSONArray(response));
                        if (routes != null && routes.size() > 0) {
                            // Only the first route of the service is used. Its journey from/to
                            // dates later bound the date picker, and its route id goes into the
                            // availability check.
                            selectedRoute = routes.get(0);

                            // A non-null first route turns on the date row and switches its icon
                            // to the green drawable.
                            if (selectedRoute != null) {
                                departureDateLayout.setEnabled(true);
                                departureDateIcon.setEnabled(true);
                                departureDateView.setEnabled(true);
                                departureDateIcon.setImageResource(R.drawable.ic_event_green);
                            } else {
                                // A null first element is handled like having no route: any chosen
                                // date is wiped and the date row is disabled with the red icon.
                                departureDate = "";
                                departureDateView.setText(getString(R.string.departure_date));
                                departureDateLayout.setEnabled(false);
                                departureDateIcon.setEnabled(false);
                                departureDateView.setEnabled(false);
                                departureDateIcon.setImageResource(R.drawable.ic_event_red);
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_destination_city), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    // fetch nationalities
                    try {
                        String formatted = null;
                        // The nationalities reply is not plain JSON. XmlStringReader pulls the
                        // first string out of it, and that string is then parsed as a JSON object.
                        // A null result means nothing could be extracted, and the generic error is
                        // shown.
                        formatted = XmlStringReader.extractFirstString(response);
                        if (formatted != null) {

                            JSONObject jsonObject = new JSONObject(formatted);
                            // The "Table" member can hold the text "null" when there is no data.
                            // In that case null is passed to the parser, and the empty check below
                            // shows the no-nationality toast.
                            nationalities = BookingJsonParser.parseNationalities(!jsonObject.getString("Table").equals("null") ? jsonObject.getJSONArray("Table") : null);
                            if (nationalities != null && nationalities.size() > 0) {
                                populateNationalities();
                            } else {
                                Toast.makeText(activity, getString(R.string.error_no_nationality), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    // check availability
                    try {
                        // The reply lists closed dates for the chosen service, route and date. Any
                        // entry blocks the booking, and an empty array lets proceedToResults run
                        // its own checks and open the results screen.
                        JSONArray dates = new JSONArray(response);

                        if (dates != null) {
                            if (dates.length() > 0) {
                                Toast.makeText(BookHelicopterRideActivity.this, getString(R.string.error_booking_closed_for_dates), Toast.LENGTH_SHORT).show();
                            } else {
                                proceedToResults();
                            }
                        } else {
                            proceedToResults();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Requests the service list only while routes is still null. With no network it opens the
     * system network settings and returns, and nothing retries the request when the user comes
     * back.
     */
    private void fetchRideServices() {
        try {
            // The second isNetworkAvailable call only logs the state after the settings screen was
            // opened. It does not change the flow.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                return;
            }

            if (routes == null) {

                // fetch heli ride service list
                requestType = 1;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_service_joy_ride_list));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getJoyRideServiceMethod());
                // The flag value comes from a string resource, so the value the server receives is
                // set in resources, not here.
                apiRequest.addParam("flag", getString(R.string.status_val_3));

                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Runs on every real service selection, so the routes are refetched each time and the type 2
     * reply replaces selectedRoute.
     */
    private void fetchRouteDetails() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                return;
            }

            if (selectedRideService == null) {
                Toast.makeText(activity, getString(R.string.error_select_ride_service), Toast.LENGTH_SHORT).show();
            } else {

                // fetch heli ride service's routes
                requestType = 2;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_getting_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getJoyRideServiceDetailsMethod());
                // The service id sent is the selected item's getId value. fetchAvailability
                // sends the same value.
                apiRequest.addParam("Service_id", "" + selectedRideService.getId());

                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Runs once, chained from the services reply. Later calls do nothing once nationalities is
     * non-null, and no params are sent.
     */
    private void fetchNationalities() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                return;
            }

            if (nationalities == null) {

                // fetch nationalities
                requestType = 3;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_getting_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getNationalityMethod());
                sendRequest(apiRequest);
            }
        } catch (Exception e) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Has no null checks of its own. It relies on searchFlights having already checked the
     * service, route and date before calling it.
     */
    private void fetchAvailability() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                return;
            }

            // check availability
            requestType = 4;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.progress_getting_data));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getBookingClosedDatesMethod());
            apiRequest.addParam("Service_id", "" + selectedRideService.getId());
            apiRequest.addParam("RouteId", "" + selectedRoute.getRouteId());
            apiRequest.addParam("Flag", getString(R.string.status_val_2));
            // Converts the stored dd-MM-yyyy date to the server's yyyy-MM-dd'T'HH:mm:ss form at
            // local midnight, so a stored "05-01-" plus year becomes that year followed by
            // "-01-05T00:00:00". An unparsable date throws into the catch below, which dismisses
            // the dialog.
            SimpleDateFormat pickerFormat = new SimpleDateFormat("dd-MM-yyyy");
            apiRequest.addParam("DepDate", "" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(pickerFormat.parse(departureDate)));

            sendRequest(apiRequest);
        } catch (Exception e) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the spinner labels from the service names behind a placeholder. The else branch is
     * not reached from handleResponse, which calls this method only when the list is non-empty.
     */
    private void populateRideServices() {
        try{
            if (rideServices != null && rideServices.size() > 0) {
                ArrayList<String> serviceList = new ArrayList<>();
                serviceList.add(0, getString(R.string.select_service_joy_ride));
                for (int i = 0; i < rideServices.size(); i++) {
                    serviceList.add(rideServices.get(i).getName());
                }
                // Must come before setAdapter. Otherwise the automatic position-0 callback caused
                // by the new adapter would be treated as a user choice.
                ignoreFirstSelection = false;
                rideServiceSpinner.setEnabled(true);

                // set the ride services in the Spinner
                ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, serviceList);
                rideServiceSpinner.setAdapter(dataAdapter);
            } else {
                rideServiceSpinner.setEnabled(false);
                Toast.makeText(activity, getString(R.string.error_no_origin_city), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Fills the nationality spinner and enables it. No listener is attached to this spinner, so
     * its position is only read when the user searches.
     */
    private void populateNationalities() {
        try{
            if (nationalities != null && nationalities.size() > 0) {
                ArrayList<String> nationalityList = new ArrayList<>();
                nationalityList.add(0, getString(R.string.select_nationality));
                for (int i = 0; i < nationalities.size(); i++) {
                    nationalityList.add(nationalities.get(i).getName());
                }
                nationalitySpinner.setEnabled(true);

                // set the nationalities in the Spinner
                ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nationalityList);
                nationalitySpinner.setAdapter(dataAdapter);
            } else {
                nationalitySpinner.setEnabled(false);
                Toast.makeText(activity, getString(R.string.error_no_nationality), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Repeats the checks from searchFlights after the closed-dates reply, then packs the booking
     * into a Bundle for the results screen. The passenger counts are read again from the spinners
     * at this point, so they reflect any change made while the reply was pending.
     */
    private void proceedToResults() {
        try {

            if (selectedRideService == null) {
                Toast.makeText(activity, getString(R.string.error_select_ride_service), Toast.LENGTH_SHORT).show();
            } else if (selectedRoute == null) {
                Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            } else if (departureDate.equals("")) {
                Toast.makeText(activity, getString(R.string.error_select_departure_date), Toast.LENGTH_SHORT).show();
            } else {
                int selectedPosition = nationalitySpinner.getSelectedItemPosition();
                if (selectedPosition == 0) {
                    Toast.makeText(activity, getString(R.string.error_select_nationality), Toast.LENGTH_SHORT).show();
                } else {
                    // The offset skips the placeholder, so spinner position 3 picks
                    // nationalities.get(2).
                    Nationality selectedGuestNationality = nationalities.get(selectedPosition - 1);
                    // Each passenger spinner item is parsed from its text. A non-numeric entry
                    // throws, and the outer catch shows the generic toast.
                    int adults = Integer.parseInt("" + adultSpinner.getSelectedItem());
                    int children = Integer.parseInt("" + childSpinner.getSelectedItem());
                    int infants = Integer.parseInt("" + infantSpinner.getSelectedItem());
                    int passengers = 0;
                    passengers += adults;
                    passengers += children;
                    passengers += infants;

                    // The checks run in order: no passengers at all, then infants with no adult or
                    // child, then more infants than adults and children together. For 1 adult, 0
                    // children and 2 infants, the third check fails because 2 > 1. The
                    // infants-only case is tested before the count check so it gets its own
                    // message.
                    if (passengers == 0) {
                        Toast.makeText(activity, getString(R.string.error_select_passengers), Toast.LENGTH_SHORT).show();
                    } else if((adults == 0 && children == 0) && infants != 0) {
                        Toast.makeText(activity, getString(R.string.error_alone_infant_passengers), Toast.LENGTH_SHORT).show();
                    } else if(infants > (adults + children)) {
                        Toast.makeText(activity, getString(R.string.error_two_infant_per_adult), Toast.LENGTH_SHORT).show();
                    } else {
                        // proceed to results page
                        Intent intent = new Intent(BookHelicopterRideActivity.this, HelicopterRideOutboundResultActivity.class);
                        Bundle b = new Bundle();
                        // The results screen reads these values under these exact keys from the
                        // "bundle" extra.
                        b.putParcelable("selectedRideService", selectedRideService);
                        b.putParcelable("selectedServiceDetailForJoyRide", selectedRoute);
                        b.putString("departureDate", departureDate);
                        b.putParcelable("nationality", selectedGuestNationality);
                        b.putInt("passAdult", Integer.parseInt("" + adultSpinner.getSelectedItem()));
                        b.putInt("passChild", Integer.parseInt("" + childSpinner.getSelectedItem()));
                        b.putInt("passInfant", Integer.parseInt("" + infantSpinner.getSelectedItem()));
                        intent.putExtra("bundle", b);
                        // 200 is the request code here. onActivityResult tests the result code
                        // against 200, not the request code.
                        startActivityForResult(intent, 200);

                        // slide animation as the activity navigates
                        BookHelicopterRideActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            Log.d(logTag, "server response => " + response);

            if (response != null) {
                try {
                    handleResponse(response);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 200) {
            try {
                // finish the current activity
                BookHelicopterRideActivity.this.finish();
                // slide animation as the activity navigates
                BookHelicopterRideActivity.this.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // empty the variables
        departureDate = "";
        selectedRoute = null;

        // finish the current activity
        finish();
        // slide animation as the activity navigates
        this.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, leaves the nationality spinner and the date row disabled until their
        // data arrives, and starts the request chain. The static activity field is set here
        // because toasts in this class and in the date fragment use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_helicopter_ride);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            activity = BookHelicopterRideActivity.this;
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            sourceView = (TextView) findViewById(R.id.booking_textview_src);

            rideServiceSpinner = (Spinner) findViewById(R.id.booking_spinner_ride_service);
            nationalitySpinner = (Spinner) findViewById(R.id.booking_spinner_nationality);
            adultSpinner = (Spinner) findViewById(R.id.booking_spinner_adult);
            childSpinner = (Spinner) findViewById(R.id.booking_spinner_child);
            infantSpinner = (Spinner) findViewById(R.id.booking_spinner_infant);
            departureDateIcon = (ImageView) findViewById(R.id.booking_imageview_departure_date);
            departureDateView = (TextView) findViewById(R.id.booking_edittext_departure_date);
            departureDateLayout = (LinearLayout) findViewById(R.id.booking_LL_departure_date);
            rideServiceSpinner.setOnItemSelectedListener(BookHelicopterRideActivity.this);

            // These stay disabled until the nationalities reply or a route reply turns them on.
            nationalitySpinner.setEnabled(false);
            departureDateLayout.setEnabled(false);
            departureDateIcon.setEnabled(false);
            departureDateView.setEnabled(false);

            // fetch the ride services available
            fetchRideServices();
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                case R.id.booking_spinner_ride_service:
                    // The first callback after setAdapter is the automatic position-0 selection,
                    // so it only flips the flag.
                    if(ignoreFirstSelection == false) {
                        ignoreFirstSelection = true;
                    } else {
                        // The selection, its route and the date are cleared before the new position
                        // is read, so picking the placeholder leaves no service selected and no date,
                        // and a service whose routes don't arrive keeps none of the last one's.
                        selectedRideService = null;
                        selectedRoute = null;
                        departureDateView.setText(getString(R.string.departure_date));
                        departureDate = "";
                        if (rideServiceSpinner.getSelectedItemPosition() == 0) {
                            Toast.makeText(activity, getString(R.string.error_select_ride_service), Toast.LENGTH_SHORT).show();
                            sourceView.setText(getString(R.string.src));
                        } else {
                            // The position is shifted past the placeholder, so position 1 maps to
                            // rideServices.get(0).
                            selectedRideService = rideServices.get(rideServiceSpinner.getSelectedItemPosition() - 1);
                            sourceView.setText(selectedRideService.getName());
                            // This starts a type 2 request, whose reply sets selectedRoute. Until
                            // that reply arrives, searchFlights stops at the no-data toast.
                            fetchRouteDetails();

                        }
                    }
                    break;
            }

        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        if(item.getItemId() == android.R.id.home) {
            BookHelicopterRideActivity.this.onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Runs the same form checks as proceedToResults. On success it does not open results directly
     * but starts the closed-dates request, and the type 4 reply decides whether to go on.
     */
    public void searchFlights(View view) {
        try {
            if (selectedRideService == null) {
                Toast.makeText(activity, getString(R.string.error_select_ride_service), Toast.LENGTH_SHORT).show();
            } else if (selectedRoute == null) {
                Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            } else if (departureDate.equals("")) {
                Toast.makeText(activity, getString(R.string.error_select_departure_date), Toast.LENGTH_SHORT).show();
            } else {
                // Position 0 is the placeholder prompt, so it means no nationality was picked.
                int selectedPosition = nationalitySpinner.getSelectedItemPosition();
                if (selectedPosition == 0) {
                    Toast.makeText(activity, getString(R.string.error_select_nationality), Toast.LENGTH_SHORT).show();
                } else {
                    Nationality selectedGuestNationality = nationalities.get(selectedPosition - 1);
                    int adults = Integer.parseInt("" + adultSpinner.getSelectedItem());
                    int children = Integer.parseInt("" + childSpinner.getSelectedItem());
                    int infants = Integer.parseInt("" + infantSpinner.getSelectedItem());
                    int passengers = 0;
                    passengers += adults;
                    passengers += children;
                    passengers += infants;

                    if (passengers == 0) {
                        Toast.makeText(activity, getString(R.string.error_select_passengers), Toast.LENGTH_SHORT).show();
                    } else if((adults == 0 && children == 0) && infants != 0) {
                        Toast.makeText(activity, getString(R.string.error_alone_infant_passengers), Toast.LENGTH_SHORT).show();
                    } else if(infants > (adults + children)) {
                        Toast.makeText(activity, getString(R.string.error_two_infant_per_adult), Toast.LENGTH_SHORT).show();
                    } else {
                        // check the dates availability
                        fetchAvailability();
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It opens the picker fragment, which writes
     * the chosen date into the static fields.
     */
    public void selectDepartureDate(View view){
        BookHelicopterRideActivity.DatePickerFragment datePickerFragment = new BookHelicopterRideActivity.DatePickerFragment();
        datePickerFragment.show(getSupportFragmentManager(), "selectDepartureDate");
    }

    // Fragment used to open the date picker dialog
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Builds a picker that opens on today. When a route is loaded, the picker is bounded by
         * the route's journey from/to dates, parsed in the same yyyy-MM-dd'T'HH:mm:ss form the
         * availability request uses. An unparsable route date shows the generic toast, and the
         * picker then opens with no bounds.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
			/* Use the current date as the default date in the picker */
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            /* Create a new instance of DatePickerDialog and return it */
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

            if(selectedRoute != null) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date minDate = df.parse(selectedRoute.getJourneyFromDate());
                    Date maxDate = df.parse(selectedRoute.getJourneyToDate());
                    dialog.getDatePicker().setMinDate(minDate.getTime());
                    dialog.getDatePicker().setMaxDate(maxDate.getTime());
                } catch (Exception e) {
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // With no route, the minimum is set to one second before now, so today stays
                // inside the allowed range and earlier days are blocked.
                dialog.getDatePicker().setMinDate(c.getTimeInMillis()-1000);
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
			/* handle date from DatePickerFragment */
            try {
                if(selectedRoute == null) {
                    departureDate = "";
                    departureDateView.setText(getString(R.string.departure_date));
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                } else {
                    // The month from the picker is 0-based, hence the +1. Day 5 with month index 0
                    // gives "5-1-" plus the year, which parses fine and is padded to "05-01-" by
                    // the format call below.
                    String formattedDate = day + "-" + (month + 1) + "-" + year;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = dateFormat.parse(formattedDate);

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    // Today at local midnight. A date picked for today parses to this same
                    // instant, so it is not treated as past.
                    long currentTime = calendar.getTimeInMillis();

                    if (date.getTime() < currentTime) {
                        Log.d("time", "" + date.getTime() + ", " + currentTime);
                    } else {
                        // The same Calendar, with its time already zeroed, is moved to the picked
                        // day so DAY_OF_WEEK can be read for that date.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
                        Log.d("selectedDay", "" + calendar.get(Calendar.DAY_OF_WEEK));
                        // rides are only accepted on weekends
                        if(day_of_week == Calendar.SUNDAY || day_of_week == Calendar.SATURDAY) {
                            // The stored text is reformatted through dd-MM-yyyy so it always has
                            // two-digit day and month. fetchAvailability parses it back with that
                            // same pattern.
                            formattedDate = dateFormat.format(date);
                            departureDate = formattedDate;
                            departureDateView.setText(formattedDate);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.error_heli_runs_on_weekends), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
