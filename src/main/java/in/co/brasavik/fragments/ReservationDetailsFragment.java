/*
 * Renders one step of a reservation flow, chosen by the tab index in the fragment arguments. Index
 * 0 shows flight details with a computed cost, duration and reschedule lookup, 1 a validated
 * passenger list, 2 an editable contact form, and any other value a fare breakdown with the SSR,
 * terms and submit controls. All data lives in the hosting HelicopterRideReservationActivity,
 * which this fragment casts to and reads for the flight result, passenger counts and lists, SSR
 * offer and user profile, and whose methods it calls to change tabs or submit. onCreate must run
 * before onCreateView, because the index it reads decides which layout is inflated, and
 * onCreateView stores the activity that every helper and listener later uses. Two Volley lookups,
 * one for terms and one for reschedule data, post form parameters and cache their results on the
 * shared FlightResult so later views reuse them.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.FlightSegment;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.SsrOffer;
import in.co.brasavik.model.AgeType;
import in.co.brasavik.observablescrollview.ObservableScrollView;
import in.co.brasavik.observablescrollview.ObservableScrollViewCallbacks;
import in.co.brasavik.observablescrollview.ScrollUtils;
import in.co.brasavik.pawanhans.HelicopterRideReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.PinnedHeaderListView;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.adapter.PassengerListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method assumes the host activity is a HelicopterRideReservationActivity; the casts throw
 * otherwise, each surrounding try block only prints the stack trace, and onCreateView then returns
 * no view.
 */
public class ReservationDetailsFragment extends Fragment {

    /**
     * Set once in onCreate from ARG_TAB_INDEX. Values 0, 1 and 2 pick their own layouts and
     * everything else falls through to the fare layout, while refreshFareDetails only reacts to 3.
     * With no arguments it becomes -1, which gives the fare layout; with arguments that lack the
     * key, Bundle.getInt yields 0, so the flight tab appears.
     */
    int tabIndex;
    /**
     * Holds the layout inflated in onCreateView and returned to the framework. It stays null until
     * then, and refreshFareDetails relies on that to skip a view that was never built.
     */
    private View rootView = null;
    /**
     * Captured at the start of onCreateView; all helpers and click handlers read it instead of
     * calling getActivity again, so none of them may run before onCreateView has assigned it.
     */
    private Activity activity;
    private final String logTag = "Res Details";
    /**
     * Assigned only on the passenger tab (index 1); it stays null for every other tab.
     */
    private PinnedHeaderListView passengerListView;

