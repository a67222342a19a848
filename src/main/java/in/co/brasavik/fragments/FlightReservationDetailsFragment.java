/*
 * Renders one step of a flight booking flow: flight details, the passenger list, contact details
 * or the fare breakdown, chosen by the tab index that onCreate reads. onCreateView stores the host
 * activity, inflates the layout for the tab and, for details and fare, uses the trip type
 * (one-way, fixed return or open round trip) to pick which setup helper fills it. All booking
 * state lives on the FlightReservationActivity host: flight results, passenger lists, SSR offer,
 * profile and trip id. The helpers read that state and write back reschedule answers, SSR flags
 * and cached terms text. Server checks are Volley POST requests whose callbacks update the
 * captured views after setup has returned, and each tab's button moves on through the host's
 * methods.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.adapter.FlightPassengerListAdapter;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.FlightSegment;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.model.AgeType;
import in.co.brasavik.model.SsrOffer;
import in.co.brasavik.observablescrollview.ObservableScrollView;
import in.co.brasavik.observablescrollview.ObservableScrollViewCallbacks;
import in.co.brasavik.observablescrollview.ScrollUtils;
import in.co.brasavik.pawanhans.FlightReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.PinnedHeaderListView;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the reservation flow. The ARG_TAB_INDEX argument picks the layout and behaviour. All
 * booking data is read from and written to the host, which must be a FlightReservationActivity.
 * Errors are caught and printed, often with a toast, instead of being thrown on.
 */
public class FlightReservationDetailsFragment extends Fragment {
    /**
     * Tag for the request URLs, server responses and fare sums logged below. The terms, passenger
     * and profile logs use their own tags.
     */
    private final String logTag = "Res Details";
    /**
     * Tab selector, read once in onCreate. It is read by onCreateView to pick the layout, by
     * refreshFareDetails to decide whether to rerun, and returned by getTabIndex.
     */
    int tabIndex;
    /**
     * This is assigned in onCreateView and is null before that.
     */
    private Activity hostActivity;
    /**
     * Root of the flight-details layout, looked up by R.id.mRoot. It is assigned only on tab 0.
     */
    private RelativeLayout rootLayout;
    /**
     * This is null until onCreateView runs. refreshFareDetails uses it to skip work before the
     * view exists.
     */
    private View rootView = null;
    /**
     * This is assigned only on the passenger tab.
     */
    private PinnedHeaderListView passengerList;

    /**
     * Fills the fare tab: the fare breakdown for the trip type, the SSR buttons, the terms link,
     * the submit button and the scroll hookup. It runs from onCreateView and again from
     * refreshFareDetails. setOnClickListener replaces any earlier listener, so repeated runs do
     * not stack handlers.
     */
    private void setupFareDetails(View mView) {
        try {
            // All four values are read from the host when setup runs and captured as finals by the
            // listeners below. A listener therefore keeps using these objects even if the host
            // later holds different ones, until refreshFareDetails reruns this method.
            final FlightResult flightR_Out = ((FlightReservationActivity) hostActivity).getOutboundFlightResult();
            final FlightResult flightR_In = ((FlightReservationActivity) hostActivity).getInboundFlightResult();
            final String mTripId = ((FlightReservationActivity) hostActivity).getTripId();
            // Only isFixedReturn() of this ServiceRoute is used, here for the fare split and in
            // the return-leg SSR listener to choose its argument.
            final ServiceRoute hDetail = ((FlightReservationActivity) hostActivity).getJourneyFirstDate();

            // A null trip id, or a null ServiceRoute on a trip that is not one-way, throws into
            // the outer catch, and every button listener below stays unset. One-way and
            // fixed-return trips both use setupFareWithInbound, which reads the return fares from
            // the outbound result. Only a round trip without a fixed return uses two separate
            // results.
            if(mTripId.equalsIgnoreCase(hostActivity.getString(R.string.one_way_trip_id))) {
                // One-way: the helper hides the inbound card because the trip id is not the
                // round-trip id, so only outbound figures are computed and the grand total equals
                // the outbound total.
                setupFareWithInbound(mView, flightR_Out);
            }else{
                if (hDetail.isFixedReturn()) {
                    // Fixed return: the same helper runs, but here the trip id matches the
                    // round-trip id, so it also fills the inbound card from the outbound result's
                    // return fields.
                    setupFareWithInbound(mView, flightR_Out);
                } else {
                    // Open round trip: the onward leg comes from flightR_Out and the return leg
                    // from flightR_In. A null inbound result throws inside the helper, which
                    // catches it and shows the fare error toast, so this method still goes on to
                    // wire the buttons.
                    setupRoundTripFare(mView, flightR_Out, flightR_In);
                }
            }

            // Both SSR buttons are in the fare layout for every trip type. Only their visibility
            // and listeners are set here.
            final Button button_add_ssr_out = (Button)mView.findViewById(R.id.fragment_button_add_ssr_out);
            final Button button_add_ssr_in = (Button)mView.findViewById(R.id.fragment_button_add_ssr_in);

            // Visibility reflects the SSR data at setup time. The click handlers check getSsr()
            // again and show a toast when it is gone.
            if(((FlightReservationActivity)hostActivity).getSsr()==null){
                // With no SSR offer nothing can be added, so both buttons are hidden rather than
                // disabled.
                button_add_ssr_out.setVisibility(View.GONE);
                button_add_ssr_in.setVisibility(View.GONE);
            }else{
                button_add_ssr_out.setVisibility(View.VISIBLE);
                button_add_ssr_in.setVisibility(View.VISIBLE);
            }

            button_add_ssr_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(((FlightReservationActivity)hostActivity).getSsr()!=null){
                            // Each tap builds a new AddSsrFragment whose only argument is the leg
                            // name set below.
                            AddSsrFragment addSsrFragment = new AddSsrFragment();

                            Bundle mArgs = new Bundle();
                            // The "SSRObj" argument names the leg the new fragment works on. The
                            // same literal is reused as the transaction tag and the back-stack
                            // name.
                            mArgs.putString("SSRObj", "flightResultOut");
                            addSsrFragment.setArguments(mArgs);

                            // This uses the activity's platform fragment manager and adds over the
                            // coordinator layout instead of replacing it, so this tab stays
                            // underneath and Back pops the overlay.
                            android.app.FragmentTransaction ft = hostActivity.getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);

                            ft.add(R.id.coordinatorLayout, addSsrFragment, "SSRObj").addToBackStack("SSRObj").commit();
                        }else {
                            // The offer can disappear between setup and tap. In that case the user
                            // gets the no-SSR toast and no overlay is added.
                            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_no_ssr_data));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The return-leg button follows the same steps as the outbound one. Only the leg name
            // passed in the arguments differs.
            button_add_ssr_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(((FlightReservationActivity)hostActivity).getSsr()!=null){
                            AddSsrFragment addSsrFragment = new AddSsrFragment();

                            Bundle mArgs = new Bundle();
                            // In a fixed-return round trip both legs live in the outbound result,
                            // so the return leg is named "flightResultOutFixed" instead of
                            // pointing at the separate inbound result.
                            if(hDetail.isFixedReturn() && mTripId.equalsIgnoreCase(hostActivity.getString(R.string.round_trip_id))){
                                mArgs.putString("SSRObj", "flightResultOutFixed");
                            }else {
                                // Every other combination, including an open round trip, names the
                                // separate inbound result.
                                mArgs.putString("SSRObj", "flightResultIn");
                            }
                            addSsrFragment.setArguments(mArgs);

                            android.app.FragmentTransaction ft = hostActivity.getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);

