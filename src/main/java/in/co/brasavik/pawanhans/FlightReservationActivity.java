/*
 * Runs a reservation as a chain of POST requests whose answers all land in onResponse or
 * onErrorResponse. The field requestType, set by newRequest just before each send, decides how an
 * answer is read, and continueLoading then starts the next load step. Loading runs user details,
 * payment modes, the SSR offer and age types in turn, and a failed step still moves on to the
 * next. Submitting runs validation, an optional booking-rule fetch, an optional guest registration
 * and the booking save. It ends with one seat save per passenger per leg, counted down in
 * pendingRequests before payment starts.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdafen.android.sdk.Config;
import com.obdafen.android.sdk.PaymentManager;
import com.obdafen.android.sdk.PaymentSession;

import in.co.brasavik.fragments.FlightReservationDetailsFragment;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.BookingRule;
import in.co.brasavik.model.PaymentMode;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.model.AgeType;
import in.co.brasavik.model.SsrOffer;
import in.co.brasavik.observablescrollview.ObservableScrollViewCallbacks;
import in.co.brasavik.observablescrollview.ScrollState;
import in.co.brasavik.observablescrollview.SparseFragmentPagerAdapter;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.widget.SlidingTabLayout;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Books the flight or flights chosen in the flight lists: four FlightReservationDetailsFragment tabs (flight,
 * passengers, contact, fare) read and fill the data held here; submitting registers a guest from
 * the contact details, saves the booking and its passengers and starts the payment through the
 * SDK. The payment result screen reads the static booking id, amount and payment mode, and sets
 * finishOnResume once the payment is recorded, which closes this screen with result 202.
 */
public class FlightReservationActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<String>, ObservableScrollViewCallbacks {
    /**
     * Tag for the debug log of every request URL and response.
     */
    private final String logTag = "Flight Res";

    /**
     * Static so another screen can set it while this one is paused; onResume checks it and closes
     * this screen with result 202.
     */
    public static boolean finishOnResume = false;
    /**
     * Copied from bookingId in startPayment for the payment result screen to read.
     */
    public static String sharedBookingId;
    public static String sharedAmount;
    /**
     * Static so getPaymentMode can serve other screens. Only the first mode in the service's
     * answer is kept, and a null value stops validateAndSubmit.
     */
    private static PaymentMode paymentMode;

    /**
     * The last created instance, set in onCreate. showToast and showAlert are static and show
     * their messages through it.
     */
    private static Activity activity;

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    /**
     * Compared case-insensitively with one_way_trip_id to decide whether there is a return leg at
     * all.
     */
    private String tripId;
    private ServiceRoute journeyDetails;
    private Nationality nationality;
    private int passAdult;
    private int passChild;
    private int passInfant;
    /**
     * Outbound leg from the flight list. Its booking rule is filled in by the rule fetch, and for
     * a fixed-return route it also holds the return leg's fields.
     */
    private FlightResult flightResultOut;
    /**
     * Separately chosen return leg, used only when the trip is not one-way and the route is not
     * fixed-return.
     */
    private FlightResult flightResultIn;

    private EmployeeProfile userProfile;
    private SsrOffer ssr;
    private ArrayList<AgeType> ageTypes;

    /**
     * One blank BookingSummary per passenger of each kind. The tabs receive these same lists
     * through the getters and fill them in place, so validation and the saves see the edits.
     */
    private ArrayList<BookingSummary> adultPassengers;
    private ArrayList<BookingSummary> childPassengers;
    private ArrayList<BookingSummary> infantPassengers;

    /**
     * Which request is in flight: 1 user details, 2 payment modes, 3 SSR, 4 age types, 5 booking
     * rule, 10 registration, 12 booking, 13 seat saves. Only one value is held, so a response is
     * read as whatever request was sent last.
     */
    private int requestType = -1;
    /**
     * Seat saves still unanswered. Every answer or error takes one off, and payment starts only
     * when it reaches zero.
     */
    private int pendingRequests = 0;
    /**
     * Set by any seat save that does not answer status_val_0; checked once all saves have
     * answered.
     */
    private boolean passengerSaveFailed = false;
    /**
     * Set once the booking-rule fetch has answered, so a rule still missing an id is reported
     * instead of fetched again forever.
     */
    private boolean flightRuleLoaded = false;
    private String bookingId;
    /**
     * Booking total with the fractional part already dropped by the cast in saveBooking.
     */
    private double paidAmount;
    private ProgressDialog progressDialog;

    /**
     * Creates the four tabs lazily. Every tab is the same fragment class, told which tab it is
     * through its arguments.
     */
    private class TabPagerAdapter extends SparseFragmentPagerAdapter {
        /**
         * Read when the adapter is built, which setupViews does after setContentView, so getString
         * is available.
         */
        private final String[] titles = {getString(R.string.tab_flight_details), getString(R.string.tab_passenger_details), getString(R.string.tab_user_info), getString(R.string.tab_fare_details)};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return titles.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        /**
         * The fragment reads ARG_TAB_INDEX to decide which of the four views to show.
         */
        @Override
        protected Fragment createItem(int position) {
            FlightReservationDetailsFragment f = new FlightReservationDetailsFragment();
            Bundle args = new Bundle();
            args.putInt("ARG_TAB_INDEX", position);
            f.setArguments(args);
            return f;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_reservation);
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Set before anything can fail, so the static toast and alert helpers always have a
            // context once a screen has been created.
            activity = this;
            // Clears a flag left over from an earlier reservation, since the field is static.
            finishOnResume = false;
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                tripId = bundle.getString("tripId");
                // The route rules arrive under journeyFromToDateFirst; getJourneyFirstDate hands
                // the same object to the tabs.
                journeyDetails = bundle.getParcelable("journeyFromToDateFirst");
                nationality = bundle.getParcelable("nationality");
                passAdult = bundle.getInt("passAdult");
                passChild = bundle.getInt("passChild");
                passInfant = bundle.getInt("passInfant");
                flightResultOut = bundle.getParcelable("flightResultOut");
                flightResultIn = bundle.getParcelable("flightResultIn");
                // A count of 0 gives an empty list, which validation passes and which adds no seat
                // saves.
                adultPassengers = newPassengers(passAdult);
                childPassengers = newPassengers(passChild);
                infantPassengers = newPassengers(passInfant);

