/*
 * Binds each FlightResult, an outbound leg paired with a return leg, to one list row. A row shows
 * ports, times, durations for both legs, a fare total for the passenger counts, a same-day or
 * next-day badge, a book button and a reschedule banner per leg. The book button state is settled
 * in order: status flags and seats first, then whether departure has passed, then the booking rule
 * cut-off. Only the first step can enable the button; the later two only close it. Booking rules
 * and reschedule segments missing from a FlightResult are fetched with Volley POST requests. Their
 * callbacks store the result back on that FlightResult and update the row's views, so later binds
 * reuse the stored value. A book tap goes through bookFlight, which checks seats and login before
 * passing the flight to FlightOutboundResultActivity.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.fragments.FixedCostBreakupFragment;
import in.co.brasavik.fragments.UserLoginFragment;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingRule;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.FlightSegment;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.pawanhans.FlightOutboundResultActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for the list of fixed flights with their return flights.
 */
public class FlightListFixedAdapter extends ArrayAdapter {

    /**
     * Serves as the context for inflating, strings, drawables, the fragment manager and the Volley
     * queue; bookFlight casts it to FlightOutboundResultActivity, so the adapter only works when
     * built from that activity.
     */
    private Activity activity;
    /**
     * The same list handed to the ArrayAdapter super constructor, so positions in getView index
     * the rows the adapter counts; response callbacks mutate its items by storing booking rules
     * and reschedule segments on them.
     */
    private ArrayList<FlightResult> flights;
    /**
     * Passenger counts fixed for the adapter's lifetime; they feed the fare total, the seat check
     * in bookFlight and the arguments of the cost breakup fragment.
     */
    private int adultCount, childCount, infantCount;
    /**
     * Tag for the Log.d lines that print status values, request URLs with their query strings, and
     * raw server responses.
     */
    private String logTag = "FlightLisFixedReturnAda";

    /**
     * Adapter of FlightResults (outbound with return) for the given passenger counts.
     */
    public FlightListFixedAdapter(Activity activity, ArrayList<FlightResult> flights, int adultCount, int childCount, int infantCount) {
        // The row layout id given to super is the same one getView inflates; because getView is
        // overridden, the ArrayAdapter's default row binding is never used.
        super(activity, R.layout.adapter_flight_list_fixed_item, flights);
        this.activity = activity;
        this.flights = flights;
        this.adultCount = adultCount;
        this.childCount = childCount;
        this.infantCount = infantCount;
    }

    /**
     *  Check if the flight booking is closed, then update the button state.
     *  Booking closes when departure is within the cut-off minutes given by the booking rule.
     */
    private void updateClosedState(Button bookButton, FlightResult flightResult) {
        // Any failure here is swallowed and the button keeps the state getView gave it. That
        // covers an unparseable departure, a null booking rule, and a cut-off that is not a
        // number.
        try {
            // check for flight departure
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Date and time are joined with one space and must together fit "dd/MM/yyyy HH:mm:ss",
            // the same pattern getView uses for its elapsed-departure check.
            String departureDate = flightResult.getDepartureDate();
            String departureTime = flightResult.getDepartureTime();
            Date inDate = df.parse(departureDate + " " + departureTime);
            // Both the parsed departure and this timestamp use the device clock and default time
            // zone, so the gap is measured in local wall time.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The cut-off in minutes is read from the booking rule's getCutoffMinutes(). With "30"
            // the window is 30 * 60 * 1000 = 1,800,000 ms, so a flight leaving in 25 minutes is
            // closed. A departure already in the past gives a negative gap and is closed too.
            if ((inDate.getTime() - currentTime) <= (Long.parseLong(flightResult.getBookingRule().getCutoffMinutes()) * 60 * 1000)) {
                // Closing here uses the same text, cancel drawable and disabled state that getView
                // applies for a closed status, so a cut-off close looks identical to a status
                // close.
                bookButton.setText(this.activity.getString(R.string.button_closed));
                bookButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            }
        } catch(Exception ce) { ce.printStackTrace(); }
    }

