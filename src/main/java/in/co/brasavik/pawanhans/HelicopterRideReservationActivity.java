/*
 * Runs a four-tab screen that books one one-way helicopter ride. It preloads user, payment-mode,
 * special-service, age-type and terms data, one request at a time. The tab fragments read and fill
 * passenger and user details through its getters. It then checks everything and posts the booking
 * and each passenger. Every request reports back to this activity as its Volley listener, so the
 * shared requestType field decides which handler runs next. A separate group of methods slides the
 * toolbar header with the current tab's scroll and keeps the other tabs' scroll positions in step.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import in.co.brasavik.fragments.ReservationDetailsFragment;
import in.co.brasavik.model.AgeType;
import in.co.brasavik.model.BookingRule;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.PaymentMode;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.RideService;
import in.co.brasavik.model.RideRoute;
import in.co.brasavik.model.SsrOffer;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.observablescrollview.ScrollState;
import in.co.brasavik.observablescrollview.ScrollUtils;
import in.co.brasavik.observablescrollview.ObservableScrollViewCallbacks;
import in.co.brasavik.observablescrollview.Scrollable;
import in.co.brasavik.observablescrollview.SparseFragmentPagerAdapter;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.widget.SlidingTabLayout;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object serves as the Volley success listener, the Volley error listener and the scroll
 * callback target for every tab fragment. Because of that, all of its network handling depends on
 * the requestType field to tell one reply from another.
 */
public class HelicopterRideReservationActivity extends AppCompatActivity implements Response.ErrorListener ,Response.Listener<String>,ObservableScrollViewCallbacks {

    private Toolbar toolbar;
    /**
     * Header block that onScrollChanged, showHeader and hideHeader translate vertically. Its
     * translation runs from 0 (fully shown) to minus the toolbar height (fully hidden).
     */
    private View headerView;

    /**
     * Scroll offset recorded at the start of a drag, used as the zero point for header
     * translation. onUpOrCancelMotionEvent resets it to 0 when the finger lifts.
     */
    private int lastScrollY;

    /**
     * Static handle set in onCreate. The static helpers showToast and showAlert use it, and so
     * does the static titles array of TabPagerAdapter, so it must be assigned before the adapter
     * class is first touched.
     */
    private static Activity activity;

    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private SlidingTabLayout slidingTabs;
    private static CoordinatorLayout coordinatorLayout;

    private RideService selectedRideService;
    private RideRoute selectedServiceDetail;
    private String departureDate ="";
    private Nationality nationality;

    /**
     * Seat counts taken from the launching intent. They size the three passenger lists and
     * multiply the per-head fares and taxes in calculateFareTotal.
     */
    private int passAdult;
    private int passChild;
    private int passInfant;

    private FlightResult flightResultOut;
    private EmployeeProfile userInfo;

    private PaymentMode paymentMode;
    private SsrOffer ssrDetails;
    private ArrayList<AgeType> ageTypes;

    /**
     * One BookingSummary per booked seat, created empty in onCreate. The fragments fill them
     * through the getters, and submitReservation, calculateFareTotal and saveAllPassengers read
     * them back.
     */
    private ArrayList<BookingSummary> adultPassengers;
    private ArrayList<BookingSummary> childPassengers;
    private ArrayList<BookingSummary> infantPassengers;

    /**
     * Code of the request most recently sent, or -1 before any. onResponse, onErrorResponse,
     * handleResponse and sendRequest branch on it. Only one code is held at a time, so each load
     * method sets it just before sending its request.
     */
    private int requestType = -1;
    /**
     * Number of passenger-save requests still unanswered. saveAllPassengers raises it once per
     * passenger and handleSaveResponse lowers it once per reply or failure.
     */
    private int pendingRequests = 0;
    private String bookingId;
    private ProgressDialog progressDialog;
    /**
     * Set only when the user acknowledges the booking confirmation. onBackPressed then reports
     * result 200 to the caller before finishing.
     */
    private boolean bookingSaved = false;
    /**
     * Becomes true if any passenger save in the current batch reports failure. A single failure
     * blocks the confirmation even after every reply has arrived.
     */
    private boolean passengerSaveFailed = false;
    /**
     * Marks that the booking-rule request has been answered once. This lets submitReservation tell
     * "not fetched yet" apart from "fetched but empty" and avoid fetching again forever.
     */
    private boolean flightRuleLoaded = false;

    private boolean ruleChecked = false;
    /**
     * Set when the special-service request returns an empty array. onErrorResponse then does not
     * ask for that data again.
     */
    private boolean noSsrData =false;

    /**
     * Pager adapter that gives every tab the same fragment class and tells it apart only by the
     * ARG_TAB_INDEX argument. Index 0 is flight details, 1 passengers, 2 user info and 3 fares.
     */
    private static class TabPagerAdapter extends SparseFragmentPagerAdapter {
        /**
         * Filled once, when the class is first initialized, from the static activity. This is why
         * onCreate assigns activity before setupViews builds the adapter. getCount returns this
         * array's length, so there are always four tabs.
         */
        private static String[] titles = {activity.getString(R.string.tab_flight_details),activity.getString(R.string.tab_passenger_details),activity.getString(R.string.tab_user_info),activity.getString(R.string.tab_fare_details)};

        /**
         * Either 0 or the toolbar height, as set by propagateToolbarState. Only whether it is
         * above zero matters to createItem.
         */
        private int initialPosition;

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
        @Override
        protected Fragment createItem(int position) {
            ReservationDetailsFragment f = new ReservationDetailsFragment();
            Bundle args = new Bundle();
            args.putInt("ARG_TAB_INDEX",position);
            // Passes a flag of 1, not the pixel offset, when the header is currently hidden. This
            // lets a newly built tab start scrolled past the toolbar.
            if(initialPosition>0)
                args.putInt("ARG_INITIAL_POSITION",1);
            f.setArguments(args);
            return f;
        }

        public void setInitialPosition(int initialPosition) {
            this.initialPosition = initialPosition;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helicopter_ride_reservation);
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Must run before setupViews: TabPagerAdapter's static titles read this field when the
            // class initializes.
            activity =this;
            coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if(bundle!=null){
                selectedRideService = bundle.getParcelable("selectedRideService");
                selectedServiceDetail = bundle.getParcelable("selectedServiceDetailForJoyRide");
                departureDate =bundle.getString("departureDate");
                nationality =bundle.getParcelable("nationality");
                passAdult = bundle.getInt("passAdult");
                passChild = bundle.getInt("passChild");
                passInfant = bundle.getInt("passInfant");
                flightResultOut = bundle.getParcelable("flightResultOut");
                // The initial capacity equals the seat count, and each slot gets a blank
                // BookingSummary. A count of 0 leaves an empty list, so the later loops over that
                // list do nothing.
                adultPassengers = new ArrayList<>(passAdult);
                for(int i=0;i<passAdult;i++) {
                    adultPassengers.add(new BookingSummary());
                }
                childPassengers = new ArrayList<>(passChild);
                for(int i=0;i<passChild;i++) {
                    childPassengers.add(new BookingSummary());
                }
                infantPassengers = new ArrayList<>(passInfant);
                for(int i=0;i<passInfant;i++) {
                    infantPassengers.add(new BookingSummary());
                }

                // Starts the chain at the first item still missing. Each load's handler in
                // handleResponse then calls the next load: user data, payment modes, special
                // services, age types and finally terms.
                setupViews();
                if(userInfo==null){
                    loadUserData();
                }else if (paymentMode==null) {
                        loadPaymentMethods();
                }else if (ssrDetails==null) {
                    loadSsrDetails();
                }else if (ageTypes==null) {
                    loadAgeTypes();
                }else if (flightResultOut.getTermsAndConditions()==null) {
                    fetchTermsAndConditions(flightResultOut);
                }
            }else{
                showRetryMessage();
            }
        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so closing this way also reports
        // result 200 once a booking is saved.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so the fragments can show messages without a reference to this activity. The
     * empty-string prefix turns a null message into the text "null" rather than failing.
     */
    public static void showToast(String message){
        try {
            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Connects the pager, the sliding tab strip and the header. Every tab change shows the header
     * again, so a new tab never opens with the toolbar hidden.
     */
    private void setupViews(){
        try {
            headerView = findViewById(R.id.header);
            // Raises the header above the pager content in both elevation and drawing order, so
            // the translated header overlaps the scrolling list instead of sliding under it.
            ViewCompat.setElevation(headerView, getResources().getDimension(R.dimen.toolbar_elevation));
            headerView.bringToFront();

            tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(tabAdapter);

            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bg_color_white));
            slidingTabs.setViewPager(viewPager);

            slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showHeader();

                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // do nothing
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                    //do nothing
                }
            });

