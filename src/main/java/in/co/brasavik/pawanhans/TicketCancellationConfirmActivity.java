/*
 * Shows the passengers marked as selected in a booking handed over through the launching Intent,
 * and posts a request to cancel their seats with per-seat refund and charge amounts worked out
 * from the booking's cancellation rule. onCreate reads the bundle and fills the list through
 * showCancellableTickets. continueCancellation picks out the selected passengers again and passes
 * them to submitCancellation, which builds an ApiRequest and hands it to sendCancellationRequest
 * for a Volley POST. The activity is its own success and error listener, so replies arrive in
 * onResponse or onErrorResponse and go on to handleResponse, which uses requestType to decide what
 * the reply is. The success dialog sets cancelled, and onBackPressed then finishes with result
 * code 200.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.adapter.CancellationPassengerAdapter;
import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.model.BookingSlipContent;
import in.co.brasavik.model.CancellationRefund;
import in.co.brasavik.model.Passenger;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.ServiceMethodNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Every Volley reply for this screen comes back through the two listener methods below, whichever
 * request sent it, so the requestType and progressDialog fields carry the state shared between
 * sending and receiving.
 */
public class TicketCancellationConfirmActivity extends AppCompatActivity implements Response.Listener<String>,Response.ErrorListener {

    /**
     * Assigned to this in onCreate and used as the context for toasts in the error and no-data
     * helpers.
     */
    private Activity activity;
    private CoordinatorLayout coordinatorLayout;
    private ListView ticketsListView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private Button cancelButton;

    /**
     * Becomes true only when the user taps the success dialog's button; onBackPressed reads it to
     * decide whether to return result code 200.
     */
    private boolean cancelled=false;

    /**
     * A new dialog is created for each submission; every reply and error path dismisses it if it
     * is not null.
     */
    private ProgressDialog progressDialog;

    private BookingSlip bookingSlip;
    private BookingSlipContent bookingSlipContent;
    private String type;

    /**
     * Stays -1 until submitCancellation sets it to 1 just before sending; handleResponse acts only
     * on 1 and ignores a reply arriving under any other value.
     */
    int requestType=-1;

    /**
     * Holds the object parsed from the first element of the cancellation reply; a non-null value
     * is what counts as success.
     */
    private CancellationRefund cancelResponse;