    /**
     * Runs when the book button is tapped, with three outcomes in order. First, too many
     * passengers gives a toast. Second, no logged-in employee opens the login fragment carrying
     * this flight. Otherwise the flight goes to the activity's openFixedReservation. Example: 2
     * adults, 1 child and 1 infant make 4, which against seats "3" gives the toast; infants count
     * towards seats here.
     */
    private void bookFlight(FlightResult flightResult) {
        // A seats value that is not an integer throws NumberFormatException here, so the tap only
        // prints a stack trace.
        try {
            // check if total pax exceeds seats_available
            if (this.adultCount + this.childCount + this.infantCount > Integer.parseInt(flightResult.getSeatsAvailable())) {
                // showToast is a static on the activity class, so it is called without the cast
                // used in the booking branch.
                FlightOutboundResultActivity.showToast(this.activity.getString(R.string.error_empty_passengers_exceeds_available));
            }
            // check if the user is logged in
            else if (EmployeeStore.getEmpId(this.activity) == null) {
                    // show login fragment
                    showLoginFragment(flightResult);

            }
            // select the flight
            else {
                ((FlightOutboundResultActivity) this.activity).openFixedReservation(flightResult);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Adds a UserLoginFragment above the list inside coordinatorLayout and puts it on the back
     * stack, so pressing back returns to the flight list.
     */
    private void showLoginFragment(FlightResult flightResult) {
        try {
            UserLoginFragment fragUserLogin = new UserLoginFragment();
            // pass params
            Bundle bundle = new Bundle();
            // The "bundle" marker and the "flightResult" parcelable are keyed by plain strings;
            // the login fragment can only find them under these exact keys.
            bundle.putString("bundle", "flightResultOutFixed");
            bundle.putParcelable("flightResult", flightResult);
            fragUserLogin.setArguments(bundle);
            // show fragment
            FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            // add rather than replace keeps the list and its adapter alive under the fragment; the
            // four animations cover entering, exiting and both directions of a back-stack pop.
            ft.add(R.id.coordinatorLayout, fragUserLogin, "userLogin").addToBackStack("userLogin").commit();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Rebuilds a row from scratch on each call. Data is bound first, then the button state, then
     * the booking-rule and reschedule lookups, each followed by its click listener.
     */
    @Override
    public View getView(int listPosition, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call instead of reusing the passed-in view, so no
        // listener or button state carries over from another position. attachToRoot is false
        // because the ListView attaches the row itself.
        view = inflater.inflate(R.layout.adapter_flight_list_fixed_item, parent, false);
        // One try covers the whole bind. An exception such as a non-numeric fare stops binding at
        // that point, and the partly filled row is still returned.
        try {
            // get current item
            final FlightResult flightResult = flights.get(listPosition);

            // layout references
            final TextView adapter_textview_return_day          = (TextView) view.findViewById(R.id.adapter_textview_return_day);
            TextView adapter_textview_seat_available            = (TextView) view.findViewById(R.id.adapter_textview_seat_available);
            TextView adapter_textview_departure_port            = (TextView) view.findViewById(R.id.adapter_textview_departure_port);
            TextView adapter_textview_arrival_port              = (TextView) view.findViewById(R.id.adapter_textview_arrival_port);
            TextView adapter_textview_departure_date            = (TextView) view.findViewById(R.id.adapter_textview_departure_date);
            TextView adapter_textview_departure_time            = (TextView) view.findViewById(R.id.adapter_textview_departure_time);
            TextView adapter_textview_flight_no                 = (TextView) view.findViewById(R.id.adapter_textview_flight_no);
            TextView adapter_textview_duration                  = (TextView) view.findViewById(R.id.adapter_textview_duration);
            TextView adapter_textview_arrival_date              = (TextView) view.findViewById(R.id.adapter_textview_arrival_date);
            TextView adapter_textview_arrival_time              = (TextView) view.findViewById(R.id.adapter_textview_arrival_time);
            TextView adapter_textview_arrival_date_return       = (TextView) view.findViewById(R.id.adapter_textview_arrival_date_return);
            TextView adapter_textview_arrival_time_return       = (TextView) view.findViewById(R.id.adapter_textview_arrival_time_return);
            TextView adapter_textview_flight_no_return          = (TextView) view.findViewById(R.id.adapter_textview_flight_no_return);
            TextView adapter_textview_duration_return           = (TextView) view.findViewById(R.id.adapter_textview_duration_return);
            TextView adapter_textview_departure_date_return     = (TextView) view.findViewById(R.id.adapter_textview_departure_date_return);
            TextView adapter_textview_departure_time_return     = (TextView) view.findViewById(R.id.adapter_textview_departure_time_return);
            TextView adapter_textview_cost_breakup              = (TextView) view.findViewById(R.id.adapter_textview_cost_breakup);
            TextView adapter_textview_cost                      = (TextView) view.findViewById(R.id.adapter_textview_cost);
            // Declared final, like the other captured views, so the click listeners and Volley
            // callbacks below can update it after getView returns.
            final Button adapter_button_book                    = (Button) view.findViewById(R.id.adapter_button_book);
            
            // reschedule - outbound
            final LinearLayout adapter_LL_res_container              = (LinearLayout) view.findViewById(R.id.adapter_LL_res_container);
            final LinearLayout adapter_LL_reschedule              = (LinearLayout) view.findViewById(R.id.adapter_LL_reschedule);
            final TextView adapter_textview_click_here              = (TextView) view.findViewById(R.id.adapter_textview_click_here);

            // reschedule - return
            final LinearLayout adapter_LL_res_container_return              = (LinearLayout) view.findViewById(R.id.adapter_LL_res_container_return);
            final LinearLayout adapter_LL_reschedule_return              = (LinearLayout) view.findViewById(R.id.adapter_LL_reschedule_return);
            final TextView adapter_textview_click_here_return              = (TextView) view.findViewById(R.id.adapter_textview_click_here_return);

            // set data
            adapter_textview_seat_available.setText(""+flightResult.getSeatsAvailable());

            // Fares arrive as strings and are parsed per call. Example: 2 adults at "1500", 1
            // child at "750" and 0 infants give 3000 + 750 + 0 = 3750.0 for the outbound leg.
            double totalCost = (this.adultCount * Double.parseDouble(flightResult.getAdultFare())) + (this.childCount * Double.parseDouble(flightResult.getChildFare())) + (this.infantCount * Double.parseDouble(flightResult.getInfantFare()));
            // The return leg uses its own fares with the same passenger counts.
            double totalReturnCost = (this.adultCount * Double.parseDouble(flightResult.getReturnAdultFare())) + (this.childCount * Double.parseDouble(flightResult.getReturnChildFare())) + (this.infantCount * Double.parseDouble(flightResult.getReturnInfantFare()));
            // With the return leg also at 3750.0, the shown total is 7500.0.
            totalCost = totalCost + totalReturnCost;

            // The double is appended unformatted, so whole amounts keep a trailing ".0", as in
            // "7500.0".
            adapter_textview_cost.setText(this.activity.getString(R.string.rupees)+" "+totalCost);
            adapter_textview_departure_port.setText("" + flightResult.getDeparturePort());
            adapter_textview_arrival_port.setText("" + flightResult.getArrivalPort());
            adapter_textview_departure_date.setText("" + flightResult.getDepartureDate());
            adapter_textview_departure_time.setText("" + flightResult.getDepartureTime());
            // The leading space on flight number and duration texts separates them from the label
            // text beside them in the row.
            adapter_textview_flight_no.setText(" " + flightResult.getFlightNo());
            adapter_textview_arrival_date.setText("" + flightResult.getArrivalDate());
            adapter_textview_arrival_time.setText("" + flightResult.getArrivalTime());
            
            adapter_textview_arrival_date_return.setText("" + flightResult.getReturnArrivalDate());
            adapter_textview_arrival_time_return.setText("" + flightResult.getReturnArrivalTime());
            adapter_textview_flight_no_return.setText(" " + flightResult.getReturnFlightNo());
            adapter_textview_departure_date_return.setText("" + flightResult.getReturnDepartureDate());
            adapter_textview_departure_time_return.setText("" + flightResult.getReturnDepartureTime());
            // calculate duration
            try {
                // Duration is arrival minus departure, both parsed with the same pattern, then
                // split into hours, minutes and seconds.
                String durationStr;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date startDate = simpleDateFormat.parse(flightResult.getDepartureDate() + " " + flightResult.getDepartureTime());
                Date endDate = simpleDateFormat.parse(flightResult.getArrivalDate() + " " + flightResult.getArrivalTime());
                // Example: departure 09:00:00 and arrival 10:35:20 on the same date give 5,720,000
                // ms.
                long difference = endDate.getTime() - startDate.getTime();
                // For 5,720,000 ms, hours = 1, minutes = 95 - 60 = 35 and seconds = 5720 - 5700 =
                // 20, giving "01:35:20". Hours are not wrapped at 24, so a multi-day gap shows,
                // for example, "26:00:00".
                durationStr = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(difference), TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)), TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference)));
                durationStr = " " + durationStr;
                // If either parse fails, this line is skipped and the duration view keeps the
                // layout's own text.
                adapter_textview_duration.setText(durationStr);
            } catch (Exception e) { e.printStackTrace(); }
            // Same calculation for the return leg, with its own try so a bad outbound date does
            // not block the return duration.
            try {
                String durationStr;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date startDate = simpleDateFormat.parse(flightResult.getReturnDepartureDate() + " " + flightResult.getReturnDepartureTime());
                Date endDate = simpleDateFormat.parse(flightResult.getReturnArrivalDate() + " " + flightResult.getReturnArrivalTime());
                long difference = endDate.getTime() - startDate.getTime();
                durationStr = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(difference), TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)), TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference)));
                durationStr = " " + durationStr;
                adapter_textview_duration_return.setText(durationStr);
            } catch (Exception e) { e.printStackTrace(); }

            //  if same-day, row = return on same day; green; else row = return on next day; red
            if (flightResult.getDepartureDate().equalsIgnoreCase(flightResult.getReturnArrivalDate())) {
                // Compares the raw date strings, outbound departure against return arrival,
                // ignoring case; the two count as the same day only when the strings match
                // exactly.
                adapter_textview_return_day.setText(this.activity.getString(R.string.return_on_same_day));
                adapter_textview_return_day.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_color_green));
            } else {
                adapter_textview_return_day.setText(this.activity.getString(R.string.return_on_next_day));
                adapter_textview_return_day.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_color_red));
            }

            // set OnClickListener
            // navigate to the fixed cost breakup fragment; pass arguments: adults, children, infants, flightResultItem
            adapter_textview_cost_breakup.setOnClickListener(new View.OnClickListener() {
                // Each tap builds a new FixedCostBreakupFragment, so every tap adds another
                // back-stack entry on top of the last.
                @Override
                public void onClick(View v) {
                    // show cost breakup fragment
                    FixedCostBreakupFragment fixedCostBreakupFragment = new FixedCostBreakupFragment();
                    // pass params
                    Bundle bundle = new Bundle();
                    // The fragment gets the adapter's counts plus this row's FlightResult, enough
                    // for it to recompute the per-passenger fare split.
                    bundle.putInt("passAdult", FlightListFixedAdapter.this.adultCount);
                    bundle.putInt("passChild", FlightListFixedAdapter.this.childCount);
                    bundle.putInt("passInfant", FlightListFixedAdapter.this.infantCount);
                    bundle.putParcelable("flightResult", flightResult);
                    fixedCostBreakupFragment.setArguments(bundle);
                    // show fragment
                    FragmentTransaction ft = FlightListFixedAdapter.this.activity.getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                    // The name "flightResult" serves both as the fragment tag and as the
                    // back-stack entry name.
                    ft.add(R.id.coordinatorLayout, fixedCostBreakupFragment, "flightResult").addToBackStack("flightResult").commit();
                }
            });

            // if outboundStatus == 1; Closed; set button------
            Log.d(logTag, flightResult.getStatus() + ", " + flightResult.getReturnStatus() + ", " + flightResult.getSeatsAvailable());
            // Status strings are compared, ignoring case, with the status_val_1 resource. A null
            // status throws into the outer catch, and everything after this point is left unbound.
            if (flightResult.getStatus().equalsIgnoreCase(this.activity.getString(R.string.status_val_1))) {
                adapter_button_book.setText(this.activity.getString(R.string.button_closed));
                adapter_button_book.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                adapter_button_book.setEnabled(false);
            }
            // if returnStatus == 1; Closed; set button------
            else if (flightResult.getReturnStatus().equalsIgnoreCase(this.activity.getString(R.string.status_val_1))) {
                // The outbound status is checked first; the return status is consulted only when
                // the outbound one does not close the row.
                adapter_button_book.setText(this.activity.getString(R.string.button_closed));
                adapter_button_book.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                adapter_button_book.setEnabled(false);
            }
            // if seatsAvailable == 0; set button------
            else if (Integer.parseInt(flightResult.getSeatsAvailable()) <= 0) {
                // Zero or negative seats show the "booked" text rather than "closed", with the
                // same cancel drawable.
                adapter_button_book.setText(this.activity.getString(R.string.button_booked));
                adapter_button_book.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                adapter_button_book.setEnabled(false);
            }
            // else if seats available, set button------
            else {
                // set book button (success)
                adapter_button_book.setText(this.activity.getString(R.string.button_book));
                // This is the only branch that enables the button; the checks below can only
                // disable it again.
                adapter_button_book.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_book));
                adapter_button_book.setEnabled(true);
            }

            // if DDT has elapsed, set button, Closed.
            try {
                // Runs after the status chain, so a departure that has already passed closes even
                // a row the chain just enabled.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String departureDate = flightResult.getDepartureDate();
                String departureTime = flightResult.getDepartureTime();
                Date inDate = df.parse(departureDate + " " + departureTime);
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // A difference of zero or more means the device time is at or past departure.
                if ((currentTime - inDate.getTime()) >= 0) {
                    adapter_button_book.setText(this.activity.getString(R.string.button_closed));
                    adapter_button_book.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                    adapter_button_book.setEnabled(false);
                }
            } catch(Exception e) { e.printStackTrace(); }
            // -----------------------

            // if contactInfo is empty, fetch booking rule from server
            BookingRule contactInfo = flightResult.getBookingRule();
            // A null booking rule means it was never fetched for this flight, so a request is
            // sent. A non-null one is used as stored.
            if (contactInfo != null) {
                // A booking rule with no id gets no cut-off check. This covers the empty one
                // stored when the server returns no rows.
                if (contactInfo.getId() != null) {
                    // A stored rule with an id applies the cut-off at once, with no request, so
                    // scrolling back to a row keeps it closed.
                    updateClosedState(adapter_button_book, flightResult);
                }
            } else {
                // This request is sent on every bind while the rule stays null. A row rebound
                // before the answer arrives sends it again.
                ApiRequest apiRequest = new ApiRequest();
                // The booking rule request sends the office type from resources, the outbound
                // schedule id and the employee id, as form parameters.
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl()+ServiceMethodNames.getBookingRuleCheckMethod());
                apiRequest.addParam("Office_Type_Id", this.activity.getString(R.string.office_type_id));
                apiRequest.addParam("scheduleID", flightResult.getScheduleId());
                // get session emp_id
                String empId = EmployeeStore.getEmpId(this.activity);
                // When no employee is logged in, the status_val_0 resource string is sent in place
                // of an id.
                if (empId != null) {
                    apiRequest.addParam("Emp_id", ""+empId); // get from session
                } else {
                    apiRequest.addParam("Emp_id", this.activity.getString(R.string.status_val_0));
                }
                // buildQueryString is only used for this log line; the POST body comes from the
                // map returned by getParams below.
                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
                // Held final so the anonymous StringRequest's getParams can return it when Volley
                // builds the request body.
                final HashMap params = apiRequest.getParams();
                // The callbacks capture this bind's row views and flightResult; a response
                // arriving after the row has been rebuilt still updates the views created in this
                // call.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.d(logTag, "server response => " + response);
                                    // A null response is ignored, which leaves the rule null, so
                                    // the next bind sends the request again.
                                    if (response != null) {
                                        try {
                                            // The response must be a JSON array; only its first
                                            // element is parsed, and any further elements are
                                            // ignored.
                                            JSONArray jsonArray = new JSONArray(response);
                                            if (jsonArray.length() > 0) {
                                                BookingRule contactInfo = BookingJsonParser.parseBookingRule((JSONObject) jsonArray.get(0));
                                                if (contactInfo != null) {
                                                    // The booking rule is stored on the FlightResult so
                                                    // later binds of this row skip the request and apply
                                                    // the cut-off directly.
                                                    flightResult.setBookingRule(contactInfo);
                                                    // check if DDT has elapsed
                                                    updateClosedState(adapter_button_book, flightResult);
                                                } else {
                                                    // When parsing yields no rule, the button shows "no
                                                    // info" and is disabled; because nothing is stored,
                                                    // the next bind requests again.
                                                    adapter_button_book.setText(activity.getString(R.string.button_no_info));
                                                    adapter_button_book.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                                                    adapter_button_book.setEnabled(false);
                                                }
                                            } else {
                                                // Drop DDT from calculation
                                                // A new BookingRule is stored so this flight is not
                                                // requested again. Being non-null, it also stops the
                                                // cut-off check from applying to it.
                                                flightResult.setBookingRule(new BookingRule());
                                            }
                                        } catch (Exception e) { e.printStackTrace(); }
                                    }
                                } catch (Exception e) {
                                    // Shows the try-later toast for errors raised outside the
                                    // inner JSON handling.
                                    FlightOutboundResultActivity.showToast(activity.getString(R.string.error_try_later));
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network error is only logged; the rule stays null, so the next
                                // bind of this row retries.
                                error.printStackTrace();
                            }
                        })
                {
                    // Volley form-encodes the returned map as the POST body. The raw HashMap
                    // passes as Map<String, String> without a check, so every value added must be
                    // a String.
                    @Override
                    protected Map<String, String> getParams() {
                        // pass params to the server
                        return params;
                    }
                };

                // add request to queue
                GetServerData.addRequestToQueue(this.activity, stringRequest);
            }

            // set onClick
            adapter_button_book.setOnClickListener(new View.OnClickListener() {
                // The listener is set after the button state, but a disabled button never fires
                // it, so only enabled rows reach bookFlight.
                @Override
                public void onClick(View v) {
                    // bookFlight checks seats and login again at tap time, because both can change
                    // after the row was bound.
                    bookFlight(flightResult);
                }
            });

            // reschedule: outbound -----------------------------
            final FlightSegment flightSegmentOut = flightResult.getReschedule();
            // A stored segment with no id shows no banner. This is what the empty segment
            // stored for an empty response produces.
            if (flightSegmentOut != null) {
                // Only a stored segment with an id shows the banner; a segment without one leaves
                // it at the layout's default visibility.
                if (flightSegmentOut.getRescheduleId() != null) {
                    adapter_LL_reschedule.setVisibility(View.VISIBLE);
                    // Enabling the container lets its click listener open the reschedule dialog.
                    adapter_LL_res_container.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    adapter_LL_res_container.setEnabled(true);
                }
            } else {
                // The outbound reschedule is looked up by schedule id and by the departure date,
                // re-sent as yyyy-MM-dd'T'00:00:00 like the return leg's.
                ApiRequest apiRequest = new ApiRequest();
                // The outbound and return legs call the same reschedule check method; only the
                // schedule id and journey date differ.
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                apiRequest.addParam("scheduleID", ""+flightResult.getScheduleId());
                // The date alone is parsed, so the time is midnight and the value is sent as
                // yyyy-MM-dd followed by T00:00:00. An unparseable date throws into the outer
                // catch, so the outbound reschedule click listener and the whole return-leg
                // section are skipped for this row.
                apiRequest.addParam("JourneyDate", ""+new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new SimpleDateFormat("dd/MM/yyyy").parse(flightResult.getDepartureDate())));
                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
                // Same pattern as the booking rule request: a final map read by the getParams
                // override.
                final HashMap params = apiRequest.getParams();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.d(logTag, "server response => " + response);
                                    if (response != null) {
                                        try {
                                            JSONArray jsonArray = new JSONArray(response);
                                            if (jsonArray.length() > 0) {
                                                // Only the first array element is read as the
                                                // outbound reschedule.
                                                FlightSegment flightSegment = BookingJsonParser.parseReschedule((JSONObject) jsonArray.get(0));
                                                if (flightSegment != null) {
                                                    // Storing the segment lets later binds show the
                                                    // banner straight from the model without a new
                                                    // request.
                                                    flightResult.setReschedule(flightSegment);
                                                    adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                                    adapter_LL_res_container.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                                    adapter_LL_res_container.setEnabled(true);
                                                } else {
                                                    // A null parse shows the banner disabled with "no
                                                    // info" text; since nothing is stored, the next bind
                                                    // requests again.
                                                    adapter_LL_reschedule.setVisibility(View.VISIBLE);
                                                    adapter_LL_res_container.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                                    adapter_LL_res_container.setEnabled(false);
                                                    adapter_textview_click_here.setText(activity.getString(R.string.button_no_info));
                                                }
                                            } else {
                                                // no reschedule info available
                                                // An empty array stores an empty segment, so later
                                                // binds neither request again nor show the banner.
                                                flightResult.setReschedule(new FlightSegment());
                                            }
                                        } catch (Exception e) { e.printStackTrace(); }
                                    }
                                } catch (Exception e) {
                                    // Shows the try-later toast for errors raised outside the
                                    // inner JSON handling.
                                    FlightOutboundResultActivity.showToast(activity.getString(R.string.error_try_later));
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are only logged; the segment stays null, so the next bind
                                // retries.
                                error.printStackTrace();
                            }
                        })
                {
                    // Returns the captured map as the POST form body, with the same unchecked cast
                    // as the booking rule request.
                    @Override
                    protected Map<String, String> getParams() {
                        // pass params to the server
                        return params;
                    }
                };

                // add request to queue
                GetServerData.addRequestToQueue(this.activity, stringRequest);
            }

            // set onClickListener
            adapter_LL_res_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the segment from the model at click time, so a segment stored by a
                    // response after this bind is still found.
                    try {
                        // check for null
                        FlightSegment flightSegment = flightResult.getReschedule();
                        // The dialog opens only for a segment with an id, so the empty and
                        // no-info cases do nothing on click.
                        if (flightSegment != null && flightSegment.getRescheduleId() != null) {
                            // show popup dialog
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                            // A null root is used because AlertDialog.Builder.setView attaches the
                            // layout itself.
                            View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details, null);

                            // layout references
                            TextView adapter_textview_new_journey_date = (TextView) dialogLayout.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView adapter_textview_dept_time = (TextView) dialogLayout.findViewById(R.id.adapter_textview_dept_time);
                            TextView adapter_textview_arr_time = (TextView) dialogLayout.findViewById(R.id.adapter_textview_arr_time);

                            // update ui
                            adapter_textview_new_journey_date.setText("" + flightSegment.getNewJourneyDate());
                            adapter_textview_dept_time.setText(flightSegment.getDepartureTime());
                            adapter_textview_arr_time.setText(flightSegment.getArrivalTime());

                            dialog.setTitle(activity.getString(R.string.rescheduled));
                            dialog.setView(dialogLayout);
                            dialog.setCancelable(true);
                            // A null listener makes OK simply dismiss the dialog; setCancelable
                            // also lets back or an outside tap close it.
                            dialog.setPositiveButton("OK", null);
                            dialog.show();
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });

            // reschedule: return -------------------------------
            final FlightSegment flightSegmentRet = flightResult.getReturnReschedule();
            // Same handling as the outbound leg, but using the model's return reschedule field and
            // the return banner views.
            if (flightSegmentRet != null) {
                if (flightSegmentRet.getRescheduleId() != null) {
                    adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                    adapter_LL_res_container_return.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    adapter_LL_res_container_return.setEnabled(true);
                }
            } else {
                // The return reschedule uses the return schedule id and the return departure
                // date as its journey date.
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                // The return leg has its own schedule id, separate from the outbound one used by
                // the booking rule request.
                apiRequest.addParam("scheduleID", ""+flightResult.getReturnScheduleId());
                // reset date-format
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // A parse failure here throws into the outer catch, so the return reschedule click
                // listener below is never set for this row.
                Date date = simpleDateFormat.parse(flightResult.getReturnDepartureDate());
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                // Locale.US keeps the digits and separators of the formatted journey date ASCII
                // whatever the device locale.
                String journeyDate = simpleDateFormat1.format(date);
                apiRequest.addParam("JourneyDate", ""+journeyDate);
                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
                // Held final for the getParams override, like the other two requests.
                final HashMap params = apiRequest.getParams();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.d(logTag, "server response => " + response);
                                    if (response != null) {
                                        try {
                                            JSONArray jsonArray = new JSONArray(response);
                                            if (jsonArray.length() > 0) {
                                                // Only the first array element is read as the return
                                                // reschedule.
                                                FlightSegment flightSegment = BookingJsonParser.parseReschedule((JSONObject) jsonArray.get(0));
                                                if (flightSegment != null) {
                                                    // Stored on the return field so later binds show the
                                                    // return banner from the model.
                                                    flightResult.setReturnReschedule(flightSegment);
                                                    adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                                                    adapter_LL_res_container_return.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                                    adapter_LL_res_container_return.setEnabled(true);
                                                } else {
                                                    // A null parse shows the return banner disabled with
                                                    // "no info"; nothing is stored, so the next bind
                                                    // requests again.
                                                    adapter_LL_reschedule_return.setVisibility(View.VISIBLE);
                                                    adapter_LL_res_container_return.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                                    adapter_LL_res_container_return.setEnabled(false);
                                                    adapter_textview_click_here_return.setText(activity.getString(R.string.button_no_info));
                                                }
                                            } else {
                                                // no reschedule info available
                                                // An empty array stores an empty segment, so later
                                                // binds neither request again nor show the return
                                                // banner.
                                                flightResult.setReturnReschedule(new FlightSegment());
                                            }
                                        } catch (Exception e) { e.printStackTrace(); }
                                    }
                                } catch (Exception e) {
                                    // Shows the try-later toast for errors raised outside the
                                    // inner JSON handling.
                                    FlightOutboundResultActivity.showToast(activity.getString(R.string.error_try_later));
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are only logged; the return segment stays null, so the
                                // next bind retries.
                                error.printStackTrace();
                            }
                        })
                {
                    @Override
                    protected Map<String, String> getParams() {
                        // pass params to the server
                        return params;
                    }
                };

                // add request to queue
                GetServerData.addRequestToQueue(this.activity, stringRequest);
            }

            // set onClickListener
            adapter_LL_res_container_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // check for null
                        FlightSegment flightSegment = flightResult.getReturnReschedule();
                        // As with the outbound leg, the dialog opens only for a segment with an
                        // id.
                        if (flightSegment != null && flightSegment.getRescheduleId() != null) {
                            // show popup dialog
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                            // Reuses the outbound dialog layout, so both legs' reschedule details
                            // look the same.
                            View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details, null);

                            // layout references
                            TextView adapter_textview_new_journey_date = (TextView) dialogLayout.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView adapter_textview_dept_time = (TextView) dialogLayout.findViewById(R.id.adapter_textview_dept_time);
                            TextView adapter_textview_arr_time = (TextView) dialogLayout.findViewById(R.id.adapter_textview_arr_time);

                            // update ui
                            adapter_textview_new_journey_date.setText("" + flightSegment.getNewJourneyDate());
                            adapter_textview_dept_time.setText(flightSegment.getDepartureTime());
                            adapter_textview_arr_time.setText(flightSegment.getArrivalTime());

                            dialog.setTitle(activity.getString(R.string.rescheduled));
                            dialog.setView(dialogLayout);
                            dialog.setCancelable(true);
                            dialog.setPositiveButton("OK", null);
                            // The dialog is built anew on each tap, with the same title and OK
                            // behaviour as the outbound leg.
                            dialog.show();
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
        } catch (Exception e) { e.printStackTrace(); }

        // The view is returned even when binding stopped part way, so a bad row still takes up its
        // place in the list.
        return view;
    }
}