                            ft.add(R.id.coordinatorLayout, addSsrFragment, "SSRObj").addToBackStack("SSRObj").commit();
                        }else {
                            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_no_ssr_data));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The checkbox is final because the submit listener reads its state when tapped, not
            // when setup runs.
            final CheckBox check_tnc = (CheckBox)mView.findViewById(R.id.fragment_checkbox_tnc);
            TextView button_terms_conditions = (TextView)mView.findViewById(R.id.fragment_textview_tnc);
            Button button_fare_details = (Button)mView.findViewById(R.id.fragment_button_fare_details);

            // The terms link is a TextView used as a button. It fetches the text once per outbound
            // result and then reuses the cached copy.
            button_terms_conditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The terms text is cached on the outbound result. The first tap fetches
                        // it, and later taps show the cached copy without a request. Only the
                        // outbound result's terms are used, whatever the trip type.
                        String msg = flightR_Out.getTermsAndConditions();
                        // Appending "" turns a null message into the text "null". Log.d throws on
                        // a null message.
                        Log.d("tnc", msg+"");

                        if(msg==null) {
                            // A new dialog is created for each request and captured by both Volley
                            // listeners, so either callback can dismiss it.
                            final ProgressDialog pDialog = new ProgressDialog(hostActivity);
                            pDialog.setMessage(getString(R.string.progress_getting_data));
                            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pDialog.setIndeterminate(true);
                            // The dialog cannot be cancelled by the user, so every path that ends
                            // the request must dismiss it. Both the success and the error listener
                            // do that before anything else.
                            pDialog.setCancelable(false);
                            pDialog.show();

                            // The URL is the shared base URL plus the terms method name. The
                            // schedule id is appended to an empty string, so a null id is sent as
                            // the text "null" instead of failing here.
                            ApiRequest mServerRequest = new ApiRequest();
                            mServerRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getTermConditionMethod());
                            mServerRequest.addParam("scheduleID", flightR_Out.getScheduleId()+"");

                            // The logged URL with a query string is only for reading. The request
                            // itself is sent as a POST, with the same pairs as form fields.
                            Log.d(logTag, mServerRequest.getUrl()+"?"+mServerRequest.buildQueryString());

                            // Volley builds the POST form body from getParams(). The map is kept
                            // in a final local so the anonymous override below can return it.
                            final HashMap<String, String> mParams = mServerRequest.getParams();
                            // Volley runs this request asynchronously and calls one of the two
                            // listeners below when it finishes. onClick returns before either of
                            // them runs, and the spinner stays up until then.
                            StringRequest mRequest = new StringRequest(com.android.volley.Request.Method.POST, mServerRequest.getUrl()
                                    , new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        if (pDialog != null) {
                                            pDialog.dismiss();
                                        }

                                        Log.d(logTag, "server response => " + response);
                                        // A null body only dismisses the dialog. No toast is shown
                                        // and nothing is cached, so the next tap requests again.
                                        if (response != null) {
                                            try {
                                                // The body must be a JSON array. An object or plain
                                                // text throws here into the inner catch, which
                                                // prints it with no toast; the dialog was already
                                                // dismissed above.
                                                JSONArray array = new JSONArray(response);
                                                if (array.length() > 0) {
                                                    // Only the first element is read. Any further
                                                    // elements are ignored.
                                                    JSONObject object = array.getJSONObject(0);
                                                    String mTerm = null;
                                                    // org.json gives the text "null" for a JSON null, so
                                                    // this test treats a null TandC as missing, and a
                                                    // literal "null" string the same way. A missing
                                                    // TandC key throws and is swallowed by the inner
                                                    // catch with no toast; the dialog is already
                                                    // dismissed by then.
                                                    if (!object.getString("TandC").equals("null")) {
                                                        mTerm = object.getString("TandC");
                                                    }

                                                    if(mTerm==null){
                                                        // Missing terms give the terms error toast, and
                                                        // nothing is cached, so the next tap asks again.
                                                        FlightReservationActivity.showToast(hostActivity.getString(R.string.error_tnc_data));
                                                    }else{
                                                        // Storing the text on the result is what lets later
                                                        // taps skip the request.
                                                        flightR_Out.setTermsAndConditions(mTerm);

                                                        // The dialog was dismissed above before the terms
                                                        // fragment is added, so the spinner never sits over
                                                        // it.
                                                        showTermsDialog(mTerm);
                                                    }
                                                } else {
                                                    // An empty array is handled like missing terms: a
                                                    // toast, no cache, and a fresh request on the next
                                                    // tap.
                                                    FlightReservationActivity.showToast(hostActivity.getString(R.string.error_tnc_data));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }catch (Exception e){
                                        // Parsing already has its own try, so only an exception
                                        // outside it reaches this toast.
                                        FlightReservationActivity.showToast(hostActivity.getString(R.string.error_tnc_data));
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (pDialog != null) {
                                        pDialog.dismiss();
                                    }

                                    // Network and server errors end here. The dialog is dismissed
                                    // first, then the same terms error toast used for bad data is
                                    // shown.
                                    FlightReservationActivity.showToast(hostActivity.getString(R.string.error_tnc_data));
                                    error.printStackTrace();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    return mParams;
                                }
                            };

                            // The request is queued through the shared helper with the host
                            // activity as context. Nothing more in this handler runs after this.
                            GetServerData.addRequestToQueue(hostActivity, mRequest);
                        }else {
                            // Cached text opens the terms fragment at once, with no dialog and no
                            // request.
                            showTermsDialog(msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The submit button does not check the passenger or contact tabs itself. Any further
            // checks happen inside the host's validateAndSubmit.
            button_fare_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Submission is blocked until the terms box is ticked. validateAndSubmit
                        // is reached only with it checked, and a failure there is printed, not
                        // shown.
                        if(!check_tnc.isChecked()){
                            // The early return keeps validateAndSubmit from running. The checkbox
                            // state is not stored anywhere else, so it must be ticked again
                            // whenever the view is rebuilt.
                            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_tnc_agree));
                            return;
                        }

                        ((FlightReservationActivity)hostActivity).validateAndSubmit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The fare layout's scroll view reports scrolling to the activity only through the
            // callbacks set up below.
            final ObservableScrollView mScrollView = (ObservableScrollView) mView.findViewById(R.id.fragment_scrollview_container);
            Activity parentActivity = getActivity();
            // Scroll restore and scroll callbacks are wired only when the host activity implements
            // ObservableScrollViewCallbacks. Otherwise the view scrolls with no callbacks. Touch
            // interception is handed to the activity's coordinator layout, which must exist in the
            // activity's layout.
            if (parentActivity instanceof ObservableScrollViewCallbacks) {
                // Scroll to the specified offset after layout
                Bundle mArgs = getArguments();
                if (mArgs != null && mArgs.containsKey("ARG_SCROLL_Y")) {
                    // containsKey was checked first, so the default of 0 is never used here.
                    final int scrollY = mArgs.getInt("ARG_SCROLL_Y", 0);
                    // The scroll waits until after layout, because before the content is measured
                    // the scroll view has nothing to scroll into and the offset would be lost.
                    ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.scrollTo(0, scrollY);
                        }
                    });
                }

                mScrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.coordinatorLayout));
                mScrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
            }
        }catch (Exception e){
            // Only failures before or between the listener setups land here, and they are only
            // printed. The two fare helpers catch their own errors and show a toast.
            e.printStackTrace();
        }
    }

    /**
     * Flight details tab for a fixed-return round trip. One FlightResult carries both legs: the
     * return leg through its getReturn* fields, and its reschedule through getReturnReschedule().
     */
    private void setupSingleFlightDetails(View mView, final FlightResult mFlightOut){
        try{

            // Outbound and return rows share one flight-details layout. The _return ids address
            // the second row.
            TextView adapter_textview_return_day = (TextView) mView.findViewById(R.id.adapter_textview_return_day);
            TextView adapter_textview_seat_available = (TextView) mView.findViewById(R.id.adapter_textview_seat_available);
            TextView adapter_textview_departure_port = (TextView) mView.findViewById(R.id.adapter_textview_departure_port);
            TextView adapter_textview_arrival_port = (TextView) mView.findViewById(R.id.adapter_textview_arrival_port);
            TextView adapter_textview_departure_date = (TextView) mView.findViewById(R.id.adapter_textview_departure_date);
            TextView adapter_textview_departure_time = (TextView) mView.findViewById(R.id.adapter_textview_departure_time);
            TextView adapter_textview_flight_no = (TextView) mView.findViewById(R.id.adapter_textview_flight_no);
            TextView adapter_textview_duration = (TextView) mView.findViewById(R.id.adapter_textview_duration);
            TextView adapter_textview_arrival_date = (TextView) mView.findViewById(R.id.adapter_textview_arrival_date);
            TextView adapter_textview_arrival_time = (TextView) mView.findViewById(R.id.adapter_textview_arrival_time);

            TextView adapter_textview_arrival_date_return = (TextView) mView.findViewById(R.id.adapter_textview_arrival_date_return);
            TextView adapter_textview_arrival_time_return = (TextView) mView.findViewById(R.id.adapter_textview_arrival_time_return);
            TextView adapter_textview_flight_no_return = (TextView) mView.findViewById(R.id.adapter_textview_flight_no_return);
            TextView adapter_textview_duration_return = (TextView) mView.findViewById(R.id.adapter_textview_duration_return);
            TextView adapter_textview_departure_date_return = (TextView) mView.findViewById(R.id.adapter_textview_departure_date_return);
            TextView adapter_textview_departure_time_return = (TextView) mView.findViewById(R.id.adapter_textview_departure_time_return);

            TextView adapter_textview_cost = (TextView) mView.findViewById(R.id.adapter_textview_cost);

            // The reschedule container, its hidden row and its link text are final because the
            // Volley callback below changes them after this method has returned.
            final LinearLayout adapter_LL_res_container = (LinearLayout) mView.findViewById(R.id.adapter_LL_res_container);
            final LinearLayout adapter_LL_reschedule = (LinearLayout) mView.findViewById(R.id.adapter_LL_reschedule);
            final TextView adapter_textview_click_here = (TextView) mView.findViewById(R.id.adapter_textview_click_here);

            final LinearLayout adapter_LL_res_container_return = (LinearLayout) mView.findViewById(R.id.adapter_LL_res_container_return);
            final LinearLayout adapter_LL_reschedule_return = (LinearLayout) mView.findViewById(R.id.adapter_LL_reschedule_return);
            final TextView adapter_textview_click_here_return = (TextView) mView.findViewById(R.id.adapter_textview_click_here_return);

            // Passenger counts come from the host and multiply the per-head total fares. A count
            // of 0 adds 0, but its price string is still parsed, so a missing price fails even for
            // a passenger type nobody booked.
            int mAdult = ((FlightReservationActivity) hostActivity).getAdultCount();
            int mChild = ((FlightReservationActivity) hostActivity).getChildCount();
            int mInfant = ((FlightReservationActivity) hostActivity).getInfantCount();

            // The seat count is taken from the outbound result only, even though this view covers
            // both legs.
            adapter_textview_seat_available.setText(mFlightOut.getSeatsAvailable()+"");
            // Price strings go through Double.parseDouble. A null throws NullPointerException and
            // a non-numeric string throws NumberFormatException. Both reach the outer catch, which
            // shows the flight-details error and leaves the remaining views unset.
            double mAdultPrice = mAdult * Double.parseDouble(mFlightOut.getAdultTotalFare());
            double mChildPrice = mChild * Double.parseDouble(mFlightOut.getChildTotalFare());
            double mInfantPrice = mInfant * Double.parseDouble(mFlightOut.getInfantTotalFare());
            double mAdultPriceReturn = mAdult * Double.parseDouble(mFlightOut.getReturnAdultTotalFare());
            double mChildPriceReturn = mChild * Double.parseDouble(mFlightOut.getReturnChildTotalFare());
            double mInfantPriceReturn = mInfant * Double.parseDouble(mFlightOut.getReturnInfantTotalFare());
            // Each leg is the count times the per-head price. Example: 2 adults at "1500", 1 child
            // at "750" and no infants, with the same prices on return, gives 3750 + 3750 = 7500.0.
            // The ".0" comes from concatenating a double.
            double mTotal = (mChildPriceReturn+mAdultPriceReturn+mInfantPriceReturn)+(mAdultPrice+mChildPrice+mInfantPrice);
            // The rupee label comes from a string resource and is joined with a space to the raw
            // double, with no rounding or grouping.
            adapter_textview_cost.setText(hostActivity.getString(R.string.rupees)+" "+mTotal);

            // Appending an empty string turns a null field into the text "null" instead of
            // throwing, so these display lines cannot fail.
            adapter_textview_departure_port.setText(mFlightOut.getDeparturePort()+"");
            adapter_textview_arrival_port.setText(mFlightOut.getArrivalPort()+"");
            adapter_textview_departure_date.setText(mFlightOut.getDepartureDate()+"");
            adapter_textview_departure_time.setText(mFlightOut.getDepartureTime()+"");
            // Unlike the other fields, the flight number is shown with a leading space. A null
            // shows as " null".
            adapter_textview_flight_no.setText(" " + mFlightOut.getFlightNo());
            adapter_textview_arrival_date.setText(mFlightOut.getArrivalDate()+"");
            adapter_textview_arrival_time.setText(mFlightOut.getArrivalTime()+"");

            // The return row reads the outbound result's getReturn* fields, since in a fixed
            // return one result carries both legs.
            adapter_textview_arrival_date_return.setText(mFlightOut.getReturnArrivalDate()+"");
            adapter_textview_arrival_time_return.setText(mFlightOut.getReturnArrivalTime()+"");
            adapter_textview_flight_no_return.setText(" " + mFlightOut.getReturnFlightNo());
            adapter_textview_departure_date_return.setText(mFlightOut.getReturnDepartureDate()+"");
            adapter_textview_departure_time_return.setText(mFlightOut.getReturnDepartureTime()+"");

            try{
                // Both strings must match "dd/MM/yyyy HH:mm:ss", seconds included. Example:
                // 09:30:00 to 10:45:30 on the same day is 4,530,000 ms, shown as "01:15:30". Hours
                // are not wrapped at 24, so a 26-hour gap shows "26:00:00". A parse failure leaves
                // the duration view as inflated and setup carries on.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date1 = dateFormat.parse(mFlightOut.getDepartureDate() + " " + mFlightOut.getDepartureTime());
                Date date2 = dateFormat.parse(mFlightOut.getArrivalDate() + " " + mFlightOut.getArrivalTime());
                // The difference is in milliseconds. The format below splits it into whole hours,
                // then the minutes left after whole hours, then the seconds left after whole
                // minutes.
                long difference = date2.getTime() - date1.getTime();

                adapter_textview_duration.setText(" "+String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(difference),
                        TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)),
                        TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference))));
            }catch(Exception e){

                e.printStackTrace();
            }
            // The return leg has its own try, so a bad return time leaves only the return duration
            // unset and the outbound one stays shown.
            try{
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date1 = dateFormat.parse(mFlightOut.getReturnDepartureDate() + " " + mFlightOut.getReturnDepartureTime());
                Date date2 = dateFormat.parse(mFlightOut.getReturnArrivalDate() + " " + mFlightOut.getReturnArrivalTime());
                long difference = date2.getTime() - date1.getTime();

                adapter_textview_duration_return.setText(" "+String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(difference),
                        TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)),
                        TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference))));
            }catch(Exception e){

                e.printStackTrace();
            }

            // This compares the outbound departure date with the return arrival date as strings,
            // ignoring case. Any difference, including a different date format, shows the next-day
            // label in red.
            if(mFlightOut.getDepartureDate().equalsIgnoreCase(mFlightOut.getReturnArrivalDate())){
                // Equal date strings mean the return lands on the outbound departure day, shown
                // with the green label.
                adapter_textview_return_day.setText(hostActivity.getString(R.string.return_on_same_day));
                adapter_textview_return_day.setBackgroundColor(hostActivity.getResources().getColor(R.color.bg_color_green));
            }else{
                adapter_textview_return_day.setText(hostActivity.getString(R.string.return_on_next_day));
                adapter_textview_return_day.setBackgroundColor(hostActivity.getResources().getColor(R.color.bg_color_red));
            }

            // The reschedule field works as a three-state cache. Null means the server has not
            // answered yet, so a check request is sent below. A FlightSegment with a null schedule
            // id means the server returned an empty array, and there is nothing to show. A
            // non-null schedule id means a rescheduled slot exists, so the row is shown and the
            // container is highlighted and enabled.
            FlightSegment mSegment = mFlightOut.getReschedule();
            // A stored segment with a non-null schedule id is shown at once, without asking the
            // server again.
            if(mSegment!=null){
                // A stored blank segment does nothing here, leaving the reschedule row as
                // inflated.
                if(mSegment.getScheduleId()!=null){
                    adapter_LL_reschedule.setVisibility(View.VISIBLE);
                    adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    adapter_LL_res_container.setEnabled(true);
                }
            }else{
                // No stored answer yet, so the server is asked whether the outbound schedule was
                // moved on its journey date.
                ApiRequest mServerRequest = new ApiRequest();
                mServerRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                // The outbound schedule id is sent as text. A null id becomes "null".
                mServerRequest.addParam("scheduleID", mFlightOut.getScheduleId()+"");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // The journey date is held as "dd/MM/yyyy" and sent as "yyyy-MM-dd'T'HH:mm:ss".
                // The source has no time part, so the time sent is always 00:00:00. This parse
                // sits outside any inner try: a malformed date throws to the outer catch, which
                // shows the flight-details error and skips the click listener and the return-leg
                // setup below.
                mServerRequest.addParam("JourneyDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dateFormat.parse(mFlightOut.getDepartureDate()))+"");

                Log.d(logTag, mServerRequest.getUrl() + "?" + mServerRequest.buildQueryString());

                final HashMap<String, String> mParams = mServerRequest.getParams();
                // The callback captures this result object and this layout's views. Whenever the
                // answer arrives, it updates exactly these views and this result.
                StringRequest mRequest = new StringRequest(com.android.volley.Request.Method.POST, mServerRequest.getUrl()
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(logTag, "server response => " + response);
                            if (response != null) {
                                try {
                                    // A body that is not an array throws into the inner catch and
                                    // is only printed. The stored reschedule stays null, so the
                                    // next setup asks again.
                                    JSONArray array = new JSONArray(response);
                                    if (array.length() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        FlightSegment mReSchedule = BookingJsonParser.parseReschedule(object);
                                        // When the parser returns null, nothing is stored and the
                                        // field stays null, so the next setup asks the server
                                        // again. Until then the row shows the "no info" text and
                                        // the container is disabled.
                                        if(mReSchedule!=null){
                                            // Storing the segment lets later setups skip the
                                            // request and lets the click handler open the dialog.
                                            mFlightOut.setReschedule(mReSchedule);

                                            // This is the same highlighting as the cached branch
                                            // above, applied when the answer arrives after setup.
                                            adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container.setEnabled(true);
                                        }else{
                                            adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            // The row is shown but disabled, and its link text is
                                            // swapped for the no-info text, so a tap does nothing.
                                            adapter_LL_res_container.setEnabled(false);
                                            adapter_textview_click_here.setText(hostActivity.getString(R.string.button_no_info));
                                        }
                                    }else{
                                        // An empty array stores a blank FlightSegment, so later
                                        // setups of this view skip the request. Its schedule id
                                        // must stay null, because the click handler opens the
                                        // dialog for any non-null id.
                                        mFlightOut.setReschedule(new FlightSegment());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            // Parsing is wrapped by the inner try, so this toast only appears for
                            // an exception outside it.
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves the field null and the views untouched, so the
                        // check is sent again on the next setup.
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return mParams;
                    }
                };

                // The request is queued last, after both callbacks are built. The method goes on
                // to set the click listener without waiting for the answer.
                GetServerData.addRequestToQueue(hostActivity, mRequest);
            }

            // The handler reads the reschedule at click time, so a check that finishes after setup
            // is still picked up. It opens the dialog only for a non-null schedule id. An
            // unchecked or empty result does nothing on tap.
            adapter_LL_res_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The segment is read again at tap time instead of reusing the one seen
                        // during setup.
                        FlightSegment mSegment = mFlightOut.getReschedule();

                        if(mSegment!=null && mSegment.getScheduleId()!=null){
                            // The dialog is built on the host activity, not on this fragment's
                            // context.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);

                            // The root is null because the AlertDialog attaches the view itself.
                            View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details, null);
                            // Three fields of the rescheduled segment fill the dialog: the new
                            // journey date, the departure time and the arrival time.
                            TextView adapter_textview_new_journey_date = (TextView)dialogView.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView adapter_textview_dept_time = (TextView)dialogView.findViewById(R.id.adapter_textview_dept_time);
                            TextView adapter_textview_arr_time = (TextView)dialogView.findViewById(R.id.adapter_textview_arr_time);

                            // A null new journey date shows as the text "null" because of the ""
                            // concatenation. Null times show as empty.
                            adapter_textview_new_journey_date.setText(mSegment.getNewJourneyDate()+"");
                            adapter_textview_dept_time.setText(mSegment.getDepartureTime());
                            adapter_textview_arr_time.setText(mSegment.getArrivalTime());

                            builder.setTitle(hostActivity.getString(R.string.rescheduled));
                            builder.setView(dialogView);
                            builder.setCancelable(true);
                            // A null listener makes OK simply close the dialog.
                            builder.setPositiveButton("OK", null);
                            // show() builds and displays the dialog in one step. Being cancelable,
                            // it also closes on Back.
                            builder.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The return leg's reschedule is kept in its own field on the same result, apart from
            // the outbound one, and follows the same three states.
            FlightSegment mSegment2 = mFlightOut.getReturnReschedule();
            if(mSegment2!=null){
                if(mSegment2.getScheduleId()!=null){
                    adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                    adapter_LL_res_container_return.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    adapter_LL_res_container_return.setEnabled(true);
                }
            }else{
                ApiRequest mServerRequest = new ApiRequest();
                mServerRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                // The return schedule id and the return departure date identify the return flight
                // for this check.
                mServerRequest.addParam("scheduleID", mFlightOut.getReturnScheduleId()+"");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // This parse also runs outside an inner try. A bad return date reaches the outer
                // catch after the outbound listener is already set, so only the return listener is
                // skipped.
                mServerRequest.addParam("JourneyDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dateFormat.parse(mFlightOut.getReturnDepartureDate()))+"");

                Log.d(logTag, mServerRequest.getUrl() + "?" + mServerRequest.buildQueryString());

                final HashMap<String, String> mParams = mServerRequest.getParams();
                StringRequest mRequest = new StringRequest(com.android.volley.Request.Method.POST, mServerRequest.getUrl()
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(logTag, "server response => " + response);
                            if (response != null) {
                                try {
                                    JSONArray array = new JSONArray(response);
                                    if (array.length() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        FlightSegment mReSchedule = BookingJsonParser.parseReschedule(object);
                                        if(mReSchedule!=null){
                                            // The answer is stored in the return field, which the
                                            // return click handler reads.
                                            mFlightOut.setReturnReschedule(mReSchedule);

                                            adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container_return.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container_return.setEnabled(true);
                                        }else{
                                            adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container_return.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container_return.setEnabled(false);
                                            adapter_textview_click_here_return.setText(hostActivity.getString(R.string.button_no_info));
                                        }
                                    }else{
                                        // A blank segment in the return field stops later setups
                                        // from asking again about the return leg.
                                        mFlightOut.setReturnReschedule(new FlightSegment());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return mParams;
                    }
                };

                GetServerData.addRequestToQueue(hostActivity, mRequest);
            }

            // This handler reads getReturnReschedule at tap time, the same way the outbound
            // handler reads getReschedule.
            adapter_LL_res_container_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        FlightSegment mSegment = mFlightOut.getReturnReschedule();

                        if(mSegment!=null && mSegment.getScheduleId()!=null){
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);

                            View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details, null);
                            TextView adapter_textview_new_journey_date = (TextView)dialogView.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView adapter_textview_dept_time = (TextView)dialogView.findViewById(R.id.adapter_textview_dept_time);
                            TextView adapter_textview_arr_time = (TextView)dialogView.findViewById(R.id.adapter_textview_arr_time);

                            adapter_textview_new_journey_date.setText(mSegment.getNewJourneyDate()+"");
                            adapter_textview_dept_time.setText(mSegment.getDepartureTime());
                            adapter_textview_arr_time.setText(mSegment.getArrivalTime());

                            builder.setTitle(hostActivity.getString(R.string.rescheduled));
                            builder.setView(dialogView);
                            builder.setCancelable(true);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            // One toast covers any failure in the unwrapped steps: a missing view, a price that
            // does not parse, a journey date that does not parse for a check, or a host of another
            // type.
            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_flight_details));
            e.printStackTrace();
        }
    }

    /**
     * Flight details tab for a round trip without a fixed return. Outbound and inbound are
     * separate results, each with its own getReschedule(). The return-day label and seat count are
     * hidden because no single result covers both legs.
     */
    private void setupRoundTripDetails(View mView, final FlightResult mFlightOut, final FlightResult mFlightIn){
        try{

            // This view uses the same layout ids as the fixed-return view. Outbound fields come
            // from mFlightOut and return fields from mFlightIn.
            TextView adapter_textview_return_day = (TextView) mView.findViewById(R.id.adapter_textview_return_day);
            TextView adapter_textview_seat_available = (TextView) mView.findViewById(R.id.adapter_textview_seat_available);
            TextView adapter_textview_departure_port = (TextView) mView.findViewById(R.id.adapter_textview_departure_port);
            TextView adapter_textview_arrival_port = (TextView) mView.findViewById(R.id.adapter_textview_arrival_port);
            TextView adapter_textview_departure_date = (TextView) mView.findViewById(R.id.adapter_textview_departure_date);
            TextView adapter_textview_departure_time = (TextView) mView.findViewById(R.id.adapter_textview_departure_time);
            TextView adapter_textview_flight_no = (TextView) mView.findViewById(R.id.adapter_textview_flight_no);
            TextView adapter_textview_duration = (TextView) mView.findViewById(R.id.adapter_textview_duration);
            TextView adapter_textview_arrival_date = (TextView) mView.findViewById(R.id.adapter_textview_arrival_date);
            TextView adapter_textview_arrival_time = (TextView) mView.findViewById(R.id.adapter_textview_arrival_time);

            TextView adapter_textview_arrival_date_return = (TextView) mView.findViewById(R.id.adapter_textview_arrival_date_return);
            TextView adapter_textview_arrival_time_return = (TextView) mView.findViewById(R.id.adapter_textview_arrival_time_return);
            TextView adapter_textview_flight_no_return = (TextView) mView.findViewById(R.id.adapter_textview_flight_no_return);
            TextView adapter_textview_duration_return = (TextView) mView.findViewById(R.id.adapter_textview_duration_return);
            TextView adapter_textview_departure_date_return = (TextView) mView.findViewById(R.id.adapter_textview_departure_date_return);
            TextView adapter_textview_departure_time_return = (TextView) mView.findViewById(R.id.adapter_textview_departure_time_return);

            TextView adapter_textview_cost = (TextView) mView.findViewById(R.id.adapter_textview_cost);

            final LinearLayout adapter_LL_res_container = (LinearLayout) mView.findViewById(R.id.adapter_LL_res_container);
            final LinearLayout adapter_LL_reschedule = (LinearLayout) mView.findViewById(R.id.adapter_LL_reschedule);
            final TextView adapter_textview_click_here = (TextView) mView.findViewById(R.id.adapter_textview_click_here);

            final LinearLayout adapter_LL_res_container_return = (LinearLayout) mView.findViewById(R.id.adapter_LL_res_container_return);
            final LinearLayout adapter_LL_reschedule_return = (LinearLayout) mView.findViewById(R.id.adapter_LL_reschedule_return);
            final TextView adapter_textview_click_here_return = (TextView) mView.findViewById(R.id.adapter_textview_click_here_return);

            // Both are hidden before any parsing, so they stay hidden even if a price fails below.
            adapter_textview_return_day.setVisibility(View.GONE);
            adapter_textview_seat_available.setVisibility(View.GONE);

            int mAdult = ((FlightReservationActivity) hostActivity).getAdultCount();
            int mChild = ((FlightReservationActivity) hostActivity).getChildCount();
            int mInfant = ((FlightReservationActivity) hostActivity).getInfantCount();

            // These are the total-fare getters, as in the other details views, each read from that
            // leg's own result. A null mFlightIn throws at the first inbound price and ends in the
            // catch.
            double mAdultPrice = mAdult * Double.parseDouble(mFlightOut.getAdultTotalFare());
            double mChildPrice = mChild * Double.parseDouble(mFlightOut.getChildTotalFare());
            double mInfantPrice = mInfant * Double.parseDouble(mFlightOut.getInfantTotalFare());
            double mAdultPrice2 = mAdult * Double.parseDouble(mFlightIn.getAdultTotalFare());
            double mChildPrice2 = mChild * Double.parseDouble(mFlightIn.getChildTotalFare());
            double mInfantPrice2 = mInfant * Double.parseDouble(mFlightIn.getInfantTotalFare());
            // Example: 1 adult at "2000" each way and 1 infant at "200" each way gives (2000 +
            // 200) + (2000 + 200) = 4400.0.
            double mTotal = (mAdultPrice2+mChildPrice2+mInfantPrice2)
                    +(mAdultPrice+mChildPrice+mInfantPrice);
            // The trailing empty string does not change the text. The double already prints with
            // its decimal part, for example "4400.0".
            adapter_textview_cost.setText(hostActivity.getString(R.string.rupees)+" "+mTotal+"");

            adapter_textview_departure_port.setText(mFlightOut.getDeparturePort()+"");
            adapter_textview_arrival_port.setText(mFlightOut.getArrivalPort()+"");
            adapter_textview_departure_date.setText(mFlightOut.getDepartureDate()+"");
            adapter_textview_departure_time.setText(mFlightOut.getDepartureTime()+"");
            adapter_textview_flight_no.setText(" "+mFlightOut.getFlightNo()+"");
            adapter_textview_arrival_date.setText(mFlightOut.getArrivalDate()+"");
            adapter_textview_arrival_time.setText(mFlightOut.getArrivalTime()+"");

            // The return row is filled only from the inbound result's ordinary fields, not from
            // any getReturn* field.
            adapter_textview_arrival_date_return.setText(mFlightIn.getArrivalDate()+"");
            adapter_textview_arrival_time_return.setText(mFlightIn.getArrivalTime()+"");
            adapter_textview_flight_no_return.setText(" "+mFlightIn.getFlightNo()+"");
            adapter_textview_departure_date_return.setText(mFlightIn.getDepartureDate()+"");
            adapter_textview_departure_time_return.setText(mFlightIn.getDepartureTime()+"");

            // The outbound duration uses mFlightOut's own date and time fields and the same
            // "dd/MM/yyyy HH:mm:ss" pattern.
            try{
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date1 = dateFormat.parse(mFlightOut.getDepartureDate() + " " + mFlightOut.getDepartureTime());
                Date date2 = dateFormat.parse(mFlightOut.getArrivalDate() + " " + mFlightOut.getArrivalTime());
                long difference = date2.getTime() - date1.getTime();

                adapter_textview_duration.setText(" "+String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(difference),
                        TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)),
                        TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference))));
            }catch(Exception e){
                e.printStackTrace();
            }

            // The inbound duration uses mFlightIn's departure and arrival fields. A parse failure
            // here leaves only the return duration unset.
            try{
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date1 = dateFormat.parse(mFlightIn.getDepartureDate() + " " + mFlightIn.getDepartureTime());
                Date date2 = dateFormat.parse(mFlightIn.getArrivalDate() + " " + mFlightIn.getArrivalTime());
                long difference = date2.getTime() - date1.getTime();

                adapter_textview_duration_return.setText(" "+String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(difference),
                        TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)),
                        TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference))));
            }catch(Exception e){
                e.printStackTrace();
            }

            // This uses the same three-state reschedule cache as the fixed-return view.
            FlightSegment mSegment = mFlightOut.getReschedule();
            // A cached outbound answer with an id shows the row at once. A blank cached answer
            // changes nothing.
            if(mSegment!=null){
                if(mSegment.getScheduleId()!=null){
                    adapter_LL_reschedule.setVisibility(View.VISIBLE);
                    adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    adapter_LL_res_container.setEnabled(true);
                }
            }else{
                ApiRequest mServerRequest = new ApiRequest();
                mServerRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                // The outbound check sends mFlightOut's schedule id and its departure date,
                // reformatted with a midnight time.
                mServerRequest.addParam("scheduleID", mFlightOut.getScheduleId()+"");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                mServerRequest.addParam("JourneyDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dateFormat.parse(mFlightOut.getDepartureDate()))+"");

                Log.d(logTag, mServerRequest.getUrl() + "?" + mServerRequest.buildQueryString());

                final HashMap<String, String> mParams = mServerRequest.getParams();
                StringRequest mRequest = new StringRequest(com.android.volley.Request.Method.POST, mServerRequest.getUrl()
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(logTag, "server response => " + response);
                            if (response != null) {
                                try {
                                    JSONArray array = new JSONArray(response);
                                    if (array.length() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        FlightSegment mReSchedule = BookingJsonParser.parseReschedule(object);
                                        if(mReSchedule!=null){
                                            // The answer is stored on the outbound result, where
                                            // the outbound click handler reads it.
                                            mFlightOut.setReschedule(mReSchedule);

                                            adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container.setEnabled(true);
                                        }else{
                                            adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container.setEnabled(false);
                                            adapter_textview_click_here.setText(hostActivity.getString(R.string.button_no_info));
                                        }
                                    }else{
                                        // An empty answer stores a blank segment on the outbound
                                        // result, so this leg is not asked about again.
                                        mFlightOut.setReschedule(new FlightSegment());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return mParams;
                    }
                };

                GetServerData.addRequestToQueue(hostActivity, mRequest);
            }

            // The outbound listener is set whether or not a request was sent, because it reads the
            // cache at tap time.
            adapter_LL_res_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        FlightSegment mSegment = mFlightOut.getReschedule();

                        if(mSegment!=null && mSegment.getScheduleId()!=null){
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);

                            View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details, null);
                            TextView adapter_textview_new_journey_date = (TextView)dialogView.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView adapter_textview_dept_time = (TextView)dialogView.findViewById(R.id.adapter_textview_dept_time);
                            TextView adapter_textview_arr_time = (TextView)dialogView.findViewById(R.id.adapter_textview_arr_time);

                            adapter_textview_new_journey_date.setText(mSegment.getNewJourneyDate()+"");
                            adapter_textview_dept_time.setText(mSegment.getDepartureTime());
                            adapter_textview_arr_time.setText(mSegment.getArrivalTime());

                            builder.setTitle(hostActivity.getString(R.string.rescheduled));
                            builder.setView(dialogView);
                            builder.setCancelable(true);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The inbound leg is its own result here, so its reschedule is read from
            // mFlightIn.getReschedule(), not from a return field.
            FlightSegment mSegment2 = mFlightIn.getReschedule();
            // The inbound leg has its own cache on mFlightIn, separate from the outbound one.
            if(mSegment2!=null){
                if(mSegment2.getScheduleId()!=null){
                    adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                    adapter_LL_res_container_return.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    adapter_LL_res_container_return.setEnabled(true);
                }
            }else{
                // The inbound check sends mFlightIn's schedule id and departure date. A bad
                // inbound date reaches the outer catch and skips only the inbound listener below.
                ApiRequest mServerRequest = new ApiRequest();
                mServerRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                mServerRequest.addParam("scheduleID", mFlightIn.getScheduleId()+"");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                mServerRequest.addParam("JourneyDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dateFormat.parse(mFlightIn.getDepartureDate()))+"");

                Log.d(logTag, mServerRequest.getUrl() + "?" + mServerRequest.buildQueryString());

                final HashMap<String, String> mParams = mServerRequest.getParams();
                StringRequest mRequest = new StringRequest(com.android.volley.Request.Method.POST, mServerRequest.getUrl()
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(logTag, "server response => " + response);
                            if (response != null) {
                                try {
                                    JSONArray array = new JSONArray(response);
                                    if (array.length() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        FlightSegment mReSchedule = BookingJsonParser.parseReschedule(object);
                                        if(mReSchedule!=null){
                                            // The answer is stored in mFlightIn's ordinary
                                            // reschedule field, since in this trip type the
                                            // inbound leg is a result of its own.
                                            mFlightIn.setReschedule(mReSchedule);

                                            adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container_return.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container_return.setEnabled(true);
                                        }else{
                                            adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container_return.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container_return.setEnabled(false);
                                            adapter_textview_click_here_return.setText(hostActivity.getString(R.string.button_no_info));
                                        }
                                    }else{
                                        // An empty answer stores a blank segment on mFlightIn, so
                                        // the inbound leg is not asked about again on later
                                        // setups.
                                        mFlightIn.setReschedule(new FlightSegment());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return mParams;
                    }
                };

                GetServerData.addRequestToQueue(hostActivity, mRequest);
            }

            adapter_LL_res_container_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The inbound handler reads mFlightIn's cache at tap time.
                        FlightSegment mSegment = mFlightIn.getReschedule();

                        if(mSegment!=null && mSegment.getScheduleId()!=null){
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);

                            View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details, null);
                            TextView adapter_textview_new_journey_date = (TextView)dialogView.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView adapter_textview_dept_time = (TextView)dialogView.findViewById(R.id.adapter_textview_dept_time);
                            TextView adapter_textview_arr_time = (TextView)dialogView.findViewById(R.id.adapter_textview_arr_time);

                            adapter_textview_new_journey_date.setText(mSegment.getNewJourneyDate()+"");
                            adapter_textview_dept_time.setText(mSegment.getDepartureTime());
                            adapter_textview_arr_time.setText(mSegment.getArrivalTime());

                            builder.setTitle(hostActivity.getString(R.string.rescheduled));
                            builder.setView(dialogView);
                            builder.setCancelable(true);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch(Exception e){
            // Any unwrapped failure in this view ends here, and views already filled keep their
            // values.
            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_flight_details));
            e.printStackTrace();
        }
    }

    /**
     * Opens the terms fragment over the coordinator layout and passes the text under "tncText",
     * which is also used as the tag and back-stack name. Callers pass non-null text. A null would
     * make Log.d throw, and the catch below would only print it.
     */
    private void showTermsDialog(String mMsg){
        try{
            Log.d("tnc", mMsg);

            // A new fragment is added on each call. TncFragment reads its text from the "tncText"
            // argument.
            TncFragment tncFragment = new TncFragment();

            Bundle mArgs = new Bundle();
            mArgs.putString("tncText", mMsg);
            tncFragment.setArguments(mArgs);

            // The transaction uses the host's platform fragment manager with the same slide
            // animations as the SSR overlay. It adds over the coordinator layout, so the fare tab
            // stays underneath.
            android.app.FragmentTransaction ft = hostActivity.getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);

            // commit() only schedules the transaction, so the fragment appears on a later pass of
            // the main thread.
            ft.add(R.id.coordinatorLayout, tncFragment, "tncText").addToBackStack("tncText").commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Validates one passenger and stops at the first failed rule, showing its toast and returning
     * false. The order is prefix, name, gender, then date of birth. Infants then pass; every other
     * type also needs an id type and a non-empty id number. Empty checks use equals(""), so text
     * made only of spaces passes. A null type code throws, is caught, and returns false without a
     * toast.
     */
    private boolean validatePassenger(BookingSummary mPassenger){
        // Starts false, so every toast branch and any exception return false. Only two branches
        // set it to true.
        boolean nReturn = false;
        try{
            // This is logged before any check. Concatenation prints null fields as "null", but a
            // null passenger throws here and returns false without a toast.
            Log.d("passengerInfo", mPassenger.getTitle()+", "+mPassenger.getName()+", "
                    +mPassenger.getGender()+", "+mPassenger.getDob()+", "+mPassenger.getIdProofName() +", "
                    +mPassenger.getIdNumber()+", "+mPassenger.getTypeCode());

            if(mPassenger.getTitle()==null){
                // The title is checked only for null, so an empty title passes.
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_prefix));
            }
            else if(mPassenger.getName()==null){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_name));
            }else if(mPassenger.getName().equals("")){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_name));
            }else if(mPassenger.getGender()==null){
                // Gender is also checked only for null.
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_gender));
            }else if(mPassenger.getDob()==null){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_dob));
            }else if(mPassenger.getDob().equals("")){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_dob));
            }else if(mPassenger.getTypeCode().equals(hostActivity.getString(R.string.infant_type_code))){
                // An infant passes once the prefix, name, gender and date of birth are set. No id
                // is asked for.
                nReturn = true;
            }else{
                // Other types also need an id type, checked only for null, and then an id number
                // that is neither null nor empty.
                if(mPassenger.getIdProofName()==null){
                    FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_id));
                }else if(mPassenger.getIdNumber()==null){
                    FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_id));
                }
                else if(mPassenger.getIdNumber().equals("")){
                    // Example: an adult with title, name, gender, date of birth and id type set
                    // but id number "" stops here with the id toast and returns false.
                    FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_passenger_id));
                }else{
                    nReturn = true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // The result drives the passenger button's loops. The first false ends validation of all
        // lists.
        return nReturn;
    }

    /**
     * Checks the contact profile in the order name, email, mobile, uid, address and emergency
     * mobile. The first failure shows its toast and returns false. A null profile throws in the
     * log line and returns false with no toast.
     */
    private boolean validateUserProfile(EmployeeProfile mProfile){
        // Starts false, so every toast branch and any exception return false.
        boolean nReturn = false;
        try{
            Log.d("UserProfile", mProfile.getName()+", "+mProfile.getEmail()+", "
                    +mProfile.getMobile()+", "+mProfile.getUidNo()+", "+mProfile.getAddress() +", "
                    +mProfile.getEmergencyMobile());

            // Name comes first. Null and empty share one toast.
            if(mProfile.getName()==null){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_name));
            }else if(mProfile.getName().equals("")){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_name));
            }
            else if(mProfile.getEmail()==null){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_email));
            }else if(mProfile.getEmail().equals("")){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_email));
            }
            else if(mProfile.getMobile()==null){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_mobile));
            }else if(mProfile.getMobile().equals("")){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_mobile));
            }else if(mProfile.getMobile().length()<10){
                // Only a minimum length is checked. "98765" (5 characters) fails here, but "98765
                // 43210" (11 characters with a space) passes, because digits are not checked.
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_invalid_mobile));
            }else if(mProfile.getUidNo()==null){
                // The uid is required, and the contact form never pre-fills it, so the user must
                // type it.
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_uid_no));
            }else if(mProfile.getUidNo().equals("")){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_uid_no));
            }else if(mProfile.getAddress()==null){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_address));
            }else if(mProfile.getAddress().equals("")){
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_address));
            }else if(mProfile.getEmergencyMobile()==null){
                // The emergency mobile has no length check, unlike the main mobile.
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_e_mobile));
            }else if(mProfile.getEmergencyMobile().equals("")) {
                FlightReservationActivity.showToast(hostActivity.getString(R.string.error_empty_e_mobile));
            }else{
                // This is reached only when all six fields are non-null and non-empty and the
                // mobile has at least 10 characters.
                nReturn = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return nReturn;
    }

    /**
     * Flight details tab for a one-way trip. Only the outbound leg is shown, and the divider,
     * return row and return-day label are hidden. Example: 2 adults at "1200" and 1 infant at
     * "100" gives 2400 + 100 = 2500.0.
     */
    private void setupOneWayFlightDetails(View mView, final FlightResult mFlightOut){
        try{
            TextView adapter_textview_return_day = (TextView) mView.findViewById(R.id.adapter_textview_return_day);
            TextView adapter_textview_seat_available = (TextView) mView.findViewById(R.id.adapter_textview_seat_available);
            TextView adapter_textview_departure_port = (TextView) mView.findViewById(R.id.adapter_textview_departure_port);
            TextView adapter_textview_arrival_port = (TextView) mView.findViewById(R.id.adapter_textview_arrival_port);
            TextView adapter_textview_departure_date = (TextView) mView.findViewById(R.id.adapter_textview_departure_date);
            TextView adapter_textview_departure_time = (TextView) mView.findViewById(R.id.adapter_textview_departure_time);
            TextView adapter_textview_flight_no = (TextView) mView.findViewById(R.id.adapter_textview_flight_no);
            TextView adapter_textview_duration = (TextView) mView.findViewById(R.id.adapter_textview_duration);
            TextView adapter_textview_arrival_date = (TextView) mView.findViewById(R.id.adapter_textview_arrival_date);
            TextView adapter_textview_arrival_time = (TextView) mView.findViewById(R.id.adapter_textview_arrival_time);

            // The divider and the return row are looked up only so they can be hidden.
            View adapter_view_divider = mView.findViewById(R.id.adapter_view_divider);
            LinearLayout adapter_LL_return = (LinearLayout) mView.findViewById(R.id.adapter_LL_return);

            TextView adapter_textview_cost = (TextView) mView.findViewById(R.id.adapter_textview_cost);

            final LinearLayout adapter_LL_res_container = (LinearLayout) mView.findViewById(R.id.adapter_LL_res_container);
            final LinearLayout adapter_LL_reschedule = (LinearLayout) mView.findViewById(R.id.adapter_LL_reschedule);
            final TextView adapter_textview_click_here = (TextView) mView.findViewById(R.id.adapter_textview_click_here);

            int mAdult = ((FlightReservationActivity) hostActivity).getAdultCount();
            int mChild = ((FlightReservationActivity) hostActivity).getChildCount();
            int mInfant = ((FlightReservationActivity) hostActivity).getInfantCount();

            // The seat count comes from the single outbound result.
            adapter_textview_seat_available.setText(mFlightOut.getSeatsAvailable()+"");
            double mAdultPrice = mAdult * Double.parseDouble(mFlightOut.getAdultTotalFare());
            double mChildPrice = mChild * Double.parseDouble(mFlightOut.getChildTotalFare());
            double mInfantPrice = mInfant * Double.parseDouble(mFlightOut.getInfantTotalFare());
            // Only the outbound total fares are summed. No return price is read, so the return
            // fields may be null.
            double mTotal = mAdultPrice+mChildPrice+mInfantPrice;
            adapter_textview_cost.setText(hostActivity.getString(R.string.rupees)+" "+mTotal+"");

            adapter_textview_departure_port.setText(mFlightOut.getDeparturePort()+"");
            adapter_textview_arrival_port.setText(mFlightOut.getArrivalPort()+"");
            adapter_textview_departure_date.setText(mFlightOut.getDepartureDate()+"");
            adapter_textview_departure_time.setText(mFlightOut.getDepartureTime()+"");
            adapter_textview_flight_no.setText(" "+mFlightOut.getFlightNo()+"");
            adapter_textview_arrival_date.setText(mFlightOut.getArrivalDate()+"");
            adapter_textview_arrival_time.setText(mFlightOut.getArrivalTime()+"");

            // The duration uses the same pattern and split as the other details views. A parse
            // failure leaves the view as inflated.
            try{
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date1 = dateFormat.parse(mFlightOut.getDepartureDate() + " " + mFlightOut.getDepartureTime());
                Date date2 = dateFormat.parse(mFlightOut.getArrivalDate() + " " + mFlightOut.getArrivalTime());
                long difference = date2.getTime() - date1.getTime();

                adapter_textview_duration.setText(" "+String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(difference),
                        TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)),
                        TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference))));
            }catch(Exception e){
                e.printStackTrace();
            }

            // These views are hidden only after the price and duration steps. An exception in the
            // price step reaches the catch before this point.
            adapter_textview_return_day.setVisibility(View.GONE);
            adapter_view_divider.setVisibility(View.GONE);
            adapter_LL_return.setVisibility(View.GONE);

            // A one-way trip has only the outbound reschedule cache.
            FlightSegment mSegment = mFlightOut.getReschedule();
            if(mSegment!=null){
                if(mSegment.getScheduleId()!=null){
                    adapter_LL_reschedule.setVisibility(View.VISIBLE);
                    adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    adapter_LL_res_container.setEnabled(true);
                }
            }else{
                ApiRequest mServerRequest = new ApiRequest();
                mServerRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                mServerRequest.addParam("scheduleID", mFlightOut.getScheduleId()+"");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // The journey date for the check is the outbound departure date, sent with a
                // midnight time.
                mServerRequest.addParam("JourneyDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dateFormat.parse(mFlightOut.getDepartureDate()))+"");

                Log.d(logTag, mServerRequest.getUrl() + "?" + mServerRequest.buildQueryString());

                final HashMap<String, String> mParams = mServerRequest.getParams();
                StringRequest mRequest = new StringRequest(com.android.volley.Request.Method.POST, mServerRequest.getUrl()
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(logTag, "server response => " + response);
                            if (response != null) {
                                try {
                                    JSONArray array = new JSONArray(response);
                                    if (array.length() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        FlightSegment mReSchedule = BookingJsonParser.parseReschedule(object);
                                        if(mReSchedule!=null){
                                            // The answer is stored on the single result, where the
                                            // click handler reads it.
                                            mFlightOut.setReschedule(mReSchedule);

                                            adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container.setEnabled(true);
                                        }else{
                                            adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                            adapter_LL_res_container.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            adapter_LL_res_container.setEnabled(false);
                                            adapter_textview_click_here.setText(hostActivity.getString(R.string.button_no_info));
                                        }
                                    }else{
                                        // A blank segment marks the leg as checked with nothing to
                                        // show.
                                        mFlightOut.setReschedule(new FlightSegment());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return mParams;
                    }
                };

                GetServerData.addRequestToQueue(hostActivity, mRequest);
            }

            // The listener reads the cache at tap time, so an answer that arrives after setup is
            // still used.
            adapter_LL_res_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        FlightSegment mSegment = mFlightOut.getReschedule();

                        if(mSegment!=null && mSegment.getScheduleId()!=null){
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);

                            View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details, null);
                            TextView adapter_textview_new_journey_date = (TextView)dialogView.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView adapter_textview_dept_time = (TextView)dialogView.findViewById(R.id.adapter_textview_dept_time);
                            TextView adapter_textview_arr_time = (TextView)dialogView.findViewById(R.id.adapter_textview_arr_time);

                            adapter_textview_new_journey_date.setText(mSegment.getNewJourneyDate()+"");
                            adapter_textview_dept_time.setText(mSegment.getDepartureTime());
                            adapter_textview_arr_time.setText(mSegment.getArrivalTime());

                            builder.setTitle(hostActivity.getString(R.string.rescheduled));
                            builder.setView(dialogView);
                            builder.setCancelable(true);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            // The flight-details toast here covers all of the one-way view's unwrapped steps.
            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_flight_details));
            e.printStackTrace();
        }
    }

    /**
     * Fare tab for a round trip without a fixed return. Each leg adds three parts: fare is the
     * count times the base fare, tax is the count times the per-head tax, and SSR is the rate
     * times the flagged adults and children. Discount and other charges always show initial_val
     * and are never added. Example: 2 adults at fare "1000" and tax "180", 1 child at "500" and
     * "90", no infants, and an SSR rate of 200 with two flagged passengers. That gives fare 2500,
     * tax 450, SSR 400 and a leg total of 3350.0.
     */
    private void setupRoundTripFare(View mView, final FlightResult mFlightOut, final FlightResult mFlightIn){
        // The totals start at 0. Each is assigned in its own section and summed at the end.
        double mFareTotalOnward = 0;
        double mTaxTotalOnward = 0;
        double mSSRTotalOnward = 0;

        double mFareTotalReturn = 0;
        double mTaxTotalReturn = 0;
        double mSSRTotalReturn = 0;

        try{
            //onward fare details
            TextView fragment_textview_src = (TextView) mView.findViewById(R.id.fragment_textview_src);
            // These are the onward card's views. The matching _return ids further down fill the
            // inbound card.
            TextView fragment_textview_dtn = (TextView) mView.findViewById(R.id.fragment_textview_dtn);
            TextView fragment_textview_departure_date_time = (TextView) mView.findViewById(R.id.fragment_textview_departure_date_time);
            TextView fragment_textview_adult_p = (TextView) mView.findViewById(R.id.fragment_textview_adult_p);
            TextView fragment_textview_adult_p_total = (TextView) mView.findViewById(R.id.fragment_textview_adult_p_total);
            TextView fragment_textview_child_p = (TextView) mView.findViewById(R.id.fragment_textview_child_p);
            TextView fragment_textview_child_p_total = (TextView) mView.findViewById(R.id.fragment_textview_child_p_total);
            TextView fragment_textview_infant_p = (TextView) mView.findViewById(R.id.fragment_textview_infant_p);
            TextView fragment_textview_infant_p_total = (TextView) mView.findViewById(R.id.fragment_textview_infant_p_total);
            TextView fragment_textview_service_tax_total = (TextView) mView.findViewById(R.id.fragment_textview_service_tax_total);
            TextView fragment_textview_ssr_rate_total = (TextView) mView.findViewById(R.id.fragment_textview_ssr_rate_total);
            TextView fragment_textview_discount_total = (TextView) mView.findViewById(R.id.fragment_textview_discount_total);
            TextView fragment_textview_totaloutbound = (TextView) mView.findViewById(R.id.fragment_textview_totaloutbound);

            fragment_textview_src.setText(mFlightOut.getDeparturePort()+"");
            fragment_textview_dtn.setText(mFlightOut.getArrivalPort()+"");
            // Date and time are joined with a comma. Null parts show as "null".
            fragment_textview_departure_date_time.setText(mFlightOut.getDepartureDate() + ", " + mFlightOut.getDepartureTime());

            // Counts are read once from the host and reused for the return leg.
            int mAdultOut = ((FlightReservationActivity) hostActivity).getAdultCount();
            int mChildOut = ((FlightReservationActivity) hostActivity).getChildCount();
            int mInfantOut = ((FlightReservationActivity) hostActivity).getInfantCount();

            // The label shows the count and the fare string as received. Only the total beside it
            // is parsed.
            fragment_textview_adult_p.setText(mAdultOut + " " + hostActivity.getString(R.string.adult)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightOut.getAdultFare());
            // These are the base-fare getters, not the total fares the details tab sums. Tax is
            // added separately below.
            double mAdultPriceOut = mAdultOut*Double.parseDouble(mFlightOut.getAdultFare());
            fragment_textview_adult_p_total.setText(hostActivity.getString(R.string.rupees)+" "+mAdultPriceOut);

            fragment_textview_child_p.setText(mChildOut + " " + hostActivity.getString(R.string.child)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightOut.getChildFare());
            double mChildPriceOut = mChildOut*Double.parseDouble(mFlightOut.getChildFare());
            fragment_textview_child_p_total.setText(hostActivity.getString(R.string.rupees)+" "+mChildPriceOut);

            fragment_textview_infant_p.setText(mInfantOut + " " + hostActivity.getString(R.string.infant)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightOut.getInfantFare());
            double mInfantPriceOut = mInfantOut*Double.parseDouble(mFlightOut.getInfantFare());
            fragment_textview_infant_p_total.setText(hostActivity.getString(R.string.rupees)+" "+mInfantPriceOut);

            // The onward fare total is the sum of the three passenger-type fare totals.
            mFareTotalOnward = mAdultPriceOut+mChildPriceOut+mInfantPriceOut;

            // Tax is the per-head tax times the count for each type. Example: 2 adults at "180"
            // and 1 child at "90" give 360 + 90 = 450.0.
            double mAdultTaxTotal = mAdultOut * Double.parseDouble(mFlightOut.getAdultTax());
            double mChildTaxTotal = mChildOut * Double.parseDouble(mFlightOut.getChildTax());
            double mInfantTaxTotal = mInfantOut * Double.parseDouble(mFlightOut.getInfantTax());

            mTaxTotalOnward = mAdultTaxTotal + mChildTaxTotal + mInfantTaxTotal;
            fragment_textview_service_tax_total.setText(
                    hostActivity.getString(R.string.rupees) + " " + (mTaxTotalOnward + ""));

            // SSR is charged only when SSR data exists and the leg flag on the flight result is
            // set. Each flagged adult and child then adds one rate, and infants are never charged.
            // With no SSR data the leg flag is cleared, so a stale flag cannot add SSR to a later
            // total.
            SsrOffer mSSR = ((FlightReservationActivity)hostActivity).getSsr();
            // The single getSsr read above is used for both legs in this method.
            if(mSSR==null){
                mFlightOut.setOutboundSsr(false);
                fragment_textview_ssr_rate_total.setText(
                        hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                mSSRTotalOnward = 0;
            }else{
                // The leg flag on the result gates the whole sum. Passenger flags are counted only
                // when it is set.
                if(mFlightOut.hasOutboundSsr()){
                    ArrayList<BookingSummary> mBookingSummaryAdultList =
                            ((FlightReservationActivity) hostActivity).getAdultPassengers();
                    ArrayList<BookingSummary> mBookingSummaryChildList =
                            ((FlightReservationActivity) hostActivity).getChildPassengers();

                    for(int i=0; i<mBookingSummaryAdultList.size(); i++){
                        if(mBookingSummaryAdultList.get(i).hasOutboundSsr()){
                            // One rate is added per flagged passenger. With a rate of 200, three
                            // flagged adults and one flagged child, the total is 800.0.
                            mSSRTotalOnward = mSSRTotalOnward+mSSR.getRate();
                        }
                    }

                    // The infant list is never read, so no infant adds a rate.
                    for(int j=0; j<mBookingSummaryChildList.size(); j++){
                        if(mBookingSummaryChildList.get(j).hasOutboundSsr()){
                            mSSRTotalOnward = mSSRTotalOnward+mSSR.getRate();
                        }
                    }

                    fragment_textview_ssr_rate_total.setText(
                            hostActivity.getString(R.string.rupees) + " " + mSSRTotalOnward);
                }else{
                    mFlightOut.setOutboundSsr(false);
                    fragment_textview_ssr_rate_total.setText(
                            hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                    mSSRTotalOnward = 0;
                }
            }

            // Logs the onward fare, tax, SSR and their sum, which should match the onward total
            // shown.
            Log.d(logTag, mFareTotalOnward+", "+mTaxTotalOnward+
                    ", "+mSSRTotalOnward+", "+(mFareTotalOnward+mTaxTotalOnward+mSSRTotalOnward));

            // The discount shows the initial_val resource and never enters any sum.
            fragment_textview_discount_total.setText(
                    hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));

            // The onward total shown on the card. The grand total adds the same three terms again
            // instead of reading this text.
            fragment_textview_totaloutbound.setText(
                    hostActivity.getString(R.string.rupees)+" "+(mFareTotalOnward+mTaxTotalOnward+mSSRTotalOnward+""));

            //return fare details
            TextView fragment_textview_src_return = (TextView) mView.findViewById(R.id.fragment_textview_src_return);
            // The inbound card's views are filled only from mFlightIn.
            TextView fragment_textview_dtn_return = (TextView) mView.findViewById(R.id.fragment_textview_dtn_return);
            TextView fragment_textview_departure_date_time_return = (TextView) mView.findViewById(R.id.fragment_textview_departure_date_time_return);
            TextView fragment_textview_adult_p_return = (TextView) mView.findViewById(R.id.fragment_textview_adult_p_return);
            TextView fragment_textview_adult_p_return_total = (TextView) mView.findViewById(R.id.fragment_textview_adult_p_return_total);
            TextView fragment_textview_child_p_return = (TextView) mView.findViewById(R.id.fragment_textview_child_p_return);
            TextView fragment_textview_child_p_return_total = (TextView) mView.findViewById(R.id.fragment_textview_child_p_return_total);
            TextView fragment_textview_infant_p_return = (TextView) mView.findViewById(R.id.fragment_textview_infant_p_return);
            TextView fragment_textview_infant_p_return_total = (TextView) mView.findViewById(R.id.fragment_textview_infant_p_return_total);
            TextView fragment_textview_total_inbound = (TextView) mView.findViewById(R.id.fragment_textview_total_inbound);
            TextView fragment_textview_service_tax_return_total = (TextView) mView.findViewById(R.id.fragment_textview_service_tax_return_total);
            TextView fragment_textview_ssr_rate_return_total = (TextView) mView.findViewById(R.id.fragment_textview_ssr_rate_return_total);
            TextView fragment_textview_discount_return_total = (TextView) mView.findViewById(R.id.fragment_textview_discount_return_total);

            // The inbound route comes from mFlightIn's own ports, not from the outbound ports
            // reversed.
            fragment_textview_src_return.setText(mFlightIn.getDeparturePort()+"");
            fragment_textview_dtn_return.setText(mFlightIn.getArrivalPort()+"");
            fragment_textview_departure_date_time_return.setText(mFlightIn.getDepartureDate()+", "+mFlightIn.getDepartureTime());

            // The return leg uses the same passenger counts as the onward leg.
            int mAdultIn = mAdultOut;
            int mChildIn = mChildOut;
            int mInfantIn = mInfantOut;

            fragment_textview_adult_p_return.setText(mAdultIn + " " + hostActivity.getString(R.string.adult)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightIn.getAdultFare());
            // The return fares use mFlightIn's base-fare getters. A null inbound result throws
            // here into the fare error catch, after the onward card is already filled.
            double mAdultPriceIn = mAdultIn*Double.parseDouble(mFlightIn.getAdultFare());
            fragment_textview_adult_p_return_total.setText(hostActivity.getString(R.string.rupees)+" "+mAdultPriceIn);

            fragment_textview_child_p_return.setText(mChildIn + " " + hostActivity.getString(R.string.child)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightIn.getChildFare());
            double mChildPriceIn = mChildIn*Double.parseDouble(mFlightIn.getChildFare());
            fragment_textview_child_p_return_total.setText(hostActivity.getString(R.string.rupees)+" "+mChildPriceIn);

            fragment_textview_infant_p_return.setText(mInfantIn + " " + hostActivity.getString(R.string.infant)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightIn.getInfantFare());
            double mInfantPriceIn = mInfantIn*Double.parseDouble(mFlightIn.getInfantFare());
            fragment_textview_infant_p_return_total.setText(hostActivity.getString(R.string.rupees)+" "+mInfantPriceIn);

            mFareTotalReturn = mAdultPriceIn+mChildPriceIn+mInfantPriceIn;

            // The return taxes use mFlightIn's tax getters, per head times count, as on the onward
            // leg.
            double mAdultTaxTotal1 = mAdultIn * Double.parseDouble(mFlightIn.getAdultTax());
            double mChildTaxTotal1 = mChildIn * Double.parseDouble(mFlightIn.getChildTax());
            double mInfantTaxTotal1 = mInfantIn * Double.parseDouble(mFlightIn.getInfantTax());

            mTaxTotalReturn = mAdultTaxTotal1+mChildTaxTotal1+mInfantTaxTotal1;
            fragment_textview_service_tax_return_total.setText(hostActivity.getString(R.string.rupees)+" "+
                    (mTaxTotalReturn+""));

            // The SSR package read for the onward leg is reused here, so both legs use the same
            // rate.
            if(mSSR==null){
                // On an open round trip the return SSR flag is on the inbound result. The
                // fixed-return fare keeps it on the outbound result.
                mFlightIn.setReturnSsr(false);
                fragment_textview_ssr_rate_return_total.setText(
                        hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                mSSRTotalReturn = 0;
            }else{
                // The same gate as the onward leg, applied through the inbound result's return
                // flag.
                if(mFlightIn.hasReturnSsr()){
                    ArrayList<BookingSummary> mBookingSummaryAdultList =
                            ((FlightReservationActivity) hostActivity).getAdultPassengers();
                    ArrayList<BookingSummary> mBookingSummaryChildList =
                            ((FlightReservationActivity) hostActivity).getChildPassengers();

                    for(int i=0; i<mBookingSummaryAdultList.size(); i++){
                        // Passengers carry separate outbound and return flags, so a passenger can
                        // be charged the rate on one leg only.
                        if(mBookingSummaryAdultList.get(i).hasReturnSsr()){
                            mSSRTotalReturn = mSSRTotalReturn+mSSR.getRate();
                        }
                    }

                    for(int j=0; j<mBookingSummaryChildList.size(); j++){
                        if(mBookingSummaryChildList.get(j).hasReturnSsr()){
                            mSSRTotalReturn = mSSRTotalReturn+mSSR.getRate();
                        }
                    }

                    fragment_textview_ssr_rate_return_total.setText(
                            hostActivity.getString(R.string.rupees) + " " + mSSRTotalReturn);
                }else{
                    mFlightIn.setReturnSsr(false);
                    fragment_textview_ssr_rate_return_total.setText(
                            hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                    mSSRTotalReturn = 0;
                }
            }

            fragment_textview_discount_return_total.setText(
                    hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));

            // The inbound total is fare plus tax plus SSR for the return leg.
            fragment_textview_total_inbound.setText(
                    hostActivity.getString(R.string.rupees)+" "+(mFareTotalReturn+mTaxTotalReturn+mSSRTotalReturn+""));

            TextView fragment_textview_other_charges = (TextView) mView.findViewById(R.id.fragment_textview_other_charges);
            TextView fragment_textview_grand_total = (TextView) mView.findViewById(R.id.fragment_textview_grand_total);

            // Other charges also show initial_val and are not summed.
            fragment_textview_other_charges.setText(
                    hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));

            // This is the sum of the two leg totals shown above. Other charges and discounts are
            // shown but never added.
            fragment_textview_grand_total.setText(
                    hostActivity.getString(R.string.rupees)+" "+(mSSRTotalReturn+(mFareTotalReturn+mTaxTotalReturn)
                            +(mFareTotalOnward+mTaxTotalOnward+mSSRTotalOnward)+""));
        }catch(Exception e){
            // A parse failure or missing view stops the cards part-way. Values already set stay on
            // screen and the fare error toast is shown.
            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_fare_details));
            e.printStackTrace();
        }
    }

    /**
     * Fare tab for one-way and fixed-return trips. The return leg, when there is one, comes from
     * the outbound result's getReturn* fields. For a one-way trip the inbound card is hidden and
     * the return totals stay 0, so the grand total equals the outbound total.
     */
    private void setupFareWithInbound(View mView, final FlightResult mFlightOut){
        // The return totals start at 0 and stay 0 when the inbound card is skipped, which is what
        // makes the one-way grand total equal the outbound total.
        double mFareTotalOnward = 0;
        double mTaxTotalOnward = 0;
        double mSSRTotalOnward = 0;

        double mFareTotalReturn = 0;
        double mTaxTotalReturn = 0;
        double mSSRTotalReturn = 0;

        try{
            //onward fare details
            TextView fragment_textview_src = (TextView) mView.findViewById(R.id.fragment_textview_src);
            // The onward card is filled the same way as in the open round trip, from the outbound
            // result.
            TextView fragment_textview_dtn = (TextView) mView.findViewById(R.id.fragment_textview_dtn);
            TextView fragment_textview_departure_date_time = (TextView) mView.findViewById(R.id.fragment_textview_departure_date_time);
            TextView fragment_textview_adult_p = (TextView) mView.findViewById(R.id.fragment_textview_adult_p);
            TextView fragment_textview_adult_p_total = (TextView) mView.findViewById(R.id.fragment_textview_adult_p_total);
            TextView fragment_textview_child_p = (TextView) mView.findViewById(R.id.fragment_textview_child_p);
            TextView fragment_textview_child_p_total = (TextView) mView.findViewById(R.id.fragment_textview_child_p_total);
            TextView fragment_textview_infant_p = (TextView) mView.findViewById(R.id.fragment_textview_infant_p);
            TextView fragment_textview_infant_p_total = (TextView) mView.findViewById(R.id.fragment_textview_infant_p_total);
            TextView fragment_textview_service_tax_total = (TextView) mView.findViewById(R.id.fragment_textview_service_tax_total);
            TextView fragment_textview_ssr_rate_total = (TextView) mView.findViewById(R.id.fragment_textview_ssr_rate_total);
            TextView fragment_textview_discount_total = (TextView) mView.findViewById(R.id.fragment_textview_discount_total);
            TextView fragment_textview_totaloutbound = (TextView) mView.findViewById(R.id.fragment_textview_totaloutbound);

            fragment_textview_src.setText(mFlightOut.getDeparturePort()+"");
            fragment_textview_dtn.setText(mFlightOut.getArrivalPort()+"");
            fragment_textview_departure_date_time.setText(mFlightOut.getDepartureDate() + ", " + mFlightOut.getDepartureTime());

            // Counts from the host apply to both legs.
            int mAdultOut = ((FlightReservationActivity) hostActivity).getAdultCount();
            int mChildOut = ((FlightReservationActivity) hostActivity).getChildCount();
            int mInfantOut = ((FlightReservationActivity) hostActivity).getInfantCount();

            fragment_textview_adult_p.setText(mAdultOut + " " + hostActivity.getString(R.string.adult)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightOut.getAdultFare());
            // Each type's onward fare is the base fare times its count.
            double mAdultPriceOut = mAdultOut*Double.parseDouble(mFlightOut.getAdultFare());
            fragment_textview_adult_p_total.setText(hostActivity.getString(R.string.rupees)+" "+mAdultPriceOut);

            fragment_textview_child_p.setText(mChildOut + " " + hostActivity.getString(R.string.child)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightOut.getChildFare());
            double mChildPriceOut = mChildOut*Double.parseDouble(mFlightOut.getChildFare());
            fragment_textview_child_p_total.setText(hostActivity.getString(R.string.rupees)+" "+mChildPriceOut);

            fragment_textview_infant_p.setText(mInfantOut + " " + hostActivity.getString(R.string.infant)
                    + " @ " + hostActivity.getString(R.string.rupees) + " "
                    + mFlightOut.getInfantFare());
            double mInfantPriceOut = mInfantOut*Double.parseDouble(mFlightOut.getInfantFare());
            fragment_textview_infant_p_total.setText(hostActivity.getString(R.string.rupees)+" "+mInfantPriceOut);

            mFareTotalOnward = mAdultPriceOut+mChildPriceOut+mInfantPriceOut;

            // Example: 1 adult with tax "180" and 2 infants with tax "20" give 180 + 40 = 220.0.
            double mAdultTaxTotal = mAdultOut * Double.parseDouble(mFlightOut.getAdultTax());
            double mChildTaxTotal = mChildOut * Double.parseDouble(mFlightOut.getChildTax());
            double mInfantTaxTotal = mInfantOut * Double.parseDouble(mFlightOut.getInfantTax());

            mTaxTotalOnward = mAdultTaxTotal + mChildTaxTotal + mInfantTaxTotal;
            fragment_textview_service_tax_total.setText(
                    hostActivity.getString(R.string.rupees) + " " + (mTaxTotalOnward + ""));

            // The SSR offer is read once and used for both legs.
            SsrOffer mSSR = ((FlightReservationActivity)hostActivity).getSsr();
            if(mSSR==null){
                mFlightOut.setOutboundSsr(false);
                fragment_textview_ssr_rate_total.setText(
                        hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                mSSRTotalOnward = 0;
            }else{
                // Onward SSR uses the same gate and the same per-passenger counting as the open
                // round trip.
                if(mFlightOut.hasOutboundSsr()){
                    ArrayList<BookingSummary> mBookingSummaryAdultList =
                            ((FlightReservationActivity) hostActivity).getAdultPassengers();
                    ArrayList<BookingSummary> mBookingSummaryChildList =
                            ((FlightReservationActivity) hostActivity).getChildPassengers();

                    for(int i=0; i<mBookingSummaryAdultList.size(); i++){
                        if(mBookingSummaryAdultList.get(i).hasOutboundSsr()){
                            mSSRTotalOnward = mSSRTotalOnward+mSSR.getRate();
                        }
                    }

                    for(int j=0; j<mBookingSummaryChildList.size(); j++){
                        if(mBookingSummaryChildList.get(j).hasOutboundSsr()){
                            mSSRTotalOnward = mSSRTotalOnward+mSSR.getRate();
                        }
                    }

                    fragment_textview_ssr_rate_total.setText(
                            hostActivity.getString(R.string.rupees) + " " + mSSRTotalOnward);
                }else{
                    mFlightOut.setOutboundSsr(false);
                    fragment_textview_ssr_rate_total.setText(
                            hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                    mSSRTotalOnward = 0;
                }
            }

            // Logs the onward fare, tax, SSR and their sum.
            Log.d(logTag, mFareTotalOnward+", "+mTaxTotalOnward+
                    ", "+mSSRTotalOnward+", "+(mFareTotalOnward+mTaxTotalOnward+mSSRTotalOnward));

            fragment_textview_discount_total.setText(
                    hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));

            // The onward total on the card. The grand total below sums the same terms again.
            fragment_textview_totaloutbound.setText(
                    hostActivity.getString(R.string.rupees)+" "+(mFareTotalOnward+mTaxTotalOnward+mSSRTotalOnward+""));

            // The trip id is read again from the host here instead of being passed in by
            // setupFareDetails.
            String tripId = ((FlightReservationActivity)hostActivity).getTripId();
            CardView fragment_cv_inbound = (CardView)mView.findViewById(R.id.fragment_cv_inbound);
            // Any trip id other than the round-trip one hides the inbound card and skips the whole
            // return calculation.
            if(!tripId.equalsIgnoreCase(hostActivity.getString(R.string.round_trip_id))){
                // Hiding the card leaves the inbound views with their inflated text, and the three
                // return totals stay 0.
                fragment_cv_inbound.setVisibility(View.GONE);
            }else{
                //return fare details
                TextView fragment_textview_src_return = (TextView) mView.findViewById(R.id.fragment_textview_src_return);
                // The inbound card's fields are filled only on the round-trip branch.
                TextView fragment_textview_dtn_return = (TextView) mView.findViewById(R.id.fragment_textview_dtn_return);
                TextView fragment_textview_departure_date_time_return = (TextView) mView.findViewById(R.id.fragment_textview_departure_date_time_return);
                TextView fragment_textview_adult_p_return = (TextView) mView.findViewById(R.id.fragment_textview_adult_p_return);
                TextView fragment_textview_adult_p_return_total = (TextView) mView.findViewById(R.id.fragment_textview_adult_p_return_total);
                TextView fragment_textview_child_p_return = (TextView) mView.findViewById(R.id.fragment_textview_child_p_return);
                TextView fragment_textview_child_p_return_total = (TextView) mView.findViewById(R.id.fragment_textview_child_p_return_total);
                TextView fragment_textview_infant_p_return = (TextView) mView.findViewById(R.id.fragment_textview_infant_p_return);
                TextView fragment_textview_infant_p_return_total = (TextView) mView.findViewById(R.id.fragment_textview_infant_p_return_total);
                TextView fragment_textview_total_inbound = (TextView) mView.findViewById(R.id.fragment_textview_total_inbound);
                TextView fragment_textview_service_tax_return_total = (TextView) mView.findViewById(R.id.fragment_textview_service_tax_return_total);
                TextView fragment_textview_ssr_rate_return_total = (TextView) mView.findViewById(R.id.fragment_textview_ssr_rate_return_total);
                TextView fragment_textview_discount_return_total = (TextView) mView.findViewById(R.id.fragment_textview_discount_return_total);

                // The return route is shown as the outbound route reversed.
                fragment_textview_src_return.setText(mFlightOut.getArrivalPort()+"");
                fragment_textview_dtn_return.setText(mFlightOut.getDeparturePort() + "");
                // The return departure date and time come from the outbound result's return
                // fields.
                fragment_textview_departure_date_time_return.setText(mFlightOut.getReturnDepartureDate()+", "+mFlightOut.getReturnDepartureTime());

                // The return leg uses the same counts as the onward leg.
                int mAdultIn = mAdultOut;
                int mChildIn = mChildOut;
                int mInfantIn = mInfantOut;

                fragment_textview_adult_p_return.setText(mAdultIn + " " + hostActivity.getString(R.string.adult)
                        + " @ " + hostActivity.getString(R.string.rupees) + " "
                        + mFlightOut.getReturnAdultFare());
                // The return base fares come from the outbound result's getReturn* fare fields.
                double mAdultPriceIn = mAdultIn*Double.parseDouble(mFlightOut.getReturnAdultFare());
                fragment_textview_adult_p_return_total.setText(hostActivity.getString(R.string.rupees)+" "+mAdultPriceIn);

                fragment_textview_child_p_return.setText(mChildIn + " " + hostActivity.getString(R.string.child)
                        + " @ " + hostActivity.getString(R.string.rupees) + " "
                        + mFlightOut.getReturnChildFare());
                double mChildPriceIn = mChildIn*Double.parseDouble(mFlightOut.getReturnChildFare());
                fragment_textview_child_p_return_total.setText(hostActivity.getString(R.string.rupees)+" "+mChildPriceIn);

                fragment_textview_infant_p_return.setText(mInfantIn + " " + hostActivity.getString(R.string.infant)
                        + " @ " + hostActivity.getString(R.string.rupees) + " "
                        + mFlightOut.getReturnInfantFare());
                double mInfantPriceIn = mInfantIn*Double.parseDouble(mFlightOut.getReturnInfantFare());
                fragment_textview_infant_p_return_total.setText(hostActivity.getString(R.string.rupees)+" "+mInfantPriceIn);

                mFareTotalReturn = mAdultPriceIn+mChildPriceIn+mInfantPriceIn;

                // The return taxes also come from the outbound result's return fields, not from a
                // separate inbound result.
                double mAdultTaxTotal1 = mAdultIn * Double.parseDouble(mFlightOut.getReturnAdultTax());
                double mChildTaxTotal1 = mChildIn * Double.parseDouble(mFlightOut.getReturnChildTax());
                double mInfantTaxTotal1 = mInfantIn * Double.parseDouble(mFlightOut.getReturnInfantTax());

                // The return tax total is shown further down, after the SSR section.
                mTaxTotalReturn = mAdultTaxTotal1+mChildTaxTotal1+mInfantTaxTotal1;

                // In a fixed return both SSR flags are on the outbound result: the outbound flag
                // for the onward leg and the return flag for the return leg.
                if(mSSR==null){
                    mFlightOut.setReturnSsr(false);
                    fragment_textview_ssr_rate_return_total.setText(
                            hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                    mSSRTotalReturn = 0;
                }else{
                    // Passenger return flags are counted only when the result's return flag is
                    // set. Example: rate 150, one of two adults flagged and no children flagged
                    // gives 150.0.
                    if(mFlightOut.hasReturnSsr()){
                        ArrayList<BookingSummary> mBookingSummaryAdultList =
                                ((FlightReservationActivity) hostActivity).getAdultPassengers();
                        ArrayList<BookingSummary> mBookingSummaryChildList =
                                ((FlightReservationActivity) hostActivity).getChildPassengers();

                        for(int i=0; i<mBookingSummaryAdultList.size(); i++){
                            if(mBookingSummaryAdultList.get(i).hasReturnSsr()){
                                mSSRTotalReturn = mSSRTotalReturn+mSSR.getRate();
                            }
                        }

                        for(int j=0; j<mBookingSummaryChildList.size(); j++){
                            if(mBookingSummaryChildList.get(j).hasReturnSsr()){
                                mSSRTotalReturn = mSSRTotalReturn+mSSR.getRate();
                            }
                        }

                        fragment_textview_ssr_rate_return_total.setText(
                                hostActivity.getString(R.string.rupees) + " " + mSSRTotalReturn);
                    }else{
                        mFlightOut.setReturnSsr(false);
                        fragment_textview_ssr_rate_return_total.setText(
                                hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));
                        mSSRTotalReturn = 0;
                    }
                }

                // The return discount also shows initial_val and is not summed.
                fragment_textview_discount_return_total.setText(
                        hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));

                fragment_textview_service_tax_return_total.setText(hostActivity.getString(R.string.rupees)+" "+
                        (mTaxTotalReturn+""));

                // Example: a return fare total of 1800.0 and tax of 200.0 with no SSR show 2000.0
                // on the inbound card.
                fragment_textview_total_inbound.setText(
                        hostActivity.getString(R.string.rupees)+" "+(mFareTotalReturn+mTaxTotalReturn+mSSRTotalReturn+""));
            }

            TextView fragment_textview_other_charges = (TextView) mView.findViewById(R.id.fragment_textview_other_charges);
            TextView fragment_textview_grand_total = (TextView) mView.findViewById(R.id.fragment_textview_grand_total);

            // Other charges show initial_val and stay out of the grand total.
            fragment_textview_other_charges.setText(
                    hostActivity.getString(R.string.rupees) + " " + hostActivity.getString(R.string.initial_val));

            // For a one-way trip the three return terms are 0, so this shows the same figure as
            // the outbound total.
            fragment_textview_grand_total.setText(
                    hostActivity.getString(R.string.rupees) + " " + (mSSRTotalReturn + (mTaxTotalReturn + mFareTotalReturn)
                            + (mFareTotalOnward + mTaxTotalOnward + mSSRTotalOnward) + ""));
        }catch(Exception e){
            // The fare error toast covers any unwrapped failure on either card.
            FlightReservationActivity.showToast(hostActivity.getString(R.string.error_fare_details));
            e.printStackTrace();
        }
    }

    /**
     * Returns the tab position from ARG_TAB_INDEX, or -1 when the fragment has no arguments.
     */
    public int getTabIndex(){
        return tabIndex;
    }

    /**
     * Re-renders the fare tab from the current activity data. It reruns only when the index is
     * exactly 3. onCreateView also shows the fare layout for any other unknown index, but such a
     * fragment is never refreshed. Before onCreateView, rootView is null and nothing happens.
     */
    public void refreshFareDetails(){
        try{
            // Logs whether a view exists and which tab this is, to trace refresh calls.
            Log.d(logTag, rootView+", "+tabIndex);
            if(rootView!=null) {
                if (tabIndex == 3){
                    // Reruns every lookup, total and listener on the existing fare view without
                    // inflating again. Changed counts, SSR flags or SSR offer on the host are
                    // picked up this way.
                    setupFareDetails(rootView);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so tabIndex is known when the layout is chosen.
        super.onCreate(savedInstanceState);

        try{
            // Missing arguments give -1. Arguments without the key give 0 from getInt, which is
            // the flight-details tab.
            tabIndex = getArguments() != null ? getArguments().getInt("ARG_TAB_INDEX") : -1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // This must be set before any setup helper runs, because every helper and listener
            // uses it. Casting it to FlightReservationActivity throws for any other host; the
            // catch below then makes onCreateView return null.
            hostActivity = getActivity();

            // Tab 0 is flight details, 1 the passengers, 2 the contact details, and anything else
            // the fare breakdown.
            if(tabIndex==0){
                // attachToRoot is false because the fragment framework attaches the returned view
                // to the container itself.
                rootView = inflater.inflate(R.layout.fragment_res_flight_details, container, false);
                // Only this tab keeps a reference to its root layout.
                rootLayout = (RelativeLayout)rootView.findViewById(R.id.mRoot);

                // These are the same four host values as on the fare tab. Here they choose the
                // details helper.
                final FlightResult flightR_Out = ((FlightReservationActivity) hostActivity).getOutboundFlightResult();
                final FlightResult flightR_In = ((FlightReservationActivity) hostActivity).getInboundFlightResult();
                final String mTripId = ((FlightReservationActivity) hostActivity).getTripId();
                final ServiceRoute hDetail = ((FlightReservationActivity) hostActivity).getJourneyFirstDate();

                // This is the same trip-type split as the fare tab. A one-way trip uses
                // setupOneWayFlightDetails, a fixed return uses setupSingleFlightDetails, and any
                // other trip uses setupRoundTripDetails.
                if(mTripId.equalsIgnoreCase(hostActivity.getString(R.string.one_way_trip_id))) {
                    // One-way: a single leg, with the return row hidden.
                    setupOneWayFlightDetails(rootView, flightR_Out);
                }else{
                    if (hDetail.isFixedReturn()) {
                        // Fixed return: both legs come from one result.
                        setupSingleFlightDetails(rootView, flightR_Out);
                    } else {
                        // Open round trip: separate outbound and inbound results. A failure inside
                        // the helper shows the flight-details toast, but this tab still returns
                        // its view.
                        setupRoundTripDetails(rootView, flightR_Out, flightR_In);
                    }
                }

                // Next goes straight to the passenger tab, because nothing on this tab needs
                // validating.
                Button button_flight_details = (Button)rootView.findViewById(R.id.fragment_button_flight_details);
                button_flight_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FlightReservationActivity)hostActivity).goToPassengerTab();
                    }
                });

                // The scroll setup here matches the fare tab's: a restored offset after layout,
                // then touch interception and callbacks when the activity supports them.
                final ObservableScrollView mScrollView = (ObservableScrollView) rootView.findViewById(R.id.fragment_scrollview_container);
                Activity parentActivity = getActivity();
                if (parentActivity instanceof ObservableScrollViewCallbacks) {
                    // Scroll to the specified offset after layout
                    Bundle mArgs = getArguments();
                    if (mArgs != null && mArgs.containsKey("ARG_SCROLL_Y")) {
                        final int scrollY = mArgs.getInt("ARG_SCROLL_Y", 0);
                        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollTo(0, scrollY);
                            }
                        });
                    }

                    mScrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.coordinatorLayout));
                    mScrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
                }
            }else if(tabIndex==1) {
                // Passenger tab. The list and the no-data panel swap visibility based on the three
                // host lists.
                rootView = inflater.inflate(R.layout.fragment_res_passenger_list, container, false);

                passengerList = (PinnedHeaderListView)rootView.findViewById(R.id.res_section_listview_passengers);
                final LinearLayout nodata_LL = (LinearLayout)rootView.findViewById(R.id.nodata_LL);
                final TextView nodata_textview = (TextView)rootView.findViewById(R.id.nodata_textview);
                Button button_passengers = (Button)rootView.findViewById(R.id.fragment_button_passengers);

                // The button's listener captures these list objects and validates whatever
                // passengers they hold at tap time.
                final ArrayList<BookingSummary> adults = ((FlightReservationActivity)hostActivity).getAdultPassengers();
                final ArrayList<BookingSummary> children = ((FlightReservationActivity)hostActivity).getChildPassengers();
                final ArrayList<BookingSummary> infants = ((FlightReservationActivity)hostActivity).getInfantPassengers();
                ((FlightReservationActivity)hostActivity).getSsr();
                // The age types go to the adapter only. Validation here does not use them.
                final ArrayList<AgeType> ageTypes = ((FlightReservationActivity)hostActivity).getAgeTypes();

                // With no passengers the list is hidden and the no-data panel is shown. The button
                // below is still wired; with nothing to check, its loops run zero times and it
                // goes straight to the user tab.
                if(adults.size()<=0 && children.size()<=0 && infants.size()<=0){
                    // A null list would throw at the size check above and make the whole tab
                    // return no view.
                    passengerList.setVisibility(View.GONE);
                    nodata_LL.setVisibility(View.VISIBLE);
                    nodata_textview.setText(hostActivity.getString(R.string.error_no_data_found));

                    FlightReservationActivity.showToast(hostActivity.getString(R.string.error_no_data_found));
                }else{
                    passengerList.setVisibility(View.VISIBLE);
                    nodata_LL.setVisibility(View.GONE);

                    // The adapter is given the same list objects that the button validates.
                    passengerList.setAdapter(new FlightPassengerListAdapter
                            (hostActivity, adults, children, infants,
                                    ageTypes));
                }

                button_passengers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Validation runs at click time over the lists obtained here, in the
                            // order adults, children, infants. It stops at the first invalid
                            // passenger, so only one toast shows.
                            for(int i=0; i<adults.size(); i++){
                                // A false result has already shown its toast, so the handler just
                                // stops.
                                if(!validatePassenger(adults.get(i))){
                                    return;
                                }
                            }

                            for(int i=0; i<children.size(); i++){
                                if(!validatePassenger(children.get(i))){
                                    return;
                                }
                            }

                            // Infants are validated last. validatePassenger skips the id checks
                            // for the infant type code.
                            for(int i=0; i<infants.size(); i++){
                                if(!validatePassenger(infants.get(i))){
                                    return;
                                }
                            }

                            ((FlightReservationActivity)hostActivity).goToUserTab();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else if(tabIndex==2) {
                // Contact tab: six text fields bound to the host's profile, plus a button that
                // validates it.
                rootView = inflater.inflate(R.layout.fragment_res_user_info, container, false);

                // The watchers and the button all write to and read this one profile object from
                // the host.
                final EmployeeProfile userProfile = ((FlightReservationActivity)hostActivity).getUserProfile();
                EditText fragment_textview_name = (EditText)rootView.findViewById(R.id.fragment_textview_name);
                EditText fragment_textview_emailid = (EditText)rootView.findViewById(R.id.fragment_textview_emailid);
                EditText fragment_textview_mobile = (EditText)rootView.findViewById(R.id.fragment_textview_mobile);
                EditText fragment_textview_uid_no = (EditText)rootView.findViewById(R.id.fragment_textview_uid_no);
                EditText fragment_textview_address = (EditText)rootView.findViewById(R.id.fragment_textview_address);
                EditText fragment_textview_e_mobile = (EditText)rootView.findViewById(R.id.fragment_textview_e_mobile);
                Button fragment_button_user_info = (Button)rootView.findViewById(R.id.fragment_button_user_info);

                // Each watcher writes the field's text into the shared profile on every change.
                // The button validates the profile, not the fields.
                fragment_textview_name.addTextChangedListener(new TextWatcher() {
                    // afterTextChanged stores the full field text, so after each edit the profile
                    // holds what is on screen for that field.
                    public void afterTextChanged(Editable s) {
                        userProfile.setName(s.toString());
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
                fragment_textview_emailid.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        userProfile.setEmail(s.toString());
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
                fragment_textview_mobile.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        userProfile.setMobile(s.toString());
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
                fragment_textview_uid_no.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        userProfile.setUidNo(s.toString());
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
                fragment_textview_address.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        userProfile.setAddress(s.toString());
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
                fragment_textview_e_mobile.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        userProfile.setEmergencyMobile(s.toString());
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });

                fragment_button_user_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Only the profile is checked. A failed check has already shown its
                            // toast, and success moves on to the fare tab.
                            if(validateUserProfile(userProfile)){
                                ((FlightReservationActivity)hostActivity).goToFareTab();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // The fields are filled after the watchers are attached, so each setText writes
                // the same value back into the profile. Name, mobile and address are filled only
                // when non-empty, and uid and emergency mobile always start empty.
                if(userProfile!=null){
                    // The email is set with no emptiness check, unlike the name, mobile and
                    // address.
                    fragment_textview_emailid.setText(userProfile.getEmail());

                    if(userProfile.getName()!=null && !userProfile.getName().equalsIgnoreCase("")){
                        fragment_textview_name.setText(userProfile.getName());
                    }

                    if (userProfile.getMobile() != null && !userProfile.getMobile().equalsIgnoreCase("")) {
                        fragment_textview_mobile.setText(userProfile.getMobile());
                    }

                    if (userProfile.getAddress() != null && !userProfile.getAddress().equalsIgnoreCase("")) {
                        fragment_textview_address.setText(userProfile.getAddress());
                    }
                }else{
                    // With no profile a toast is shown and the fields stay empty.
                    FlightReservationActivity.showToast(hostActivity.getString(R.string.error_user_id_not_found));
                }

                // The scroll setup is the same as on the other tabs.
                final ObservableScrollView mScrollView = (ObservableScrollView) rootView.findViewById(R.id.fragment_scrollview_container);
                Activity parentActivity = getActivity();
                if (parentActivity instanceof ObservableScrollViewCallbacks) {
                    // Scroll to the specified offset after layout
                    Bundle mArgs = getArguments();
                    if (mArgs != null && mArgs.containsKey("ARG_SCROLL_Y")) {
                        final int scrollY = mArgs.getInt("ARG_SCROLL_Y", 0);
                        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollTo(0, scrollY);
                            }
                        });
                    }

                    mScrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.coordinatorLayout));
                    mScrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
                }
            }else{
                // Tab 3 and every unrecognised index, including -1, render the fare breakdown.
                rootView = inflater.inflate(R.layout.fragment_res_fare_details, container, false);
                // Fare tab: inflate, then fill everything through setupFareDetails.
                // refreshFareDetails reuses the same rootView later.
                setupFareDetails(rootView);
            }

            // rootView is also kept in the field so refreshFareDetails can find it.
            return rootView;
        }catch(Exception e){
            // Inflation failures and any host-cast failure end here. Only the stack trace is
            // printed.
            e.printStackTrace();
        }
        // After any exception the fragment returns no view.
        return null;
    }

}
