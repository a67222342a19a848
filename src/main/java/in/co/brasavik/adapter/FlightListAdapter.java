/*
 * Builds the rows of a flight result list: each row shows route, dates, total fare for the
 * searched passenger counts and trip duration. It also sets a book button whose state comes from
 * the flight's status, seats left, departure time and a booking-cutoff rule. The rule and any
 * reschedule notice are fetched per flight with Volley POST requests, and the parsed result is
 * stored on the FlightResult so later binds reuse it. A book click checks seats, then either opens
 * a login fragment or passes the flight to the hosting FlightInboundResultActivity. The
 * cost-breakup link opens a fragment and the rescheduled banner opens a dialog.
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

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingRule;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.FlightSegment;
import in.co.brasavik.fragments.OutboundCostBreakupFragment;
import in.co.brasavik.fragments.UserLoginFragment;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.pawanhans.FlightInboundResultActivity;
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
 * Wraps a caller-owned list. The same FlightResult objects are changed when rule and reschedule
 * replies arrive, so the caller's list also carries those cached values.
 */
public class FlightListAdapter extends ArrayAdapter {


    /**
     * Tag for the request URLs and raw server replies logged below.
     */
    private String logTag = "FlightLisInAda";
    /**
     * Used for inflating, resources, the fragment manager and the request queue. bookFlight casts
     * it to FlightInboundResultActivity; with any other host that cast throws inside bookFlight's
     * catch and the click does nothing.
     */
    private Activity activity;
    private ArrayList<FlightResult> flights;

    /**
     * Passenger counts are fixed for the adapter's life. They feed the fare total, the seat check
     * in bookFlight and the cost breakup arguments.
     */
    private int adultCount;
    private int childCount;
    private int infantCount;

    public FlightListAdapter(Activity activity, ArrayList<FlightResult> flights, int adultCount, int childCount, int infantCount) {
        // The superclass gets the same layout id, but getView inflates each row itself, so the
        // superclass's default row view is never built.
        super(activity, R.layout.adapter_flight_list_outbound_item, flights);
        this.activity = activity;
        this.flights = flights;
        this.adultCount = adultCount;
        this.childCount = childCount;
        this.infantCount = infantCount;
    }


    /**
     * Disables the book button when the time left before departure is at or below the booking
     * cutoff. The cutoff comes from the rule as a string of minutes, e.g. "30" gives 1,800,000
     * ms, so a 10:00:00 departure closes from 09:30:00 on. A past departure gives a negative
     * difference and also closes. A null booking rule, an unparsable cutoff or an unparsable date
     * is caught and leaves the button unchanged.
     */
    private void applyClosedState(Button bookButton, FlightResult flight) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date date = format.parse(flight.getDepartureDate() + " " + flight.getDepartureTime());

            Calendar cal = Calendar.getInstance();
            long currentMilis = cal.getTimeInMillis();
            long expiryMilis = date.getTime();