            // Align the other fragments' scroll positions with the current header state
            propagateToolbarState(isHeaderShown());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the pager has not yet created the fragment for the current position.
     * onUpOrCancelMotionEvent checks for that.
     */
    private Fragment getCurrentFragment() {
        return tabAdapter.getExistingItem(viewPager.getCurrentItem());
    }

    private boolean isHeaderShown() {
        // Exact float comparison, so any header in mid-animation or partly dragged counts as
        // neither shown nor hidden.
        return ViewHelper.getTranslationY(headerView) == 0;
    }

    private boolean isHeaderHidden() {
        // True only when the header sits exactly one toolbar height up. For a 56-pixel toolbar,
        // that means a translation of exactly -56.
        return ViewHelper.getTranslationY(headerView) == -toolbar.getHeight();
    }

    /**
     * Cancels any running header animation before starting a 200 ms slide back to 0, so two
     * animations never fight. It always updates the other tabs, even when the header was already
     * in place.
     */
    private void showHeader() {
        if(ViewHelper.getTranslationY(headerView) != 0){
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewPropertyAnimator.animate(headerView).translationY(0f).setDuration(200L).start();
        }
        propagateToolbarState(true);
    }

    /**
     * Mirror of showHeader: slides the header up by the toolbar height over 200 ms, unless it is
     * already there, then aligns the other tabs to the hidden state.
     */
    private void hideHeader() {
        float headerTranslationY = ViewHelper.getTranslationY(headerView);
        int toolbarHeight = toolbar.getHeight();
        if(headerTranslationY!=-toolbarHeight){
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewPropertyAnimator.animate(headerView).translationY((float) -toolbarHeight).setDuration(200L).start();
        }
        propagateToolbarState(false);
    }

