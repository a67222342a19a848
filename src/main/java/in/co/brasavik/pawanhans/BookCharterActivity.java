/*
 * Runs a charter booking form: it binds the form views, fetches the list of trip types from the
 * server and fills the trip spinner, then checks the user's entries and posts a booking
 * requisition. Both server calls are Volley StringRequests that report back to this activity, and
 * the shared requestType field tells onResponse whether the reply is the JSON trip-type list or
 * the booking result. The travel date is set by the nested DatePickerFragment through static
 * fields, because a static nested class cannot reach the activity's instance fields. A successful
 * booking shows a dialog whose button closes the activity.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.PurposeOfVisit;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.utils.XmlStringReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

public class BookCharterActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, Response.ErrorListener,
        Response.Listener<String> {

    /**
     * Set to 1 by loadTripTypes and to 2 by submitRequest just before each request is queued; -1
     * means no request has been sent yet.
     */
    private int requestType = -1;
    private String logTag = "Booking Charter";
    /**
     * Reset to false each time the trip spinner gets a new adapter, so onItemSelected can ignore
     * the first callback that follows.
     */
    private boolean spinnerReady = false;
    /**
     * Static so that toasts can use it as their Context; it is assigned in onCreate, and every
     * toast in this class relies on that.
     */
    private static Activity currentActivity;
    private static CoordinatorLayout coordinatorLayout;
    private Spinner tripForSpinner, departurePlaceSpinner, hourSpinner,
            minuteSpinner;
    private ImageView travelDateImage;

    private EditText nameField, addressField, mobileField, emailField,
            specialRequestField, arrivalPlaceField, passengersField;
    /**
     * Static so the static DatePickerFragment can show the chosen date on it.
     */
    private static TextView travelDateView;
    private LinearLayout travelDateLayout;

    private ProgressDialog progressDialog;
    /**
     * Holds the parsed trip types in server order; spinner row n (from 1) maps to index n - 1,
     * because row 0 is the prompt.
     */
    private ArrayList<PurposeOfVisit> tripTypes;
    /**
     * Stays null until a real trip type row is chosen, and submitRequest refuses to send while it
     * is null.
     */
    private PurposeOfVisit selectedTripType;
    /**
     * Static and shared with DatePickerFragment, it holds the chosen date as dd-MM-yyyy, or ""
     * when none is chosen; because it outlives the activity, onBackPressed clears it.
     */
    private static String travelDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_charter);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // getSupportActionBar() only returns the toolbar after setSupportActionBar above; the
            // up arrow is handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            currentActivity = this;
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

            tripForSpinner = (Spinner) findViewById(R.id.booking_spinner_trip_for);
            departurePlaceSpinner = (Spinner) findViewById(R.id.booking_spinner_departure_place);
            hourSpinner = (Spinner) findViewById(R.id.booking_spinner_hour);
            minuteSpinner = (Spinner) findViewById(R.id.booking_spinner_min);

            travelDateImage = (ImageView) findViewById(R.id.booking_imageview_travel_date);

            nameField = (EditText) findViewById(R.id.booking_textview_name);
            addressField = (EditText) findViewById(R.id.booking_textview_address);
            mobileField = (EditText) findViewById(R.id.booking_textview_mobile);
            emailField = (EditText) findViewById(R.id.booking_textview_emailid);
            specialRequestField = (EditText) findViewById(R.id.booking_textview_special_req);
            arrivalPlaceField = (EditText) findViewById(R.id.booking_textview_arrival_place);
            travelDateView = (TextView) findViewById(R.id.booking_edittext_travel_date);
            passengersField = (EditText) findViewById(R.id.booking_textview_no_passengers);

            travelDateLayout = (LinearLayout) findViewById(R.id.booking_LL_travel_date);

            // The listener is attached before any adapter exists, so the selection callback that
            // follows populateTripSpinner is swallowed by the spinnerReady check.
            tripForSpinner.setOnItemSelectedListener(this);
            // Called last because the response handler fills tripForSpinner, which must already be
            // bound.
            loadTripTypes();
        } catch (Exception ex) {
            // Any failure while binding views or starting the load ends here with a toast only,
            // leaving the form partly set up.
            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to handle backPressed.
     */
    @Override
    public void onBackPressed() {
        // Clears the static date so the next time this screen opens it does not start with the old
        // selection.
        travelDate = "";

        finish();
        // The slide transition is applied after finish() so it replaces the default close
        // animation.
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    /**
     * This method is used to handle actionbar-items click.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = true;

        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar up arrow through the back logic, so the date reset and slide
            // animation happen here too.
            onBackPressed();
        } else {
            // Other menu items go to the superclass, and its return value is passed on.
            toReturn = super.onOptionsItemSelected(item);
        }

        return toReturn;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Called by Volley for either request type; it only closes the progress dialog and shows a
        // generic error, and requestType is left as it was.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Both replies arrive here, because each StringRequest passes this activity as both
            // its response and error listener.
            Log.d(logTag, "server response => " + response);
            if (response != null) {
                try {
                    // requestType 1 : get list of trip types
                    // requestType 2 : booking request sent to the
                    // server.

                    if (requestType == 1) {
                        // For requestType 1 the whole body must be a JSON array; a body that does
                        // not parse as one throws and falls into the toast in the catch below.
                        handleTripTypeResponse(new JSONArray(response));
                    } else {
                        // Any other requestType is taken as the booking reply: the first string
                        // found in the XML body is checked for the localized success text, and any
                        // other content counts as a failure.
                        String xmlString = XmlStringReader
                                .extractFirstString(response);

                        if (xmlString != null) {
                            if (xmlString.contains(getString(R.string.success))) {
                                // Only a reply whose extracted string contains R.string.success
                                // opens the confirmation dialog; the progress dialog was already
                                // dismissed above.
                                showBookingConfirmation();
                            } else {
                                Toast.makeText(currentActivity, getString(R.string.error_try_later),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(currentActivity, getString(R.string.error_try_later),
                            Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(currentActivity, getString(R.string.error_try_later),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        try {
            switch (parent.getId()) {
                case R.id.booking_spinner_trip_for:
                    // Swallows the first callback after the flag is reset, so loading the adapter
                    // with row 0 selected does not show the "select trip" toast.
                    if (!spinnerReady) {
                        spinnerReady = true;
                        return;
                    }

                    // Cleared first so that moving back to the prompt row leaves no earlier choice
                    // behind for submitRequest.
                    selectedTripType = null;

                    // if first option is selected, show toast message
                    if (tripForSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(currentActivity, getString(R.string.error_select_trip_for),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Shifts by one for the prompt row: selecting spinner position 3 picks
                        // tripTypes.get(2).
                        selectedTripType = tripTypes.get(tripForSpinner
                                .getSelectedItemPosition() - 1);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Datepicker for selecting & setting travel date.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's date in the device's default time zone.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is one second before the moment the dialog is built, so earlier days
            // cannot be picked in the picker itself.
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                // Calendar months are zero-based, hence the +1: day 5 with month index 2 in year Y
                // becomes "5-3-Y", which the lenient dd-MM-yyyy parse accepts and the format below
                // turns into "05-03-Y".
                String selectedDate = day + "-" + (month + 1) + "-" + year;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date formattedDate = dateFormat.parse(selectedDate);
                Calendar calendar = Calendar.getInstance();
                // Truncating today's Calendar to midnight lets a date equal to today pass the
                // comparison below, since the parsed date is also at midnight.
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);

                // A date before today is only logged and ignored; the view and travelDate keep
                // their previous values.
                if (formattedDate.getTime() < calendar.getTimeInMillis()) {
                    Log.d("time", formattedDate.getTime() + ", " + calendar.getTimeInMillis());
                } else {
                    selectedDate = dateFormat.format(formattedDate);
                    travelDateView.setText(selectedDate);
                    travelDate = selectedDate;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void selectTravelDate(View view) {
        // Each call shows a new DatePickerFragment under the tag "selectTravelDate"; the chosen
        // date comes back through its onDateSet.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "selectTravelDate");
    }

    /**
     * This method sends the getTripType request to the server.
     *
     * @param request {@link ApiRequest} object containing query parameters.
     */
    private void sendTripTypeRequest(ApiRequest request) {
        try {
            // The log shows the parameters as a query string, but the request itself sends them as
            // the POST form body through getParams below.
            Log.d(logTag, request.getUrl() + "?" + request.buildQueryString());
            // Captured as a final local so the anonymous StringRequest can return it from
            // getParams when Volley builds the body.
            final LinkedHashMap<String, String> params = request.getParams();

            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, request.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            // 150 s timeout with up to 3 retries. The 0 multiplier keeps each attempt at 150 s,
            // 600 s in all.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 3, 0f));

            // The request is handed to the queue kept by GetServerData; the reply comes back on
            // onResponse or onErrorResponse.
            GetServerData.addRequestToQueue(this, stringRequest);
        } catch (Exception ex) {
            // Queueing failures are handled here the same way as network errors: the dialog is
            // closed and a generic toast is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * This method handles getTripType server response.
     *
     * @param jsonResponse parsed server response.
     */
    private void handleTripTypeResponse(JSONArray jsonResponse) {
        try {
            Log.d(logTag, "" + jsonResponse);

            // Only requestType 1 is handled; any other value does nothing here.
            switch (requestType) {
                case 1:
                    try {
                        tripTypes = BookingJsonParser
                                .parsePurposesOfVisit(jsonResponse);

                        // An empty or null parse result leaves the spinner untouched and only
                        // shows a toast.
                        if (tripTypes != null && tripTypes.size() > 0) {
                            populateTripSpinner();
                        } else {
                            Toast.makeText(currentActivity, getString(R.string.error_no_origin_city),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(currentActivity, getString(R.string.error_try_later),
                                Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    break;
            }
        } catch (Exception ex) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * This method is used for sending getTripType request.
     */
    private void loadTripTypes() {
        try {
            // With no network the settings screen is opened and no request is sent; nothing here
            // retries when the user returns.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
            } else {
                // The list is fetched only while tripTypes is null, so once a list has loaded this
                // method sends nothing more.
                if (tripTypes == null) {
                    requestType = 1;

                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_trip_type_list));
                    progressDialog
                            .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    // Not cancelable, so the form cannot be used until the trip-type reply or
                    // error arrives and onResponse or onErrorResponse dismisses the dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ApiRequest request = new ApiRequest();
                    // No parameters are added, so the POST goes out with an empty parameter map
                    // unless ApiRequest supplies one itself.
                    request.setUrl(ServiceMethodNames.getBaseUrl()
                            + ServiceMethodNames.getPurposeCharterMethod());
                    sendTripTypeRequest(request);
                }
            }
        } catch (Exception ex) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * This method is used for sending booking details to the server.
     *
     * @param request {@link ApiRequest} object containing query parameters.
     */
    private void sendBookingRequest(ApiRequest request) {
        try {
            Log.d(logTag, request.getUrl() + "?" + request.buildQueryString());
            final HashMap<String, String> params = request.getParams();

            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, request.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            // 150 s timeout and no retry: a requisition the server saved but answered late is not
            // sent a second time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 0, 1.0f));
            GetServerData.addRequestToQueue(this, stringRequest);
        } catch (Exception ex) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to submit booking details to the server.
     */
    public void submitRequest(View view) {
        try {
            // The trip type is checked first, then the rest in the order below; only the first
            // failing check is reported, with a toast and, for text fields, an error and focus on
            // that field.
            if (selectedTripType == null) {
                Toast.makeText(currentActivity, getString(R.string.error_select_trip_for),
                        Toast.LENGTH_SHORT).show();
            } else {
                String name = nameField.getText().toString();
                String address = addressField.getText().toString();
                String mobile = mobileField.getText().toString();
                String email = emailField.getText().toString();

                if (name.equalsIgnoreCase("")) {
                    Toast.makeText(currentActivity, getString(R.string.error_empty_name),
                            Toast.LENGTH_SHORT).show();
                    nameField.setError(getString(R.string.error_empty_name));
                    nameField.requestFocus();
                } else if (address.equalsIgnoreCase("")) {
                    Toast.makeText(currentActivity, getString(R.string.error_empty_address),
                            Toast.LENGTH_SHORT).show();
                    addressField.setError(getString(R.string.error_empty_address));
                    addressField.requestFocus();
                } else if (mobile.equalsIgnoreCase("")) {
                    Toast.makeText(currentActivity, getString(R.string.error_empty_mobile),
                            Toast.LENGTH_SHORT).show();
                    mobileField.setError(getString(R.string.error_empty_mobile));
                    mobileField.requestFocus();
                } else if (mobile.length() < 10) {
                    Toast.makeText(currentActivity, getString(R.string.error_invalid_mobile),
                            Toast.LENGTH_SHORT).show();
                    mobileField
                            .setError(getString(R.string.error_invalid_mobile));
                    mobileField.requestFocus();
                } else if (email.equalsIgnoreCase("")) {
                    Toast.makeText(currentActivity, getString(R.string.error_empty_email),
                            Toast.LENGTH_SHORT).show();
                    emailField.setError(getString(R.string.error_empty_email));
                    emailField.requestFocus();
                } else {
                    // These quick checks reject entries such as "a@b" (no dot) or "a@b." (trailing
                    // dot) before the full Patterns.EMAIL_ADDRESS match below.
                    if (!email.contains("@") || !email.contains(".")
                            || email.endsWith("@") || email.endsWith(".")) {
                        Toast.makeText(currentActivity, currentActivity
                                .getString(R.string.error_invalid_email), Toast.LENGTH_SHORT)
                                .show();
                        emailField.setError(getString(R.string.error_invalid_email));
                        emailField.requestFocus();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email)
                            .matches()) {
                        Toast.makeText(currentActivity, currentActivity
                                        .getString(R.string.error_invalid_email),
                                Toast.LENGTH_SHORT).show();
                        emailField
                                .setError(getString(R.string.error_invalid_email));
                        emailField.requestFocus();
                    } else {
                        String specialRequest = specialRequestField.getText()
                                .toString();
                        // Read before the position check, but only used once the selection is
                        // known not to be the prompt row at position 0.
                        String departurePlace = departurePlaceSpinner
                                .getSelectedItem().toString();
                        String arrivalPlace = arrivalPlaceField.getText()
                                .toString();

                        if (departurePlaceSpinner.getSelectedItemPosition() == 0) {
                            Toast.makeText(currentActivity, getString(R.string.error_select_places_of_departure),
                                    Toast.LENGTH_SHORT).show();
                        } else if (arrivalPlace.equalsIgnoreCase("")) {
                            Toast.makeText(currentActivity, getString(R.string.error_empty_arrival_place),
                                    Toast.LENGTH_SHORT).show();
                            arrivalPlaceField
                                    .setError(getString(R.string.error_empty_arrival_place));
                            arrivalPlaceField.requestFocus();
                        } else if (travelDate.equals("")) {
                            Toast.makeText(currentActivity, getString(R.string.error_select_travel_date),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String travelHour = hourSpinner.getSelectedItem()
                                    .toString();
                            String travelMin = minuteSpinner.getSelectedItem()
                                    .toString();
                            String numberPassenger = passengersField.getText()
                                    .toString();

                            // The time is rejected only when both spinners sit on their first row;
                            // hour at row 0 with minute at row 3 passes.
                            if (hourSpinner.getSelectedItemPosition() == 0
                                    && minuteSpinner.getSelectedItemPosition() == 0) {
                                Toast.makeText(currentActivity, getString(R.string.error_select_travel_duration),
                                        Toast.LENGTH_SHORT).show();
                            } else if (numberPassenger.equalsIgnoreCase("")) {
                                Toast.makeText(currentActivity, getString(R.string.error_empty_passenger_nos),
                                        Toast.LENGTH_SHORT).show();
                                passengersField
                                        .setError(getString(R.string.error_empty_passenger_nos));
                                passengersField.requestFocus();
                            } else {
                                // Set before the request is queued so that onResponse treats the
                                // reply as the booking result and not as a trip-type list.
                                requestType = 2;

                                progressDialog = new ProgressDialog(this);
                                progressDialog.setMessage(getString(R.string.progress_saving_booking_details));
                                progressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setIndeterminate(true);
                                // Unlike the trip-type load, this dialog can be cancelled;
                                // cancelling only hides it and leaves the queued request running.
                                progressDialog.setCancelable(true);
                                progressDialog.show();

                                ApiRequest request = new ApiRequest();
                                request.setUrl(ServiceMethodNames.getBaseUrl()
                                        + ServiceMethodNames
                                        .getCharterRequisitionMethod());
                                // getId() is sent as the ID and getName() as the
                                // caption, the same text the spinner rows show.
                                request.addParam("Purpose_of_Visit_ID", ""
                                        + selectedTripType.getId());
                                request.addParam("Purpose_of_Visit_caption", ""
                                        + selectedTripType.getName());
                                request.addParam("Name", "" + name);
                                request.addParam("Address", "" + address);
                                request.addParam("Mobile", "" + mobile);
                                request.addParam("Email", "" + email);
                                request.addParam("Spacial_Request", ""
                                        + specialRequest);
                                request.addParam("Place_of_Departure", ""
                                        + departurePlace);
                                request.addParam("Place_of_Arrival", ""
                                        + arrivalPlace);

                                String travelDateText;
                                // Converts the stored dd-MM-yyyy text to MM/dd/yyyy: "05-03-Y"
                                // becomes "03/05/Y".
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                Date date = new SimpleDateFormat("dd-MM-yyyy").parse(travelDate);
                                travelDateText = dateFormat.format(date);

                                // The spinner texts are joined as they are shown: date "03/05/Y"
                                // with hour text "10" and minute text "30" gives "03/05/Y 10:30".
                                request.addParam("Travel_Date_Time", travelDateText + " "
                                        + travelHour + ":" + travelMin);
                                request.addParam("No_of_Passengers",
                                        numberPassenger);

                                sendBookingRequest(request);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures in this method, such as a date that fails to parse, only print a stack
            // trace; no toast is shown and any progress dialog already shown stays open.
            ex.printStackTrace();
        }
    }

    /**
     * This method is used for populating the spinner with trip types.
     */
    private void populateTripSpinner() {
        try {
            if (tripTypes != null && tripTypes.size() > 0) {
                ArrayList<String> tripNames = new ArrayList<String>();
                // The prompt goes in at index 0, which is why onItemSelected and submitRequest
                // treat position 0 as "nothing chosen".
                tripNames.add(0, getString(R.string.select_trip_for));

                for (int i = 0; i < tripTypes.size(); i++) {
                    tripNames.add(tripTypes.get(i).getName());
                }

                // Cleared just before setAdapter so the selection callback that the new adapter
                // triggers is ignored.
                spinnerReady = false;
                tripForSpinner.setEnabled(true);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item,
                        tripNames);
                tripForSpinner.setAdapter(adapter);
            } else {
                // Reached only if this is called without a list, since handleTripTypeResponse
                // calls it only when tripTypes is non-empty.
                tripForSpinner.setEnabled(false);
                Toast.makeText(currentActivity,
                        getString(R.string.error_no_service_heli), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception ex) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to show booking confirmation dialog.
     */
    private void showBookingConfirmation() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.ack_booking_saved));
            alertDialog.setPositiveButton("Thank You", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Goes through onBackPressed so the static travelDate is cleared and the
                    // slide-out animation runs as the activity finishes.
                    BookCharterActivity.this.onBackPressed();
                }
            });
            // Not cancelable, so the dialog can only be closed with its button, and that button
            // also closes the activity.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