    /**
     * Fills the fare summary, then wires the SSR button, the terms link, the proceed button and
     * the scroll view. It runs from onCreateView for the fare layout and again from
     * refreshFareDetails on the same view. setOnClickListener keeps a single listener per view, so
     * repeat calls replace the click handlers instead of stacking more.
     */
    private void setupFareDetailsView(View view) {

        // Any exception, including a failed cast of the activity, stops the remaining wiring and
        // is only printed, leaving the controls that were not yet reached without listeners.
        try {
            // get the flight result object
            final FlightResult flightResult = ((HelicopterRideReservationActivity) activity)
                    .getFlightResultOut();

            // ~~~ fare details ~~~ //
            populateFareSummary(view, flightResult);

            // ~~~ ssr details ~~~ //
            // check if ssr is available and show add ssr button accordingly
            final Button addSsrButtonOutbound = (Button) view
                    .findViewById(R.id.fragment_button_add_ssr_out);
            // Only the outbound leg is handled here, so the inbound SSR button is hidden every
            // time, whatever the offer.
            Button addSsrButtonInbound = (Button) view
                    .findViewById(R.id.fragment_button_add_ssr_in);
            addSsrButtonInbound.setVisibility(View.GONE);
            SsrOffer ssrPack = ((HelicopterRideReservationActivity) activity)
                    .getSsrDetails();
            // Visibility follows the offer present at setup time; a later refreshFareDetails call
            // re-evaluates it if the activity's offer changes.
            if (ssrPack == null) {
                addSsrButtonOutbound.setVisibility(View.GONE);
            } else {
                addSsrButtonOutbound.setVisibility(View.VISIBLE);
            }

            addSsrButtonOutbound.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The offer is read again at click time instead of reusing the one
                        // captured above, so if it has since become null the user gets the no-data
                        // toast rather than an SSR screen.
                        SsrOffer ssrPack = ((HelicopterRideReservationActivity) activity)
                                .getSsrDetails();
                        if (ssrPack != null) {
                            HelicopterRideAddSsrFragment addSsrFragment = new HelicopterRideAddSsrFragment();
                            Bundle args = new Bundle();
                            // The argument key, the transaction tag and the back-stack name all
                            // use the string SSRObj; the value flightResultOut is the only data
                            // handed to the new fragment.
                            args.putString("SSRObj", "flightResultOut");
                            addSsrFragment.setArguments(args);

                            // The SSR screen is added on top of coordinatorLayout instead of
                            // replacing this fragment, and it goes on the back stack, so Back
                            // removes it and shows this view unchanged. The third and fourth
                            // animators are the pop animations, played when Back reverses the
                            // transaction. The transaction comes from the activity's framework
                            // fragment manager, not a support one.
                            FragmentTransaction ft = activity
                                    .getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(
                                    R.animator.fragment_slide_left_enter,
                                    R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter,
                                    R.animator.fragment_slide_right_exit);

                            ft.add(R.id.coordinatorLayout, addSsrFragment,
                                    "SSRObj").addToBackStack("SSRObj").commit();
                        } else {
                            String msg = activity
                                    .getString(R.string.error_no_ssr_data);
                            HelicopterRideReservationActivity.showToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // ~~~ tnc ~~~ //
            final CheckBox tncCheckBox = (CheckBox) view
                    .findViewById(R.id.fragment_checkbox_tnc);
            final TextView tncTextView = (TextView) view
                    .findViewById(R.id.fragment_textview_tnc);
            final Button proceedButton = (Button) view
                    .findViewById(R.id.fragment_button_fare_details);

            // Shows the terms for this flight. Text cached on flightResult is used when present;
            // otherwise it is fetched from the server. A successful fetch is stored back on
            // flightResult, so the next tap opens the terms screen without a request.
            tncTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        String tncText = flightResult.getTermsAndConditions();
                        // The empty-string prefix turns a null text into the word null, because
                        // Log.d throws when its message is null.
                        Log.d("tnc", "" + tncText);
                        if (tncText == null) {
                            // The spinner cannot be cancelled by the user. It closes only when
                            // Volley calls the response or the error listener below, so both paths
                            // dismiss it first.
                            final ProgressDialog pDialog = new ProgressDialog(
                                    activity);
                            pDialog.setMessage(getString(R.string.progress_getting_data));
                            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pDialog.setIndeterminate(true);
                            pDialog.setCancelable(false);
                            pDialog.show();
                            // tnc data is not available, get from server
                            ApiRequest tncRequest = new ApiRequest();
                            tncRequest.setUrl(ServiceMethodNames.getBaseUrl()
                                    + ServiceMethodNames
                                    .getTermConditionMethod());
                            // The schedule id is sent as text and is the only parameter of this
                            // request.
                            tncRequest.addParam("scheduleID", ""
                                    + flightResult.getScheduleId());

                            // The query-string form is only logged for debugging; the request
                            // itself is a POST whose parameters go in the body.
                            Log.d(logTag,
                                    tncRequest.getUrl() + "?"
                                            + tncRequest.buildQueryString());
                            // Kept final so the anonymous StringRequest below can return it from
                            // getParams, which Volley uses to build the form-encoded body of a
                            // POST.
                            final HashMap<String, String> params = tncRequest
                                    .getParams();

                            StringRequest request = new StringRequest(
                                    Request.Method.POST, tncRequest.getUrl(),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(
                                                String response) {
                                            try {
                                                if (pDialog != null) {
                                                    pDialog.dismiss();
                                                }
                                                Log.d(logTag,
                                                        "server response => "
                                                                + response);
                                                // A null response skips parsing and shows no
                                                // message. Parse errors inside the inner try are
                                                // only printed, so they never reach the outer catch
                                                // and its toast.
                                                if (response != null) {
                                                    // parse the data
                                                    JSONArray resultsArr;
                                                    try {
                                                        resultsArr = new JSONArray(
                                                                response);
                                                        // Only the first element of the array is read; an
                                                        // empty array counts as missing terms and shows
                                                        // error_tnc_data.
                                                        if (resultsArr.length() > 0) {
                                                            JSONObject tncObj = resultsArr
                                                                    .getJSONObject(0);
                                                            String tncText = null;
                                                            // org.json returns the text null for a JSON null, so
                                                            // that literal string is treated as a missing value.
                                                            // For example, [{"TandC":null}] leaves tncText null
                                                            // and shows error_tnc_data, while a reply without
                                                            // the TandC key throws inside getString and is only
                                                            // printed.
                                                            if (!tncObj
                                                                    .getString(
                                                                            "TandC")
                                                                    .equals("null")) {
                                                                tncText = tncObj
                                                                        .getString("TandC");
                                                            }

                                                            if (tncText == null) {
                                                                String msg = activity
                                                                        .getString(R.string.error_tnc_data);
                                                                HelicopterRideReservationActivity
                                                                        .showToast(msg);
                                                            } else {
                                                                // Caching here is what lets the cached-text branch
                                                                // handle the next tap.
                                                                flightResult
                                                                        .setTermsAndConditions(tncText);
                                                                showTermsFragment(tncText);
                                                            }

                                                        } else {
                                                            String msg = activity
                                                                    .getString(R.string.error_tnc_data);
                                                            HelicopterRideReservationActivity
                                                                    .showToast(msg);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                String msg = activity
                                                        .getString(R.string.error_tnc_data);
                                                HelicopterRideReservationActivity
                                                        .showToast(msg);
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(
                                        VolleyError error) {
                                    // close the progress dialog
                                    if (pDialog != null) {
                                        pDialog.dismiss();
                                    }
                                    // Network or server errors close the spinner and show the same
                                    // error_tnc_data toast as an empty reply.
                                    String msg = activity
                                            .getString(R.string.error_tnc_data);
                                    HelicopterRideReservationActivity
                                            .showToast(msg);
                                    error.printStackTrace();

                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    return params;
                                }
                            };

                            // Adding request to request queue
                            GetServerData.addRequestToQueue(activity, request);
                        } else {
                            // Cached text opens the terms screen directly, with no spinner or
                            // request.
                            showTermsFragment(tncText);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Submission depends only on the checkbox; the terms do not need to have been opened.
            // With the box ticked, the activity's submitReservation takes over; otherwise
            // error_tnc_agree is shown and nothing is sent.
            proceedButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        boolean tncStatus = tncCheckBox.isChecked();
                        if (!tncStatus) { // not agreed, this is needed for proceeding
                            String msg = activity
                                    .getString(R.string.error_tnc_agree);
                            HelicopterRideReservationActivity.showToast(msg);
                        } else {
                            ((HelicopterRideReservationActivity) activity)
                                    .submitReservation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            final ObservableScrollView obScrollView = (ObservableScrollView) view
                    .findViewById(R.id.fragment_scrollview_container);
            Activity parentActivity = getActivity();
            // Scroll coordination is set up only when the host implements
            // ObservableScrollViewCallbacks; with any other host the scroll view works on its own.
            // The same block is repeated for the flight and contact layouts in onCreateView.
            if (parentActivity instanceof ObservableScrollViewCallbacks) {
                // Scroll to the specified position after layout
                Bundle args = getArguments();
                // A saved ARG_SCROLL_Y offset is applied after the next global layout, once the
                // content has been measured, rather than immediately on an unmeasured view.
                if (args != null && args.containsKey("ARG_SCROLL_Y")) {
                    // The default of 0 is never used here, because the key was checked just above.
                    final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
                    ScrollUtils.addOnGlobalLayoutListener(obScrollView, new Runnable() {
                        @Override
                        public void run() {
                            obScrollView.scrollTo(0, scrollY);
                        }
                    });
                }

                // Touch interception goes to the activity's coordinatorLayout and scroll events go
                // to the activity itself, which is why the interface check above guards this cast.
                obScrollView
                        .setTouchInterceptionViewGroup((ViewGroup) parentActivity
                                .findViewById(R.id.coordinatorLayout));

                obScrollView
                        .setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the flight card from the shared FlightResult: ports, dates, times, seats, a cost for
     * the whole party and the trip duration. It then shows reschedule data, taken from the segment
     * cached on flightResult or fetched from the server when none is cached, and finally wires the
     * reschedule container to open a details dialog. A failure outside the inner try blocks shows
     * error_flight_details and leaves later fields and the reschedule listener unset.
     */
    private void populateFlightDetails(View view, FlightResult flightResult) {
        try {
            TextView returnDateTv = (TextView) view
                    .findViewById(R.id.adapter_textview_return_day);
            TextView seatAvailableTv = (TextView) view
                    .findViewById(R.id.adapter_textview_seat_available);
            TextView depFromTv = (TextView) view
                    .findViewById(R.id.adapter_textview_departure_port);
            TextView arrivingToTv = (TextView) view
                    .findViewById(R.id.adapter_textview_arrival_port);
            TextView depDateTv = (TextView) view
                    .findViewById(R.id.adapter_textview_departure_date);
            TextView depTimeTv = (TextView) view
                    .findViewById(R.id.adapter_textview_departure_time);
            TextView flightNameTv = (TextView) view
                    .findViewById(R.id.adapter_textview_flight_no);
            TextView durationTv = (TextView) view
                    .findViewById(R.id.adapter_textview_duration);
            TextView arrDateTv = (TextView) view
                    .findViewById(R.id.adapter_textview_arrival_date);
            TextView arrTimeTv = (TextView) view
                    .findViewById(R.id.adapter_textview_arrival_time);
            View div = view.findViewById(R.id.adapter_view_divider);

            LinearLayout retLL = (LinearLayout) view
                    .findViewById(R.id.adapter_LL_return);

            TextView costTv = (TextView) view
                    .findViewById(R.id.adapter_textview_cost);

            LinearLayout reschedulContainer = (LinearLayout) view
                    .findViewById(R.id.adapter_LL_res_container);
            LinearLayout rescheduleLayout = (LinearLayout) view
                    .findViewById(R.id.adapter_LL_reschedule);
            TextView clickHereTv = (TextView) view
                    .findViewById(R.id.adapter_textview_click_here);

            // get the passengers count
            int adultCount = ((HelicopterRideReservationActivity) activity)
                    .getPassAdult();
            int childCount = ((HelicopterRideReservationActivity) activity)
                    .getPassChild();
            int infantCount = ((HelicopterRideReservationActivity) activity)
                    .getPassInfant();

            // seats available
            seatAvailableTv.setText("" + flightResult.getSeatsAvailable());

            // calculate the cost based on the persons
            double costDouble = 0;
            // Cost uses the per-type total fares, each parsed from text and multiplied by the
            // matching passenger count. For example, 2 adults at 1500 and 1 child at 1000 with no
            // infants give 3000 + 1000 + 0 = 4000.0, shown as the rupees string plus 4000.0. A
            // null or non-numeric fare throws and jumps to the outer catch.
            double adultFare = adultCount
                    * Double.parseDouble(flightResult.getAdultTotalFare());
            double childFare = childCount
                    * Double.parseDouble(flightResult.getChildTotalFare());
            double infantFare = infantCount
                    * Double.parseDouble(flightResult.getInfantTotalFare());
            costDouble = adultFare + childFare + infantFare;
            double costValue = 0.0 + costDouble;
            String cost = activity.getString(R.string.rupees) + " " + costValue;
            costTv.setText(cost);

            depFromTv.setText("" + flightResult.getDeparturePort());
            arrivingToTv.setText("" + flightResult.getArrivalPort());
            depDateTv.setText("" + flightResult.getDepartureDate());
            depTimeTv.setText("" + flightResult.getDepartureTime());
            flightNameTv.setText(" " + flightResult.getFlightNo());
            arrDateTv.setText("" + flightResult.getArrivalDate());
            arrTimeTv.setText("" + flightResult.getArrivalTime());

            // duration calculation
            try {
                // Date and time strings are joined and parsed with one pattern, so they must match
                // dd/MM/yyyy and HH:mm:ss. Otherwise parse throws, the inner catch prints it, the
                // duration keeps its layout text and the rest of the card still fills in.
                SimpleDateFormat df = new SimpleDateFormat(
                        "dd/MM/yyyy HH:mm:ss");
                String depDateTimeStr = flightResult.getDepartureDate() + " "
                        + flightResult.getDepartureTime();
                Date startDate = df.parse(depDateTimeStr);

                String arrDateTimeStr = flightResult.getArrivalDate() + " "
                        + flightResult.getArrivalTime();
                Date endDate = df.parse(arrDateTimeStr);

                long durationInMillis = endDate.getTime() - startDate.getTime();

                // Minutes and seconds are what remains after whole hours and whole minutes are
                // removed. For example, 09:15:00 to 10:40:30 on the same day is 5130000 ms: hours
                // 1, minutes 85 - 60 = 25, seconds 5130 - 5100 = 30, formatted as 01:25:30.
                // Because the difference uses the full dates, an arrival on the next day still
                // gives a positive result.
                long hours = TimeUnit.MILLISECONDS.toHours(durationInMillis);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMillis)
                        - TimeUnit.HOURS
                        .toMinutes(TimeUnit.MILLISECONDS
                                .toHours(durationInMillis));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(durationInMillis)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(durationInMillis));

                String durationText = String.format("%02d:%02d:%02d", hours,
                        minutes, seconds);
                durationTv.setText(" " + durationText);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return-leg views are always hidden; this card describes a single leg.
            returnDateTv.setVisibility(View.GONE);
            div.setVisibility(View.GONE);
            retLL.setVisibility(View.GONE);

            // show the reschedule summary
            // check if reschedule is generated
            FlightSegment reschedule = flightResult.getReschedule();
            // Any non-null cached segment, including the empty FlightSegment stored when the
            // server returned an empty array, means no server request is made. The reschedule
            // views are turned on only when that segment carries a new journey date.
            if (reschedule != null) { // there is reschedule details
                // show the reschedule buttons
                String rescheduleDate = reschedule.getNewJourneyDate();
                if (rescheduleDate != null) { // reschedule available
                    rescheduleLayout.setVisibility(View.VISIBLE);
                    reschedulContainer.setBackgroundDrawable(activity
                            .getResources().getDrawable(
                                    R.drawable.rounded_bg_textview_red_light_red));
                    reschedulContainer.setEnabled(true);
                }
            } else { // there is no reschedule details
                // get the info from server
                // creating an ApiRequest object
                ApiRequest req = new ApiRequest();
                // Getting the application url and the method name
                req.setUrl(ServiceMethodNames.getBaseUrl()
                        + ServiceMethodNames
                        .getCheckFlightRescheduleMethod());

                // Adding params to that req
                req.addParam("scheduleID", "" + flightResult.getScheduleId());
                // The server takes the journey date as yyyy-MM-dd'T'HH:mm:ss, so the dd/MM/yyyy
                // departure date is parsed and reformatted. Only the date is parsed, so the time
                // part is always 00:00:00. This parse sits outside the inner try, so a malformed
                // date jumps to the outer catch before the request or the reschedule listener is
                // set up.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date dt = sdf.parse(flightResult.getDepartureDate());
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String dateToStr = sdf.format(dt);
                req.addParam("JourneyDate", "" + dateToStr);

                Log.d(logTag,
                        req.getUrl() + "?" + req.buildQueryString());

                // setup the parameters and finally make the request
                final HashMap<String, String> params = req.getParams();

                // No spinner is shown for this lookup; the card stays usable while it runs and the
                // reply updates the views when it arrives.
                StringRequest request = new StringRequest(Request.Method.POST,
                        req.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d(logTag, "server response => " + response);

                            if (response != null) {
                                // parse the data
                                JSONArray resultsArr;
                                try {
                                    resultsArr = new JSONArray(response);
                                    // The first array element is turned into a FlightSegment by
                                    // BookingJsonParser. A non-null result is cached, gets the red
                                    // background and enables the container. A null result shows
                                    // the container disabled with the no-info text and is not
                                    // cached, so the next call asks again. An empty array caches
                                    // an empty segment and changes no view.
                                    if (resultsArr.length() > 0) {
                                        FlightSegment segment = BookingJsonParser
                                                .parseReschedule((JSONObject) resultsArr
                                                        .get(0));
                                        if (segment != null) {
                                            flightResult.setReschedule(segment);

                                            rescheduleLayout
                                                    .setVisibility(View.VISIBLE);
                                            reschedulContainer
                                                    .setBackgroundDrawable(activity
                                                            .getResources()
                                                            .getDrawable(
                                                                    R.drawable.rounded_bg_textview_red_light_red));
                                            reschedulContainer.setEnabled(true);
                                        } else {
                                            // reschedule is not available
                                            rescheduleLayout
                                                    .setVisibility(View.VISIBLE);
                                            reschedulContainer
                                                    .setBackgroundDrawable(activity
                                                            .getResources()
                                                            .getDrawable(
                                                                    R.drawable.rounded_bg_textview_red_light_red));
                                            reschedulContainer.setEnabled(false);

                                            // show no info
                                            clickHereTv
                                                    .setText(activity
                                                            .getString(R.string.button_no_info));
                                        }
                                    } else {
                                        flightResult.setReschedule(new FlightSegment());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            // Only exceptions thrown outside the inner parsing try reach here.
                            // This path uses Toast directly, while the other errors in this class
                            // go through HelicopterRideReservationActivity.showToast.
                            String msg = activity
                                    .getString(R.string.error_try_later);
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                                    .show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    // Network failures are only printed. The reschedule views keep their layout
                    // state and nothing is cached, so the request is sent again the next time this
                    // method runs.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };

                // Adding request to request queue
                GetServerData.addRequestToQueue(activity, request);

            }

            // The segment is read when tapped, so a reply that arrived after setup is seen. The
            // dialog appears only when a segment with a new journey date exists; otherwise the tap
            // does nothing.
            reschedulContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        FlightSegment segment = flightResult.getReschedule();
                        if (segment != null) {
                            if (segment.getNewJourneyDate() != null) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        activity);
                                View layout = activity.getLayoutInflater().inflate(
                                        R.layout.dialog_reschedule_flight_details,
                                        null);

                                TextView journeyDateTv = (TextView) layout
                                        .findViewById(R.id.adapter_textview_new_journey_date);
                                TextView deptTimeTv = (TextView) layout
                                        .findViewById(R.id.adapter_textview_dept_time);
                                TextView arrTimeTv = (TextView) layout
                                        .findViewById(R.id.adapter_textview_arr_time);
                                journeyDateTv.setText("" + segment.getNewJourneyDate());
                                deptTimeTv.setText(segment.getDepartureTime());
                                arrTimeTv.setText(segment.getArrivalTime());

                                alertDialogBuilder
                                        .setTitle(activity
                                                .getString(R.string.rescheduled));
                                alertDialogBuilder.setView(layout);
                                alertDialogBuilder.setCancelable(true);
                                // With a null listener, OK simply closes the dialog.
                                alertDialogBuilder.setPositiveButton("OK", null);

                                alertDialogBuilder.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            String msg = activity.getString(R.string.error_flight_details);
            HelicopterRideReservationActivity.showToast(msg);
            e.printStackTrace();
        }

    }

    /**
     * Opens the terms screen with the text under the key tncText; the same string is also the
     * fragment tag and back-stack name, so Back removes the screen. Both callers pass text already
     * checked to be non-null, which the Log.d call below needs.
     */
    private void showTermsFragment(String tncText) {

        try {
            Log.d("tnc", tncText);
            TncFragment tncFragment = new TncFragment();
            Bundle args = new Bundle();
            String argObj = "tncText";
            args.putString(argObj, tncText);
            tncFragment.setArguments(args);

            FragmentTransaction ft = activity.getFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
                    R.animator.fragment_slide_left_exit,
                    R.animator.fragment_slide_right_enter,
                    R.animator.fragment_slide_right_exit);

            ft.add(R.id.coordinatorLayout, tncFragment, argObj)
                    .addToBackStack(argObj).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks one passenger in a fixed order and stops at the first missing field, showing that
     * field's toast and returning false. Title and gender are checked only for null; name and date
     * of birth are also checked for the empty string. ID proof name and number are required for
     * every type code except the infant code, so an infant without an ID passes while an adult
     * with an empty ID number fails with error_empty_passenger_id. A null type code throws, is
     * caught and returns false with no toast.
     */
    private boolean validatePassenger(BookingSummary passengerInfo) {

        boolean status = false;
        try {
            Log.d("passengerInfo",
                    passengerInfo.getTitle() + ", " + passengerInfo.getName()
                            + ", " + passengerInfo.getGender()
                            + ", " + passengerInfo.getDob()
                            + ", " + passengerInfo.getIdProofName()
                            + ", " + passengerInfo.getIdNumber() + ", "
                            + passengerInfo.getTypeCode());

            if (passengerInfo.getTitle() == null) {
                String msg = activity
                        .getString(R.string.error_empty_passenger_prefix);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (passengerInfo.getName() == null) {
                String msg = activity
                        .getString(R.string.error_empty_passenger_name);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (passengerInfo.getName().equals("")) {
                String msg = activity
                        .getString(R.string.error_empty_passenger_name);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (passengerInfo.getGender() == null) {
                String msg = activity
                        .getString(R.string.error_empty_passenger_gender);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (passengerInfo.getDob() == null) {
                String msg = activity
                        .getString(R.string.error_empty_passenger_dob);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (passengerInfo.getDob().equals("")) {
                String msg = activity
                        .getString(R.string.error_empty_passenger_dob);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (!passengerInfo.getTypeCode().equals(
                    activity.getString(R.string.infant_type_code))) {
                if (passengerInfo.getIdProofName() == null) {
                    String msg = activity
                            .getString(R.string.error_empty_passenger_id);
                    HelicopterRideReservationActivity.showToast(msg);
                    return status;
                } else if (passengerInfo.getIdNumber() == null) {
                    String msg = activity
                            .getString(R.string.error_empty_passenger_id);
                    HelicopterRideReservationActivity.showToast(msg);
                    return status;
                } else if (passengerInfo.getIdNumber().equals("")) {
                    String msg = activity
                            .getString(R.string.error_empty_passenger_id);
                    HelicopterRideReservationActivity.showToast(msg);
                    return status;
                } else {
                    status = true;
                }

            } else {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Checks the contact profile in the order name, email, mobile, UID, address and emergency
     * mobile, showing the toast for the first null or empty field and returning false. The only
     * format rule is a mobile length of at least 10 characters, so 12345 is rejected and any 10
     * characters pass. A null profile throws in the log line and returns false without a toast.
     */
    private boolean validateUserProfile(EmployeeProfile user) {

        boolean status = false;
        try {
            Log.d("UserProfile", user.getName() + ", " + user.getEmail()
                    + ", " + user.getMobile()
                    + ", " + user.getUidNo()
                    + ", " + user.getAddress()
                    + ", " + user.getEmergencyMobile());

            if (user.getName() == null) {
                String msg = activity.getString(R.string.error_empty_name);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getName().equals("")) {
                String msg = activity.getString(R.string.error_empty_name);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getEmail() == null) {
                String msg = activity.getString(R.string.error_empty_email);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getEmail().equals("")) {
                String msg = activity.getString(R.string.error_empty_email);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getMobile() == null) {
                String msg = activity.getString(R.string.error_empty_mobile);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getMobile().equals("")) {
                String msg = activity.getString(R.string.error_empty_mobile);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getMobile().length() < 10) {
                String msg = activity.getString(R.string.error_invalid_mobile);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getUidNo() == null) {
                String msg = activity.getString(R.string.error_empty_uid_no);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getUidNo().equals("")) {
                String msg = activity.getString(R.string.error_empty_uid_no);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getAddress() == null) {
                String msg = activity.getString(R.string.error_empty_address);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getAddress().equals("")) {
                String msg = activity.getString(R.string.error_empty_address);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getEmergencyMobile() == null) {
                String msg = activity.getString(R.string.error_empty_e_mobile);
                HelicopterRideReservationActivity.showToast(msg);
            } else if (user.getEmergencyMobile().equals("")) {
                String msg = activity.getString(R.string.error_empty_e_mobile);
                HelicopterRideReservationActivity.showToast(msg);
            } else {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Builds the fare card: for each passenger type, a line with count and unit fare and a line
     * total, then tax, SSR charges, a fixed discount text and the totals. Unlike the flight tab,
     * it works from base fares plus separate taxes rather than from total fares. A missing or
     * non-numeric amount anywhere jumps to error_fare_details and leaves the later fields
     * unfilled.
     */
    private void populateFareSummary(View view, FlightResult flightResult) {
        try {
            TextView srcTv = (TextView) view
                    .findViewById(R.id.fragment_textview_src);
            TextView dtnTv = (TextView) view
                    .findViewById(R.id.fragment_textview_dtn);
            TextView dateTimeTv = (TextView) view
                    .findViewById(R.id.fragment_textview_departure_date_time);
            TextView adultPriceTv = (TextView) view
                    .findViewById(R.id.fragment_textview_adult_p);
            TextView adultPriceTotalTv = (TextView) view
                    .findViewById(R.id.fragment_textview_adult_p_total);
            TextView childPriceTv = (TextView) view
                    .findViewById(R.id.fragment_textview_child_p);
            TextView childPriceTotalTv = (TextView) view
                    .findViewById(R.id.fragment_textview_child_p_total);
            TextView infantPriceTv = (TextView) view
                    .findViewById(R.id.fragment_textview_infant_p);
            TextView infantPriceTotalTv = (TextView) view
                    .findViewById(R.id.fragment_textview_infant_p_total);
            TextView totalTaxTv = (TextView) view
                    .findViewById(R.id.fragment_textview_service_tax_total);
            TextView ssrRateTv = (TextView) view
                    .findViewById(R.id.fragment_textview_ssr_rate_total);
            TextView discountTv = (TextView) view
                    .findViewById(R.id.fragment_textview_discount_total);
            TextView totalOutboundTv = (TextView) view
                    .findViewById(R.id.fragment_textview_totaloutbound);

            // card view
            srcTv.setText("" + flightResult.getDeparturePort());
            dtnTv.setText("" + flightResult.getArrivalPort());
            dateTimeTv.setText(flightResult.getDepartureDate()
                    + ", " + flightResult.getDepartureTime());

            // get the passengers count
            int adultCount = ((HelicopterRideReservationActivity) activity)
                    .getPassAdult();
            int childCount = ((HelicopterRideReservationActivity) activity)
                    .getPassChild();
            int infantCount = ((HelicopterRideReservationActivity) activity)
                    .getPassInfant();

            // calculate the fare cost based on the persons
            double fareDouble = 0;
            // The unit fare is shown exactly as received, while the line total is the parsed value
            // times the count, so a fare of 1000 for two adults shows 1000 on this line and 2000.0
            // as its total.
            String adultPrice = adultCount + " "
                    + activity.getString(R.string.adult) + " @ "
                    + activity.getString(R.string.rupees) + " "
                    + flightResult.getAdultFare();
            adultPriceTv.setText(adultPrice);
            String adultPriceTotal = activity.getString(R.string.rupees) + " "
                    + (adultCount * Double.parseDouble(flightResult.getAdultFare()));
            adultPriceTotalTv.setText(adultPriceTotal);

            String childPrice = childCount + " "
                    + activity.getString(R.string.child) + " @ "
                    + activity.getString(R.string.rupees) + " "
                    + flightResult.getChildFare();
            childPriceTv.setText(childPrice);
            String childPriceTotal = activity.getString(R.string.rupees) + " "
                    + (childCount * Double.parseDouble(flightResult.getChildFare()));
            childPriceTotalTv.setText(childPriceTotal);

            String infantPrice = infantCount + " "
                    + activity.getString(R.string.infant) + " @ "
                    + activity.getString(R.string.rupees) + " "
                    + flightResult.getInfantFare();
            infantPriceTv.setText(infantPrice);
            String infantPriceTotal = activity.getString(R.string.rupees) + " "
                    + (infantCount * Double.parseDouble(flightResult.getInfantFare()));
            infantPriceTotalTv.setText(infantPriceTotal);

            // The sums are recomputed from the fare strings rather than read back from the display
            // text above. For example, 2 adults at 1000 with tax 180, 1 child at 500 with tax 90
            // and no infants give fare 2500.0 and tax 450.0.
            double adultFare = adultCount
                    * Double.parseDouble(flightResult
                    .getAdultFare());
            double childFare = childCount
                    * Double.parseDouble(flightResult
                    .getChildFare());
            double infantFare = infantCount
                    * Double.parseDouble(flightResult
                    .getInfantFare());
            fareDouble = adultFare + childFare + infantFare;

            // calculate the tax
            double taxDouble = 0;
            double adultTax = adultCount
                    * Double.parseDouble(flightResult.getAdultTax());
            double childTax = childCount
                    * Double.parseDouble(flightResult.getChildTax());
            double infantTax = infantCount
                    * Double.parseDouble(flightResult.getInfantTax());
            taxDouble = adultTax + childTax + infantTax;

            // get ssr charge
            double ssrDouble = 0;
            // SSR charges count only when an offer exists and the flight-level outbound flag is
            // set; with no offer the flag is cleared. Each adult or child whose own flag is set
            // adds one offer rate, and infants are never charged. Continuing the example, a rate
            // of 200 chosen by one adult adds 200.0, so the outbound total becomes 3150.0.
            SsrOffer ssrPack = ((HelicopterRideReservationActivity) activity)
                    .getSsrDetails();
            if (ssrPack == null) {
                flightResult.setOutboundSsr(false);
                ssrRateTv.setText(activity.getString(R.string.rupees)
                        + " " + activity.getString(R.string.initial_val));
            } else {
                // check if the persons selected the SSR or not
                if (flightResult.hasOutboundSsr()) {

                    ArrayList<BookingSummary> AdultList = ((HelicopterRideReservationActivity) activity)
                            .getAdultPassengers();
                    ArrayList<BookingSummary> ChildList = ((HelicopterRideReservationActivity) activity)
                            .getChildPassengers();

                    for (int i = 0; i < AdultList.size(); i++) {
                        if (AdultList.get(i).hasOutboundSsr()) {
                            ssrDouble += ssrPack.getRate();
                        }
                    }

                    for (int i = 0; i < ChildList.size(); i++) {
                        if (ChildList.get(i).hasOutboundSsr()) {
                            ssrDouble += ssrPack.getRate();
                        }
                    }

                    ssrRateTv.setText(activity.getString(R.string.rupees)
                            + " " + ssrDouble);
                } else {
                    flightResult.setOutboundSsr(false);
                    ssrRateTv.setText(activity.getString(R.string.rupees)
                            + " " + activity.getString(R.string.initial_val));
                }

            }

            // The outbound total is fare plus tax plus SSR; the log line records all four amounts
            // together.
            double totalOutbound = fareDouble + taxDouble + ssrDouble;
            Log.d(logTag, fareDouble + ", " + taxDouble + ", "
                    + ssrDouble + ", " + totalOutbound);
            totalTaxTv.setText(activity.getString(R.string.rupees) + " "
                    + taxDouble);

            // The discount line always shows the initial_val text, and nothing is subtracted from
            // the totals.
            String valDiscount = activity.getString(R.string.initial_val);

            discountTv.setText(activity.getString(R.string.rupees) + " "
                    + valDiscount);
            totalOutboundTv.setText(activity.getString(R.string.rupees) + " "
                    + (totalOutbound));

            // The inbound card is always hidden and its total is zero, so only the outbound leg
            // contributes.
            CardView inboundCard = (CardView) view
                    .findViewById(R.id.fragment_cv_inbound);
            inboundCard.setVisibility(View.GONE);

            // other charges
            TextView otherChargesTv = (TextView) view
                    .findViewById(R.id.fragment_textview_other_charges);

            // grand total
            TextView grandTotalTv = (TextView) view
                    .findViewById(R.id.fragment_textview_grand_total);

            // Other charges and the inbound total are fixed at zero, so the grand total always
            // equals the outbound total, 3150.0 in the example above.
            double otherChargeTotal = 0 + 0 + 0;
            double inboundTotal = 0 + 0 + 0;
            double grandTotal = totalOutbound + otherChargeTotal + inboundTotal;

            String valOther = activity.getString(R.string.rupees) + " "
                    + activity.getString(R.string.initial_val);
            otherChargesTv.setText(valOther);
            String valTotal = activity.getString(R.string.rupees) + " "
                    + grandTotal;
            grandTotalTv.setText(valTotal);

        } catch (Exception e) {
            String msg = activity.getString(R.string.error_fare_details);
            HelicopterRideReservationActivity.showToast(msg);
            e.printStackTrace();
        }

    }

    // ~~~ setters and getters ~~~ //
    public int getTabIndex() {
        return tabIndex;
    }

    // ~~~ utility methods ~~~ //
    public void refreshFareDetails() {
        // Rebuilds the fare view in place by running the whole fare setup again. It does nothing
        // until onCreateView has produced a view, and it acts only for an index of exactly 3, even
        // though other unmatched indexes also show the fare layout.
        try {
            Log.d(logTag, rootView + ", " + tabIndex);
            if (rootView != null && tabIndex == 3) {
                // update the fare details fragment by refreshing the fare fields
                setupFareDetailsView(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Android recreates fragments through a public no-argument constructor, so all per-instance
     * state must come from the arguments bundle read in onCreate.
     */
    public ReservationDetailsFragment() {
        rootView = null;
    }

    // ~~~ life cycle methods ~~~ //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If reading the arguments fails, the error is printed and tabIndex keeps its field
            // default of 0, which means the flight tab.
            Bundle args = getArguments();
            tabIndex = args != null ? args.getInt("ARG_TAB_INDEX") : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Stored before any branch so that every helper and listener below can use it.
            activity = getActivity();

            // Flight tab: shows the flight card and a button that moves the host to the passenger
            // tab.
            if (tabIndex == 0) {
                rootView = inflater.inflate(
                        R.layout.fragment_res_flight_details, container, false);

                // get the flight result object
                final FlightResult flightResult = ((HelicopterRideReservationActivity) activity)
                        .getFlightResultOut();

                // ~~~ flight details ~~~ //
                populateFlightDetails(rootView, flightResult);

                Button vFlightDesc = (Button) rootView
                        .findViewById(R.id.fragment_button_flight_details);
                vFlightDesc.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((HelicopterRideReservationActivity) activity)
                                .goToPassengerTab();
                    }
                });

                final ObservableScrollView obScrollView = (ObservableScrollView) rootView
                        .findViewById(R.id.fragment_scrollview_container);
                Activity parentActivity = getActivity();
                if (parentActivity instanceof ObservableScrollViewCallbacks) {
                    // Scroll to the specified position after layout
                    Bundle args = getArguments();
                    if (args != null && args.containsKey("ARG_SCROLL_Y")) {
                        final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
                        ScrollUtils.addOnGlobalLayoutListener(obScrollView,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        obScrollView.scrollTo(0,
                                                scrollY);
                                    }
                                });
                    }

                    obScrollView
                            .setTouchInterceptionViewGroup((ViewGroup) parentActivity
                                    .findViewById(R.id.coordinatorLayout));

                    obScrollView
                            .setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
                }
            } else if (tabIndex == 1) {
                // Passenger tab: lists the host's adults, children and infants and validates all
                // of them before moving on.
                rootView = inflater
                        .inflate(R.layout.fragment_res_passenger_list,
                                container, false);
                passengerListView = (PinnedHeaderListView) rootView
                        .findViewById(R.id.res_section_listview_passengers);
                LinearLayout noDataLl = (LinearLayout) rootView
                        .findViewById(R.id.nodata_LL);
                TextView noDataTv = (TextView) rootView
                        .findViewById(R.id.nodata_textview);
                Button continuePaymentBtn = (Button) rootView
                        .findViewById(R.id.fragment_button_passengers);

                // setup the listview to show additional passenger information
                ArrayList<BookingSummary> adultList = ((HelicopterRideReservationActivity) activity)
                        .getAdultPassengers();
                ArrayList<BookingSummary> childList = ((HelicopterRideReservationActivity) activity)
                        .getChildPassengers();
                ArrayList<BookingSummary> infantList = ((HelicopterRideReservationActivity) activity)
                        .getInfantPassengers();
                ArrayList<AgeType> ageTypes = ((HelicopterRideReservationActivity) activity)
                        .getAgeTypes();
                // The adapter is created only when at least one list has entries; otherwise the
                // no-data panel and a toast appear. The button is wired in both cases, and when
                // all lists are empty its loops have nothing to check, so it moves on directly.
                if (adultList.size() > 0 || childList.size() > 0
                        || infantList.size() > 0) {
                    passengerListView.setVisibility(View.VISIBLE);
                    noDataLl.setVisibility(View.GONE);
                    passengerListView.setAdapter(new PassengerListAdapter(
                            activity, adultList, childList, infantList, ageTypes));
                } else {
                    passengerListView.setVisibility(View.GONE);
                    noDataLl.setVisibility(View.VISIBLE);
                    noDataTv.setText(activity
                            .getString(R.string.error_no_data_found));
                    String msg = activity
                            .getString(R.string.error_no_data_found);
                    HelicopterRideReservationActivity.showToast(msg);
                }

                continuePaymentBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Adults are checked first, then children, then infants. The first invalid
                        // passenger shows its toast and ends the handler, so each tap shows only
                        // one message. The lists are the host's own objects, so the check sees
                        // their contents at tap time, not when the view was built.
                        try {
                            // handle the adult passenger list, verify each entry
                            for (int i = 0; i < adultList.size(); i++) {
                                BookingSummary passengerinfo = adultList
                                        .get(i);
                                boolean status = validatePassenger(passengerinfo);
                                if (!status) {
                                    return;
                                }
                            }

                            // handle the child passenger list, verify each entry
                            for (int i = 0; i < childList.size(); i++) {
                                BookingSummary passengerinfo = childList
                                        .get(i);
                                boolean status = validatePassenger(passengerinfo);
                                if (!status) {
                                    return;
                                }
                            }

                            // handle the infant passenger list, verify each entry
                            for (int i = 0; i < infantList.size(); i++) {
                                BookingSummary passengerinfo = infantList
                                        .get(i);
                                boolean status = validatePassenger(passengerinfo);
                                if (!status) {
                                    return;
                                }
                            }

                            ((HelicopterRideReservationActivity) activity)
                                    .goToUserInfoTab();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } else if (tabIndex == 2) {
                // Contact tab: edits the host's user profile in place through text watchers, then
                // validates it before moving to the fare tab.
                rootView = inflater
                        .inflate(R.layout.fragment_res_user_info, container,
                                false);
                // May be null. The watchers and the prefill step skip a null profile, and
                // validation then returns false without a toast.
                final EmployeeProfile userProfile = ((HelicopterRideReservationActivity) activity)
                        .getUserInfo();

                final EditText nameEt = (EditText) rootView
                        .findViewById(R.id.fragment_textview_name);
                EditText emailEt = (EditText) rootView
                        .findViewById(R.id.fragment_textview_emailid);
                final EditText mobileEt = (EditText) rootView
                        .findViewById(R.id.fragment_textview_mobile);
                EditText uidEt = (EditText) rootView
                        .findViewById(R.id.fragment_textview_uid_no);
                final EditText addressEt = (EditText) rootView
                        .findViewById(R.id.fragment_textview_address);
                EditText eMobileEt = (EditText) rootView
                        .findViewById(R.id.fragment_textview_e_mobile);

                Button continuePaymentBtn = (Button) rootView
                        .findViewById(R.id.fragment_button_user_info);

                // set the listeners
                nameEt.addTextChangedListener(new TextWatcher() {

                    // Only afterTextChanged does any work; the other two callbacks are empty
                    // because TextWatcher requires all three.
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    // Every change copies the whole field text into the profile, so the profile
                    // always matches the field and there is no separate save step. The watchers
                    // below follow the same pattern for email, mobile, UID, address and emergency
                    // mobile.
                    @Override
                    public void afterTextChanged(Editable s) {
                        // set the user name
                        String name = s.toString();
                        if (userProfile != null) {
                            userProfile.setName(name);
                        }
                    }
                });

                emailEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // set the user email
                        String email = s.toString();
                        if (userProfile != null) {
                            userProfile.setEmail(email);
                        }
                    }
                });

                mobileEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // set the user mobile no
                        String mobileNo = s.toString();
                        if (userProfile != null) {
                            userProfile.setMobile(mobileNo);
                        }
                    }
                });

                uidEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // set the user uid no
                        String uid = s.toString();
                        if (userProfile != null) {
                            userProfile.setUidNo(uid);
                        }
                    }
                });

                addressEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // set the user address
                        String address = s.toString();
                        if (userProfile != null) {
                            userProfile.setAddress(address);
                        }
                    }
                });

                eMobileEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // set the user e mobile
                        String eMobile = s.toString();
                        if (userProfile != null) {
                            userProfile.setEmergencyMobile(eMobile);
                        }
                    }
                });

                // Moves on only when validateUserProfile accepts the profile; otherwise its toast
                // names the first missing field.
                continuePaymentBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            boolean status = validateUserProfile(userProfile);
                            if (status) {
                                ((HelicopterRideReservationActivity) activity)
                                        .goToFareTab();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // set the existing values
                if (userProfile != null) {
                    // The watchers are already attached, so each setText below fires
                    // afterTextChanged and passes the same text to that watcher's setter. Email
                    // is set even when empty. UID and emergency mobile are never prefilled.
                    String email = userProfile.getEmail();
                    emailEt.setText(email);

                    String name = userProfile.getName();
                    if (name != null && !name.equalsIgnoreCase("")) {
                        nameEt.setText(name);
                    }

                    String mobile = userProfile.getMobile();
                    if (mobile != null && !mobile.equalsIgnoreCase("")) {
                        mobileEt.setText(mobile);
                    }

                    String address = userProfile.getAddress();
                    if (address != null && !address.equalsIgnoreCase("")) {
                        addressEt.setText(address);
                    }
                } else {
                    // Without a profile the form still shows and accepts typing, but nothing is
                    // stored and the continue button can never pass validation.
                    String msg = activity
                            .getString(R.string.error_user_id_not_found);
                    HelicopterRideReservationActivity.showToast(msg);
                }

                final ObservableScrollView obScrollView = (ObservableScrollView) rootView
                        .findViewById(R.id.fragment_scrollview_container);
                Activity parentActivity = getActivity();
                if (parentActivity instanceof ObservableScrollViewCallbacks) {
                    // Scroll to the specified position after layout
                    Bundle args = getArguments();
                    if (args != null && args.containsKey("ARG_SCROLL_Y")) {
                        final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
                        ScrollUtils.addOnGlobalLayoutListener(obScrollView,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        obScrollView.scrollTo(0,
                                                scrollY);
                                    }
                                });
                    }

                    obScrollView
                            .setTouchInterceptionViewGroup((ViewGroup) parentActivity
                                    .findViewById(R.id.coordinatorLayout));

                    obScrollView
                            .setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
                }
            } else {
                // Fare layout, reached for index 3 and also for -1 or any other unmatched value.
                rootView = inflater.inflate(
                        R.layout.fragment_res_fare_details, container, false);
                setupFareDetailsView(rootView);
            }

        } catch (Exception e) {
            // Any failure during setup is printed and no view is returned, so the tab shows
            // nothing.
            e.printStackTrace();
            return null;
        }

        return rootView;
    }
}