            // close booking once the departure is within the cutoff (given in minutes)
            long cutoffMillis = Long.parseLong(flight.getBookingRule().getCutoffMinutes()) * 60 * 1000;
            // This check can only close the button. If time is left it changes nothing, so it
            // never reopens a button that getView already closed for status, seats or a past
            // departure.
            if ((expiryMilis - currentMilis) <= cutoffMillis) {
                bookButton.setText(activity.getString(R.string.button_closed));
                bookButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bookFlight(FlightResult flight) {
        try {
            // Infants count against seats too. Example: 2 adults, 1 child and 1 infant make 4.
            // Against "3" seats the toast is shown; against "4" booking goes ahead, because the
            // test is strictly greater. A non-numeric seat count throws into the catch and nothing
            // is shown.
            if ((adultCount + childCount + infantCount) > Integer.parseInt(flight.getSeatsAvailable())) {
                FlightInboundResultActivity.showToast(activity.getString(R.string.error_empty_passengers_exceeds_available));
            } else {
                // With no journey search on the activity the click does nothing.
                if (((FlightInboundResultActivity) activity).getJourneySearch() != null) {
                    // With no stored employee id the login fragment is shown with the flight.
                    // Otherwise the activity opens the reservation directly.
                    if (EmployeeStore.getEmpId(activity) == null) {

                        showLoginFragment(flight);
                    } else {
                        ((FlightInboundResultActivity) activity).openReservation(flight);

                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoginFragment(FlightResult flight) {

        try {
            UserLoginFragment loginFragment = new UserLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bundle", "flightResultIn");
            bundle.putParcelable("flightResult", flight);

            // Set Arguments
            loginFragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = activity.getFragmentManager()
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                    R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
                    R.animator.fragment_slide_right_exit);

            // The fragment is added over coordinatorLayout, not swapped in, and gets the
            // back-stack entry "userLogin". Back pops it and shows the result list again.
            fragmentTransaction
                    .add(R.id.coordinatorLayout, loginFragment, "userLogin")
                    .addToBackStack("userLogin").commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used. So each bind runs the
        // network checks below again for any flight whose cached rule or reschedule is still null.
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_flight_list_outbound_item, parent, false);

        try {
            // The outer try covers all binding. An exception here (an unparsable fare, a null
            // status, an unparsable departure date in the reschedule block) is printed. The partly
            // filled row is still returned, and views or listeners set after the failing step stay
            // unset.
            final FlightResult flight = flights.get(position);

            /*************** declare compnent ***************************/
            final  TextView seatAvalBook = (TextView) rowView.findViewById(R.id.adapter_textview_seat_available);
            final  TextView departurePort = (TextView) rowView.findViewById(R.id.adapter_textview_departure_port);
            final  TextView arrivalPort = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_port);
            final  TextView flightDate = (TextView) rowView.findViewById(R.id.adapter_textview_departure_date);
            final  TextView departureTime = (TextView) rowView.findViewById(R.id.adapter_textview_departure_time);
            TextView flightNo = (TextView) rowView.findViewById(R.id.adapter_textview_flight_no);
            TextView timeTravelling = (TextView) rowView.findViewById(R.id.adapter_textview_duration);
            TextView arrivalDate = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_date);
            TextView arrivalHrs = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_time);
            final  TextView flightCostBrekup = (TextView) rowView.findViewById(R.id.adapter_textview_cost_breakup);
            TextView costPrice = (TextView) rowView.findViewById(R.id.adapter_textview_cost);
            final  Button bookButton = (Button) rowView.findViewById(R.id.adapter_button_book);

            // scheduled component
            LinearLayout containerLayout = (LinearLayout) rowView.findViewById(R.id.adapter_LL_res_container);
            LinearLayout rescheduleLayout = (LinearLayout) rowView.findViewById(R.id.adapter_LL_reschedule);
            final TextView clickHere = (TextView) rowView.findViewById(R.id.adapter_textview_click_here);

            // seat Available
            seatAvalBook.setText("" + flight.getSeatsAvailable());

            // cost price
            double totalCost = (adultCount * Double.parseDouble(flight.getAdultFare()))
                    + (childCount * Double.parseDouble(flight.getChildFare()))
                    + (infantCount * Double.parseDouble(flight.getInfantFare()));
            // Example: 2 adults at "1500", 1 child at "750" and no infants give 2×1500.0 + 1×750.0
            // = 3750.0, shown as the rupees string, a space and "3750.0". Fares are parsed as
            // doubles, so a non-numeric fare jumps to the outer catch.
            costPrice.setText(this.activity.getString(R.string.rupees) + " " + totalCost);


            // deprature place
            departurePort.setText("" + flight.getDeparturePort());

            // departure date
            flightDate.setText("" + flight.getDepartureDate());

            // departure time
            departureTime.setText("" + flight.getDepartureTime());

            // arrival palce
            arrivalPort.setText("" + flight.getArrivalPort());

            // arrival date
            arrivalDate.setText("" + flight.getArrivalDate());

            // arrival time
            arrivalHrs.setText("" + flight.getArrivalTime());

            // flight No
            flightNo.setText(" " + flight.getFlightNo());


            // time travelling
            try {
                // Parse failures here are caught locally, so a bad date only leaves the duration
                // blank and the rest of the row still binds.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date departure = format.parse(flight.getDepartureDate() + " " + flight.getDepartureTime());
                Date arrival = format.parse(flight.getArrivalDate() + " " + flight.getArrivalTime());


                // Example: departure 10:00:00, arrival 12:35:20 on the same day gives 9,320,000
                // ms. Hours = 2, minutes = 155 − 120 = 35, seconds = 9320 − 9300 = 20, shown as
                // "02:35:20". An arrival before departure gives negative fields, and 100 hours or
                // more prints three hour digits.
                long tripMillis = arrival.getTime() - departure.getTime();
                String hms = String.format("%02d:%02d:%02d"
                        , TimeUnit.MILLISECONDS.toHours(tripMillis),
                        TimeUnit.MILLISECONDS.toMinutes(tripMillis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(tripMillis)),
                        TimeUnit.MILLISECONDS.toSeconds(tripMillis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(tripMillis)));

                timeTravelling.setText(" " + hms);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // show flight costBreakup
            flightCostBrekup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    OutboundCostBreakupFragment costBreakupFragment = new OutboundCostBreakupFragment();
                    Bundle argsBundle = new Bundle();

                    argsBundle.putInt("passAdult", adultCount);
                    argsBundle.putInt("passChild", childCount);
                    argsBundle.putInt("passInfant", infantCount);
                    argsBundle.putParcelable("flightResult", flight);

                    costBreakupFragment.setArguments(argsBundle);

                    FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    fragmentTransaction.add(R.id.coordinatorLayout, costBreakupFragment, "flightResult")
                            .addToBackStack("flightResult").commit();
                }
            });

            Log.d(logTag, flight.getStatus() + ", " + flight.getDescription() + ", " + flight.getSeatsAvailable());
            // The first decision wins in this order. A status equal, ignoring case, to the
            // status_val_1 resource closes the button. Otherwise zero or fewer seats marks it
            // booked, and anything else opens it. Later steps in this method can only close it
            // again.
            if (flight.getStatus().equalsIgnoreCase(this.activity.getString(R.string.status_val_1))) {
                bookButton.setText(this.activity.getString(R.string.button_closed));
                bookButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            } else if (Integer.parseInt(flight.getSeatsAvailable()) <= 0) {
                // check if seats are available or not
                bookButton.setText(this.activity.getString(R.string.button_booked));
                bookButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            } else {
                bookButton.setText(this.activity.getString(R.string.button_book));
                bookButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_book));
                bookButton.setEnabled(true);
            }


