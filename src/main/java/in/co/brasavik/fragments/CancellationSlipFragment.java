/*
 * Shows one outbound or inbound booking slip as a pinned-header passenger list and lets the user
 * start cancelling the passengers they select. onCreate reads the slip, its content and a type
 * string from the arguments. onCreateView inflates the layout and, depending on the content's
 * status, posts one of two Volley requests; the response is parsed into a CancellationRuleSet that
 * is stored back on the shared BookingSlipContent. The cancel button passes the slip, content and
 * type to a confirmation activity once at least one passenger is selected. Failures show up as
 * toasts, a no-data panel, or a dialog that closes the fragment.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.adapter.BookingSlipAdapter;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.model.BookingSlipContent;
import in.co.brasavik.model.CancellationRuleSet;
import in.co.brasavik.model.Passenger;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pawanhans.TicketCancellationConfirmActivity;
import in.co.brasavik.pinnedheaderlistview.PinnedHeaderListView;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancellationSlipFragment extends Fragment {
    /**
     * Assigned at the start of onCreateView and used by every helper and callback after that, so
     * it is null before the view is created.
     */
    private Activity activity;
    /**
     * Tag for logging each request URL with its query string and each raw server response.
     */
    private String logTag = "BookingSlip Content";
    /**
     * Supplies the booking id sent in the refund-percentage request and is forwarded unchanged to
     * the confirmation activity.
     */
    private BookingSlip bookingSlip;
    /**
     * One object is shared by the list adapter, the parse methods (which attach a cancellation
     * rule to it) and the confirmation intent.
     */
    private BookingSlipContent bookingSlipContent;
    /**
     * Compared case-insensitively with "bookingSlipOut" and "bookingSlipIn" to pick the heading;
     * it is also passed to the adapter and the confirmation activity.
     */
    private String type;


    /**
     * Runs when the cancel button is tapped. It only opens the confirmation screen when the
     * content has a non-empty passenger list and at least one passenger is marked selected. The
     * view argument is used only to switch to the no-data panel.
     */
    private void confirmCancellation(final View v) {
        try {
            if (bookingSlipContent!= null && bookingSlipContent.getPassengers() != null) {
                if (bookingSlipContent.getPassengers().size() > 0) {
                    ArrayList<Passenger> passengers = bookingSlipContent.getPassengers();
                    // The loop stops at the first selected passenger, so i ends equal to the list
                    // size only when none are selected. For example, with 3 passengers and only
                    // the second selected, i stops at 1 and the confirmation opens; with none
                    // selected, i reaches 3 and the toast shows.
                    int i = 0;
                    for (; i < passengers.size(); i++) {
                        if (passengers.get(i).isSelected()) {
                            break;
                        }
                    }
                    if (i == passengers.size()) {
                        Toast.makeText(activity, activity.getString(R.string.error_select_passengers_cancel), Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intent = new Intent(activity, TicketCancellationConfirmActivity.class);
                        // The bundle keys match the argument keys that onCreate reads, so the
                        // confirmation activity gets the same three values this fragment received.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bookingSlip", bookingSlip);
                        bundle.putParcelable("bookingSlipContent", bookingSlipContent);
                        bundle.putString("type", type);
                        intent.putExtra("bundle", bundle);
                        // Started from the hosting activity with request code 200, so the result
                        // goes to the activity's onActivityResult and not to this fragment.
                        activity.startActivityForResult(intent, 200);
                        // Applies the slide-in animation to the screen that was just started.
                        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                } else {
                    // The passenger list exists but is empty, so there is nothing to cancel.
                    Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
                    showNoDataView(v);
                }
            } else {
                // Content or its passenger list is missing.
                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                showNoDataView(v);
            }
        } catch (Exception e) {
            // Any exception here is only printed; the user gets no feedback.
            e.printStackTrace();
        }
    }


    /**
     * Parses the refund-percentage response, a JSON object expected to hold arrays under "Table",
     * "Table1" and "Table2". Only the first row of each array is read. Each table has its own try
     * block, so a bad or missing table leaves only its own fields unset and the others are still
     * filled.
     */
    private void parseSlipDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                CancellationRuleSet cancellationRuleSet = new CancellationRuleSet();
                try {
                    JSONArray jsonArray = null;
                    // For a JSON null value, getString returns the text "null", so that case is
                    // skipped instead of being cast to an array. A missing key throws and is
                    // caught by this table's catch.
                    if (!jsonObject.getString("Table").equals("null")) {
                        jsonArray = jsonObject.getJSONArray("Table");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject object = jsonArray.getJSONObject(0);
                        // Each field uses the same pattern: the literal string "null" becomes "",
                        // and any other value is kept as text. For example, a Service_id of 12 is
                        // stored as "12".
                        cancellationRuleSet.setServiceId(!object.getString("Service_id").equals("null") ? object.getString("Service_id") : "");
                        cancellationRuleSet.setRemainTime(!object.getString("RemainTimetoStartJourny").equals("null") ? object.getString("RemainTimetoStartJourny") : "");
                        cancellationRuleSet.setReturnRemainTime(!object.getString("Return_RemainTimetoStartJourny").equals("null") ? object.getString("Return_RemainTimetoStartJourny") : "");
                        cancellationRuleSet.setJourneyDate(!object.getString("JourneyDate").equals("null") ? object.getString("JourneyDate") : "");
                        cancellationRuleSet.setReturnJourneyDate(!object.getString("Return_JourneyDate").equals("null") ? object.getString("Return_JourneyDate") : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Table1 fills the outbound rule fields: id, minute range, refund percentage,
                // description and charges.
                try {
                    JSONArray jsonArray = null;
                    if (!jsonObject.getString("Table1").equals("null")) {
                        jsonArray = jsonObject.getJSONArray("Table1");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject object = jsonArray.getJSONObject(0);
                        cancellationRuleSet.setRuleId(!object.getString("CancellationRule_ID").equals("null") ? object.getString("CancellationRule_ID") : "");
                        cancellationRuleSet.setMinimumMin(!object.getString("Minimum_Min").equals("null") ? object.getString("Minimum_Min") : "");
                        cancellationRuleSet.setMaximumMin(!object.getString("Maximum_Min").equals("null") ? object.getString("Maximum_Min") : "");
                        cancellationRuleSet.setRefundPercentage(!object.getString("Refund_Percentage").equals("null") ? object.getString("Refund_Percentage") : "");
                        cancellationRuleSet.setDescription(!object.getString("Description").equals("null") ? object.getString("Description") : "");
                        cancellationRuleSet.setAdministrativeCharge(!object.getString("Administrative_charge").equals("null") ? object.getString("Administrative_charge") : "");
                        cancellationRuleSet.setOtherCharge(!object.getString("Other_charge").equals("null") ? object.getString("Other_charge") : "");
                        cancellationRuleSet.setRefundPerInputYn(!object.getString("RefundPerInput_YN").equals("null") ? object.getString("RefundPerInput_YN") : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Table2 fills the return-journey counterparts. The JSON keys are read exactly as
                // spelled here, so they must match the server's field names character for
                // character.
                try {
                    JSONArray jsonArray = null;
                    if (!jsonObject.getString("Table2").equals("null")) {
                        jsonArray = jsonObject.getJSONArray("Table2");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject object = jsonArray.getJSONObject(0);
                        cancellationRuleSet.setReturnRuleId(!object.getString("Return_CacellationRule_ID").equals("null") ? object.getString("Return_CacellationRule_ID") : "");
                        cancellationRuleSet.setReturnMinimumMin(!object.getString("Return_Minimum_Min").equals("null") ? object.getString("Return_Minimum_Min") : "");
                        cancellationRuleSet.setReturnMaximumMin(!object.getString("Return_Maximum_Min").equals("null") ? object.getString("Return_Maximum_Min") : "");
                        cancellationRuleSet.setReturnRefundPercentage(!object.getString("Return_Refund_Percentage").equals("null") ? object.getString("Return_Refund_Percentage") : "");
                        cancellationRuleSet.setReturnDescription(!object.getString("Return_Discription").equals("null") ? object.getString("Return_Discription") : "");
                        cancellationRuleSet.setReturnAdministrativeCharge(!object.getString("Return_Administrative_charge").equals("null") ? object.getString("Return_Administrative_charge") : "");
                        cancellationRuleSet.setReturnOtherCharge(!object.getString("Return_Other_charge").equals("null") ? object.getString("Return_Other_charge") : "");
                        cancellationRuleSet.setReturnRefundPerInputYn(!object.getString("Return_RefundPerInput_YN").equals("null") ? object.getString("Return_RefundPerInput_YN") : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when all three table blocks failed, so the content can receive a rule
                // set on which none of the setters was called. This replaces any rule attached
                // earlier.
                bookingSlipContent.setCancellationRule(cancellationRuleSet);
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached when the response is not a valid JSON object.
            Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Hides the list and shows the no-data panel with the terms-and-conditions error text. It
     * works on whichever root view it is given, and any failure to find or cast a view is only
     * printed.
     */
    private void showNoDataView(View v) {
        try {
            PinnedHeaderListView listView = (PinnedHeaderListView) v.findViewById(R.id.fragment_listview_items);
            LinearLayout ll_no_data = (LinearLayout) v.findViewById(R.id.nodata_LL);
            TextView tv_no_data = (TextView) v.findViewById(R.id.nodata_textview);
            listView.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            tv_no_data.setText(activity.getString(R.string.error_tnc_data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the rule-by-id response, which is expected to be a JSON array. Only the first element
     * is read, and only the outbound rule fields are set; the return fields are never filled on
     * this path. The result replaces the content's cancellation rule.
     */
    private void parseCancellationRule(String server_response) {
        try {
            JSONArray jsonArray = new JSONArray(server_response);
            // An empty array keeps the existing rule and only shows a toast.
            if (jsonArray != null && jsonArray.length() > 0) {
                CancellationRuleSet cancellationRuleSet = new CancellationRuleSet();
                JSONObject object = jsonArray.getJSONObject(0);
                cancellationRuleSet.setRuleId(!object.getString("CancellationRule_ID").equals("null") ? object.getString("CancellationRule_ID") : "");
                cancellationRuleSet.setMinimumMin(!object.getString("Minimum_Min").equals("null") ? object.getString("Minimum_Min") : "");
                cancellationRuleSet.setMaximumMin(!object.getString("Maximum_Min").equals("null") ? object.getString("Maximum_Min") : "");
                cancellationRuleSet.setRefundPercentage(!object.getString("Refund_Percentage").equals("null") ? object.getString("Refund_Percentage") : "");
                cancellationRuleSet.setDescription(!object.getString("Description").equals("null") ? object.getString("Description") : "");
                cancellationRuleSet.setAdministrativeCharge(!object.getString("Administrative_charge").equals("null") ? object.getString("Administrative_charge") : "");
                cancellationRuleSet.setOtherCharge(!object.getString("Other_charge").equals("null") ? object.getString("Other_charge") : "");
                cancellationRuleSet.setRefundPerInputYn(!object.getString("RefundPerInput_YN").equals("null") ? object.getString("RefundPerInput_YN") : "");
                bookingSlipContent.setCancellationRule(cancellationRuleSet);
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached when the response is not a JSON array or a key is missing from the first
            // element.
            Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking dialog with only an OK button. Pressing OK closes this screen the same way
     * the close icon does.
     */
    private void showErrorDialog(String text) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(text);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    // Removes the fragment registered under the tag "bookingSlip" with the slide
                    // animations, then pops the back stack.
                    fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("bookingSlip")).commit();
                    getFragmentManager().popBackStack();
                }
            });
            // The dialog cannot be dismissed by back or an outside tap, so the user can only leave
            // through OK.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bookingSlip = getArguments() != null ? (BookingSlip) getArguments().getParcelable("bookingSlip") : null;
            bookingSlipContent = getArguments() != null ? (BookingSlipContent) getArguments().getParcelable("bookingSlipContent") : null;
            type = getArguments() != null ? getArguments().getString("type") : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;
        try {
            // Must run before any helper or callback, because they all use this field.
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_booking_slip_content, container, false);
            RelativeLayout rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
            TextView tv_title = (TextView) rootView.findViewById(R.id.fragment_textview_heading);
            ImageView iv_close = (ImageView) rootView.findViewById(R.id.fragment_imageview_close);
            final Button button_cancel = (Button) rootView.findViewById(R.id.fragment_button_cancel);
            // Any type other than the two known values leaves the heading at the layout's default
            // text.
            if (type.equalsIgnoreCase("bookingSlipOut")) {
                tv_title.setText(activity.getString(R.string.button_outbound_pass));
            } else if (type.equalsIgnoreCase("bookingSlipIn")) {
                tv_title.setText(activity.getString(R.string.button_inbound_pass));
            }

            // The close icon closes the fragment the same way as the OK button in showErrorDialog.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("bookingSlip")).commit();
                    getFragmentManager().popBackStack();
                }
            });
            final PinnedHeaderListView listView = (PinnedHeaderListView) rootView.findViewById(R.id.fragment_listview_items);
            final LinearLayout ll_no_data = (LinearLayout) rootView.findViewById(R.id.nodata_LL);
            try {
                // Both status branches below send a request; the list setup after them runs in
                // either case.
                if (bookingSlipContent != null && bookingSlipContent.getPassengers() != null) {
                    // Status matching status_val_1 means the flight is already cancelled
                    if (bookingSlipContent.getStatus().equalsIgnoreCase(activity.getString(R.string.status_val_1))) {
                        button_cancel.setText(activity.getString(R.string.button_flight_cancelled));
                        // The cancel button stays disabled on this path, so the rule that is
                        // fetched is shown for information only.
                        button_cancel.setEnabled(false);
                        try {
                            // The spinner cannot be cancelled and is dismissed only in the success
                            // or error callback.
                            final ProgressDialog progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage(getString(R.string.progress_getting_data));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            ApiRequest apiRequest = new ApiRequest();
                            apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCancellationRuleMethod());
                            // Concatenating with "" turns the id into a string whatever its type.
                            apiRequest.addParam("CancellationRule_ID", "" + bookingSlipContent.getCancellationRuleId());
                            // Logs a GET-style URL for debugging, although the request is sent as
                            // a POST.
                            Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
                            // Taken once here and returned from the getParams override below, so
                            // Volley sends these values as the POST form body.
                            final Map<String, String> params = apiRequest.getParams();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        Log.d(logTag, "server response => " + response);
                                        if (response != null) {
                                            // An empty body is treated like a refused rule: the
                                            // button is disabled and the closing dialog appears.
                                            if (!response.equalsIgnoreCase("")) {
                                                parseCancellationRule(response);
                                            } else {
                                                button_cancel.setEnabled(false);
                                                showErrorDialog(activity.getString(R.string.error_flight_cancel_rule_block));
                                            }
                                        } else {
                                            showErrorDialog(activity.getString(R.string.error_flight_cancel_rule_block));
                                            button_cancel.setEnabled(false);
                                        }
                                    } catch (Exception e) {
                                        // Reached when parsing or showing the dialog throws;
                                        // parseCancellationRule handles its own JSON errors and
                                        // does not reach here.
                                        Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                                        button_cancel.setEnabled(false);
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                                    button_cancel.setEnabled(false);
                                    error.printStackTrace();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    return params;
                                }
                            };
                            // Only queues the request; the callbacks run later, after this method
                            // has returned.
                            GetServerData.addRequestToQueue(activity, stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            button_cancel.setEnabled(false);
                            e.printStackTrace();
                        }
                    } else {
                        button_cancel.setText(activity.getString(R.string.button_cancel_tickets));
                        // Cancellation is allowed here unless the request or its response fails,
                        // and any failure disables the button again.
                        button_cancel.setEnabled(true);
                        try {
                            final ProgressDialog progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage(getString(R.string.progress_getting_data));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            ApiRequest apiRequest = new ApiRequest();
                            apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getCancellationPercentageMethod());
                            apiRequest.addParam("Booking_Id", "" + bookingSlip.getBookingId());
                            // Sends the same status_val_1 string resource that the status is
                            // compared against above, as the cancellation type.
                            apiRequest.addParam("CancellationTypeID", activity.getString(R.string.status_val_1));
                            Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
                            final Map<String, String> params = apiRequest.getParams();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        Log.d(logTag, "server response => " + response);
                                        if (response != null) {
                                            if (!response.equalsIgnoreCase("")) {
                                                // Unlike the other branch, this response is parsed
                                                // as a JSON object with three tables.
                                                parseSlipDetails(response);
                                            } else {
                                                button_cancel.setEnabled(false);
                                                // Uses the seat-rule error message, so the user can
                                                // tell this failure apart from the flight-rule case.
                                                showErrorDialog(activity.getString(R.string.error_seat_cancel_rule_block));
                                            }
                                        } else {
                                            showErrorDialog(activity.getString(R.string.error_seat_cancel_rule_block));
                                            button_cancel.setEnabled(false);
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                                        button_cancel.setEnabled(false);
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                                    // Blocks cancellation whenever the percentage request fails.
                                    button_cancel.setEnabled(false);
                                    error.printStackTrace();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    return params;
                                }
                            };
                            // Queued like the other request; the button stays enabled until a
                            // callback decides otherwise.
                            GetServerData.addRequestToQueue(activity, stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(activity, activity.getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            button_cancel.setEnabled(false);
                            e.printStackTrace();
                        }
                    }
                    // The adapter is set only when there are passengers. An empty list switches to
                    // the no-data panel, though the request above is still sent.
                    if (bookingSlipContent.getPassengers().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                        // The adapter holds the same content object that the parse methods later
                        // update through setCancellationRule.
                        listView.setAdapter(new BookingSlipAdapter(activity, bookingSlipContent, type));
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
                        showNoDataView(rootView);
                    }
                } else {
                    // Missing content or passengers: no request is sent and the button cannot be
                    // used.
                    button_cancel.setEnabled(false);
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    showNoDataView(rootView);
                }
            } catch (Exception e) {
                // Any unexpected error while setting up the content falls back to a disabled
                // button and the no-data panel.
                button_cancel.setEnabled(false);
                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                showNoDataView(rootView);
                e.printStackTrace();
            }
            // The listener is attached on every path, but it only fires while the button is
            // enabled.
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the root view so that confirmCancellation can switch the same layout
                    // to the no-data panel.
                    confirmCancellation(rootView);
                }
            });
            return rootView;
        } catch (Exception e) {
            // Covers failures outside the inner try, such as inflation or the heading setup; the
            // method then returns null and no view is shown.
            e.printStackTrace();
        }
        return null;
    }
}