    /**
     * Sends the request's params as POST form fields to its URL; the logged URL with a query
     * string is only a debug view of the same data.
     */
    private void sendCancellationRequest(final ApiRequest requestInfo){
        try {
            Log.d("TicketCancel List","" + requestInfo.getUrl()+"?"+ requestInfo.buildQueryString());
            // Held in a final local so the anonymous subclass can return it from getParams when
            // Volley builds the request body.
            final HashMap<String,String> params = requestInfo.getParams();
            StringRequest sendRequest = new StringRequest(Request.Method.POST, requestInfo.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // A 150000 ms timeout with zero retries: the app waits up to 150 seconds and Volley
            // never posts the same cancellation a second time.
            sendRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queuing is asynchronous, and the result arrives later on this activity's onResponse
            // or onErrorResponse.
            GetServerData.addRequestToQueue(TicketCancellationConfirmActivity.this,sendRequest);
        }
        catch(Exception ex){
            showRequestError();
            ex.printStackTrace();
        }
    }

    /**
     * Checks the preconditions (network, stored employee id, a cancellation rule on the booking),
     * then totals fares, refunds and charges over the given passengers and sends them as one
     * request. If any check fails, only a message or the settings screen is shown and nothing is
     * sent.
     */
    private void submitCancellation(ArrayList<Passenger> ticketList){
        try {

            if (!NetworkUtils.isNetworkAvailable(TicketCancellationConfirmActivity.this)) {
                Log.d("Network state",""+NetworkUtils.isNetworkAvailable(TicketCancellationConfirmActivity.this));
                // With no network the request is dropped rather than queued; the user has to
                // trigger the cancellation again after connecting.
                NetworkUtils.openNetworkSettings(TicketCancellationConfirmActivity.this);
            }
            else {
                String userId = EmployeeStore.getEmpId(TicketCancellationConfirmActivity.this);
                if(userId==null){
                    Toast.makeText(TicketCancellationConfirmActivity.this,getString(R.string.error_user_id_not_found),Toast.LENGTH_SHORT).show();
                }
                else if(bookingSlipContent.getCancellationRule()==null){
                    Toast.makeText(TicketCancellationConfirmActivity.this,getString(R.string.error_no_data_found),Toast.LENGTH_SHORT).show();
                }
                else {
                    // Must be set before sending, or handleResponse would not recognise the reply
                    // as a cancellation result.
                    requestType=1;
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_cancel_request));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    // Cannot be dismissed by the user; only the reply and error paths close it,
                    // which blocks a second submission while one is pending.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ApiRequest requestParams = new ApiRequest();
                    requestParams.setUrl(ServiceMethodNames.getBaseUrl()+ServiceMethodNames.getCancellationSeatsInsertMethod());
                    requestParams.addParam("Booking_Id",""+bookingSlip.getBookingId());
                    requestParams.addParam("CancellationTypeID",""+getString(R.string.status_val_1));
                    // All amounts are whole numbers; fares are rounded before they are added up.
                    int totalCancellationAmount = 0, totalCancellationRefund = 0, totalCancellationCharges = 0;
                    String seatIds = "", refundAmounts = "", cancellationCharges = "";
                    // If a fare or the percentage fails to parse, the loop stops at that passenger
                    // and the request carries the totals and lists built up to that point.
                    try {
                        for (int i = 0; i < ticketList.size(); i++) {
                            Passenger passenger = (Passenger) ticketList.get(i);
                            // Refund is the rule's percentage of the total fare, rounded per passenger as shown, the rest of it is the charge
                            int fare = (int) Math.round(Double.parseDouble(passenger.getTotalFare()));
                            // Example: fare "1000.6" with 75 percent gives fare 1001, refund
                            // round(750.45)=750, charge round(1000.6-750)=251. The charge is taken
                            // from the unrounded fare, so refund plus charge may differ by one
                            // from the rounded fare.
                            int refund = (int) Math.round(Double.parseDouble(passenger.getTotalFare()) * Double.parseDouble(bookingSlipContent.getCancellationRule().getRefundPercentage()) * 0.01);
                            int charge = (int) Math.round(Double.parseDouble(passenger.getTotalFare()) - refund);
                            totalCancellationAmount += fare;
                            totalCancellationRefund += refund;
                            totalCancellationCharges += charge;
                            // Each seat adds a value and a trailing comma to all three strings,
                            // e.g. seats 11 and 12 give "11,12,", so the seat, refund and charge
                            // lists stay aligned position by position.
                            seatIds += passenger.getSeatDetailId() + ",";
                            refundAmounts += refund + ",";
                            cancellationCharges += charge + ",";
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    requestParams.addParam("Refund_Amount",""+totalCancellationRefund);
                    requestParams.addParam("CancellationCharge",""+totalCancellationCharges);
                    requestParams.addParam("TotalCancelAmount",""+totalCancellationAmount);
                    requestParams.addParam("CancellationRule_ID",""+bookingSlipContent.getCancellationRule().getRuleId());
                    requestParams.addParam("Refund_Per",""+bookingSlipContent.getCancellationRule().getRefundPercentage());
                    requestParams.addParam("Client_IP",""+ Formatter.formatIpAddress(((WifiManager) getSystemService(activity.WIFI_SERVICE)).getConnectionInfo().getIpAddress()));
                    requestParams.addParam("LMBY",""+userId);
                    requestParams.addParam("SeatDetailID",""+seatIds);
                    requestParams.addParam("Refund_Amount_seatwise",""+refundAmounts);
                    requestParams.addParam("Cancellation_charge_seatwise",""+cancellationCharges);

                    sendCancellationRequest(requestParams);
                }
            }
        }
        catch(Exception ex){
            showRequestError();
            ex.printStackTrace();
        }
    }

    /**
     * Interprets a non-null reply body for the request recorded in requestType. For a
     * cancellation, success needs a non-empty JSON array whose first object parses into a
     * CancellationRefund; an empty array or a null parse shows the no-data panel, and a body that
     * is not an array shows the error panel.
     */
    private void handleResponse(String response){
        JSONArray responseArray = null;
        try{
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            Log.d("server response",""+response);
            switch (requestType){
                case 1:
                    try {
                        responseArray = new JSONArray(response);
                        if(responseArray!=null&&responseArray.length()>0){
                            // Only the first element is read; any further objects in the array are
                            // ignored.
                            cancelResponse = BookingJsonParser.parseCancellationRefund(responseArray.getJSONObject(0));
                            if(cancelResponse!=null){
                                showCancellationSuccess();
                            }
                            else {
                                showNoData();
                            }
                        }
                        else {
                            showNoData();
                        }
                    }
                    catch (Exception exc){
                        exc.printStackTrace();
                        showRequestError();
                    }
                    break;

                default:
                    break;
            }

        }
        catch (Exception ex){
            showRequestError();
            ex.printStackTrace();
        }
    }

    /**
     * Fills the list with the passengers whose selected flag is set. Any missing, empty or fully
     * unselected passenger list switches to the no-data panel instead.
     */
    private void showCancellableTickets(){
        try {
            if(bookingSlipContent!=null&&bookingSlipContent.getPassengers()!=null){
                if(bookingSlipContent.getPassengers().size()>0){
                    ArrayList<Passenger> allList = bookingSlipContent.getPassengers();
                    ArrayList<Passenger> ticketList = new ArrayList<Passenger>();
                    for(int i=0;i<allList.size();i++){
                        Passenger passenger = (Passenger)allList.get(i);
                        Log.d("TicketCancel List",""+passenger.isSelected());
                        if(passenger.isSelected()){
                            ticketList.add(passenger);
                        }
                    }
                    if(ticketList.size()>0){
                        // Empty entry as the list's last row
                        ticketList.add(new Passenger());
                        // The adapter also receives the booking content, so rows can draw on
                        // booking-wide data such as the cancellation rule.
                        CancellationPassengerAdapter cancellationPassengerAdapter = new CancellationPassengerAdapter(this,ticketList,bookingSlipContent);
                        ticketsListView.setAdapter(cancellationPassengerAdapter);
                    }
                    else {
                        showNoData();
                    }
                }
                else {
                    showNoData();
                }
            }
            else {
                showNoData();
            }
        }
        catch (Exception ex){
            showNoData();
            ex.printStackTrace();
        }
    }

    /**
     * Confirms the cancellation with the booking id; the dialog's button is the step that marks
     * this screen as cancelled and leaves it.
     */
    private void showCancellationSuccess(){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(TicketCancellationConfirmActivity.this);
            builder.setMessage(getString(R.string.ack_booking_cancelled)+"\nYour Booking Id is "+bookingSlip.getBookingId());
            builder.setPositiveButton("Thank You", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelled = true;
                    onBackPressed();
                }
            });
            // Not cancelable, so the button is the only way out, and cancelled is always set
            // before onBackPressed runs from here.
            builder.setCancelable(false);
            builder.show();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Hides the list and shows the no-data panel with a toast, dismissing any pending progress
     * dialog first.
     */
    public void showNoData() {
        try {
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            ticketsListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_no_data_found));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by Volley for network failures, server error codes and the 150 second timeout; all of
     * them end in the generic error panel.
     */
    @Override
    public void onErrorResponse(VolleyError error){
        try {
            showRequestError();
            error.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try{
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            Log.d("TicketCancel List","server response => " + response);
            if(response!=null) {
                handleResponse(response);
            }
            else {
                // A null body only shows a toast; the list and panels stay as they were.
                Toast.makeText(activity,getString(R.string.error_try_later),Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex){
            Toast.makeText(activity,getString(R.string.error_try_later),Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

    }

    /**
     * Same layout switch as showNoData but with the try-later message, used for failed requests
     * and for a missing bundle.
     */
    public void showRequestError() {
        try {
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            ticketsListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_try_later));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has the public void (View) signature Android requires of a layout onClick handler. It
     * repeats the selection filter of showCancellableTickets on the parcelled passengers, without
     * the placeholder row added for display, so that empty Passenger never reaches
     * submitCancellation.
     */
    public void continueCancellation(View view){
        try{
            if(bookingSlipContent!=null&&bookingSlipContent.getPassengers()!=null){
                if(bookingSlipContent.getPassengers().size()>0){
                    ArrayList<Passenger> allList = bookingSlipContent.getPassengers();
                    ArrayList<Passenger> ticketList = new ArrayList<Passenger>();
                    for(int i=0;i<allList.size();i++){
                        Passenger passenger = (Passenger)allList.get(i);
                        Log.d("TicketCancel List",""+passenger.isSelected());
                        if(passenger.isSelected()){
                            ticketList.add(passenger);
                        }
                    }
                    if(ticketList.size()>0){
                        submitCancellation(ticketList);
                    }
                    else {
                        showNoData();
                    }
                }
                else {
                    showNoData();
                }
            }
            else {
                showNoData();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                    if (getFragmentManager().findFragmentByTag("bookingSlip") != null) {
                        getFragmentManager().popBackStack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cancelled) {
                    // 200 is set only on the cancelled path, so whoever started this activity can
                    // tell a confirmed cancellation from a plain exit.
                    setResult(200);
                    finish();
                    // Called right after finish so the slide animation replaces the default exit
                    // transition.
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }
            } else {
                if(cancelled) {
                    setResult(200);
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }
                else {
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }
            }
        }
        catch (Exception ex){
            // Any failure while handling back still closes the screen with the same animation.
            ex.printStackTrace();
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_cancellation_confirm);
        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            activity = TicketCancellationConfirmActivity.this;

            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            ticketsListView = (ListView) findViewById(R.id.tickets_listview_items);
            noDataLayout = (LinearLayout) findViewById(R.id.nodata_LL);
            noDataText = (TextView) findViewById(R.id.nodata_textview);
            cancelButton = (Button) findViewById(R.id.tik_cancellation_button_cancel);

            // Expects an extra named "bundle" holding parcelables "bookingSlip" and
            // "bookingSlipContent" and a string "type"; without it the error panel is shown and
            // nothing can be cancelled.
            Bundle bundleData = getIntent().getBundleExtra("bundle");
            if(bundleData!=null){
                bookingSlip = bundleData.getParcelable("bookingSlip");
                bookingSlipContent = bundleData.getParcelable("bookingSlipContent");
                type = bundleData.getString("type");

                // Called only after both parcelables are assigned, because it reads
                // bookingSlipContent.
                showCancellableTickets();
            }
            else {
                showRequestError();
            }
        }
        catch (Exception ex){
            showRequestError();
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button acts like the back button
        boolean isHomeTouch=false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            isHomeTouch = true;
            return isHomeTouch;
        }
        // Any other menu item gets the framework's default handling.
        return super.onOptionsItemSelected(item);
    }
}
