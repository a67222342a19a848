/*
 * Binds each outbound flight result to a list row that shows the route, times, computed duration,
 * total fare for the chosen passenger counts and a book button whose state depends on flight
 * status, seats, departure time and a booking cutoff. The first time a flight is bound, the row
 * posts two background requests, one for a booking rule and one for a reschedule notice. The
 * parsed results are stored on the FlightResult so later binds reuse them instead of requesting
 * again. Taps on the fare breakup, the book button and the reschedule strip open fragments, call
 * the host activity or show a dialog.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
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

import in.co.brasavik.fragments.OutboundCostBreakupFragment;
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
 * Raw ArrayAdapter over the list kept in flights; the superclass supplies the row count, while
 * getView reads each row's data from the field directly.
 */
public class FlightOutboundAdapter extends ArrayAdapter{

    private Activity activity;
    private ArrayList<FlightResult> flights;
    /**
     * Fixed at construction; they weight the per-head fares, go to the breakup fragment and are
     * summed against available seats before booking.
     */
    private int adultCount, childCount, infantCount;
    private String logTag = "FlightLisOutAda";

    public FlightOutboundAdapter(Activity activity_, ArrayList<FlightResult> flightResults,
                          int adultCount, int childCount, int infantCount) {
        // The layout id given to super is not used for inflation because getView inflates its own
        // rows.
        super(activity_, R.layout.adapter_flight_list_outbound_item,
                flightResults);
        activity = activity_;
        // Held by reference, so the FlightResult objects updated by the background callbacks are
        // the same ones later binds read.
        flights = flightResults;
        this.adultCount = adultCount;
        this.childCount = childCount;
        this.infantCount = infantCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_flight_list_outbound_item, parent, false);
        try{
            final FlightResult flight = flights.get(position);
            TextView seatAvailable = (TextView) rowView.findViewById(R.id.adapter_textview_seat_available);
            TextView departurePort = (TextView) rowView.findViewById(R.id.adapter_textview_departure_port);
            TextView arrivalPort = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_port);
            TextView departureDate = (TextView) rowView.findViewById(R.id.adapter_textview_departure_date);

