/*
 * Renders one list row per outbound FlightResult, showing ports, dates, times, flight number, a
 * computed duration and a total fare for the passenger counts fixed at construction. The book
 * button's state is settled in stages: status and seat count first, then a check for a departure
 * already past, then the booking-rule cutoff, which may arrive later from a Volley POST. Two
 * lookups, the booking rule and the reschedule info, are cached on the FlightResult, so later
 * binds of the same flight skip the request while the callbacks update the row they were created
 * for. The activity must be a HelicopterRideOutboundResultActivity whose layout has a
 * coordinatorLayout container for the fragments opened here.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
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

import in.co.brasavik.fragments.OutboundCostBreakupFragment;
import in.co.brasavik.fragments.UserLoginFragment;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingRule;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.FlightSegment;
import in.co.brasavik.pawanhans.HelicopterRideOutboundResultActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.prefs.EmployeeStore;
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

public class FlightListOutboundAdapter extends ArrayAdapter {
    private Activity activity;
    private ArrayList<FlightResult> flights;
    /**
     * Log tag for the request URLs, server responses and flight status lines written by getView.
     */
    private String tag = "FlightLisOutAda";
    /**
     * Passenger counts are fixed for the adapter's lifetime and feed the fare total, the seat
     * check in bookFlight and the cost breakup fragment's arguments.
     */
    private int adultCount;
    private int childCount;
    private int infantCount;

    public FlightListOutboundAdapter(Activity activity, ArrayList<FlightResult> list, int adult, int child, int infant) {
        super(activity, R.layout.adapter_flight_list_outbound_item, list);
        this.activity = activity;
        this.flights = list;

        this.adultCount = adult;
        this.childCount = child;
        this.infantCount = infant;
    }

    /**
     * Only ever disables the button and never re-enables it. It is called from getView when a rule
     * is already cached and from the booking-rule response once it is stored. A parse failure, a
     * null rule or a non-numeric cutoff is caught and logged, and the button keeps its earlier
     * state.
     */
    private void updateBookButtonState(final Button bookButton, final FlightResult flight) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date depDateTime = sdf.parse(flight.getDepartureDate() + " " + flight.getDepartureTime());
            long currentMilli = Calendar.getInstance().getTimeInMillis();
            long flightMilli = depDateTime.getTime();

            long diff = flightMilli - currentMilli;
            // The rule's getCutoffMinutes() is read as minutes before departure. For "120" the
            // cutoff is 120 * 60 * 1000 = 7,200,000 ms. A departure 90 minutes away gives a diff
            // of 5,400,000, which falls within it, so booking closes.
            long allowBookingBefore = Long.parseLong(flight.getBookingRule().getCutoffMinutes()) * 60L * 1000L;

            // The check uses <=, so the boundary itself closes booking, and a departure already
            // past gives a negative diff that also closes it.
            if (diff <= allowBookingBefore) {
                bookButton.setText(activity.getString(R.string.button_closed));
                bookButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Infants count toward seats too. For example, 2 adults, 1 child and 1 infant make 4, and
     * against "3" seats available the toast is shown. A non-numeric seat string throws, is caught,
     * and the click does nothing.
     */
    private void bookFlight(FlightResult flightResult) {
        try {
            int totalPassengers = adultCount + childCount + infantCount;
            int remainingSeats = Integer.parseInt(flightResult.getSeatsAvailable());

            if ((totalPassengers) > remainingSeats) {
                HelicopterRideOutboundResultActivity.showToast(activity.getString(R.string.error_empty_passengers_exceeds_available));
            } else {
                //Check is user logged in
                String empIdOnLocal = EmployeeStore.getEmpId(activity);
                // A null stored employee id is treated as not logged in. The flight goes to the
                // login fragment so booking can continue after login; otherwise the activity opens
                // the reservation directly.
                if (empIdOnLocal == null) {
                    showLoginFragment(flightResult);
                } else {
                    ((HelicopterRideOutboundResultActivity) activity).openReservation(flightResult);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the "bundle" marker string and the flight as arguments. The fragment is added on top
     * of coordinatorLayout rather than replacing it, and goes on the back stack under "userLogin",
     * so Back pops it and the list is shown again.
     */
    private void showLoginFragment(FlightResult flightResult) {
        try {
            UserLoginFragment userLogin = new UserLoginFragment();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("bundle", "heliResultOut");
            fragmentBundle.putParcelable("flightResult", flightResult);
            userLogin.setArguments(fragmentBundle);
            FragmentManager manager = activity.getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
                    R.animator.fragment_slide_left_exit,
                    R.animator.fragment_slide_right_enter,
                    R.animator.fragment_slide_right_exit);
            ft.add(R.id.coordinatorLayout, userLogin, "userLogin")
                    .addToBackStack("userLogin").commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so each async callback below
     * holds views belonging only to its own row. The whole body runs in one try block: an
     * exception logs and returns the row as far as it was filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_flight_list_outbound_item, parent, false);
        try {
            final FlightResult flight = this.flights.get(position);

            TextView seatAvailable = (TextView) rowView.findViewById(R.id.adapter_textview_seat_available);
            TextView departurePort = (TextView) rowView.findViewById(R.id.adapter_textview_departure_port);
            TextView arrivalPort = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_port);
            TextView departureDate = (TextView) rowView.findViewById(R.id.adapter_textview_departure_date);
            TextView departureTime = (TextView) rowView.findViewById(R.id.adapter_textview_departure_time);
            TextView flightDetails = (TextView) rowView.findViewById(R.id.adapter_textview_flight_no);
            TextView duration = (TextView) rowView.findViewById(R.id.adapter_textview_duration);
            TextView arrivalDate = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_date);
            TextView arrivalTime = (TextView) rowView.findViewById(R.id.adapter_textview_arrival_time);
            TextView costBreakup = (TextView) rowView.findViewById(R.id.adapter_textview_cost_breakup);
            TextView totalCost = (TextView) rowView.findViewById(R.id.adapter_textview_cost);
            final Button bookButton = (Button) rowView.findViewById(R.id.adapter_button_book);
            final LinearLayout resContainer = (LinearLayout) rowView.findViewById(R.id.adapter_LL_res_container);
            final LinearLayout rescheduleLayout = (LinearLayout) rowView.findViewById(R.id.adapter_LL_reschedule);

            final TextView rescheduled = (TextView) rowView.findViewById(R.id.adapter_textview_click_here);

            seatAvailable.setText(flight.getSeatsAvailable() + "");

            // Fares are parsed per call. For example, 2 adults at "5000", 1 child at "4000" and 0
            // infants give 14000.0, shown as the rupees string, a space, then "14000.0". A
            // non-numeric fare jumps to the outer catch and leaves the rest of the row unbound.
            double totalPrice = ((adultCount * Double.parseDouble(flight.getAdultFare())) +
                    (childCount * Double.parseDouble(flight.getChildFare())) +
                    (infantCount * Double.parseDouble(flight.getInfantFare())));

            totalCost.setText(this.activity.getString(R.string.rupees) + " " + totalPrice);
            //Departure
            departurePort.setText(flight.getDeparturePort() + "");
            departureDate.setText(flight.getDepartureDate() + "");
            departureTime.setText(flight.getDepartureTime() + "");

            //Arrival
            arrivalPort.setText(flight.getArrivalPort() + "");
            arrivalDate.setText(flight.getArrivalDate() + "");
            arrivalTime.setText(flight.getArrivalTime() + "");

            //Flight Details
            flightDetails.setText(" " + flight.getFlightNo());

            //Flight Duration
            try {
                // Parses both ends with the same pattern. A departure of 10:00:00 and an arrival
                // of 11:25:30 on the same day give a diff of 5,130,000 ms. That is 1 hour, then 85
                // - 60 = 25 minutes, then 5130 - 5100 = 30 seconds, shown as 01:25:30. A parse
                // failure leaves the duration blank but the row continues.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                Date depDateTime = sdf.parse(flight.getDepartureDate() + " " + flight.getDepartureTime());
                Date arrDateTime = sdf.parse(flight.getArrivalDate() + " " + flight.getArrivalTime());

                long diff = arrDateTime.getTime() - depDateTime.getTime();

                //Get hours, minutes, seconds
                String timeDiff = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff), TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)), TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));

                duration.setText(" " + timeDiff);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Opens the cost breakup with the three counts and this row's flight. It is added over
            // coordinatorLayout with back-stack name "flightResult", so Back returns to the list.
            costBreakup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OutboundCostBreakupFragment costBreakup = new OutboundCostBreakupFragment();
                    Bundle breakupBundle = new Bundle();
                    breakupBundle.putInt("passAdult", adultCount);
                    breakupBundle.putInt("passChild", childCount);
                    breakupBundle.putInt("passInfant", infantCount);
                    breakupBundle.putParcelable("flightResult", flight);
                    costBreakup.setArguments(breakupBundle);
                    FragmentManager manager = activity.getFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    ft.add(R.id.coordinatorLayout, costBreakup, "flightResult")
                            .addToBackStack("flightResult").commit();
                }
            });

            Log.d(tag, flight.getStatus() + ", " + flight.getDescription() + ", " + flight.getSeatsAvailable());
            // Initial button state: a status equal to status_val_1 (ignoring case) wins over
            // seats, zero or fewer seats shows booked, and anything else enables booking. The
            // checks after this point can only disable it.
            if (flight.getStatus().equalsIgnoreCase(activity.getString(R.string.status_val_1))) {
                bookButton.setText(activity.getString(R.string.button_closed));
                bookButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            } else if (Integer.parseInt(flight.getSeatsAvailable()) <= 0) {
                bookButton.setText(activity.getString(R.string.button_booked));
                bookButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                bookButton.setEnabled(false);
            } else {
                bookButton.setText(this.activity.getString(R.string.button_book));
                bookButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_book));
                bookButton.setEnabled(true);
            }

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date depDateTime = sdf.parse(flight.getDepartureDate() + " " + flight.getDepartureTime());
                long currentMilli = Calendar.getInstance().getTimeInMillis();
                long flightMilli = depDateTime.getTime();

                // A departure at or before the current time closes booking even if the row was
                // marked booked above. Times are parsed in the device's default time zone.
                if ((currentMilli) >= flightMilli) {
                    bookButton.setText(this.activity.getString(R.string.button_closed));
                    bookButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                    bookButton.setEnabled(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The booking rule is cached on the FlightResult. Null means it was never fetched, so
            // a request is sent. A rule with an id gets the cutoff check. An empty BookingRule,
            // stored when the server returns an empty array, stops further requests and leaves the
            // button as set above.
            BookingRule ticketBookingRule = flight.getBookingRule();
            if (ticketBookingRule != null) {
                if (ticketBookingRule.getId() != null) {
                    updateBookButtonState(bookButton, flight);
                }
            } else {
                // Request parameters are the office type, the schedule id and the employee id.
                // When nobody is logged in, the status_val_0 string is sent in place of the id.
                final ApiRequest request = new ApiRequest();
                request.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getBookingRuleCheckMethod());
                request.addParam("Office_Type_Id", activity.getString(R.string.office_type_id));
                request.addParam("scheduleID", flight.getScheduleId());
                String empIdOnLocal = EmployeeStore.getEmpId(activity);
                if (empIdOnLocal != null) {
                    request.addParam("Emp_id", empIdOnLocal + "");
                } else {
                    request.addParam("Emp_id", activity.getString(R.string.status_val_0));
                }
                Log.d(tag, request.getUrl() + "?" + request.buildQueryString());

                // Captured as final so the anonymous request can return it from getParams, which
                // Volley reads when it builds the POST body.
                final HashMap<String, String> params = request.getParams();

                StringRequest bookingRuleRequest = new StringRequest(Request.Method.POST, request.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(tag, "server response => " + response);
                            if (response != null) {
                                try {
                                    JSONArray serverArray = new JSONArray(response);
                                    // Only the first array element is parsed. A null parse result
                                    // marks the button "no info" and disabled, and caches nothing,
                                    // so the next bind asks again. A non-JSON reply is logged by
                                    // the inner catch and also caches nothing.
                                    if (serverArray.length() > 0) {
                                        BookingRule info = BookingJsonParser.parseBookingRule((JSONObject) serverArray.get(0));
                                        if (info != null) {
                                            flight.setBookingRule(info);
                                            updateBookButtonState(bookButton, flight);
                                        } else {
                                            bookButton.setText(activity.getString(R.string.button_no_info));
                                            bookButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_button_small_cancel));
                                            bookButton.setEnabled(false);
                                        }
                                    } else {
                                        flight.setBookingRule(new BookingRule());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        } catch (Exception ex) {
                            HelicopterRideOutboundResultActivity.showToast(activity.getString(R.string.error_try_later));
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged, and the rule stays null, so the next
                        // getView for this flight sends the request again.
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                GetServerData.addRequestToQueue(activity, bookingRuleRequest);
            }

            //Perform the book button action
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookFlight(flight);
                }
            });

            // Reschedule info is cached the same way. Null triggers a request, and a segment with
            // an id shows the reschedule badge. An empty FlightSegment from an empty reply
            // suppresses further requests without showing the badge.
            FlightSegment flightSegment = flight.getReschedule();
            if (flightSegment != null) {
                if (flightSegment.getRescheduleId() != null) {
                    rescheduleLayout.setVisibility(View.VISIBLE);
                    resContainer.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                    resContainer.setEnabled(true);
                }
            } else {
                // The request sends the schedule id and the departure day. Only dd/MM/yyyy is
                // parsed, so the time part is always T00:00:00. A parse failure here jumps to the
                // outer catch and skips the resContainer click listener below, while the book
                // listener is already set.
                final ApiRequest rescheduleRequest = new ApiRequest();
                rescheduleRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCheckFlightRescheduleMethod());
                rescheduleRequest.addParam("scheduleID", flight.getScheduleId() + "");
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(flight.getDepartureDate());
                // Locale.US keeps the digits and the formatting independent of the device locale.
                String formattedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
                rescheduleRequest.addParam("JourneyDate", formattedDate + "");
                Log.d(tag, rescheduleRequest.getUrl() + "?" + rescheduleRequest.buildQueryString());

                StringRequest rescheduleRequestObject = new StringRequest(Request.Method.POST, rescheduleRequest.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d(tag, "server response => " + response);
                            if (response != null) {
                                try {
                                    JSONArray serverArray = new JSONArray(response);
                                    // A parsed segment is cached and shows the enabled badge. A
                                    // null parse shows the badge disabled with the "no info" text
                                    // and caches nothing. An empty array caches an empty
                                    // FlightSegment.
                                    if (serverArray.length() > 0) {
                                        FlightSegment rescheduleSegment = BookingJsonParser.parseReschedule((JSONObject) serverArray.get(0));
                                        if (rescheduleSegment != null) {
                                            flight.setReschedule(rescheduleSegment);
                                            rescheduleLayout.setVisibility(View.VISIBLE);
                                            resContainer.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            resContainer.setEnabled(true);
                                        } else {
                                            rescheduleLayout.setVisibility(View.VISIBLE);
                                            resContainer.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_bg_textview_red_light_red));
                                            resContainer.setEnabled(false);
                                            rescheduled.setText(activity.getString(R.string.button_no_info));
                                        }
                                    } else {
                                        flight.setReschedule(new FlightSegment());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        } catch (Exception ex) {
                            HelicopterRideOutboundResultActivity.showToast(activity.getString(R.string.error_try_later));
                            ex.printStackTrace();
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
                        // Read from the ApiRequest when Volley sends the request, not copied at
                        // construction.
                        return rescheduleRequest.getParams();
                    }
                };
                GetServerData.addRequestToQueue(activity, rescheduleRequestObject);
            }
            // Opens the details dialog only once a reschedule segment with an id is stored on
            // the flight; before that the click does nothing.
            resContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FlightSegment rescheduleFlightDetails = flight.getReschedule();
                        if (rescheduleFlightDetails != null) {
                            if (rescheduleFlightDetails.getRescheduleId() != null) {
                                // The dialog shows the new journey date and the new departure and
                                // arrival times from the cached segment. The OK button has no
                                // listener, so it only dismisses.
                                AlertDialog.Builder rescheduledBuilder = new AlertDialog.Builder(activity);
                                LayoutInflater inflater = activity.getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.dialog_reschedule_flight_details, null);

                                TextView newDeptDate = (TextView) dialogView.findViewById(R.id.adapter_textview_new_journey_date);
                                TextView newDeptTime = (TextView) dialogView.findViewById(R.id.adapter_textview_dept_time);
                                TextView newArrTime = (TextView) dialogView.findViewById(R.id.adapter_textview_arr_time);

                                newDeptDate.setText(rescheduleFlightDetails.getNewJourneyDate() + "");
                                newDeptTime.setText(rescheduleFlightDetails.getDepartureTime());
                                newArrTime.setText(rescheduleFlightDetails.getArrivalTime());
                                rescheduledBuilder.setTitle(activity.getString(R.string.rescheduled));
                                rescheduledBuilder.setView(dialogView);
                                rescheduledBuilder.setCancelable(true);
                                rescheduledBuilder.setPositiveButton("OK", null);
                                rescheduledBuilder.show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The row is returned even when binding stopped early because of an exception.
        return rowView;
    }
}
