/*
 * Shows the details of a booking that the user is about to cancel. onCreate reads a BookingSlip
 * parcel from the launching intent and wires up the views and card listeners, then
 * loadBookingDetails posts the booking id to the cancellation-details service through Volley. The
 * activity is its own Volley listener: onResponse parses the body into JSON, handleResponse
 * dispatches on requestType, and populateDetails fills the summary and up to two slip contents,
 * one for each leg, from tables in the reply. Tapping an enabled card adds a
 * CancellationSlipFragment to the back stack with the shared slip and that leg's content, and back
 * navigation pops it before the screen closes.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.fragments.CancellationSlipFragment;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.model.BookingSlipContent;
import in.co.brasavik.model.Passenger;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives both success and failure callbacks for its own requests. Its fields are shared state:
 * the response path writes them and the card click handlers read them later.
 */
public class TicketCancellationDetailsActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Holds this activity as the context for toasts and for the fragment manager. It is assigned
     * in onCreate right after the toolbar setup.
     */
    private Activity activity;
    private CoordinatorLayout coordinatorLayout;
    // Containers
    private LinearLayout containerLayout, noDataLayout;
    // TextViews
    private TextView noDataText;
    private TextView pnrText, bookingDateText, payModeText;
    private TextView nameText, mobileText, emailText;
    private TextView amountText, grandTotalText;
    // CardViews
    private CardView outboundCard, inboundCard;
    // Datas
    private ProgressDialog progressDialog;
    /**
     * Comes from the intent, is updated by populateDetails with the server's net amount and name
     * before bindViews shows it, and this same object is handed to every slip fragment.
     */
    private BookingSlip bookingSlip;
    /**
     * Null means that leg has not been loaded or the reply had no row for it. loadBookingDetails
     * only sends a request while both are null.
     */
    private BookingSlipContent outboundSlipContent, inboundSlipContent;
    // Flags
    private int requestType = -1;

    /**
     * Builds a form-encoded POST whose body is the ApiRequest's params. The logged URL with its
     * query string is for debugging only. Any exception while building the request switches the
     * screen to the error panel.
     */
    private void sendRequest(final ApiRequest apiRequest) {
        try {
            Log.d("Flight List", apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
            // Captured as final so that the anonymous subclass can return it when Volley asks for
            // the body.
            final HashMap<String, String> params = apiRequest.getParams();
            // Passing this as both listeners routes every reply to onResponse or onErrorResponse.
            StringRequest request = new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            // Volley grows the timeout by its own size times the multiplier on each retry; with
            // 0 each of the first attempt and up to 3 retries waits 150000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(150000, 3, 0F));
            GetServerData.addRequestToQueue(this, request);
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog, then routes the parsed reply by requestType. A null object shows the
     * no-data panel. Any type other than 1 does nothing further.
     */
    private void handleResponse(JSONObject response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d("server response", response + "");

            if (response != null) {
                switch (requestType) {
                    case 1:
                        populateDetails(response);
                        break;

                }
            } else {
                showNoData();
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Expects keys Table (summary row), Table1 and Table3 (outbound schedule and passengers), and
     * Table2 and Table4 (inbound schedule and passengers). Each section has its own try, so a
     * failure in one section leaves the others intact. A missing key makes getString throw, which
     * is handled like an empty table.
     */
    private void populateDetails(JSONObject response) {
        try {
            if (response == null) {
                showNoData();
                return;
            }

            // booking summary
            try {
                JSONArray seatArray = null;
                // A JSON null makes getString return the text "null". Checking for it avoids
                // calling getJSONArray on a value that is not an array.
                if (!response.getString("Table").equals("null"))
                    seatArray = response.getJSONArray("Table");
                if ((seatArray != null) && (seatArray.length() > 0)) {
                    // Only the first row of the summary table is used.
                    JSONObject bookingObject = seatArray.getJSONObject(0);

                    // Fields that are JSON null become empty strings. For example, {"Name": null}
                    // stores "" rather than the word null.
                    bookingSlip.setTotalNetBookingAmount(!bookingObject.getString("TotalNetBookingAmount").equals("null") ? bookingObject.getString("TotalNetBookingAmount") : "");
                    bookingSlip.setName(!bookingObject.getString("Name").equals("null") ? bookingObject.getString("Name") : "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the summary section so that the name and grand total come from the
            // server. If that section failed, the values already carried by the intent are shown
            // instead.
            bindViews();

            // outward slip contents
            try {
                JSONArray outboundSeatArray = null;
                if (!response.getString("Table1").equals("null"))
                    outboundSeatArray = response.getJSONArray("Table1");
                if ((outboundSeatArray != null) && (outboundSeatArray.length() > 0)) {
                    // The card is enabled and turned blue only when Table1 has at least one row.
                    // Only row 0 is parsed into the schedule.
                    outboundCard.setEnabled(true);
                    outboundCard.setCardBackgroundColor(getResources().getColor(R.color.bg_color_blue));

                    outboundSlipContent = BookingJsonParser.parseRouteSchedule(outboundSeatArray.getJSONObject(0));
                    if (outboundSlipContent != null) {
                        JSONArray outboundPassArray = null;
                        if (!response.getString("Table3").equals("null"))
                            outboundPassArray = response.getJSONArray("Table3");

                        // outboundPassArray stays null when Table3 is JSON null and is passed on
                        // unchanged.
                        ArrayList<Passenger> outboundPassengers = BookingJsonParser.parseSeatDetails(outboundPassArray);
                        outboundSlipContent.setPassengers(outboundPassengers);
                    }
                } else {
                    // A disabled view does not fire its click listener, so a leg without content
                    // cannot open a fragment.
                    outboundSlipContent = null;
                    outboundCard.setEnabled(false);
                    outboundCard.setCardBackgroundColor(getResources().getColor(R.color.trans_grey));
                }
            } catch (Exception e) {
                // A parsing error gets the same treatment as an empty table: no content, disabled
                // card, grey background.
                outboundSlipContent = null;
                outboundCard.setEnabled(false);
                outboundCard.setCardBackgroundColor(getResources().getColor(R.color.trans_grey));
                e.printStackTrace();
            }

            // inward slip contents
            try {
                JSONArray inwardSeatArray = null;
                if (!response.getString("Table2").equals("null"))
                    inwardSeatArray = response.getJSONArray("Table2");
                if ((inwardSeatArray != null) && (inwardSeatArray.length() > 0)) {
                    inboundCard.setEnabled(true);
                    inboundCard.setCardBackgroundColor(getResources().getColor(R.color.bg_color_blue));

                    // The inbound leg mirrors the outbound one, using Table2 for the schedule and
                    // Table4 for the passengers.
                    inboundSlipContent = BookingJsonParser.parseRouteSchedule(inwardSeatArray.getJSONObject(0));
                    if (inboundSlipContent != null) {
                        JSONArray inwardPassArray = null;
                        if (!response.getString("Table4").equals("null"))
                            inwardPassArray = response.getJSONArray("Table4");

                        ArrayList<Passenger> inboundPassengers = BookingJsonParser.parseSeatDetails(inwardPassArray);
                        inboundSlipContent.setPassengers(inboundPassengers);
                    }
                } else {
                    inboundSlipContent = null;
                    inboundCard.setEnabled(false);
                    inboundCard.setCardBackgroundColor(getResources().getColor(R.color.trans_grey));
                }
            } catch (Exception e) {
                inboundSlipContent = null;
                inboundCard.setEnabled(false);
                inboundCard.setCardBackgroundColor(getResources().getColor(R.color.trans_grey));
                e.printStackTrace();
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * The listeners read bookingSlip and the slip contents when clicked, not when attached. Cards
     * wired before the request are therefore handed the data that arrives later. Both cards add a
     * fragment tagged and stacked as "bookingSlip", and the "type" string tells it which leg it
     * shows.
     */
    private void setClickListeners() {
        try {
            outboundCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CancellationSlipFragment slipFragment = new CancellationSlipFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bookingSlip", bookingSlip);
                        bundle.putParcelable("bookingSlipContent", outboundSlipContent);
                        bundle.putString("type", "bookingSlipOut");
                        slipFragment.setArguments(bundle);

                        FragmentManager fragmentManager = activity.getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The first two animators play when the fragment is added, and the last
                        // two play when the back stack pops it.
                        transaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                        // The fragment is added over the coordinator layout rather than replacing
                        // it, so the details stay underneath and reappear after a pop.
                        transaction.add(R.id.coordinatorLayout, slipFragment, "bookingSlip").addToBackStack("bookingSlip").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            inboundCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CancellationSlipFragment slipFragment = new CancellationSlipFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bookingSlip", bookingSlip);
                        bundle.putParcelable("bookingSlipContent", inboundSlipContent);
                        bundle.putString("type", "bookingSlipIn");
                        slipFragment.setArguments(bundle);

                        FragmentManager fragmentManager = activity.getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                        transaction.add(R.id.coordinatorLayout, slipFragment, "bookingSlip").addToBackStack("bookingSlip").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network it opens the system settings and sends nothing; no retry happens here.
     * With a network it shows the container and a blocking spinner, then posts Booking_ID.
     */
    private void loadBookingDetails() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", NetworkUtils.isNetworkAvailable(this) + "");
                NetworkUtils.openNetworkSettings(this);
            } else {
                // Once either leg has loaded, calling this again does not send a new request.
                if ((outboundSlipContent == null) && inboundSlipContent == null) {
                    containerLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // Set before sending so that handleResponse knows how to route the reply.
                    requestType = 1;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_booking_list));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    // The user cannot dismiss the dialog. It closes only through onResponse,
                    // handleResponse, showError or showNoData.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ApiRequest apiRequest = new ApiRequest();
                    apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getBookingDetailsForCancelationMethod());
                    // Appending "" turns the id into the string that the params map requires.
                    apiRequest.addParam("Booking_ID", bookingSlip.getBookingId() + "");
                    // send data
                    sendRequest(apiRequest);
                }
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Fills the summary text views from bookingSlip. The server date is parsed with the pattern
     * year-month-day'T'time and shown as day, short month name and year in the device's default
     * locale. If parsing fails, the catch skips every line after the PNR, so those views keep
     * their previous text.
     */
    private void bindViews() {
        try {
            SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat appDateFormat = new SimpleDateFormat("dd MMM yyyy");

            // Prepare Data
            pnrText.setText(bookingSlip.getBookingId());
            bookingDateText.setText(appDateFormat.format(serverDateFormat.parse(bookingSlip.getBookingDate())) + "");
            payModeText.setText(bookingSlip.getPaymentModeName());
            nameText.setText(bookingSlip.getName());
            mobileText.setText(bookingSlip.getMobileNo());
            emailText.setText(bookingSlip.getEmailId());
            // Both amounts are prefixed with the rupees string resource and a space.
            amountText.setText(activity.getString(R.string.rupees) + " " + bookingSlip.getBookingAmount());
            grandTotalText.setText(activity.getString(R.string.rupees) + " " + bookingSlip.getTotalNetBookingAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any spinner, toasts the no-data message and swaps the content container for the
     * no-data panel with the same text.
     */
    public void showNoData() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            // show text
            containerLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_no_data_found));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Volley failure, including a timeout after the retries, ends in the error panel.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            showError();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the spinner and parses the body. Text that is not valid JSON, or a null body, only
     * shows a toast and leaves the panels as they were. Unlike showError, it does not switch to
     * the no-data panel.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d("Flight List", "server response => " + response);

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    handleResponse(jsonObject);
                } catch (Exception e) {
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Behaves like showNoData but with the try-later message. It is the common failure path for
     * the request, setup and parsing.
     */
    public void showError() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            // show text
            containerLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_try_later));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 is this app's own value, not RESULT_OK. It is passed up to this screen's
        // caller with the same code, and this screen then closes with the slide-out animation.
        if (resultCode == 200) {
            try {
                setResult(200);
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the back stack has entries, a slip fragment is popped only if one tagged "bookingSlip"
     * is found. With an empty stack the screen finishes with the left-slide animation. Any
     * exception also finishes the screen, so back never leaves the user stuck.
     */
    @Override
    public void onBackPressed() {
        try {
            // Entries here come from the card clicks, each added under the name "bookingSlip".
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                    if (getFragmentManager().findFragmentByTag("bookingSlip") != null) {
                        getFragmentManager().popBackStack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * setContentView must come before the findViewById calls. The listeners are attached before
     * loading so that the cards are ready once data arrives. A missing bundle or slip goes
     * straight to the error panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_cancellation_details);
        try {
            // app bar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // initialise objects
            activity = this;
            // get widgets
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // Containers
            containerLayout = (LinearLayout) findViewById(R.id.tik_cancel_LL_container);
            noDataLayout = (LinearLayout) findViewById(R.id.nodata_LL);
            // TextViews
            noDataText = (TextView) findViewById(R.id.nodata_textview);
            pnrText = (TextView) findViewById(R.id.tic_cancel_textview_pnr);
            bookingDateText = (TextView) findViewById(R.id.tic_cancel_textview_booking_date);
            payModeText = (TextView) findViewById(R.id.tic_cancel_textview_pay_mode);
            nameText = (TextView) findViewById(R.id.tic_cancel_textview_name);
            mobileText = (TextView) findViewById(R.id.tic_cancel_textview_mobile);
            emailText = (TextView) findViewById(R.id.tic_cancel_textview_email);
            amountText = (TextView) findViewById(R.id.tic_cancel_textview_amount);
            grandTotalText = (TextView) findViewById(R.id.tic_cancel_textview_grand_total);
            // CardViews
            outboundCard = (CardView) findViewById(R.id.tik_cancel_CV_outbound_pass);
            inboundCard = (CardView) findViewById(R.id.tik_cancel_CV_inbound_pass);
            // Datas
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                bookingSlip = bundle.getParcelable("bookingSlip");
                // set click listeners
                setClickListeners();
                if (bookingSlip != null) {
                    // read booking details
                    loadBookingDetails();
                } else {
                    showError();
                }
            } else {
                showError();
            }
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it closes an open slip fragment
        // before it leaves the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