            TextView departureTime = (TextView) rowView.findViewById(R.id.adapter_textview_departure_time);
            TextView flightNo = (TextView) rowView.findViewById(R.id.adapter_textview_flight_no);
            TextView duration = (TextView) rowView.findViewById(R.id.adapter_textview_duration);
            TextView arrivalDate = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_date);
            TextView arrivalTime = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_time);
            TextView costBreakup = (TextView) rowView.findViewById(R.id.adapter_textview_cost_breakup);
            TextView cost = (TextView) rowView.findViewById(R.id.adapter_textview_cost);

            final Button bookButton = (Button) rowView.findViewById(R.id.adapter_button_book);

            LinearLayout resContainer = (LinearLayout) rowView.findViewById(R.id.adapter_LL_res_container);
            LinearLayout rescheduleLayout = (LinearLayout) rowView.findViewById(R.id.adapter_LL_reschedule);
            TextView clickHere = (TextView) rowView.findViewById(R.id.adapter_textview_click_here);

            // Seats arrive as text, parsed as an integer only further down; appending "" turns a
            // null into the word null instead of throwing.
            seatAvailable.setText(flight.getSeatsAvailable()+"");
            // Fares are strings parsed to double; for example 2 adults at 3000, 1 child at 1500
            // and no infants give 7500.0, shown with its decimal point after the rupee symbol. A
            // non-numeric fare throws here, and the outer catch leaves the rest of the row
            // unbound.
            double paxCost = adultCount
                    * Double.parseDouble(flight.getAdultFare())
                    + childCount
                    * Double.parseDouble(flight.getChildFare())
                    + infantCount
                    * Double.parseDouble(flight.getInfantFare());
            cost.setText(activity.getString(R.string.rupees) + " "+paxCost);

            departurePort.setText(flight.getDeparturePort()+"");
            departureDate.setText(flight.getDepartureDate()+"");
            departureTime.setText(flight.getDepartureTime()+"");
            arrivalPort.setText(flight.getArrivalPort()+"");
            arrivalDate.setText(flight.getArrivalDate()+"");
            arrivalTime.setText(flight.getArrivalTime()+"");
            flightNo.setText(" "+flight.getFlightNo()+"");
            try {
                // Date and time are joined with a space and parsed day-first. For a departure at
                // 09:15:00 and an arrival at 11:40:30 the same day, diff is 8,430,000 ms, shown as
                // 02:25:30. Hours are not wrapped at 24, so a 26-hour gap prints 26 in the first
                // field. A parse failure only leaves the duration blank.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date departDate = simpleDateFormat.parse(flight.getDepartureDate()+" "+flight.getDepartureTime());
                Date arrivalDate_ = simpleDateFormat.parse(flight.getArrivalDate()+" "+flight.getArrivalTime());
                long diff = arrivalDate_.getTime() - departDate.getTime();
                String durHour = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff),
                        TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                        TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
                );
                duration.setText(" "+durHour);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Opens the breakup fragment over the list with the passenger counts and the flight
            // parcelled in, pushed on the back stack so Back returns to the list.
            costBreakup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutboundCostBreakupFragment outboundCostBreakupFragment = new OutboundCostBreakupFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("passAdult", adultCount);
                    bundle.putInt("passChild", childCount);
                    bundle.putInt("passInfant", infantCount);
                    bundle.putParcelable("flightResult", flight);
                    outboundCostBreakupFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    fragmentTransaction.add(R.id.coordinatorLayout, outboundCostBreakupFragment, "flightResult").addToBackStack("flightResult").commit();
                }
                });

            Log.d(logTag, flight.getStatus()+", "+flight.getDescription()+", "+flight.getSeatsAvailable());

            // The closed status resource takes precedence over seats. The later departure and
            // cutoff checks can only switch the button to closed and never re-enable it.
            if (flight.getStatus().equalsIgnoreCase(activity.getString(R.string.status_val_1))){
                bookButton.setText(activity.getString(R.string.button_closed));
                bookButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            }else {
                // Zero or negative seats mark the flight as booked. A non-numeric seat string
                // throws, and the outer catch skips the rest of the bind.
                if (Integer.parseInt(flight.getSeatsAvailable()) <= 0){
                    bookButton.setText(activity.getString(R.string.button_booked));
                    bookButton.setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.rounded_button_small_cancel));
                    bookButton.setEnabled(false);
                }else{
                    bookButton.setText(activity.getString(R.string.button_book));
                    bookButton.setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.rounded_button_small_book));
                    bookButton.setEnabled(true);
                }
            }
            // A departure time already reached closes the button even when seats remain. A parse
            // failure keeps the state chosen above.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date departDate = simpleDateFormat.parse(flight.getDepartureDate() + " " + flight.getDepartureTime());
                Calendar calendar = Calendar.getInstance();
                long currentTimeInMillis = calendar.getTimeInMillis();
                if (currentTimeInMillis >= departDate.getTime()) {
                    bookButton.setText(activity.getString(R.string.button_closed));
                    bookButton.setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.rounded_button_small_cancel));
                    bookButton.setEnabled(false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // A BookingRule with a null id is the placeholder stored after an empty response. It
            // skips both the refetch and the cutoff check.
            BookingRule contactInfo = flight.getBookingRule();
            // A cached rule with an id is checked against its cutoff right away, without a network
            // call.
            if (contactInfo != null){
                if (contactInfo.getId() != null)
                    applyClosedState(bookButton, flight);
            }else{
                // First bind for this flight: ask the server for its booking rule, then run the
                // cutoff check in the callback.
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getBookingRuleCheckMethod());
                apiRequest.addParam("Office_Type_Id", activity.getString(R.string.office_type_id));
                apiRequest.addParam("scheduleID", flight.getScheduleId());
                String empId = EmployeeStore.getEmpId(activity);
                // Without a stored employee id, the status_val_0 resource value is sent in its
                // place.
                if (empId != null)
                    apiRequest.addParam("Emp_id", ""+empId);
                else
                    apiRequest.addParam("Emp_id", activity.getString(R.string.status_val_0));
                Log.d(logTag, apiRequest.getUrl()+"?"+apiRequest.buildQueryString());
                // Captured as final so the anonymous getParams below can return it; Volley calls
                // getParams to build the POST body.
                final HashMap params = apiRequest.getParams();
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        apiRequest.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(logTag, "server response => " + response);
                            if (response != null) {
                                try {
                                    // The response must be a JSON array, and only its first
                                    // element is parsed.
                                    JSONArray jsonArray = new JSONArray(response);
                                    if (jsonArray.length() > 0) {
                                        BookingRule contactInfo = BookingJsonParser
                                                .parseBookingRule((JSONObject) jsonArray.get(0));
                                        if (contactInfo != null) {
                                            // Caching the rule before the check lets every later
                                            // bind of this flight apply the cutoff without a
                                            // request. The button updated here belongs to the row
                                            // that sent the request, which may no longer be on
                                            // screen.
                                            flight.setBookingRule(contactInfo);
                                            applyClosedState(bookButton, flight);
                                        }else{
                                            // When the parser returns null nothing is cached, so
                                            // the next bind of this flight requests again.
                                            bookButton.setText(activity.getString(R.string.button_no_info));
                                            bookButton.setBackgroundDrawable(activity.getResources().getDrawable(
                                                    R.drawable.rounded_button_small_cancel));
                                            bookButton.setEnabled(false);
                                        }
                                    } else {
                                        // An empty array caches a blank BookingRule so later binds
                                        // of this flight do not request again.
                                        flight.setBookingRule(new BookingRule());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            // Reached only if something outside the inner try fails; the toast is
                            // shown through the activity's static helper.
                            FlightOutboundResultActivity.
                                    showToast(activity.getString(R.string.error_try_later));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged. The rule stays null, so the next bind
                        // retries.
                        error.printStackTrace();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                GetServerData.addRequestToQueue(activity, stringRequest);
            }

            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set whatever the button state; a disabled button does not
                    // deliver clicks.
                    onBookClicked(flight);
                }
            });

            FlightSegment flightSegment = flight.getReschedule();
            if (flightSegment != null){
                // A cached segment with a reschedule id shows the red notice and enables the tap
                // target. A blank cached segment leaves the layout as inflated.
                if (flightSegment.getRescheduleId() != null){
                    rescheduleLayout.setVisibility(View.VISIBLE);
                    resContainer.setBackgroundDrawable(
                            activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    resContainer.setEnabled(true);
                }
            }else{
                // First bind for this flight: ask whether its schedule was rescheduled on the
                // journey date.
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                apiRequest.addParam("scheduleID", ""+flight.getScheduleId());
                SimpleDateFormat simpleDateFormat_date = new SimpleDateFormat("dd/MM/yyyy");
                // The day-first departure date is rewritten as yyyy-MM-dd'T'HH:mm:ss at midnight,
                // using the US locale so digits stay ASCII. A parse failure throws to the outer
                // catch, which also skips attaching the click listeners below.
                apiRequest.addParam("JourneyDate", ""+(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US))
                        .format(simpleDateFormat_date.parse(flight.getDepartureDate())));
                Log.d(logTag, apiRequest.getUrl()+"?"+apiRequest.buildQueryString());
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        apiRequest.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(logTag, "server response => " + response);
                            if (response != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    if (jsonArray.length() > 0) {
                                        FlightSegment flightSegment = BookingJsonParser
                                                .parseReschedule((JSONObject) jsonArray.get(0));
                                        if (flightSegment != null) {
                                            // The segment is cached before the notice is shown, so
                                            // later binds take the branch above without a request.
                                            flight.setReschedule(flightSegment);
                                            rescheduleLayout.setVisibility(View.VISIBLE);
                                            resContainer.setBackgroundDrawable(
                                                    activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            resContainer.setEnabled(true);
                                        }else{
                                            // With no parsable segment the notice is still shown,
                                            // but disabled and labelled no info. Nothing is
                                            // cached, so a later bind asks again.
                                            rescheduleLayout.setVisibility(View.VISIBLE);
                                            resContainer.setBackgroundDrawable(
                                                    activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            resContainer.setEnabled(false);
                                            clickHere.setText(activity.getString(R.string.button_no_info));
                                        }
                                    } else {
                                        // A blank segment has a null reschedule id, so later binds
                                        // skip the request and show nothing.
                                        flight.setReschedule(new FlightSegment());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            FlightOutboundResultActivity.
                                    showToast(activity.getString(R.string.error_try_later));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logged; the reschedule stays null, and the next bind of this flight
                        // retries.
                        error.printStackTrace();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        // Returns the map of the ApiRequest built in this branch, which holds
                        // scheduleID and JourneyDate.
                        return apiRequest.getParams();
                    }
                };
                GetServerData.addRequestToQueue(activity, stringRequest);
            }

            resContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FlightSegment flightSegment = flight.getReschedule();
                        // Reads the cached segment at tap time, so a response that arrives after
                        // binding is still used. Without an id the tap does nothing.
                        if (flightSegment != null && flightSegment.getRescheduleId() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            View alertView = activity.getLayoutInflater().inflate(R.layout.dialog_reschedule_flight_details,
                                    null);
                            TextView newJourneyDate = (TextView)
                                    alertView.findViewById(R.id.adapter_textview_new_journey_date);
                            TextView deptTime = (TextView)
                                    alertView.findViewById(R.id.adapter_textview_dept_time);
                            TextView arrTime = (TextView)
                                    alertView.findViewById(R.id.adapter_textview_arr_time);
                            newJourneyDate.setText(flightSegment.getNewJourneyDate() + "");
                            deptTime.setText(flightSegment.getDepartureTime());
                            arrTime.setText(flightSegment.getArrivalTime());
                            builder.setTitle(activity.getString(R.string.rescheduled));
                            builder.setView(alertView);
                            builder.setCancelable(true);
                            // A null listener makes OK simply dismiss the dialog.
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Checks the party size against seats, then routes by trip type read from the host activity.
     * Any parse or cast failure is logged and the tap is ignored.
     */
    private void onBookClicked(FlightResult flight){
        try{
            // Infants count toward seats. For example 2 adults, 1 child and 1 infant make 4, which
            // exceeds 3 seats and only shows the toast.
            int totalPassengers = adultCount+ childCount +infantCount;
            int maxPassengers = Integer.parseInt(flight.getSeatsAvailable());
            if (totalPassengers > maxPassengers){
                FlightOutboundResultActivity.showToast(activity
                        .getString(R.string.error_empty_passengers_exceeds_available));
            }else{
                // Assumes the host activity is a FlightOutboundResultActivity. A trip id matching
                // neither resource does nothing.
                String trip_id = ((FlightOutboundResultActivity) activity).getTripId();
                if (trip_id.equalsIgnoreCase(activity.getString(R.string.one_way_trip_id))){

                    // One-way bookings need a stored employee id and otherwise go to login first.
                    // A round trip moves on to choosing the inbound flight without a login check
                    // here.
                    String empId = EmployeeStore.getEmpId(activity);
                    if (empId == null)
                        showLoginFragment(flight);
                    else
                        ((FlightOutboundResultActivity) activity).openReservation(flight);

                }else if (trip_id.equalsIgnoreCase(activity.getString(R.string.round_trip_id))){
                    ((FlightOutboundResultActivity) activity).openInboundResult(flight);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the login fragment over the list with the flight and a source marker under the key
     * bundle, and pushes it on the back stack so Back returns to the results.
     */
    private void showLoginFragment(FlightResult flight){
        try {
            UserLoginFragment userLoginFragment = new UserLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bundle", "flightResultOut");
            bundle.putParcelable("flightResult", flight);
            userLoginFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                    R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragmentTransaction.add(R.id.coordinatorLayout, userLoginFragment, "userLogin").addToBackStack("userLogin").commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Disables booking once departure is within the cutoff given in minutes.
    private void applyClosedState(Button button, FlightResult flightResult){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Any parse failure, a null BookingRule or a non-numeric cutoff is caught and leaves
            // the button unchanged.
            Date departDate = simpleDateFormat.parse(flightResult.getDepartureDate() + " " + flightResult.getDepartureTime());
            Calendar calendar = Calendar.getInstance();
            long currentTimeInMillis = calendar.getTimeInMillis();
            // Positive while departure is ahead and negative once it has passed, so a past
            // departure also closes the button.
            long diffInMillis = departDate.getTime() - currentTimeInMillis;
            // Converts the cutoff from minutes to milliseconds. For example a cutoff of 120 gives
            // 7,200,000 ms, and a departure 90 minutes away (5,400,000 ms) closes the button.
            // Departure exactly at the cutoff also closes because the test is less than or equal.
            long totalSeconds = 60 * Long.parseLong(flightResult.getBookingRule().getCutoffMinutes());
            long totalMinutesInMillis = totalSeconds * 1000;
            if (diffInMillis <= totalMinutesInMillis) {
                button.setText(activity.getString(R.string.button_closed));
                button.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.rounded_button_small_cancel));
                button.setEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