                setupViews();
                loadUserData();
            } else {
                // Without a bundle the tabs are never built and loading never starts; only the
                // error toast is shown.
                showRetryMessage();
            }
        } catch (Exception e) {
            showRetryMessage();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PaymentSuccessActivity sets the flag once the payment is recorded with the booking
        if (finishOnResume) {
            // Cleared first, so a later onResume of another instance does not close again.
            finishOnResume = false;
            setResult(202);
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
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

    @Override
    public void onBackPressed() {
        try {
            // the SSR and terms sheets ("SSRObj", "tncText") sit on the platform back stack
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the platform back stack is empty or could not be read.
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    /**
     * The empty-string prefix turns a null message into the text "null" instead of failing.
     */
    public static void showToast(String message) {
        try {
            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog has a single button and cannot be cancelled by tapping outside it.
     */
    public static void showAlert(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg);
            builder.setPositiveButton("Ok", null);
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the payment-mode request has answered with a parsable mode.
     */
    public static PaymentMode getPaymentMode() {
        return paymentMode;
    }

    /**
     * Starts each list with count blank passengers for the tabs to fill.
     */
    private ArrayList<BookingSummary> newPassengers(int count) {
        ArrayList<BookingSummary> passengers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            passengers.add(new BookingSummary());
        }
        return passengers;
    }

    private void setupViews() {
        // Gives the header its elevation explicitly through ViewCompat.
        ViewCompat.setElevation(findViewById(R.id.header), getResources().getDimension(R.dimen.toolbar_elevation));
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(tabAdapter);

        SlidingTabLayout slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bg_color_white));
        slidingTabs.setViewPager(viewPager);
        // A toolbar hidden by scrolling on one tab comes back whenever another tab is selected.
        slidingTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                toolbar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Continuous scroll offsets are not used; only the end of a gesture in onUpOrCancelMotionEvent
     * changes the toolbar.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Scrolling a tab's content up hides the toolbar, scrolling it down shows it again
        if (scrollState == ScrollState.UP) {
            toolbar.setVisibility(View.GONE);
        } else if (scrollState == ScrollState.DOWN) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public FlightResult getOutboundFlightResult() {
        return flightResultOut;
    }

    public FlightResult getInboundFlightResult() {
        return flightResultIn;
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * Returns the route rules received under journeyFromToDateFirst.
     */
    public ServiceRoute getJourneyFirstDate() {
        return journeyDetails;
    }

    public int getAdultCount() {
        return passAdult;
    }

    public int getChildCount() {
        return passChild;
    }

    public int getInfantCount() {
        return passInfant;
    }

    /**
     * Returns the live list, not a copy, so the passenger tab's edits are the ones validated and
     * saved.
     */
    public ArrayList<BookingSummary> getAdultPassengers() {
        return adultPassengers;
    }

    public ArrayList<BookingSummary> getChildPassengers() {
        return childPassengers;
    }

    public ArrayList<BookingSummary> getInfantPassengers() {
        return infantPassengers;
    }

    /**
     * Null when the route and date have no SSR offer, which makes both SSR totals 0.
     */
    public SsrOffer getSsr() {
        return ssr;
    }

    public ArrayList<AgeType> getAgeTypes() {
        return ageTypes;
    }

    /**
     * Never null once loading has passed the user-details step, because both failure paths fall
     * back to storedContact.
     */
    public EmployeeProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Tab indexes follow the titles array: 0 flight, 1 passengers, 2 contact, 3 fare.
     */
    public void goToPassengerTab() {
        viewPager.setCurrentItem(1);
    }

    public void goToUserTab() {
        Toast.makeText(activity, getString(R.string.passenger_data_saved), Toast.LENGTH_SHORT).show();
        viewPager.setCurrentItem(2);
    }

    public void goToFareTab() {
        Toast.makeText(activity, getString(R.string.passenger_data_saved), Toast.LENGTH_SHORT).show();
        viewPager.setCurrentItem(3);
    }

    public void refreshFareTab() {
        // Null when the fare tab has not been created yet; that tab then shows fresh figures when
        // it is first built.
        FlightReservationDetailsFragment fareTab = (FlightReservationDetailsFragment) tabAdapter.getExistingItem(3);
        if (fareTab != null) {
            fareTab.refreshFareDetails();
        }
    }

    /**
     * Closes the spinner, if one was shown, before the toast so the screen does not stay blocked.
     */
    public void showRetryMessage() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showRetryMessage but with a chosen message resource.
     */
    private void showErrorAndDismiss(int message) {
        if (progressDialog != null)
            progressDialog.dismiss();
        Toast.makeText(activity, getString(message), Toast.LENGTH_SHORT).show();
    }

    // Loading: user details, then payment modes, SSR and age types, each one after the other

    private void loadUserData() {
        // Without a network the settings screen opens and no loading starts, so payment modes stay
        // null.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.openNetworkSettings(this);
            return;
        }
        String empId = EmployeeStore.getEmpId(this);
        // A guest has no employee id. The details service is skipped, and loading goes straight to
        // payment modes with the stored contact.
        if (empId == null) {
            userProfile = storedContact();
            loadPaymentModes();
        } else {
            // Type 1; its answer continues to loadPaymentModes through continueLoading.
            ApiRequest request = newRequest(1, ServiceMethodNames.getEmployeeDetailsMethod(), R.string.progress_getting_data);
            request.addParam("Emp_Id", "" + empId);
            sendRequest(request);
        }
    }

    // The contact tab writes into the profile, so there always is one: without the service's
    // details it starts from what sign-in (or a guest's e-mail) stored
    private EmployeeProfile storedContact() {
        EmployeeProfile contact = new EmployeeProfile();
        contact.setName(EmployeeStore.getEmpName(this));
        contact.setMobile(EmployeeStore.getMobileNo(this));
        contact.setEmail(EmployeeStore.getEmailId(this));
        return contact;
    }

    private void loadPaymentModes() {
        String officeType = EmployeeStore.getOfficeTypeId(this);
        ApiRequest request = newRequest(2, ServiceMethodNames.getPaymentModeMethod(), R.string.progress_getting_data);
        // Falls back to the app's office_type_id resource when the store has none.
        request.addParam("Office_Type_Id", officeType != null ? officeType : getString(R.string.office_type_id));
        sendRequest(request);
    }

    /**
     * Sends the outbound departure date, the route's service id and the outbound route id.
     */
    private void loadSsr() {
        try {
            ApiRequest request = newRequest(3, ServiceMethodNames.getSsrForBookingMethod(), R.string.progress_getting_data);
            request.addParam("Journeydt", isoDate(flightResultOut.getDepartureDate()));
            request.addParam("Service_id", "" + journeyDetails.getServiceId());
            request.addParam("RouteID", "" + flightResultOut.getRouteId());
            sendRequest(request);
        } catch (Exception e) {
            // A bad date or missing leg throws before sending. The spinner that newRequest already
            // showed is dismissed, and the chain skips to age types.
            showErrorAndDismiss(R.string.error_ssr_data);
            loadAgeTypes();
            e.printStackTrace();
        }
    }

    /**
     * Last step of loading; continueLoading stops after type 4.
     */
    private void loadAgeTypes() {
        sendRequest(newRequest(4, ServiceMethodNames.getAgeMethod(), R.string.progress_getting_data));
    }

    /**
     * Receives the type that just finished. Types 4 and above end the chain, so a request started
     * inside handleResponse is never followed by another load step.
     */
    private void continueLoading(int loaded) {
        if (loaded == 1) {
            loadPaymentModes();
        } else if (loaded == 2) {
            loadSsr();
        } else if (loaded == 3) {
            loadAgeTypes();
        }
    }

    // Submit: booking rule cut-off, a guest's registration, booking, passengers, then the payment

    public void validateAndSubmit() {
        // Checks run in order: passengers, contact, network, a user identity, payment mode,
        // booking rule, then the departure cut-off. The first failure shows a message and stops,
        // jumping to the tab at fault where there is one. The booking-rule fetch calls this method
        // again once its answer arrives.
        try {
            // Adults are checked before children and infants, so the first incomplete passenger in
            // that order is the one reported.
            if (!validatePassengers(adultPassengers) || !validatePassengers(childPassengers) || !validatePassengers(infantPassengers)) {
                viewPager.setCurrentItem(1);
                return;
            }
            if (!validateUserProfile()) {
                viewPager.setCurrentItem(2);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.openNetworkSettings(this);
                return;
            }
            // Needs either an employee id or at least a stored e-mail for a guest registration.
            if (EmployeeStore.getEmpId(this) == null && EmployeeStore.getEmailId(this) == null) {
                showToast(getString(R.string.error_user_id_not_found));
                return;
            }
            if (paymentMode == null) {
                showToast(getString(R.string.error_no_payment_method));
                return;
            }
            BookingRule rule = flightResultOut.getBookingRule();
            // A missing rule, or one without an id before any fetch, triggers a fetch. Case 5 of
            // handleResponse stores a rule, an empty one when nothing parses, and calls this
            // method again.
            if (rule == null || (rule.getId() == null && !flightRuleLoaded)) {
                fetchBookingRule();
                return;
            }
            // Reached only after a fetch returned no usable rule, thanks to flightRuleLoaded.
            if (rule.getId() == null) {
                showToast(getString(R.string.error_no_booking_rule));
                return;
            }
            // The date is expected as dd/MM/yyyy and the time as HH:mm:ss; a parse failure lands
            // in the catch and shows the retry toast.
            Date departure = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(flightResultOut.getDepartureDate() + " " + flightResultOut.getDepartureTime());
            // Minutes are turned into milliseconds. For example, departure 90 minutes away is
            // 5,400,000 ms, a cut-off of "120" is 7,200,000 ms, and 5,400,000 ≤ 7,200,000 refuses
            // the booking.
            if (departure.getTime() - System.currentTimeMillis() <= Long.parseLong(rule.getCutoffMinutes()) * 60 * 1000) {
                showToast(getString(R.string.error_booking_time_over));
                return;
            }
            // a guest (e-mail only) is registered first and books as that user
            if (EmployeeStore.getEmpId(this) == null) {
                // Registration's answer, case 10, goes on to saveBooking itself.
                registerUser();
            } else {
                saveBooking();
            }
        } catch (Exception e) {
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Treats null and "" alike; whitespace-only text counts as filled.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }

    private boolean validatePassengers(ArrayList<BookingSummary> passengers) {
        for (BookingSummary p : passengers) {
            int error;
            // Fields are checked in the order title, name, gender, date of birth, ID proof. The ID
            // proof needs both a type and a number and is skipped for passengers whose type code
            // is infant_type_code.
            if (p.getTitle() == null) {
                error = R.string.error_empty_passenger_prefix;
            } else if (isEmpty(p.getName())) {
                error = R.string.error_empty_passenger_name;
            } else if (p.getGender() == null) {
                error = R.string.error_empty_passenger_gender;
            } else if (isEmpty(p.getDob())) {
                error = R.string.error_empty_passenger_dob;
            } else if (!getString(R.string.infant_type_code).equals(p.getTypeCode()) && (p.getIdProofName() == null || isEmpty(p.getIdNumber()))) {
                error = R.string.error_empty_passenger_id;
            } else {
                continue;
            }
            // Only the first problem found is reported, and later passengers are not checked.
            showToast(getString(error));
            return false;
        }
        return true;
    }

    /**
     * The contact fields are checked in a fixed order, and only the first missing or short one is
     * reported.
     */
    private boolean validateUserProfile() {
        int error;
        if (userProfile == null) {
            error = R.string.error_user_id_not_found;
        } else if (isEmpty(userProfile.getName())) {
            error = R.string.error_empty_name;
        } else if (isEmpty(userProfile.getEmail())) {
            error = R.string.error_empty_email;
        } else if (isEmpty(userProfile.getMobile())) {
            error = R.string.error_empty_mobile;
        } else if (userProfile.getMobile().length() < 10) {
            // Only the length is checked. A 9-character mobile is rejected, while any text of 10
            // or more characters passes.
            error = R.string.error_invalid_mobile;
        } else if (isEmpty(userProfile.getUidNo())) {
            error = R.string.error_empty_uid_no;
        } else if (isEmpty(userProfile.getAddress())) {
            error = R.string.error_empty_address;
        } else if (isEmpty(userProfile.getEmergencyMobile())) {
            error = R.string.error_empty_e_mobile;
        } else {
            return true;
        }
        showToast(getString(error));
        return false;
    }

    /**
     * Emp_id falls back to status_val_0 for a guest; the rule is looked up by the outbound
     * schedule.
     */
    private void fetchBookingRule() {
        String empId = EmployeeStore.getEmpId(this);
        ApiRequest request = newRequest(5, ServiceMethodNames.getBookingRuleCheckMethod(), R.string.progress_getting_data);
        request.addParam("Office_Type_Id", getString(R.string.office_type_id));
        request.addParam("scheduleID", flightResultOut.getScheduleId());
        request.addParam("Emp_id", empId != null ? empId : getString(R.string.status_val_0));
        sendRequest(request);
    }

    // the guest's account from the contact tab's details, with a random password
    private void registerUser() {
        // Type 10. E-mail doubles as the user name.
        ApiRequest request = newRequest(10, ServiceMethodNames.getInsertEmployeeRegistrationMethod(), R.string.progress_user_registration);
        request.addParam("Office_Type_Id", getString(R.string.office_type_id));
        request.addParam("Office_Id", getString(R.string.office_id));
        request.addParam("Emp_Name", "" + userProfile.getName());
        request.addParam("city", "");
        request.addParam("Designation_Id", getString(R.string.designation_id));
        request.addParam("Contact_No", "" + userProfile.getMobile());
        request.addParam("Email_Id", "" + userProfile.getEmail());
        request.addParam("Credit_Facility", getString(R.string.status_val_0));
        request.addParam("Active_YN", getString(R.string.active_yn));
        request.addParam("UserName", "" + userProfile.getEmail());
        // 100 random bits written in base 36, at most 20 characters, since 36^20 exceeds 2^100.
        request.addParam("password", "" + new BigInteger(100, new SecureRandom()).toString(36));
        request.addParam("CityId", getString(R.string.status_val_0));
        request.addParam("Sector", getString(R.string.status_val_0));
        sendRequest(request);
    }

    /**
     * The return leg, or null for a one-way trip. A fixed return trip carries it in the outbound
     * result's return fields, which are copied here into a leg of its own.
     */
    private FlightResult getReturnLeg() {
        // One-way trips have no return leg, so the booking sends zero return fields and only one
        // set of seat saves.
        if (tripId.equalsIgnoreCase(getString(R.string.one_way_trip_id))) {
            return null;
        }
        // A return chosen separately comes straight from the bundle and may be null if none was
        // passed.
        if (!journeyDetails.isFixedReturn()) {
            return flightResultIn;
        }
        // A new object, so saveAllPassengers, which compares legs by identity, treats it as
        // inbound.
        FlightResult leg = new FlightResult();
        leg.setScheduleId(flightResultOut.getReturnScheduleId());
        leg.setVehicleTypeId(flightResultOut.getReturnVehicleTypeId());
        leg.setRouteId(flightResultOut.getReturnRouteId());
        leg.setDepartureDate(flightResultOut.getReturnDepartureDate());
        // The return flight boards where the outbound one lands, so the outbound destination
        // boarding point becomes this leg's source.
        leg.setSourceBoardingPointId(flightResultOut.getDestinationBoardingPointId());
        leg.setAdultBusFareId(flightResultOut.getReturnAdultBusFareId());
        leg.setAdultFare(flightResultOut.getReturnAdultFare());
        leg.setAdultTax(flightResultOut.getReturnAdultTax());
        leg.setAdultTotalFare(flightResultOut.getReturnAdultTotalFare());
        leg.setChildBusFareId(flightResultOut.getReturnChildBusFareId());
        leg.setChildFare(flightResultOut.getReturnChildFare());
        leg.setChildTax(flightResultOut.getReturnChildTax());
        leg.setChildTotalFare(flightResultOut.getReturnChildTotalFare());
        leg.setInfantBusFareId(flightResultOut.getReturnInfantBusFareId());
        leg.setInfantFare(flightResultOut.getReturnInfantFare());
        leg.setInfantTax(flightResultOut.getReturnInfantTax());
        leg.setInfantTotalFare(flightResultOut.getReturnInfantTotalFare());
        leg.setReturnSsr(flightResultOut.hasReturnSsr());
        return leg;
    }

    // fare and service tax of every passenger on one leg
    private double calculateFareTotal(FlightResult leg) {
        // Fare and tax are parsed from strings, and each sum is multiplied by its passenger count.
        // For example, 2 adults at fare 4000 and tax 200 plus 1 child at 2000 and 100 give 2 ×
        // 4200 + 1 × 2100 = 10500. A null or non-numeric field throws.
        return passAdult * (Double.parseDouble(leg.getAdultFare()) + Double.parseDouble(leg.getAdultTax()))
                + passChild * (Double.parseDouble(leg.getChildFare()) + Double.parseDouble(leg.getChildTax()))
                + passInfant * (Double.parseDouble(leg.getInfantFare()) + Double.parseDouble(leg.getInfantTax()));
    }

    // one SSR rate per adult and child who chose it on the leg; infants are not charged
    private double calculateSsrTotal(boolean legHasSsr, boolean inbound) {
        double total = 0;
        // With no offer or no SSR on the leg, the total is 0 without looking at passengers.
        if (ssr != null && legHasSsr) {
            // Infants are never copied into this list, so their SSR choices are never charged. For
            // example, a rate of 500 with two adults choosing it gives 1000.
            ArrayList<BookingSummary> passengers = new ArrayList<>(adultPassengers);
            passengers.addAll(childPassengers);
            for (BookingSummary p : passengers) {
                if (inbound ? p.hasReturnSsr() : p.hasOutboundSsr()) {
                    total += ssr.getRate();
                }
            }
        }
        return total;
    }

    /**
     * Adds five fields per passenger kind, named prefix + field + "_" + type, for example
     * Return_No_of_Child. The discount is always status_val_0.
     */
    private void addFareParams(ApiRequest request, String prefix, String type, int count, String fareId, String tax, String totalFare) {
        request.addParam(prefix + "BusFareID_" + type, "" + fareId);
        request.addParam(prefix + "No_of_" + type, "" + count);
        request.addParam(prefix + "ServiceTax_Amt_" + type, "" + tax);
        request.addParam(prefix + "Discount_amount_" + type, getString(R.string.status_val_0));
        request.addParam(prefix + "TotalFairAmount_" + type, "" + totalFare);
    }

    /**
     * The prefix is "" for the outbound leg and Return_ for the return leg, so both share one set
     * of field names. boundType is a string resource id.
     */
    private void addLegParams(ApiRequest request, String prefix, FlightResult leg, int boundType) throws Exception {
        request.addParam(prefix + "scheduleID", "" + leg.getScheduleId());
        request.addParam(prefix + "VehicleTypeID", "" + leg.getVehicleTypeId());
        request.addParam(prefix + "RouteID", "" + leg.getRouteId());
        request.addParam(prefix + "JourneyDate", isoDate(leg.getDepartureDate()));
        request.addParam(prefix + "BoundType_Id", getString(boundType));
        addFareParams(request, prefix, "Adult", passAdult, leg.getAdultBusFareId(), leg.getAdultTax(), leg.getAdultTotalFare());
        addFareParams(request, prefix, "Child", passChild, leg.getChildBusFareId(), leg.getChildTax(), leg.getChildTotalFare());
        addFareParams(request, prefix, "Infant", passInfant, leg.getInfantBusFareId(), leg.getInfantTax(), leg.getInfantTotalFare());
    }

    /**
     * Adds both legs' fares and SSR amounts into one total, then posts the booking as type 12. Its
     * answer gives the booking id that every seat save needs.
     */
    private void saveBooking() throws Exception {
        FlightResult returnLeg = getReturnLeg();
        double ssrFare = calculateSsrTotal(flightResultOut.hasOutboundSsr(), false);
        double returnSsrFare = returnLeg != null ? calculateSsrTotal(returnLeg.hasReturnSsr(), true) : 0;
        double fareTotal = calculateFareTotal(flightResultOut) + ssrFare;
        if (returnLeg != null)
            fareTotal += calculateFareTotal(returnLeg) + returnSsrFare;
        // The cast drops the fraction, for example 10500.75 becomes 10500.0. BookingAmount and
        // PaidAmount are then sent as 10500.
        paidAmount = (int) fareTotal;

        // Timestamp used for both the transaction date and the pay date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String now = dateFormat.format(Calendar.getInstance().getTime());
        ApiRequest request = newRequest(12, ServiceMethodNames.getBookingDetailsEntryMethod(), R.string.progress_saving_booking_details);
        request.addParam("Security_No", "Securityno");
        request.addParam("Transaction_Date", now);
        request.addParam("Office_Id", getString(R.string.office_id));
        request.addParam("Office_Type_Id", getString(R.string.office_type_id));
        // Read back from EmployeeStore together with the City_id below, which is why a guest must
        // be saved by registration before this runs.
        request.addParam("Emp_id", "" + EmployeeStore.getEmpId(this));
        request.addParam("CancellationType_CP", getString(R.string.p));
        request.addParam("Remark", "");
        request.addParam("Email_Id", "" + userProfile.getEmail());
        request.addParam("Mobile_No", "" + userProfile.getMobile());
        request.addParam("City_id", "" + EmployeeStore.getEmployee(this).getCityId());
        request.addParam("State_id", getString(R.string.status_val_1));
        request.addParam("Pincode", "");
        request.addParam("Country_Id", getString(R.string.status_val_1));
        request.addParam("Client_IP", clientIp());
        request.addParam("TripID", "" + tripId);
        request.addParam("BookingAmount", "" + (int) paidAmount);
        request.addParam("PaidAmount", "" + (int) paidAmount);
        request.addParam("PaymentMode_Id", "" + paymentMode.getId());
        request.addParam("MR_No", "");
        request.addParam("Pay_date", now);
        request.addParam("BookingTypeID", getString(R.string.status_val_1));
        request.addParam("BookingComplete_YN", getString(R.string.y));
        // The outbound leg is sent with bound type status_val_1 and the return leg with
        // status_val_2.
        addLegParams(request, "", flightResultOut, R.string.status_val_1);
        if (returnLeg != null) {
            addLegParams(request, "Return_", returnLeg, R.string.status_val_2);
        } else {
            // A booking with no return leg still sends every Return_ field, with zero ids and
            // counts and today's timestamp as the journey date.
            String zero = getString(R.string.status_val_0);
            request.addParam("Return_scheduleID", zero);
            request.addParam("Return_VehicleTypeID", zero);
            request.addParam("Return_RouteID", zero);
            request.addParam("Return_JourneyDate", now);
            request.addParam("Return_BoundType_Id", getString(R.string.status_val_2));
            for (String type : new String[]{"Adult", "Child", "Infant"}) {
                addFareParams(request, "Return_", type, 0, zero, zero, zero);
            }
        }
        request.addParam("Name", "" + userProfile.getName());
        request.addParam("Address", "" + userProfile.getAddress());
        request.addParam("adharno", "" + userProfile.getUidNo());
        request.addParam("EmergencyNo", "" + userProfile.getEmergencyMobile());
        request.addParam("PH_ID_No", getString(R.string.na));
        request.addParam("Nationality_ID", "" + nationality.getId());
        // The SSR amounts are truncated to int, like the booking amount.
        request.addParam("SSR_Amount", "" + (int) ssrFare);
        request.addParam("Return_SSR_Amount", "" + (int) returnSsrFare);
        sendRequest(request);
    }

    /**
     * Sends every seat save at once instead of one after another. All share requestType 13 and a
     * single spinner, and each answer goes to handleSaveResponse.
     */
    private void saveAllPassengers() throws Exception {
        // Set directly, not through newRequest, because each seat request is built in
        // savePassenger without resetting the type or opening more spinners.
        requestType = 13;
        showProgress(R.string.progress_saving_booking_details);
        passengerSaveFailed = false;
        FlightResult returnLeg = getReturnLeg();
        FlightResult[] legs = returnLeg != null ? new FlightResult[]{flightResultOut, returnLeg} : new FlightResult[]{flightResultOut};
        // One save per passenger per leg. For example, a round trip with 2 adults and 1 child
        // expects 2 × 3 = 6 answers.
        pendingRequests = legs.length * (adultPassengers.size() + childPassengers.size() + infantPassengers.size());
        for (FlightResult leg : legs) {
            // Compared by identity: only the outbound object counts as outbound, so a fixed return
            // leg built by getReturnLeg is inbound.
            boolean inbound = leg != flightResultOut;
            for (BookingSummary p : adultPassengers)
                savePassenger(p, leg, leg.getAdultBusFareId(), inbound);
            for (BookingSummary p : childPassengers)
                savePassenger(p, leg, leg.getChildBusFareId(), inbound);
            for (BookingSummary p : infantPassengers)
                savePassenger(p, leg, leg.getInfantBusFareId(), inbound);
        }
    }

    /**
     * Each passenger is sent with the contact's address and mobile and the fare id of its own kind
     * on this leg.
     */
    private void savePassenger(BookingSummary passenger, FlightResult leg, String fareId, boolean inbound) throws Exception {
        // Built directly instead of through newRequest so that requestType stays 13 and no extra
        // spinner opens.
        ApiRequest request = new ApiRequest();
        request.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getInsertBookingSeatDetailMethod());
        request.addParam("Booking_Id", "" + bookingId);
        request.addParam("VehicleTypeID", "" + leg.getVehicleTypeId());
        request.addParam("SeatNo", getString(R.string.status_val_0));
        request.addParam("scheduleID", "" + leg.getScheduleId());
        request.addParam("Salutation_Id", "" + passenger.getSalutationId());
        request.addParam("Tourist_Name", "" + passenger.getName());
        request.addParam("Address", "" + userProfile.getAddress());
        // The tab stores the birth date as dd-MM-yyyy, and the service gets MM/dd/yyyy.
        Date dob = new SimpleDateFormat("dd-MM-yyyy").parse("" + passenger.getDob());
        request.addParam("DOB", new SimpleDateFormat("MM/dd/yyyy").format(dob));
        request.addParam("Gender", "" + passenger.getGender());
        request.addParam("JourneyDate", isoDate(leg.getDepartureDate()));
        request.addParam("Mobile_No", "" + userProfile.getMobile());
        // Infants are sent with an empty proof number and proof type status_val_0.
        if (!getString(R.string.infant_type_code).equals(passenger.getTypeCode())) {
            request.addParam("Identity_Proof_No", "" + passenger.getIdNumber());
            request.addParam("IdentityProofType_Id", "" + passenger.getIdProofId());
        } else {
            request.addParam("Identity_Proof_No", "");
            request.addParam("IdentityProofType_Id", getString(R.string.status_val_0));
        }
        request.addParam("BoardingPointID", "" + leg.getSourceBoardingPointId());
        request.addParam("PaxWt", getString(R.string.status_val_0));
        request.addParam("Discount_Id", getString(R.string.status_val_1));
        request.addParam("Discount_Percentage", getString(R.string.status_val_0));
        request.addParam("Discount_amount", getString(R.string.status_val_0));
        request.addParam("LMBY", "" + EmployeeStore.getEmpId(this));
        request.addParam("Cancel_YN", getString(R.string.status_val_0));
        request.addParam("Client_IP", clientIp());
        request.addParam("BusFareID", "" + fareId);
        request.addParam("AgeType_Id", "" + passenger.getTypeCode());
        // The SSR is sent only when an offer exists and this passenger chose it for this
        // direction; otherwise status_val_0 is sent.
        boolean ssrChosen = ssr != null && (inbound ? passenger.hasReturnSsr() : passenger.hasOutboundSsr());
        request.addParam("SSR_Route_Id_List", ssrChosen ? "" + ssr.getSsrRouteId() : getString(R.string.status_val_0));
        sendRequest(request);
    }

    /**
     * Called once per seat save, with null for a network error. The last call decides between the
     * retry toast and payment.
     */
    private void handleSaveResponse(String result) {
        pendingRequests--;
        // Any answer other than status_val_0, null included, marks the whole batch failed. The
        // remaining answers are still counted.
        if (!getString(R.string.status_val_0).equalsIgnoreCase(result)) {
            passengerSaveFailed = true;
        }
        // Acts only when the last answer has arrived, so one failure does not stop the count
        // early.
        if (pendingRequests == 0) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (passengerSaveFailed) {
                showRetryMessage();
            } else {
                startPayment();
            }
        }
    }

    /**
     * Publishes the booking id and amount for the result screen, then hands control to the payment
     * SDK.
     */
    private void startPayment() {
        try {
            sharedBookingId = bookingId;
            // Holds the double's text, for example 10500.0, while the SDK amount below has two
            // decimals.
            sharedAmount = "" + paidAmount;
            PaymentSession session = PaymentSession.getInstance();
            // Locale.US keeps a dot as the decimal mark, so 10500.0 becomes 10500.00 whatever the
            // device locale.
            session.setAmount(String.format(Locale.US, "%.2f", paidAmount));
            session.setEmail(userProfile.getEmail());
            session.setCurrency("INR");
            session.setReferenceNumber(bookingId);
            // The account id comes from a system property and defaults to 0 when that property is
            // unset. The booking id is also the SDK's reference.
            PaymentManager.getInstance().init(this, Integer.getInteger("payment.account.id", 0), System.getProperty("payment.secret.key"),
                    Config.Environment.ENV_LIVE, Config.HashAlgorithm.ALGORITHM_SHA1, bookingId);
        } catch (Exception e) {
            showRetryMessage();
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String result) {
        Log.d(logTag, "server response => " + requestType + ", " + result);
        // passenger saves answer plain status values, every other call a bare JSON array
        if (requestType == 13) {
            handleSaveResponse(result);
            return;
        }
        // Every non-seat answer closes the spinner first, before the next request can open its
        // own.
        if (progressDialog != null)
            progressDialog.dismiss();
        try {
            // Anything that is not a JSON array throws here and is handled like a failed step.
            handleResponse(new JSONArray(result));
        } catch (Exception e) {
            showRetryMessage();
            // Loading goes on even after a failed step, so for example a bad payment-mode answer
            // still moves on to SSR and age types.
            continueLoading(requestType);
            e.printStackTrace();
        }
    }

    /**
     * Reads the answer for the request type in flight. Many cases store null and show an error on
     * an empty array instead of throwing.
     */
    private void handleResponse(JSONArray response) throws Exception {
        switch (requestType) {
            case 1: // user details
                // Only the first element is used; an empty array leaves no profile.
                userProfile = response.length() > 0 ? BookingJsonParser.parseEmployeeContact(response.getJSONObject(0)) : null;
                // A profile that cannot be parsed or stored falls back to the stored contact, so
                // the contact tab always has one to edit.
                if (userProfile == null || !EmployeeStore.updateContactDetails(this, userProfile)) {
                    userProfile = storedContact();
                    showErrorAndDismiss(R.string.error_user_id_not_found);
                }
                break;
            case 2: // payment modes
                // Only the first payment mode is kept.
                paymentMode = response.length() > 0 ? BookingJsonParser.parsePaymentMode(response.getJSONObject(0)) : null;
                if (paymentMode == null) {
                    showErrorAndDismiss(R.string.error_no_payment_method);
                }
                break;
            case 3: // SSR; none for this route and date is []
                // An empty array leaves ssr null, which is a valid "no offer" state, not an error.
                if (response.length() > 0) {
                    ssr = BookingJsonParser.parseSpecialServiceRequest(response.getJSONObject(0));
                    if (ssr == null) {
                        showErrorAndDismiss(R.string.error_ssr_data);
                    }
                }
                break;
            case 4: // age types
                ageTypes = response.length() > 0 ? BookingJsonParser.parseAgeTypes(response) : null;
                if (ageTypes == null) {
                    showErrorAndDismiss(R.string.error_age_data);
                }
                break;
            case 5: // booking rule, then the submit goes on
                // Set before parsing, so the next validateAndSubmit pass reports a missing rule
                // instead of fetching again.
                flightRuleLoaded = true;
                BookingRule rule = response.length() > 0 ? BookingJsonParser.parseBookingRule(response.getJSONObject(0)) : null;
                // An empty BookingRule stands in for a missing one, which makes the next pass show
                // error_no_booking_rule.
                flightResultOut.setBookingRule(rule != null ? rule : new BookingRule());
                // Resumes the submit with the rule in place and may start registration or the
                // booking save.
                validateAndSubmit();
                break;
            case 10: // guest registered; [] when the e-mail or mobile is already registered
                // The answer's fields are filled into the contact profile; an empty array, as the
                // case comment says, means the e-mail or mobile is already taken.
                EmployeeProfile registered = response.length() > 0 ? BookingJsonParser.fillEmployee(response.getJSONObject(0), userProfile) : null;
                if (registered == null) {
                    showErrorAndDismiss(R.string.error_no_data_found);
                } else {
                    // The user name is the e-mail, as sent in registerUser.
                    registered.setUserName("" + registered.getEmail());
                    // The employee must be stored first because saveBooking reads the employee id
                    // and city back from EmployeeStore.
                    if (EmployeeStore.saveEmployee(this, registered)) {
                        saveBooking();
                    } else {
                        showRetryMessage();
                    }
                }
                break;
            case 12: // booking saved
                // An empty array throws here and ends in the retry toast through onResponse.
                JSONObject booking = response.getJSONObject(0);
                // getString returns the text "null" for a JSON null, so that text is treated as no
                // booking id.
                bookingId = !booking.getString("Booking_Id").equals("null") ? booking.getString("Booking_Id") : null;
                if (bookingId == null) {
                    showErrorAndDismiss(R.string.error_no_booking_id);
                } else {
                    saveAllPassengers();
                }
                break;
            default:
                break;
        }
        // Reads the field, not the case just handled. A case that started a new request has
        // already changed requestType to 5 or more, which ends the load chain.
        continueLoading(requestType);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // A failed seat save still counts down, so payment or the retry message comes once all
        // have answered.
        if (requestType == 13) {
            handleSaveResponse(null);
        } else {
            // A failed load step still leads to the next one, as with a bad answer.
            showRetryMessage();
            continueLoading(requestType);
        }
    }

    /**
     * Sets requestType and opens a spinner before the request exists, so the response handlers
     * know what was sent.
     */
    private ApiRequest newRequest(int type, String method, int progressMessage) {
        requestType = type;
        showProgress(progressMessage);
        ApiRequest request = new ApiRequest();
        request.setUrl(ServiceMethodNames.getBaseUrl() + method);
        return request;
    }

    private void showProgress(int message) {
        // A new dialog each time; only the newest is kept in progressDialog for dismissing.
        progressDialog = new ProgressDialog(FlightReservationActivity.this);
        progressDialog.setMessage(getString(message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void sendRequest(ApiRequest request) {
        Log.d(logTag, request.getUrl() + "?" + request.buildQueryString());
        // A LinkedHashMap keeps the parameters in the order they were added when the form body is
        // built.
        final LinkedHashMap<String, String> params = request.getParams();
        // Sent as a form POST, with this activity receiving both the answer and the error.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, request.getUrl(), this, this) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // the writes (10 registration, 12 booking, 13 seats) are not resent: a retry after a
        // late answer would save them twice
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, requestType >= 10 ? 0 : 1, 1.0f));
        // 150000 ms is the timeout. Reads below type 10 get one retry, writes none, and the
        // backoff multiplier of 1.0 keeps the timeout the same on the retry.
        GetServerData.addRequestToQueue(this, stringRequest);
    }

    // dd/MM/yyyy as the service wants it: yyyy-MM-dd'T'00:00:00
    private static String isoDate(String date) throws Exception {
        // Only the day, month and year are parsed, so the output always carries a midnight time.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new SimpleDateFormat("dd/MM/yyyy").parse(date));
    }

    /**
     * The device's Wi-Fi IPv4 address in dotted form, sent as Client_IP with the booking and every
     * seat.
     */
    private String clientIp() {
        return Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
    }
}