            // This departure check does not need the booking rule. So a flight whose departure has
            // passed closes even while its rule is still being fetched, or after an empty rule
            // reply. A parse failure is caught here and leaves the button as set above.
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date = format.parse(flight.getDepartureDate() + " " + flight.getDepartureTime());

                // check if current date exceeds the boarding date
                Calendar cal = Calendar.getInstance();
                long currentMilis = cal.getTimeInMillis();
                long ticketBookDTMilis = date.getTime();

                if (currentMilis >= ticketBookDTMilis) {
                    bookButton.setText(this.activity.getString(R.string.button_closed));
                    bookButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                    bookButton.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /****************** Get contact Info  ****************************/
            final BookingRule contactInfo = flight.getBookingRule();
            // A null booking rule triggers a fetch. A stored booking rule with an id applies the
            // cutoff immediately. A stored one without an id, such as the placeholder saved after
            // an empty reply, sends no request and applies no cutoff.
            if (contactInfo != null) {
                if (contactInfo.getId() != null) {
                    applyClosedState(bookButton, flight);
                }
            } else {
                // A request goes out only while the flight has no stored rule. The reply stores
                // one (real or blank), which stops further requests for this flight.
                ApiRequest apiRequest = new ApiRequest();

                // prepare api request
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl()
                        + ServiceMethodNames.getBookingRuleCheckMethod());

                // add params to request object
                apiRequest.addParam("Office_Type_Id", this.activity.getString(R.string.office_type_id));
                apiRequest.addParam("scheduleID", flight.getScheduleId());

                // With no stored employee id, the status_val_0 string resource is sent as Emp_id.
                String empId = EmployeeStore.getEmpId(this.activity);
                if (empId != null) {
                    apiRequest.addParam("Emp_id", "" + empId);
                } else {
                    apiRequest.addParam("Emp_id", this.activity.getString(R.string.status_val_0));

                }

                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
                // The parameters are held in a final local because the getParams override runs
                // later, when Volley builds the request. Volley then sends them form-encoded as
                // the POST body.
                final HashMap<String, String> params = apiRequest.getParams();

                // Request a string response
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    Log.d(logTag, "server response => " + response);

                                    if (response != null) {
                                        try {

                                            // The reply must be a JSON array, and only its first
                                            // element is read. A non-array reply throws into the
                                            // inner catch. The rule then stays null, so the next
                                            // bind asks again.
                                            JSONArray contactArray = new JSONArray(response);
                                            if (contactArray.length() > 0) {

                                                JSONObject root = (JSONObject) contactArray.get(0);

                                                BookingRule contactInformation = BookingJsonParser.parseBookingRule(root);

                                                if (contactInformation != null) {
                                                    // The rule is stored before applyClosedState,
                                                    // because that method reads the cutoff back through
                                                    // flight.getBookingRule().
                                                    flight.setBookingRule(contactInformation);

                                                    // close booking if departure is within the cutoff
                                                    applyClosedState(bookButton, flight);

                                                } else {
                                                    // The reply had an element but could not be parsed
                                                    // into a booking rule, so booking is disabled.
                                                    bookButton.setText(activity.getString(R.string.button_no_info));
                                                    bookButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                                                    bookButton.setEnabled(false);
                                                }
                                            } else {
                                                // An empty array stores a blank BookingRule so the
                                                // request is not repeated. The button keeps its
                                                // current state.
                                                flight.setBookingRule(new BookingRule());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    // This toast covers failures outside the inner parse block.
                                    // Parse errors are caught by the inner catch and only printed.
                                    FlightInboundResultActivity.showToast(activity.getString(R.string.error_try_later));
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logged. The booking rule stays null, so the next bind of this item
                        // requests again.
                        error.printStackTrace();

                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() {

                        return params;
                    }
                };

                // The callbacks run after getView has returned and write to the button captured
                // from this row.
                GetServerData.addRequestToQueue(activity, stringRequest);
            }


            // set the book click listener
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    bookFlight(flight);
                }
            });


            // scheduled component
            FlightSegment reSchedule = flight.getReschedule();
            // Same caching as the rule. Only a stored reschedule with an id marks the row as
            // rescheduled.
            if (reSchedule != null) {
                if (reSchedule.getRescheduleId() != null) {

                    rescheduleLayout.setVisibility(View.VISIBLE);
                    containerLayout.setBackgroundDrawable(activity.getResources()
                            .getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    containerLayout.setEnabled(true);
                }

            } else {
                /****************** Get reschedule Info  ****************************/
                ApiRequest apiRequest = new ApiRequest();

                // prepare api request
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl()
                        + ServiceMethodNames.getCheckFlightRescheduleMethod());

                // add params to request object
                apiRequest.addParam("scheduleID", "" + flight.getScheduleId());


                // Reservation date format DD/MM/YYYY
                SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");
                // Only the day is parsed, so the Date holds midnight. An unparsable departure date
                // throws into the outer catch, and the container click listener below is then
                // never attached.
                Date departureDay = fmt1.parse(flight.getDepartureDate());

                // The day is re-sent in the yyyy-MM-dd'T'HH:mm:ss pattern with a time of 00:00:00.
                // Locale.US keeps the digits ASCII whatever the device locale.
                SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                String formattedDeptDate = fmt2.format(departureDay);

                apiRequest.addParam("JourneyDate", "" + formattedDeptDate);

                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());

                // Request a string response
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    Log.d(logTag, "server response => " + response);

                                    if (response != null) {
                                        try {

                                            // Same reply shape as the rule request: a JSON array,
                                            // first element only, with a non-array reply leaving
                                            // the reschedule null so the next bind asks again.
                                            JSONArray contactArray = new JSONArray(response);
                                            if (contactArray.length() > 0) {

                                                JSONObject root = (JSONObject) contactArray.get(0);
                                                FlightSegment scheduleInfo = BookingJsonParser.parseReschedule(root);
                                                if (scheduleInfo != null) {

                                                    // The segment is stored first, so the container
                                                    // click handler below finds it with its id and can
                                                    // open the details dialog.
                                                    flight.setReschedule(scheduleInfo);

                                                    rescheduleLayout.setVisibility(View.VISIBLE);

                                                    containerLayout.setBackgroundDrawable(activity.getResources()
                                                            .getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                                    containerLayout.setEnabled(true);
                                                } else {
                                                    // When the element cannot be parsed, the banner
                                                    // still shows with the red background, but the
                                                    // container is disabled and the link text is the
                                                    // no-info string. Nothing is stored, so the next
                                                    // bind requests again.
                                                    rescheduleLayout.setVisibility(View.VISIBLE);

                                                    containerLayout.setBackgroundDrawable(activity.getResources()
                                                            .getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                                    containerLayout.setEnabled(false);
                                                    clickHere.setText(activity.getString(R.string.button_no_info));
                                                }

                                            } else {
                                                // A blank segment has a null reschedule id. It stops
                                                // further requests and leaves the banner hidden,
                                                // both on this bind and on later ones.
                                                flight.setReschedule(new FlightSegment());
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (Exception e) {
                                    FlightInboundResultActivity.showToast(activity.getString(R.string.error_try_later));
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() {

                        // apiRequest is read when Volley builds the request, so the body holds
                        // scheduleID and JourneyDate as added above.
                        return apiRequest.getParams();
                    }
                };

                GetServerData.addRequestToQueue(activity, stringRequest);
            }


            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // A click acts only on a stored reschedule that has an id. A blank segment
                        // or a null one gives no dialog.
                        FlightSegment reschedule = flight.getReschedule();
                        if (reschedule != null) {
                            if (reschedule.getRescheduleId() != null) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                View dialogView = activity.getLayoutInflater().inflate(R.layout.
                                        dialog_reschedule_flight_details, null);

                                TextView newDeptDate = (TextView) dialogView.findViewById(R.id.
                                        adapter_textview_new_journey_date);
                                TextView newDeptTime = (TextView) dialogView.findViewById
                                        (R.id.adapter_textview_dept_time);

                                TextView newArrTime = (TextView) dialogView.findViewById
                                        (R.id.adapter_textview_arr_time);

                                // The new journey date goes through string concatenation and shows
                                // "null" when absent. The times are set directly.
                                newDeptDate.setText("" + reschedule.getNewJourneyDate());
                                newDeptTime.setText(reschedule.getDepartureTime());
                                newArrTime.setText(reschedule.getArrivalTime());

                                builder.setTitle(activity.getString(R.string.rescheduled));
                                builder.setView(dialogView);
                                builder.setCancelable(true);
                                // With a null listener the OK button only dismisses the dialog.
                                // setCancelable(true) also lets back or an outside tap close it.
                                builder.setPositiveButton("OK", null);
                                builder.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is returned even when binding failed partway, so the list always gets a view for
        // this position.
        return rowView;
    }
}
