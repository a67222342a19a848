/*
 * Drives the payment result screen through Robolectric in three cases: an unpaid answer, a paid
 * booking walked end to end, and a paid answer with no signed-in user. Each test either builds the
 * gateway's answer with gatewayAnswer, which primes the PaymentSession singleton and the
 * reservation's static booking id and amount, or books a flight with bookOneAdultDelhiShimla and
 * goes through the SDK's net-banking screens. Robolectric does not launch started activities, so
 * each one is taken from its parent's shadow and built by hand. Results are read back as JSON
 * tables from the object setUp gets from TestSupport.standIns.
 */
package in.co.brasavik.pawanhans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.obdafen.android.sdk.Config;
import com.obdafen.android.sdk.PaymentActivity;
import com.obdafen.android.sdk.PaymentManager;
import com.obdafen.android.sdk.PaymentSession;
import com.obdafen.android.sdk.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import in.co.brasavik.TestSupport;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.utils.ServiceMethodNames;
import stubs.BookingStandIn;
import stubs.GatewayStandIn;

/**
 * The payment result screen, reached from the gateway (WebViewActivity) with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentResultJobsTest {
    /**
     * Id of the SDK's expandable list of payment options; the tests wait for its adapter because
     * the options are filled after the screen is set up.
     */
    private static final int SDK_ID_LIST = com.obdafen.android.sdk.R.id.lvExp;

    /**
     * Tables that the service calls write to, read back by name such as "payments" or "bookings".
     */
    private BookingStandIn booking;

    @Before
    public void setUp() throws Exception {
        // Fetched before every test, so each test reads the tables through the instance
        // TestSupport hands out at that point.
        booking = TestSupport.standIns();
    }

    @Test
    public void unpaidShowsTheFailureWithRetryReopeningThePaymentScreenAndCancel() throws Exception {
        // This test never calls GatewayStandIn.setPaid(true), so the gateway's answer for booking
        // "1003" leads the result screen to its failure state.
        Intent result = gatewayAnswer("1003");
        PaymentSuccessActivity screen = Robolectric.buildActivity(PaymentSuccessActivity.class, result).setup().get();
        assertEquals(screen.getString(R.string.payment_failure_message), text(screen, R.id.tv_payment_success_title));
        // The failure state shows the retry and cancel buttons in ll_button and hides the success
        // button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_payment_success).getVisibility());

        // Retry finishes the result screen and starts the SDK's PaymentActivity again; building
        // that activity and waiting for its adapter shows that the option list comes back with 5
        // groups.
        screen.findViewById(R.id.btn_retry).performClick();
        assertTrue(screen.isFinishing());
        Intent retry = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), retry.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, retry).setup().get();
        ExpandableListView options = payment.findViewById(SDK_ID_LIST);
        TestSupport.idleUntil(() -> options.getExpandableListAdapter() != null);
        assertEquals(5, options.getExpandableListAdapter().getGroupCount());

        // A fresh screen built from the same intent checks cancel on its own, because the first
        // screen is already finishing.
        PaymentSuccessActivity again = Robolectric.buildActivity(PaymentSuccessActivity.class, result).setup().get();
        again.findViewById(R.id.btn_cancel).performClick();
        assertTrue(again.isFinishing());
        // Neither retry nor cancel records a payment, so the "payments" table stays empty.
        assertEquals(0, booking.table("payments").length());
    }

    @Test
    public void paidBookingIsConfirmedWithTheServiceShowsTheReceiptAndClosesTheReservation() throws Exception {
        // Books through the real search and reservation screens, so the payment carries a booking
        // id that the "bookings" table holds.
        ActivityController<FlightReservationActivity> reservation = bookOneAdultDelhiShimla();
        FlightReservationActivity fra = reservation.get();
        // The booking flow leaves its id in the reservation's static field, and the receipt and
        // tables are later checked against it.
        String bookingId = FlightReservationActivity.sharedBookingId;
        // The gateway is set to answer paid before any of its screens are built.
        GatewayStandIn.setPaid(true);

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(fra).getNextStartedActivity()).setup().get();
        ExpandableListView options = payment.findViewById(SDK_ID_LIST);
        TestSupport.idleUntil(() -> options.getExpandableListAdapter() != null);
        options.expandGroup(2); // Net Banking
        ShadowLooper.idleMainLooper();
        GridLayout majors = payment.findViewById(com.obdafen.android.sdk.R.id.llMajors);
        long now = SystemClock.uptimeMillis();
        // A touch-down on the radio button of the first bank in the majors grid selects it for the
        // net-banking submit below.
        majors.getChildAt(0).findViewById(com.obdafen.android.sdk.R.id.rb1_row1)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        payment.findViewById(com.obdafen.android.sdk.R.id.btn_netbanking_submit).performClick();
        // Submit opens an order-summary dialog; the test waits until the latest dialog has its own
        // submit button, then presses it to start the gateway screen.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(com.obdafen.android.sdk.R.id.btn_submit) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(com.obdafen.android.sdk.R.id.btn_submit).performClick();
        Activity gateway = Robolectric.buildActivity(WebViewActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        // The gateway hands over by starting the result screen; peeking leaves that intent in
        // place for getNextStartedActivity below.
        TestSupport.idleUntil(() -> shadowOf(gateway).peekNextStartedActivity() != null);

        // Recording starts before the result screen is built, so the requests it sends land in
        // sent.
        List<Request<?>> sent = TestSupport.recordRequests(gateway);
        PaymentSuccessActivity screen = Robolectric.buildActivity(PaymentSuccessActivity.class,
                shadowOf(gateway).getNextStartedActivity()).setup().get();
        // Each receipt row has its label in column 0 and its value in column 2: row 0 is the
        // booking id, row 1 the transaction id, row 2 the payment id, row 5 the mode and row 6 the
        // status.
        TableLayout receipt = screen.findViewById(R.id.table_payment);
        TestSupport.idleUntil(() -> receipt.getChildCount() > 0);
        assertEquals(screen.getString(R.string.paymnet_success), text(screen, R.id.tv_payment_success_title));
        assertEquals("Booking Id", cell(receipt, 0, 0));
        assertEquals(bookingId, cell(receipt, 0, 2));
        assertEquals("Net Banking", cell(receipt, 5, 2));
        assertEquals("success", cell(receipt, 6, 2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_payment_success).getVisibility());

        // Two records in order: the request with amount "5250" (the session's "5250.00" without
        // decimals), then the confirmation response, whose ids match receipt rows 1 and 2.
        JSONArray payments = booking.table("payments");
        assertEquals(2, payments.length());
        assertEquals("Input_HDFC_Request", payments.getJSONObject(0).getString("Method"));
        assertEquals("5250", payments.getJSONObject(0).getString("Amt"));
        assertEquals("PGConfirmation_Response", payments.getJSONObject(1).getString("Method"));
        assertEquals("Success", payments.getJSONObject(1).getString("Status"));
        assertEquals(cell(receipt, 1, 2), payments.getJSONObject(1).getString("Transaction_Id"));
        assertEquals(cell(receipt, 2, 2), payments.getJSONObject(1).getString("Payment_Id"));
        // The booking row is marked paid, and its MR_No is the transaction id from receipt row 1.
        JSONObject paid = paidBooking(bookingId);
        assertTrue(paid.getBoolean("Paid"));
        assertEquals(cell(receipt, 1, 2), paid.getString("MR_No"));
        // a silent server: the payment is sent once, not again after its 2.5 minutes
        Request<?> paymentPost = sent.get(1);
        assertTrue(paymentPost.getUrl().endsWith(ServiceMethodNames.getHdfcRequestMethod()));
        assertEquals(150000, TestSupport.longestWaitMs(paymentPost));

        // Once the result is paid, pausing and resuming the reservation makes it finish itself
        // with result code 202.
        reservation.pause().resume();
        assertTrue(fra.isFinishing());
        assertEquals(202, shadowOf(fra).getResultCode());
    }

    @Test
    public void paidWithoutASignedInUserTakesItsProgressDownAndSaysSo() throws Exception {
        // There is no TestSupport.signIn here, so the paid answer reaches a result screen that has
        // no user id.
        GatewayStandIn.setPaid(true);
        PaymentSuccessActivity screen = Robolectric.buildActivity(PaymentSuccessActivity.class, gatewayAnswer("1003")).setup().get();
        // The screen reports the missing user in a toast and leaves its progress dialog closed,
        // and nothing is written to "payments".
        TestSupport.idleUntil(() -> screen.getString(R.string.error_user_id_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, booking.table("payments").length());
    }

    /**
     * The gateway's answer for a payment of booking bookingId (5250.00 INR) as the app sets it up:
     * PaymentSession and the reservation's shared id and amount, PaymentManager.init, then the
     * gateway screen that the order summary's Submit opens.
     */
    private Intent gatewayAnswer(String bookingId) throws Exception {
        // The SDK session is a singleton, so these values stay in place for later screens in the
        // same test, including the retry in the unpaid test.
        PaymentSession session = PaymentSession.getInstance();
        session.setAmount("5250.00");
        session.setEmail("test@example.com");
        session.setCurrency("INR");
        session.setReferenceNumber(bookingId);
        // These statics are set to match the session, as the reservation sets them before it
        // starts payment; the amount is "5250.0" here but "5250.00" in the session.
        FlightReservationActivity.sharedBookingId = bookingId;
        FlightReservationActivity.sharedAmount = "5250.0";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // init on a bare host activity has to start PaymentActivity; the assertion checks that
        // before the gateway screen is built.
        PaymentManager.getInstance().init(host, 5880, "test-secret", Config.Environment.ENV_TEST,
                Config.HashAlgorithm.ALGORITHM_SHA1, bookingId);
        TestSupport.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The gateway is built with no intent extras, so its answer rests on the session and
        // statics set above; it must start PaymentSuccessActivity, and that intent is returned for
        // the caller to build.
        Activity gateway = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(gateway).peekNextStartedActivity() != null);
        Intent result = shadowOf(gateway).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /**
     * A signed-in user books one adult on Delhi - Shimla a week ahead: the flight list as the
     * search screen opens it, Book, the passenger and contact tabs' values, Submit. Returns the
     * reservation once it has started the payment.
     */
    private ActivityController<FlightReservationActivity> bookOneAdultDelhiShimla() throws Exception {
        ServiceRoute journey = new ServiceRoute();
        journey.setServiceId("1");
        journey.setRouteId("11");
        journey.setSourceId("1");
        journey.setDestinationId("3");
        journey.setAdultAllowed(true);
        Nationality nationality = new Nationality();
        nationality.setId("1");
        nationality.setName("Indian");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        // These keys and values are the ones the search screen passes to the flight list: trip
        // "1", the route, a departure seven days ahead in dd-MM-yyyy, the nationality and one
        // adult.
        Bundle bundle = new Bundle();
        bundle.putString("tripId", "1");
        bundle.putParcelable("journeyFromToDateFirst", journey);
        bundle.putString("departureDate", new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()));
        bundle.putParcelable("nationality", nationality);
        bundle.putInt("passAdult", 1);
        FlightOutboundResultActivity results = Robolectric.buildActivity(FlightOutboundResultActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        // Signing in here gives the reservation the user whose profile is filled in below.
        TestSupport.signIn(results);
        ListView flights = results.findViewById(R.id.flight_listview_items);
        // Waits until the flight search has filled the list, then books its first flight.
        TestSupport.idleUntil(() -> flights.getAdapter() != null && flights.getAdapter().getCount() > 0);
        results.openReservation((FlightResult) flights.getAdapter().getItem(0));

        ActivityController<FlightReservationActivity> reservation = Robolectric.buildActivity(FlightReservationActivity.class,
                shadowOf(results).getNextStartedActivity()).setup();
        FlightReservationActivity fra = reservation.get();
        // Age types arrive asynchronously, and the adult passenger list is read only after they
        // are set.
        TestSupport.idleUntil(() -> fra.getAgeTypes() != null);
        BookingSummary passenger = fra.getAdultPassengers().get(0);
        passenger.setTitle("Mr.");
        passenger.setSalutationId("1");
        passenger.setName("Test Passenger");
        passenger.setGender("Male");
        passenger.setDob("01-01-1990");
        passenger.setIdProofName("Passport");
        passenger.setIdProofId("1");
        passenger.setIdNumber("P1234567");
        EmployeeProfile contact = fra.getUserProfile();
        contact.setUidNo("123412341234");
        contact.setAddress("1 Test Street, Delhi");
        contact.setEmergencyMobile("9876500000");
        // With every passenger and contact field filled, validateAndSubmit starts the payment,
        // which the wait detects, and leaves the session amount at "5250.00".
        fra.validateAndSubmit();
        TestSupport.idleUntil(() -> shadowOf(fra).peekNextStartedActivity() != null);
        assertEquals("5250.00", PaymentSession.getInstance().getAmount());
        return reservation;
    }

    /**
     * Scans "bookings" for the first row whose Booking_Id equals bookingId, and fails the test
     * with an AssertionError if no row matches.
     */
    private JSONObject paidBooking(String bookingId) throws Exception {
        JSONArray bookings = booking.table("bookings");
        for (int i = 0; i < bookings.length(); i++)
            if (bookings.getJSONObject(i).getString("Booking_Id").equals(bookingId))
                return bookings.getJSONObject(i);
        throw new AssertionError("no booking " + bookingId);
    }

    /**
     * Casts the found view to TextView, so an id that is missing from the activity throws
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects every child of the table to be a TableRow of TextViews; any other child throws
     * ClassCastException, and a row index past the end throws NullPointerException.
     */
    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }
}