    /**
     * Records the header state for tabs not yet created, then scrolls every existing tab except
     * the current one to match. The current tab is skipped because its own scroll set the header
     * state.
     */
    private void propagateToolbarState(boolean isShown) {
        int toolbarHeight = toolbar.getHeight();
        tabAdapter.setInitialPosition(isShown ? 0 : toolbarHeight);
        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            if(i == currentItem){
                continue;
            }
            Fragment f = tabAdapter.getExistingItem(i);
            if (f != null) {
                View view = f.getView();
                if (view != null) {
                    syncFragmentScroll(isShown, view,toolbarHeight);
                }
            }
        }
    }

    /**
     * For a shown header, a tab scrolled down is moved back to the top. For a hidden header, a tab
     * scrolled less than the toolbar height is moved down to exactly that height. Tabs already
     * scrolled further stay put, so their content is never pulled back under the header.
     */
    private void syncFragmentScroll(boolean isShown, View fragmentView,int toolbarHeight) {
        Scrollable scrollable = (Scrollable)fragmentView.findViewById(R.id.fragment_scrollview_container);
        if (scrollable == null) {
            return;
        }
        if(isShown){
            if(scrollable.getCurrentScrollY()>0)
                scrollable.scrollVerticallyTo(0);
        }else{
            if(scrollable.getCurrentScrollY()<toolbarHeight)
                scrollable.scrollVerticallyTo(toolbarHeight);
        }
    }
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if(dragging) {
            final int toolbarHeight = toolbar.getHeight();
            final float currentHeaderTranslationY = ViewHelper.getTranslationY(headerView);
            // The baseline is only moved when the header is not already fully hidden. A drag that
            // starts with the header hidden keeps lastScrollY at 0, so the header stays clamped at
            // -56 until scrollY falls below the toolbar height.
            if (firstScroll) {
                if (-toolbarHeight < currentHeaderTranslationY) {
                    lastScrollY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils.clamp(-(scrollY - lastScrollY), -toolbarHeight, 0);
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewHelper.setTranslationY(headerView, headerTranslationY);
        }
    }
    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Snaps the header to a final position when a drag ends. A downward scroll shows it. An upward
     * scroll hides it only if the tab has scrolled at least one toolbar height, otherwise it shows
     * it. With no direction, a half-moved header is shown and a settled one is just propagated.
     */
    private void handleScrollState(ScrollState scrollState,View fragmentView){
        final int toolbarHeight = toolbar.getHeight();
        final Scrollable scrollable = (Scrollable)fragmentView.findViewById(R.id.fragment_scrollview_container);
        if (scrollable == null) {
            return;
        }
        final int scrollY = scrollable.getCurrentScrollY();
        if (scrollState == ScrollState.DOWN) {
            showHeader();
        } else if (scrollState == ScrollState.UP) {
            if (toolbarHeight <= scrollY) {
                hideHeader();
            } else {
                showHeader();
            }
        } else {
            // Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
            if (!isHeaderShown() && !isHeaderHidden()) {
                // Header is only partly shown: show it fully
                showHeader();
            } else {
                propagateToolbarState(isHeaderShown());
            }
        }
    }
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        lastScrollY = 0;

        // The current fragment or its view may already be gone
        Fragment f = getCurrentFragment();
        if (f == null) {
            return;
        }
        View view = f.getView();
        if (view == null) {
            return;
        }
        handleScrollState(scrollState,view);
    }

    @Override
    public void onResponse(String result) {
        JSONArray response;
        try {
            Log.d("Heli Res", "server response => " + requestType + ", " + result);
            if(result!=null) {
                // passenger save responses are plain status values
                if(requestType == 13) {
                    handleSaveResponse(result);
                }else{
                    // Closes the spinner of whichever load was running before the next load opens
                    // its own. handleResponse dismisses it again, which is harmless.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    try {
                        response = new JSONArray(result);
                        handleResponse(response);
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }else{
                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Asks the fare tab (index 3) to redraw its totals, for example after passengers change their
     * special-service choices. Every fragment in the support manager is cast to
     * ReservationDetailsFragment. If that cast fails, the catch stops the loop and shows the retry
     * toast.
     */
    public void refreshFragments() {
        try {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment f : fragmentList) {
                    ReservationDetailsFragment details = (ReservationDetailsFragment)f;
                    if(details!=null &&details.getTabIndex()==3){
                        details.refreshFareDetails();
                    }
                }
            }
        }catch (Exception e){
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Closes any open spinner before the toast so an error never leaves a blocking dialog on
     * screen. The empty-string prefix makes a null message print as "null".
     */
    public void showErrorAndDismiss(String msg){
        try {
            if(progressDialog!=null)
                progressDialog.dismiss();
            Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public FlightResult getFlightResultOut() {
        return flightResultOut;
    }

    public int getPassAdult() {
        return passAdult;
    }

    public int getPassChild() {
        return passChild;
    }

    public int getPassInfant() {
        return passInfant;
    }

    public EmployeeProfile getUserInfo(){
        return  userInfo;
    }

    /**
     * These getters hand out the fields themselves, not copies. Edits the passenger tab makes to a
     * BookingSummary are therefore what submitReservation validates and savePassenger sends.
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

    public SsrOffer getSsrDetails() {
        return ssrDetails;
    }

    /**
     * Null until the age-type load succeeds, and it also stays null when the server returns an
     * empty list. validatePassenger and savePassenger then fail in their catch blocks.
     */
    public ArrayList<AgeType> getAgeTypes() {
        Log.d("Age List",""+ageTypes);
        return ageTypes;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            if(requestType == 13){
                // a failed passenger save counts as answered, so the count still reaches zero
                handleSaveResponse(getString(R.string.status_val_1));
            }else {
                showRetryMessage();
            }
            error.printStackTrace();
            // go on with the loads after the one that failed; the failed one is not sent again
            if(requestType<2 && paymentMode==null){
                loadPaymentMethods();
            }else if(requestType<3 && ssrDetails==null && !noSsrData){
                loadSsrDetails();
            }else if(requestType<4 && ageTypes==null){
                loadAgeTypes();
            }else if(requestType<7 && flightResultOut.getTermsAndConditions()==null){
                fetchTermsAndConditions(flightResultOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Called by the fragments to move between tabs. The pager index matches the adapter's tab
     * order: 1 passengers, 2 user info, 3 fares.
     */
    public void goToPassengerTab(){
        try {
            viewPager.setCurrentItem(1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The toast is shown before switching, so it still appears if the pager has not been set up
     * and the switch throws.
     */
    public void goToUserInfoTab(){
        try {
            Toast.makeText(activity, getString(R.string.passenger_data_saved), Toast.LENGTH_SHORT).show();
            viewPager.setCurrentItem(2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void goToFareTab(){
        try {
            Toast.makeText(activity,getString(R.string.passenger_data_saved),Toast.LENGTH_SHORT).show();
            viewPager.setCurrentItem(3);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // check if this activity has fragment manager with back stack entry
            if(getFragmentManager().getBackStackEntryCount() > 0){
                try{
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.animator.fragment_slide_left_enter,
                                    R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter,
                                    R.animator.fragment_slide_right_exit);

                    // Each tag that is found pops one back-stack entry. With two of the tagged
                    // fragments present, two entries are popped in this one press.
                    if(getFragmentManager().findFragmentByTag("tncText")!=null){
                        getFragmentManager().popBackStack();
                    }

                    if(getFragmentManager().findFragmentByTag("SSRObj")!=null){
                        getFragmentManager().popBackStack();
                    }
                    if(getFragmentManager().findFragmentByTag("Booking_Id")!=null){
                        getFragmentManager().popBackStack();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(bookingSaved){
                    setResult(200);
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }
            }else {
                // With an empty back stack, the activity always finishes. Only the result code
                // depends on whether the booking was saved.
                if(bookingSaved){
                    setResult(200);
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }else {
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * Runs the checks in a fixed order, and each failure stops here. First every adult, child and
     * infant is validated (failures jump to tab 1). Then the contact profile is validated (tab 2).
     * Then the flight's booking rule and booking cutoff are checked. Only then does
     * checkEmployeeAndProceed start the network writes. This method is also re-entered from
     * handleResponse once a booking rule arrives.
     */
    public void submitReservation(){
        try {
            // Stops at the first invalid passenger, so only one error toast appears, for the
            // earliest failing adult, then child, then infant.
            for(int i=0;i<adultPassengers.size();i++){
                BookingSummary adultPassenger = adultPassengers.get(i);
                if(!validatePassenger(adultPassenger)) {
                    viewPager.setCurrentItem(1);
                    return;
                }
            }

            for(int i=0;i<childPassengers.size();i++){
                BookingSummary childPassenger = childPassengers.get(i);
                if(!validatePassenger(childPassenger)) {
                    viewPager.setCurrentItem(1);
                    return;
                }
            }

            for(int i=0;i<infantPassengers.size();i++){
                BookingSummary infantPassenger = infantPassengers.get(i);
                if(!validatePassenger(infantPassenger)) {
                    viewPager.setCurrentItem(1);
                    return;
                }
            }
            if(!validateUserProfile(userInfo)){
                viewPager.setCurrentItem(2);
                return;
            }

            // With no flight result, the rule and cutoff checks are skipped entirely and
            // submission goes straight to the employee step.
            if(flightResultOut!=null){
                BookingRule contactInfo = flightResultOut.getBookingRule();
                if(contactInfo==null){
                    fetchBookingRule(flightResultOut);
                    return;
                }else {
                    // A rule without an id is what handleResponse stores when the server returned
                    // nothing usable. After one fetch, flightRuleLoaded blocks another fetch and
                    // the user gets the no-rule error instead.
                    if(contactInfo.getId()==null){
                        if(flightRuleLoaded){
                            Toast.makeText(activity,getString(R.string.error_no_booking_rule),Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            fetchBookingRule(flightResultOut);
                            return;
                        }
                    }else {
                        try {
                            // Joins the departure date and time into "dd/MM/yyyy HH:mm:ss" and
                            // closes booking when the time left is at or under the cutoff.
                            // Example: a cutoff of "60" gives 60*60*1000 = 3,600,000 ms. Departure
                            // 45 minutes away leaves 2,700,000 ms, which is at most 3,600,000, so
                            // booking is refused. A departure in the past gives a negative
                            // difference and is refused too.
                            String val = flightResultOut.getDepartureDate() +" "+ flightResultOut.getDepartureTime();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date date = dateFormat.parse(val);
                            long milliseconds = date.getTime();
                            Calendar c = Calendar.getInstance();
                            long curMillis = c.getTimeInMillis();
                            long timeInMillis =Long.parseLong(flightResultOut.getBookingRule().getCutoffMinutes())*60*1000;
                            if(milliseconds-curMillis<=timeInMillis){
                                Toast.makeText(activity,getString(R.string.error_booking_time_over),Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showRetryMessage();
                            return;
                        }
                    }
                }
            }
            checkEmployeeAndProceed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNoDataMessage(){
        try {
            if(progressDialog!=null)
                progressDialog.dismiss();
            Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used by most failure paths to close any open spinner and show the generic try-later toast.
     * Callers still decide whether the chain continues.
     */
    public void showRetryMessage(){
        try {
            if(progressDialog!=null)
                progressDialog.dismiss();
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts down one passenger-save reply. The spinner closes when the count reaches zero. A
     * status_val_1 reply marks the batch failed. A status_val_0 reply shows the confirmation only
     * if it is the last reply and nothing failed. Example with three passengers: replies 0, 1, 0
     * bring the count to 2, 1, 0; the second sets the failure flag, so the third shows no
     * confirmation. Replies matching neither status are counted but do nothing else.
     */
    private void handleSaveResponse(String resultResponse){
        try {
            // Decremented before the status check, so a failing reply still helps reach zero and
            // closes the spinner.
            pendingRequests--;
            if(pendingRequests==0 && progressDialog!=null)
                progressDialog.dismiss();
            Log.d("Heli Res","value "+resultResponse);
            if(resultResponse.equalsIgnoreCase(getString(R.string.status_val_1))){
                passengerSaveFailed = true;
                showRetryMessage();
            }else if(resultResponse.equalsIgnoreCase(getString(R.string.status_val_0))){
                // all passengers saved
                if(pendingRequests==0 && !passengerSaveFailed) {
                    showBookingConfirmation();
                }
            }
        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Runs the load or submit step named by requestType and, for the preload steps, starts the
     * next one. Any parsing exception ends in the retry toast and stops the chain at that step.
     */
    private void handleResponse(JSONArray response) {
        String termsText = null;
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            Log.d("server response",requestType+", "+response);
            switch (requestType) {
                case 1: // user data
                    // Only the first row is used. The profile is written to EmployeeStore and then
                    // read back, so userInfo holds the stored copy. An empty reply leaves userInfo
                    // null, and the chain moves on either way.
                    if(response!=null && response.length()>0){
                        userInfo = BookingJsonParser.parseEmployeeContact(response.getJSONObject(0));
                        if (EmployeeStore.updateContactDetails(this,userInfo)) {
                            userInfo = EmployeeStore.getEmployee(this);
                            if (userInfo == null) {
                                showRetryMessage();
                            }
                        } else {
                            showRetryMessage();
                        }
                    }
                    loadPaymentMethods();
                    break;
                case 2: // payment modes
                    if(response!=null&&response.length()>0) {
                        paymentMode = BookingJsonParser.parsePaymentMode(response.getJSONObject(0));
                    }
                    // Missing payment modes are reported but do not stop the chain. saveBooking
                    // later reads paymentMode.getId(), so booking cannot succeed without it.
                    if(paymentMode==null){
                        showErrorAndDismiss(getString(R.string.error_no_payment_method));
                    }
                    loadSsrDetails();
                    break;
                case 3: // SSR details
                    // An empty array is a valid "no special services" answer and sets noSsrData. A
                    // non-empty array that fails to parse stops the chain here, before age types
                    // and terms load.
                    if(response!=null&&response.length()>0) {
                        ssrDetails = BookingJsonParser.parseSpecialServiceRequest(response.getJSONObject(0));
                        if(ssrDetails==null) {
                            showErrorAndDismiss(getString(R.string.error_ssr_data));
                            return;
                        }
                    }else{
                        noSsrData = true;
                    }
                    loadAgeTypes();
                    break;
                case 4: // age types
                    // A parser result of null stops the chain before terms are fetched. An empty
                    // array lets the chain continue with ageTypes still null.
                    if(response!=null&&response.length()>0) {
                        ageTypes = BookingJsonParser.parseAgeTypes(response);
                        if(ageTypes==null) {
                            showErrorAndDismiss(getString(R.string.error_age_data));
                            return;
                        }
                    }
                    fetchTermsAndConditions(flightResultOut);
                    break;
                case 5: // booking rule
                    // Set before parsing so submitReservation, when called again below, knows the
                    // rule was fetched. An empty or unparseable reply stores a BookingRule with no
                    // id, which submitReservation turns into the no-rule error.
                    flightRuleLoaded=true;
                    if(flightResultOut!=null){
                        if(response.length()>0) {
                            BookingRule contactInfo = BookingJsonParser.parseBookingRule((JSONObject) response.get(0));
                            if(contactInfo!=null) {
                                flightResultOut.setBookingRule(contactInfo);
                            }else {
                                contactInfo = new BookingRule();
                                flightResultOut.setBookingRule(contactInfo);
                            }
                        }else{
                            BookingRule contactInfo = new BookingRule();
                            flightResultOut.setBookingRule(contactInfo);
                        }
                        // Re-enters submitReservation to run the cutoff check with the rule now
                        // present. The earlier passenger and profile checks run again, but the
                        // rule is not fetched a second time.
                        submitReservation();
                    }
                    break;

                case 7: // terms and conditions
                    if(response.length()>0) {
                        JSONObject termsRow = response.getJSONObject(0);
                        // org.json returns the text "null" for a JSON null value, so that string
                        // is treated as missing terms.
                        if (!termsRow.getString("TandC").equals("null")) {
                            termsText = termsRow.getString("TandC");
                        }
                        if (termsText != null) {
                            flightResultOut.setTermsAndConditions(termsText);
                        } else {
                            showToast(activity.getString(R.string.error_tnc_data));
                        }
                    }else{
                        showToast(activity.getString(R.string.error_tnc_data));
                    }
                    break;
                case 10: // user registration
                    if(response.length()>0) {
                        // Merges the registration reply into the existing profile. The user name
                        // is then set to the email, matching the UserName sent in registerUser.
                        // The booking is saved only if EmployeeStore accepts the profile.
                        userInfo = BookingJsonParser.fillEmployee((JSONObject) response.get(0),userInfo);
                        if(userInfo!=null) {
                            userInfo.setUserName("" + userInfo.getEmail());
                            if (EmployeeStore.saveEmployee(this, userInfo)) {
                                // saveBooking reads the employee id back from EmployeeStore, so it
                                // only sends the booking if the stored profile now carries an id.
                                saveBooking();
                            }else{
                                showRetryMessage();
                            }
                        }else{
                            showNoDataMessage();
                        }
                    }else{
                        showNoDataMessage();
                    }
                    break;
                case 12: // booking saved
                    if(response.length()>0) {
                        JSONObject booking = (JSONObject) response.get(0);
                        // A JSON null id comes back as the string "null" and is treated as no id.
                        // Passenger saves start only with a real booking id, because every
                        // passenger row is keyed to it.
                        if (!booking.getString("Booking_Id").equals("null")) {
                            bookingId = booking.getString("Booking_Id");
                        } else {
                            bookingId = null;
                        }

                        if (bookingId == null) {
                            showRetryMessage();
                        } else {
                            saveAllPassengers();
                        }
                    }else{
                        showNoDataMessage();
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }

    }

    /**
     * Chooses the write path from what EmployeeStore holds. A stored employee id books at once. An
     * email without an id first registers the user, and handleResponse case 10 then books. With
     * neither, submission stops with a toast.
     */
    private void checkEmployeeAndProceed(){
        try {
            String id = EmployeeStore.getEmpId(this);
            String email = EmployeeStore.getEmailId(this);
            Log.d("Heli Res",id+", "+email);
            if(id==null) {
                if(email==null) {
                    Toast.makeText(activity, getString(R.string.error_user_id_not_found), Toast.LENGTH_SHORT).show();
                }else {
                    registerUser();
                }
            }else{
                saveBooking();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the passenger has a title, a non-empty name, a gender and a non-empty
     * date of birth. The age from that date must fit the range of the passenger's age type, and
     * non-infants also need an id proof. Each failed check shows its own toast. Any exception,
     * such as a missing age-type list, returns false.
     */
    private boolean validatePassenger(BookingSummary passenger){
        boolean result =false;
        try {
            if (passenger.getTitle() == null) {
                showToast(activity.getString(R.string.error_empty_passenger_prefix));
            }else if (passenger.getName() == null) {
                showToast(activity.getString(R.string.error_empty_passenger_name));
            }else if (passenger.getName().equals("")) {
                showToast(activity.getString(R.string.error_empty_passenger_name));
            }else if (passenger.getGender() == null) {
                showToast(activity.getString(R.string.error_empty_passenger_gender));
            }else if (passenger.getDob() == null) {
                showToast(activity.getString(R.string.error_empty_passenger_dob));
            }else if (passenger.getDob().equals("")) {
                showToast(activity.getString(R.string.error_empty_passenger_dob));
            }else{
                String passengerType = passenger.getTypeCode();
                //validate age;
                AgeType ageData =null;
                int i=0;
                // Linear search for the age type whose code matches the passenger's type code,
                // ignoring case. When no entry matches, i ends equal to the list size, and that
                // case is reported as an invalid birth date.
                for (i=0;i< ageTypes.size();i++){
                    AgeType age =  ageTypes.get(i);
                    if(age.getTypeCode().equalsIgnoreCase(passengerType)){
                        break;
                    }
                }

                if(i<ageTypes.size()) {
                    ageData = ageTypes.get(i);
                    if(ageData.getTypeCode().equalsIgnoreCase(passengerType)){
                        String dob =passenger.getDob();
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Date date = dateFormat.parse(dob);
                            Calendar calendar = Calendar.getInstance();
                            int currentYear = calendar.get(Calendar.YEAR);
                            // Encodes month and day as month*100+day, with months counted from 0,
                            // so dates compare as single numbers. Example: today encodes month
                            // index 2, day 15 as 215, and a birthday at month index 5, day 20
                            // encodes as 520. Since 215 < 520, the birthday has not come yet this
                            // year, and the year difference drops by one.
                            int currentDay = calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
                            calendar.setTimeInMillis(date.getTime());
                            int passengerYear = calendar.get(Calendar.YEAR);
                            int age = currentYear - passengerYear;
                            // a year less while this year's birthday is still to come
                            if(currentDay < calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH))
                                age--;
                            Log.d("Heli Res",passengerType+", "+ageData.getAgeFrom()+", "+age+" / "+dob+", "+ageData.getAgeTo());
                            // The accepted range includes the lower bound but not the upper one.
                            // With ageFrom 2 and ageTo 12, ages 2 to 11 pass and 12 fails. The
                            // toast names the passenger's type when it is adult, child or infant.
                            if(ageData.getAgeFrom()>age || age>=ageData.getAgeTo()){
                                if(passenger.getTypeCode().equalsIgnoreCase(getString(R.string.adult_type_code))){//adult
                                    showToast(activity.getString(R.string.error_invalid_adult_dob));
                                }else if(passenger.getTypeCode().equalsIgnoreCase(getString(R.string.child_type_code))){//child
                                    showToast(activity.getString(R.string.error_invalid_child_dob));
                                }else if(passenger.getTypeCode().equalsIgnoreCase(getString(R.string.infant_type_code))){//infant
                                    showToast(activity.getString(R.string.error_invalid_infant_dob));
                                }else {
                                    showToast(activity.getString(R.string.error_invalid_passenger_dob));
                                }
                                return false;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Infants need no id proof. Every other type needs a selected proof name and a
                    // non-empty id number.
                    if (!passenger.getTypeCode().equals(activity.getString(R.string.infant_type_code))) {
                        if (passenger.getIdProofName() == null) {
                            showToast(activity.getString(R.string.error_empty_passenger_id));
                        }else if (passenger.getIdNumber().equals("")) {
                            showToast(activity.getString(R.string.error_empty_passenger_id));
                        }else {
                            result = true;
                        }
                    }else{
                        result = true;
                    }
                }else {
                    showToast(activity.getString(R.string.error_invalid_passenger_dob));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requires name, email, mobile, UID number, address and emergency mobile, each non-null and
     * non-empty, checked in that order with one toast for the first gap. A null profile throws in
     * the log call and returns false.
     */
    private boolean validateUserProfile(EmployeeProfile user){
        boolean result =false;
        try {
            Log.d("UserProfile",user.getName()+", "+user.getEmail()+", "+user.getMobile()+", "+user.getUidNo()+", "+user.getAddress()+", "+user.getEmergencyMobile());

            if (user.getName() == null) {
                showToast(activity.getString(R.string.error_empty_name));
            }else if (user.getName().equals("")) {
                showToast(activity.getString(R.string.error_empty_name));
            }else if (user.getEmail() == null) {
                showToast(activity.getString(R.string.error_empty_email));
            }else if (user.getEmail().equals("")) {
                showToast(activity.getString(R.string.error_empty_email));
            }else if (user.getMobile() == null) {
                showToast(activity.getString(R.string.error_empty_mobile));
            }else if (user.getMobile().equals("")) {
                showToast(activity.getString(R.string.error_empty_mobile));
            }else if (user.getUidNo() == null) {
                showToast(activity.getString(R.string.error_empty_uid_no));
            }else if (user.getUidNo().equals("")) {
                showToast(activity.getString(R.string.error_empty_uid_no));
            }else if (user.getAddress() == null) {
                showToast(activity.getString(R.string.error_empty_address));
            }else if (user.getAddress().equals("")) {
                showToast(activity.getString(R.string.error_empty_address));
            }else if (user.getEmergencyMobile() == null) {
                showToast(activity.getString(R.string.error_empty_e_mobile));
            }else if (user.getEmergencyMobile().equals("")) {
                showToast(activity.getString(R.string.error_empty_e_mobile));
            }else{
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * First preload step. With no network, it opens the network settings and the chain stops,
     * because no request is sent. Without a stored employee id it builds what it can locally and
     * moves on to payment modes. With an id, it requests the full profile as request type 1.
     */
    private void loadUserData(){
        try {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            }else{
                if(userInfo==null) {
                    String id = EmployeeStore.getEmpId(this);
                    String email = EmployeeStore.getEmailId(this);
                    Log.d("Heli Res",id+", "+email);
                    if(id==null) {
                        // With no id and no email, userInfo stays null. validateUserProfile will
                        // then reject submission until the user-info tab supplies a profile.
                        if(email==null){
                            Toast.makeText(activity, getString(R.string.error_user_id_not_found),Toast.LENGTH_SHORT).show();
                            if(paymentMode==null)
                                loadPaymentMethods();
                        }else {
                            // A profile holding only the email is enough for registerUser, which
                            // the submit step calls when no employee id is stored.
                            userInfo = new EmployeeProfile();
                            userInfo.setEmail(email);
                            if(paymentMode==null)
                                loadPaymentMethods();
                        }
                    }else {
                            // Set before the request is queued, so the reply is routed to
                            // handleResponse case 1.
                            requestType = 1;
                            progressDialog = new ProgressDialog(HelicopterRideReservationActivity.this);
                            progressDialog.setMessage(getString(R.string.progress_getting_data));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            ApiRequest getUserRequest = new ApiRequest();
                            getUserRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getEmployeeDetailsMethod());
                            getUserRequest.addParam("Emp_Id", "" + id);
                            sendRequest(getUserRequest);
                    }
                }
            }
        }catch (Exception e){
            loadPaymentMethods();
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Second preload step. It skips straight to special services when payment modes are already
     * loaded, otherwise it sends request type 2. The office type comes from EmployeeStore, falling
     * back to the default office_type_id resource.
     */
    private void loadPaymentMethods(){
        try {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            }else{
                if(paymentMode!=null){
                    loadSsrDetails();
                }else {
                    requestType = 2;
                    progressDialog = new ProgressDialog(HelicopterRideReservationActivity.this);
                    progressDialog.setMessage(getString(R.string.progress_getting_data));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    String officeType = EmployeeStore.getOfficeTypeId(this);
                    ApiRequest getPaymentModes = new ApiRequest();
                    getPaymentModes.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getPaymentModeMethod());
                    if(officeType!=null)
                        getPaymentModes.addParam("Office_Type_Id",""+officeType);
                    else
                        getPaymentModes.addParam("Office_Type_Id", getString(R.string.office_type_id));
                    sendRequest(getPaymentModes);
                }
            }
        }catch (Exception e){
            loadSsrDetails();
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Third preload step, request type 3. It sends the departure date reformatted from dd/MM/yyyy
     * to yyyy-MM-dd'T'HH:mm:ss, with the time part at midnight, plus the service and route ids of
     * the selected service. If the data is already loaded, it moves on to age types only while
     * they are still missing.
     */
    private void loadSsrDetails(){
        try {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            }else if(ssrDetails==null){
                requestType = 3;
                progressDialog = new ProgressDialog(HelicopterRideReservationActivity.this);
                progressDialog.setMessage(getString(R.string.progress_getting_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                ApiRequest ssrRequest = new ApiRequest();
                ssrRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getSsrForBookingMethod());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                Date date = dateFormat.parse(""+flightResultOut.getDepartureDate());
                String dateVal = postFormat.format(date);
                ssrRequest.addParam("Journeydt", ""+dateVal);
                ssrRequest.addParam("Service_id", ""+selectedServiceDetail.getServiceId());
                ssrRequest.addParam("RouteID", ""+selectedServiceDetail.getRouteId());
                sendRequest(ssrRequest);
            }else{
                if(ageTypes==null){
                    loadAgeTypes();
                }
            }
        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Fourth preload step, request type 4. It takes no parameters and sends only when the list is
     * still null. The next step, terms, is started from handleResponse.
     */
    private void loadAgeTypes(){
        try {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            }else if(ageTypes==null){
                requestType = 4;
                progressDialog = new ProgressDialog(HelicopterRideReservationActivity.this);
                progressDialog.setMessage(getString(R.string.progress_getting_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest ageTypeRequest = new ApiRequest();
                ageTypeRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getAgeMethod());
                sendRequest(ageTypeRequest);
            }
        }catch (Exception e){
            loadSsrDetails();
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the booking rule for the flight's schedule as request type 5. Without a stored
     * employee id, it sends the status_val_0 string as Emp_id. It is called only from
     * submitReservation, and the reply re-enters submitReservation.
     */
    private void fetchBookingRule(FlightResult flightResult){
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            } else {
                requestType = 5;
                progressDialog = new ProgressDialog(HelicopterRideReservationActivity.this);
                progressDialog.setMessage(getString(R.string.progress_getting_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest ruleRequest = new ApiRequest();
                ruleRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getBookingRuleCheckMethod());
                ruleRequest.addParam("Office_Type_Id", activity.getString(R.string.office_type_id));
                ruleRequest.addParam("scheduleID", flightResult.getScheduleId());
                String empId = EmployeeStore.getEmpId(this);
                if(empId!=null)
                    ruleRequest.addParam("Emp_id", "" + empId);
                else
                    ruleRequest.addParam("Emp_id", activity.getString(R.string.status_val_0));
                sendRequest(ruleRequest);
            }
        } catch (Exception e) {
            loadSsrDetails();
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Last preload step, request type 7. It requests the terms for the flight's schedule, and
     * handleResponse stores any text it gets on the flight result.
     */
    private void fetchTermsAndConditions(FlightResult flightResult){
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            } else {
                requestType =7;
                progressDialog =new ProgressDialog(activity);
                progressDialog.setMessage(getString(R.string.progress_getting_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest termsRequest = new ApiRequest();
                termsRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getTermConditionMethod());
                termsRequest.addParam("scheduleID", ""+flightResult.getScheduleId());

                sendRequest(termsRequest);
            }
        } catch (Exception e) {
            loadSsrDetails();
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Wraps an ApiRequest into a Volley POST whose form fields are the request's parameter map.
     * The request is added to the shared queue through GetServerData. The map is captured once
     * here, so parameters added after this call are not sent.
     */
    private void sendRequest(ApiRequest request){
        try {
            Log.d("Heli Res", request.getUrl());
            final HashMap<String, String> params = request.getParams();

            // This activity is both the success and the error listener, which is why requestType
            // must already name this request before the call.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, request.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // the registration (10) is a write: sent once, never resent
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, requestType == 10 ? 0 : 3, 0f));
            GetServerData.addRequestToQueue(this, stringRequest);
        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Registers an employee from the profile entered on screen, as request type 10, sending the
     * fixed office, designation and status values from resources. Without network, or without any
     * profile, nothing is sent. The success path continues in handleResponse case 10.
     */
    private void registerUser(){
        try {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            }else if(userInfo==null){
                Toast.makeText(activity, getString(R.string.error_user_id_not_found),Toast.LENGTH_SHORT).show();

            }else{
                    requestType = 10;
                    progressDialog =new ProgressDialog(HelicopterRideReservationActivity.this);
                    progressDialog.setMessage(getString(R.string.progress_user_registration));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ApiRequest registerUserRequest = new ApiRequest();
                    registerUserRequest.setUrl(ServiceMethodNames.getBaseUrl()+ServiceMethodNames.getInsertEmployeeRegistrationMethod());
                    registerUserRequest.addParam("Office_Type_Id", getString(R.string.office_type_id));
                    registerUserRequest.addParam("Office_Id", getString(R.string.office_id));

                    registerUserRequest.addParam("Emp_Name", ""+userInfo.getName());
                    registerUserRequest.addParam("city", "");
                    registerUserRequest.addParam("Designation_Id", getString(R.string.designation_id));
                    registerUserRequest.addParam("Contact_No", ""+userInfo.getMobile());

                    registerUserRequest.addParam("Email_Id", ""+userInfo.getEmail());
                    registerUserRequest.addParam("Credit_Facility", getString(R.string.status_val_0));
                    registerUserRequest.addParam("Active_YN", getString(R.string.active_yn));
                    registerUserRequest.addParam("UserName", ""+userInfo.getEmail());
                    // Sends a random password: a 100-bit value from SecureRandom written in base
                    // 36, up to 20 characters. This class does not keep it.
                    registerUserRequest.addParam("password", ""+new BigInteger(100, new SecureRandom()).toString(36));
                    registerUserRequest.addParam("CityId", getString(R.string.status_val_0));
                    registerUserRequest.addParam("Sector", getString(R.string.status_val_0));
                    sendRequest(registerUserRequest);
            }
        }catch (Exception e){
            loadSsrDetails();
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Total fare = seats times fare plus seats times tax for each age group, plus the
     * special-service rate for each adult and child who opted in. Infants never add one. Example:
     * 2 adults at fare 5000 and tax 250, 1 child at 4000 and 200, one adult opting in at rate 500.
     * That gives fare 14000 + tax 700 + services 500 = 15200. Any fare or tax text that does not
     * parse returns -1.
     */
    private double calculateFareTotal(FlightResult fareParent){
        double result = 0;
        try {
            double adultOutAmt = ((passAdult) * (Double.parseDouble(fareParent.getAdultFare())));
            double childOutAmt = ((passChild) * (Double.parseDouble(fareParent.getChildFare())));
            double infantOutAmt = ((passInfant) * (Double.parseDouble(fareParent.getInfantFare())));

            double adultTaxAmt = ((passAdult) * (Double.parseDouble(fareParent.getAdultTax())));
            double childTaxAmt = ((passChild) * (Double.parseDouble(fareParent.getChildTax())));
            double infantTaxAmt = ((passInfant) * (Double.parseDouble(fareParent.getInfantTax())));

            double adultSSR =0;
            double childSSR =0;
            // Special-service charges count only when the flight offers outbound services and
            // their details were loaded. Otherwise passengers' opt-ins add nothing.
            if(fareParent.hasOutboundSsr() && ssrDetails!=null) {
                for (int i = 0; i < adultPassengers.size(); i++) {
                    BookingSummary adultPassenger = adultPassengers.get(i);
                    if (adultPassenger.hasOutboundSsr()) {
                        adultSSR += ssrDetails.getRate();
                    }
                }
                for (int i = 0; i < childPassengers.size(); i++) {
                    BookingSummary childPassenger = childPassengers.get(i);
                    if (childPassenger.hasOutboundSsr()) {
                        childSSR += ssrDetails.getRate();
                    }
                }
            }
            double fareAmt = adultOutAmt+childOutAmt+infantOutAmt;
            double taxAmt = adultTaxAmt+childTaxAmt+infantTaxAmt;
            double ssrAmt = adultSSR+childSSR;
            Log.d("Heli Res",fareAmt+", "+taxAmt+", "+ssrAmt+", "+(fareAmt+taxAmt+ssrAmt));
            result = fareAmt + taxAmt + ssrAmt;
        }catch (Exception e){
            showToast(activity.getString(R.string.error_fare_details));
            e.printStackTrace();
            result =-1;
        }
        return result;
    }

    /**
     * Same special-service sum as in calculateFareTotal, on its own, for the SSR_Amount field. It
     * returns 0 when the flight has no outbound service or none was loaded, and -1 if anything
     * throws.
     */
    private double calculateSsrTotal(FlightResult fareParent){
        double result = 0;
        try {
            double adultSSR =0;
            double childSSR =0;
            SsrOffer ssrObj = getSsrDetails();
            if(fareParent.hasOutboundSsr() && ssrObj!=null) {
                for (int i = 0; i < adultPassengers.size(); i++) {
                    BookingSummary adultPassenger = adultPassengers.get(i);
                    if (adultPassenger.hasOutboundSsr()) {
                        adultSSR += ssrObj.getRate();
                    }
                }
                for (int i = 0; i < childPassengers.size(); i++) {
                    BookingSummary childPassenger = childPassengers.get(i);
                    if (childPassenger.hasOutboundSsr()) {
                        childSSR += ssrObj.getRate();
                    }
                }
            }
            result = adultSSR+childSSR;
        }catch (Exception e){
            showToast(activity.getString(R.string.error_fare_details));
            e.printStackTrace();
            result =-1;
        }
        return result;
    }

    /**
     * Static and built on the shared activity, so any fragment can show a blocking message. The Ok
     * button has no listener and only closes the dialog.
     */
    public static void showAlert(String msg){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg);
            builder.setPositiveButton("Ok",null);
            builder.setCancelable(false);
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the booking header as request type 12: contact, fares, seat counts, one-way schedule
     * and totals. The return-leg fields are filled with fixed status values because only an
     * outbound trip is booked. It sends only when a stored employee id exists and the fare and
     * service totals compute. The reply goes to handleResponse case 12, which starts the passenger
     * saves.
     */
    private void saveBooking(){
        try {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            }else {
                Log.d("user profile val",userInfo.getEmail()+", "+userInfo.getMobile()+", "+userInfo.getUidNo()+", "+userInfo.getEmergencyMobile());
                requestType = 12;
                progressDialog =new ProgressDialog(HelicopterRideReservationActivity.this);
                progressDialog.setMessage(getString(R.string.progress_saving_booking_details));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiRequest bookingRequest = new ApiRequest();
                bookingRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getBookingDetailsEntryMethod());
                bookingRequest.addParam("Security_No", "Securityno");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat departureFormat = new SimpleDateFormat("dd/MM/yyyy");
                bookingRequest.addParam("Transaction_Date", "" + dateFormat.format(Calendar.getInstance().getTime()));
                bookingRequest.addParam("Office_Id", getString(R.string.office_id));
                bookingRequest.addParam("Office_Type_Id", getString(R.string.office_type_id));

                // The employee id must come from EmployeeStore. A profile known only by email
                // cannot book until registration has stored an id.
                String empId = EmployeeStore.getEmpId(this);
                if(empId!=null) {
                    bookingRequest.addParam("Emp_id", "" + empId);
                    bookingRequest.addParam("CancellationType_CP", getString(R.string.p));
                    bookingRequest.addParam("Remark", "");
                    bookingRequest.addParam("Email_Id", "" + userInfo.getEmail());
                    bookingRequest.addParam("Mobile_No", "" + userInfo.getMobile());
                    bookingRequest.addParam("City_id", "" + userInfo.getCityId());
                    bookingRequest.addParam("State_id", "" + getString(R.string.status_val_1));
                    bookingRequest.addParam("Pincode", ""+"");
                    bookingRequest.addParam("Country_Id", "" + getString(R.string.status_val_1));
                    // Sends the device's current Wi-Fi address, formatted as a dotted IPv4 string.
                    bookingRequest.addParam("Client_IP", "" + Formatter.formatIpAddress(((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress()));
                    bookingRequest.addParam("TripID", getString(R.string.one_way_trip_id));
                    // -1 is the failure marker from calculateFareTotal, so a failed fare
                    // calculation never reaches the server.
                    double fareTotal = calculateFareTotal(flightResultOut);
                    if (fareTotal == -1) {
                        showRetryMessage();
                    } else {
                        Log.d("Heli Res",flightResultOut.getDepartureDate()+", ");
                        // Both amounts are cut to whole units, not rounded. A total of 15200.75 is
                        // sent as 15200.
                        bookingRequest.addParam("BookingAmount", "" + (int)(fareTotal));
                        bookingRequest.addParam("PaidAmount", "" + (int)(fareTotal));
                        bookingRequest.addParam("PaymentMode_Id", paymentMode.getId());
                        bookingRequest.addParam("MR_No", "");
                        bookingRequest.addParam("Pay_date", "" + dateFormat.format(Calendar.getInstance().getTime()));
                        bookingRequest.addParam("BookingTypeID", getString(R.string.status_val_1));
                        bookingRequest.addParam("BookingComplete_YN", getString(R.string.y));

                        bookingRequest.addParam("scheduleID", "" + flightResultOut.getScheduleId());
                        bookingRequest.addParam("VehicleTypeID", "" + flightResultOut.getVehicleTypeId());
                        bookingRequest.addParam("RouteID", "" + flightResultOut.getRouteId());
                        // Converts the stored dd/MM/yyyy departure date to yyyy-MM-dd'T'HH:mm:ss
                        // with a midnight time, the same format sent in loadSsrDetails.
                        bookingRequest.addParam("JourneyDate", "" + dateFormat.format(departureFormat.parse(flightResultOut.getDepartureDate())));
                        bookingRequest.addParam("BoundType_Id", getString(R.string.status_val_1));
                        bookingRequest.addParam("BusFareID_Adult", "" + flightResultOut.getAdultBusFareId());
                        bookingRequest.addParam("No_of_Adult", "" + passAdult);
                        bookingRequest.addParam("ServiceTax_Amt_Adult", flightResultOut.getAdultTax());
                        bookingRequest.addParam("Discount_amount_Adult", getString(R.string.status_val_0));
                        bookingRequest.addParam("TotalFairAmount_Adult", "" + flightResultOut.getAdultTotalFare());

                        bookingRequest.addParam("BusFareID_Child", "" + flightResultOut.getChildBusFareId());
                        bookingRequest.addParam("No_of_Child", "" + passChild);
                        bookingRequest.addParam("ServiceTax_Amt_Child", "" + flightResultOut.getChildTax());
                        bookingRequest.addParam("Discount_amount_Child", getString(R.string.status_val_0));
                        bookingRequest.addParam("TotalFairAmount_Child", "" + flightResultOut.getChildTotalFare());

                        bookingRequest.addParam("BusFareID_Infant", "" + flightResultOut.getInfantBusFareId());
                        bookingRequest.addParam("No_of_Infant", "" + passInfant);
                        bookingRequest.addParam("ServiceTax_Amt_Infant", "" + flightResultOut.getInfantTax());
                        bookingRequest.addParam("Discount_amount_Infant", getString(R.string.status_val_0));
                        bookingRequest.addParam("TotalFairAmount_Infant", "" + flightResultOut.getInfantTotalFare());

                        bookingRequest.addParam("Return_scheduleID", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_VehicleTypeID", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_RouteID", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_JourneyDate", "" + dateFormat.format(Calendar.getInstance().getTime()));
                        bookingRequest.addParam("Return_BoundType_Id", getString(R.string.status_val_2));
                        bookingRequest.addParam("Return_BusFareID_Adult", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_No_of_Adult", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_ServiceTax_Amt_Adult", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_Discount_amount_Adult", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_TotalFairAmount_Adult", getString(R.string.status_val_0));

                        bookingRequest.addParam("Return_BusFareID_Child", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_No_of_Child", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_ServiceTax_Amt_Child", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_Discount_amount_Child", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_TotalFairAmount_Child", getString(R.string.status_val_0));

                        bookingRequest.addParam("Return_BusFareID_Infant", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_No_of_Infant", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_ServiceTax_Amt_Infant", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_Discount_amount_Infant", getString(R.string.status_val_0));
                        bookingRequest.addParam("Return_TotalFairAmount_Infant", getString(R.string.status_val_0));

                        bookingRequest.addParam("Name", "" + userInfo.getName());
                        bookingRequest.addParam("Address", "" + userInfo.getAddress());
                        bookingRequest.addParam("adharno", "" + userInfo.getUidNo());
                        bookingRequest.addParam("EmergencyNo", "" + userInfo.getEmergencyMobile());
                        bookingRequest.addParam("PH_ID_No", "" + getString(R.string.na));
                        bookingRequest.addParam("Nationality_ID", "" + nationality.getId());

                        // The service total is computed separately from the fare total and sent as
                        // SSR_Amount. The return-leg service amount stays 0.
                        double ssrFare = calculateSsrTotal(flightResultOut);
                        if (ssrFare == -1)
                            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        else {
                            double returnSSrFare = 0.0;
                            if(returnSSrFare==-1) {
                                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            }else{
                                bookingRequest.addParam("SSR_Amount", "" + (int)(ssrFare));
                                bookingRequest.addParam("Return_SSR_Amount", "" + (int)(returnSSrFare));
                                sendBookingRequest(bookingRequest);
                            }
                        }
                    }
                }else {
                    Toast.makeText(activity, getString(R.string.error_user_id_not_found),Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Second write step, request type 13. It sends one save request per passenger, adults then
     * children then infants, all at once. Their replies are counted down in handleSaveResponse,
     * which shows the confirmation when all succeed.
     */
    private void saveAllPassengers(){
        try {
            // Set before any request goes out, so every reply, successful or failed, is routed to
            // handleSaveResponse rather than parsed as JSON.
            requestType = 13;
            passengerSaveFailed = false;
            progressDialog =new ProgressDialog(HelicopterRideReservationActivity.this);
            progressDialog.setMessage(getString(R.string.progress_saving_booking_details));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // Unlike the load spinners, this one can be cancelled. handleSaveResponse still
            // dismisses it when the last reply arrives.
            progressDialog.setCancelable(true);
            progressDialog.show();

            for(int i=0;i<adultPassengers.size();i++){
                BookingSummary passenger= adultPassengers.get(i);
                // Raised before each send. When savePassenger fails at once and calls
                // handleSaveResponse itself, the count drops straight back and a later reply can
                // still reach zero.
                pendingRequests++;
                savePassenger(passenger,flightResultOut);
            }

            for(int i=0;i<childPassengers.size();i++){
                BookingSummary passenger= childPassengers.get(i);
                pendingRequests++;
                savePassenger(passenger,flightResultOut);
            }

            for(int i=0;i<infantPassengers.size();i++){
                BookingSummary passenger= infantPassengers.get(i);
                pendingRequests++;
                savePassenger(passenger,flightResultOut);
            }


        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Posts one passenger row tied to bookingId, combining the passenger's own fields with the
     * contact's address and mobile and the flight's schedule data. Without network, or on any
     * exception, it reports a failed reply through handleSaveResponse so the batch count stays
     * correct.
     */
    private void savePassenger(BookingSummary passenger,FlightResult flightResultOut){
        try {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
                handleSaveResponse(getString(R.string.status_val_1));
            }else {
                if(bookingId==null){
                    Toast.makeText(activity,getString(R.string.error_no_booking_id),Toast.LENGTH_SHORT).show();
                }else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat departureFormat = new SimpleDateFormat("dd/MM/yyyy");
                    ApiRequest passengerDetailsRequest = new ApiRequest();
                    passengerDetailsRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getInsertBookingSeatDetailMethod());
                    passengerDetailsRequest.addParam("Booking_Id", "" + bookingId);
                    passengerDetailsRequest.addParam("VehicleTypeID", "" + flightResultOut.getVehicleTypeId());
                    passengerDetailsRequest.addParam("SeatNo", "" + getString(R.string.status_val_0));
                    passengerDetailsRequest.addParam("scheduleID", "" + flightResultOut.getScheduleId());
                    passengerDetailsRequest.addParam("Salutation_Id", "" + passenger.getSalutationId());
                    passengerDetailsRequest.addParam("Tourist_Name", "" + passenger.getName());
                    passengerDetailsRequest.addParam("Address", "" + userInfo.getAddress());
                    // The birth date is entered as dd-MM-yyyy and sent as MM/dd/yyyy.
                    Date dob = new SimpleDateFormat("dd-MM-yyyy").parse(""+passenger.getDob());
                    passengerDetailsRequest.addParam("DOB", "" + new SimpleDateFormat("MM/dd/yyyy").format(dob));
                    passengerDetailsRequest.addParam("Gender", "" + passenger.getGender());
                    passengerDetailsRequest.addParam("JourneyDate", "" + dateFormat.format(departureFormat.parse(flightResultOut.getDepartureDate())));
                    passengerDetailsRequest.addParam("Mobile_No", "" + userInfo.getMobile());
                    // Infants send an empty proof number and the status_val_0 proof type, matching
                    // validatePassenger, which never asks infants for an id.
                    if(!passenger.getTypeCode().equals(activity.getString(R.string.infant_type_code))) {
                        passengerDetailsRequest.addParam("Identity_Proof_No", "" + passenger.getIdNumber());
                        passengerDetailsRequest.addParam("IdentityProofType_Id", "" + passenger.getIdProofId());
                    }else{
                        passengerDetailsRequest.addParam("Identity_Proof_No", "");
                        passengerDetailsRequest.addParam("IdentityProofType_Id", ""+getString(R.string.status_val_0));
                    }

                    passengerDetailsRequest.addParam("BoardingPointID", "" + flightResultOut.getSourceBoardingPointId());

                    passengerDetailsRequest.addParam("PaxWt", getString(R.string.status_val_0));
                    passengerDetailsRequest.addParam("Discount_Id", getString(R.string.status_val_1));
                    passengerDetailsRequest.addParam("Discount_Percentage",getString(R.string.status_val_0));
                    passengerDetailsRequest.addParam("Discount_amount", getString(R.string.status_val_0));

                    passengerDetailsRequest.addParam("LMBY", "" + userInfo.getEmpId());
                    passengerDetailsRequest.addParam("Cancel_YN", getString(R.string.status_val_0));
                    passengerDetailsRequest.addParam("Client_IP", "" + Formatter.formatIpAddress(((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress()));

                    // The fare id follows the passenger's type. AgeType_Id is the type code of the
                    // matching age entry. A type code matching none of the three resources sends
                    // neither field.
                    if (passenger.getTypeCode().equals(activity.getString(R.string.adult_type_code))) {
                        passengerDetailsRequest.addParam("BusFareID", "" + flightResultOut.getAdultBusFareId());
                        for (int i = 0; i < ageTypes.size(); i++) {
                            AgeType ageObj = ageTypes.get(i);
                            if (ageObj.getTypeCode().equalsIgnoreCase(passenger.getTypeCode())) {
                                passengerDetailsRequest.addParam("AgeType_Id", "" + ageObj.getTypeCode());
                                break;
                            }
                        }
                    } else if (passenger.getTypeCode().equals(activity.getString(R.string.child_type_code))) {
                        passengerDetailsRequest.addParam("BusFareID", "" + flightResultOut.getChildBusFareId());
                        for (int i = 0; i < ageTypes.size(); i++) {
                            AgeType ageObj = ageTypes.get(i);
                            if (ageObj.getTypeCode().equalsIgnoreCase(passenger.getTypeCode())) {
                                passengerDetailsRequest.addParam("AgeType_Id", "" + ageObj.getTypeCode());
                                break;
                            }
                        }
                    } else if (passenger.getTypeCode().equals(activity.getString(R.string.infant_type_code))) {
                        passengerDetailsRequest.addParam("BusFareID", "" + flightResultOut.getInfantBusFareId());
                        for (int i = 0; i < ageTypes.size(); i++) {
                            AgeType ageObj = ageTypes.get(i);
                            if (ageObj.getTypeCode().equalsIgnoreCase(passenger.getTypeCode())) {
                                passengerDetailsRequest.addParam("AgeType_Id", "" + ageObj.getTypeCode());
                                break;
                            }
                        }
                    }
                    // Every passenger row carries the loaded special-service route id, or
                    // status_val_0 when none was loaded.
                    if (ssrDetails != null) {
                        passengerDetailsRequest.addParam("SSR_Route_Id_List", "" + ssrDetails.getSsrRouteId());
                    } else {
                        passengerDetailsRequest.addParam("SSR_Route_Id_List", getString(R.string.status_val_0));
                    }

                    sendBookingRequest(passengerDetailsRequest);
                }
            }
        }catch (Exception e){
            handleSaveResponse(getString(R.string.status_val_1));
            e.printStackTrace();
        }
    }

    /**
     * Same as sendRequest but with no retries, so a booking or passenger write is sent only once.
     * It also logs the full parameter string.
     */
    private void sendBookingRequest(ApiRequest request){
        try {
            Log.d("Heli Res", request.getUrl() + "?" + request.buildQueryString());
            final HashMap<String, String> params = request.getParams();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, request.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 0, 1.0f));
            GetServerData.addRequestToQueue(this, stringRequest);
        }catch (Exception e){
            showRetryMessage();
            e.printStackTrace();
        }
    }

    /**
     * Shows the booking id and blocks until the button is pressed. The button sets bookingSaved
     * first, so the onBackPressed call that follows finishes with result 200.
     */
    private void showBookingConfirmation() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(HelicopterRideReservationActivity.this);
            dialog.setMessage(getString(R.string.ack_booking_saved) +"\n"+ "Your Booking Id is " + bookingId);
            dialog.setPositiveButton("Thank You", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bookingSaved = true;
                    HelicopterRideReservationActivity.this.onBackPressed();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
