/*
 * Walks ticket cancellation from the home screen's drawer: the booking list, one booking's
 * details, the outbound slip fragment, and the confirm screen that posts the cancellation. The
 * helpers chain in that order (openList, openDetails, openSlip), and each builds the next activity
 * from the intent its parent started, then waits until that screen's asynchronous load has shown.
 * The field started keeps the intent that opened the details, so a test can later feed results
 * back to the list. The last tests feed the confirm screen a hand-built bundle to check its refund
 * arithmetic and the row the cancellation writes.
 */
package in.co.brasavik.pawanhans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import in.co.brasavik.TestSupport;
import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.model.BookingSlipContent;
import in.co.brasavik.model.CancellationRuleSet;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.model.Passenger;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.ServiceMethodNames;
import stubs.BookingStandIn;

/**
 * Ticket cancellation from the drawer: booking list, a booking's details, a leg's slip, confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketCancellationJobsTest {

    /**
     * Tables read back after the screens call the service, such as "seats" and "cancellations".
     */
    private BookingStandIn standIn;
    private HomeActivity home;
    /**
     * Set by each openDetails call; the confirm test hands it to receiveResult so the list
     * receives the details screen's result.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.standIns();
        // Home may start activities while it is created; draining them here means each helper's
        // getNextStartedActivity returns only the intent the test itself triggered.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) ;
    }

    @Test
    public void listsTheSignedInUsersBookings() throws Exception {
        TestSupport.signIn(home);
        ListView list = openList().findViewById(R.id.tickets_listview_items);

        // The signed-in user has two bookings; row 0 is booking "1001" at 5250 rupees, booked
        // today with its journey a week later.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1001", text(row, R.id.adapter_textview_pnr));
        assertEquals("test@example.com", text(row, R.id.adapter_textview_emailid));
        assertEquals("Delhi", text(row, R.id.adapter_textview_src));
        assertEquals("Shimla", text(row, R.id.adapter_textview_dtn));
        assertEquals("Rs. 5250", text(row, R.id.adapter_textview_amount));
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM yyyy");
        assertEquals(shown.format(new Date()), text(row, R.id.adapter_textview_booking_date));
        // 7 * 86400000L is seven days in milliseconds, 604800000, added to the current time.
        assertEquals(shown.format(new Date(System.currentTimeMillis() + 7 * 86400000L)), text(row, R.id.adapter_textview_journey_date));
    }

    @Test
    public void listWithoutBookingsOrUserGivesItsMessage() throws Exception {
        // No user is signed in, so the list reports the missing user id both in a toast and in its
        // no-data text.
        TicketCancellationActivity nobody = startList();
        assertEquals(home.getString(R.string.error_user_id_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.error_user_id_not_found), text(nobody.getWindow().getDecorView(), R.id.nodata_textview));

        // A saved employee with id "2" has no bookings, so the list loads and then shows the
        // no-data panel with a different message.
        EmployeeProfile other = new EmployeeProfile();
        other.setEmpId("2");
        EmployeeStore.saveEmployee(home, other);
        final TicketCancellationActivity empty = startList();
        TestSupport.idleUntil(() -> empty.findViewById(R.id.nodata_LL).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.error_no_data_found), text(empty.getWindow().getDecorView(), R.id.nodata_textview));
    }

    @Test
    public void showsABookingsDetailsWithItsLegs() throws Exception {
        TestSupport.signIn(home);
        TicketCancellationDetailsActivity details = openDetails(openList(), 0);

        View root = details.getWindow().getDecorView();
        // The header values come from the details load that openDetails waited for.
        assertEquals("1001", text(root, R.id.tic_cancel_textview_pnr));
        assertEquals("Test User", text(root, R.id.tic_cancel_textview_name));
        assertEquals("9876543210", text(root, R.id.tic_cancel_textview_mobile));
        assertEquals("Online payment", text(root, R.id.tic_cancel_textview_pay_mode));
        assertEquals("Rs. 5250", text(root, R.id.tic_cancel_textview_grand_total));
        CardView out = details.findViewById(R.id.tik_cancel_CV_outbound_pass);
        CardView in = details.findViewById(R.id.tik_cancel_CV_inbound_pass);
        // For this booking only the outbound card is enabled and blue; the inbound card is
        // disabled and grey.
        assertTrue(out.isEnabled());
        assertEquals(home.getResources().getColor(R.color.bg_color_blue), out.getCardBackgroundColor().getDefaultColor());
        assertFalse(in.isEnabled());
        assertEquals(home.getResources().getColor(R.color.trans_grey), in.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void slipListsTheLegAndNeedsASelection() throws Exception {
        TestSupport.signIn(home);
        TicketCancellationDetailsActivity details = openDetails(openList(), 0);
        View slip = openSlip(details);

        // The slip's list puts the journey at position 1 and the passenger at position 3.
        assertEquals(home.getString(R.string.button_outbound_pass), text(slip, R.id.fragment_textview_heading));
        ListAdapter rows = ((ListView) slip.findViewById(R.id.fragment_listview_items)).getAdapter();
        View journey = rows.getView(1, null, null);
        assertEquals("09:00:00", text(journey, R.id.adapter_textview_departure_time));
        assertEquals("Delhi Heliport", text(journey, R.id.adapter_textview_departure_place));
        View passenger = rows.getView(3, null, null);
        assertEquals("Test User", text(passenger, R.id.adapter_textview_name));
        Button cancel = slip.findViewById(R.id.fragment_button_cancel);
        assertTrue(cancel.isEnabled());

        // With no passenger checked, pressing cancel shows a toast and starts nothing.
        cancel.performClick();
        assertEquals(home.getString(R.string.error_select_passengers_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(details).getNextStartedActivity());

        ((CheckBox) passenger.findViewById(R.id.adapter_checkbox_cancel)).setChecked(true);
        // Checking the box on a view freshly made by getView is enough for this second press to go
        // through, so the box writes its state back to the passenger; the confirm intent then
        // carries the 90 percent refund rule.
        cancel.performClick();
        Intent confirm = shadowOf(details).getNextStartedActivity();
        BookingSlipContent sent = confirm.getBundleExtra("bundle").getParcelable("bookingSlipContent");
        assertEquals("90", sent.getCancellationRule().getRefundPercentage());
    }

    @Test
    public void slipAndConfirmShowAPassengerWithoutGenderOnALegWithoutJourneyDate() throws Exception {
        TestSupport.signIn(home);
        TicketCancellationDetailsActivity details = openDetails(openList(), 0);
        View slip = openSlip(details);
        // a JSON null reaches the slip as ""
        BookingSlipContent content = details.getFragmentManager().findFragmentByTag("bookingSlip")
                .getArguments().getParcelable("bookingSlipContent");
        // The adapter reads this argument object, so these edits appear in the views it creates
        // afterwards.
        content.setJourneyDate("");
        content.getPassengers().get(0).setGender("");

        ListAdapter rows = ((ListView) slip.findViewById(R.id.fragment_listview_items)).getAdapter();
        View journey = rows.getView(1, null, null);
        assertEquals("", text(journey, R.id.adapter_textview_journey_date));
        assertEquals("Delhi Heliport", text(journey, R.id.adapter_textview_departure_place));
        View passenger = rows.getView(3, null, null);
        assertEquals("Test User", text(passenger, R.id.adapter_textview_name));
        // An empty gender shows as empty text instead of stopping the slip.
        assertEquals("", text(passenger, R.id.adapter_textview_gender));

        ((CheckBox) passenger.findViewById(R.id.adapter_checkbox_cancel)).setChecked(true);
        slip.findViewById(R.id.fragment_button_cancel).performClick();
        TicketCancellationConfirmActivity confirm = Robolectric.buildActivity(TicketCancellationConfirmActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView tickets = confirm.findViewById(R.id.tickets_listview_items);
        // The confirm screen still totals the seat at 5250 when gender and journey date are empty.
        assertEquals("Rs. 5250", text(tickets.getAdapter().getView(0, null, tickets), R.id.adapter_textview_total_fare));
    }

    @Test
    public void slipOfAFlightTheOperatorCancelledShowsItsState() throws Exception {
        TestSupport.signIn(home);
        // The booking at list position 1 is on a flight the operator cancelled.
        TicketCancellationDetailsActivity details = openDetails(openList(), 1);
        View slip = openSlip(details);

        Button cancel = slip.findViewById(R.id.fragment_button_cancel);
        // For such a flight the cancel button is relabelled and disabled, and each passenger's box
        // is checked and locked.
        assertEquals(home.getString(R.string.button_flight_cancelled), cancel.getText().toString());
        assertFalse(cancel.isEnabled());
        ListAdapter rows = ((ListView) slip.findViewById(R.id.fragment_listview_items)).getAdapter();
        CheckBox box = rows.getView(3, null, null).findViewById(R.id.adapter_checkbox_cancel);
        assertTrue(box.isChecked());
        assertFalse(box.isEnabled());
        Fragment fragment = details.getFragmentManager().findFragmentByTag("bookingSlip");
        final BookingSlipContent content = fragment.getArguments().getParcelable("bookingSlipContent");
        // The cancellation rule arrives after the slip opens, so the test waits for it on the
        // argument object; here it is rule "5" with a 100 percent refund.
        TestSupport.idleUntil(() -> content.getCancellationRule() != null);
        assertEquals("5", content.getCancellationRule().getRuleId());
        assertEquals("100", content.getCancellationRule().getRefundPercentage());
    }

    @Test
    public void confirmCancelsTheSelectedSeatsAndReloadsTheList() throws Exception {
        TestSupport.signIn(home);
        // Recording on home before the list opens captures the list, details and cancellation
        // requests whose waits are checked at the end.
        List<Request<?>> sent = TestSupport.recordRequests(home);
        TicketCancellationActivity list = openList();
        TicketCancellationDetailsActivity details = openDetails(list, 0);
        // Copied now so that this same intent can be handed back to the list with its result
        // below.
        Intent toDetails = started;
        View slip = openSlip(details);
        ListAdapter rows = ((ListView) slip.findViewById(R.id.fragment_listview_items)).getAdapter();
        ((CheckBox) rows.getView(3, null, null).findViewById(R.id.adapter_checkbox_cancel)).setChecked(true);
        slip.findViewById(R.id.fragment_button_cancel).performClick();
        Intent toConfirm = shadowOf(details).getNextStartedActivity();
        TicketCancellationConfirmActivity confirm =
                Robolectric.buildActivity(TicketCancellationConfirmActivity.class, toConfirm).setup().get();

        ListView tickets = confirm.findViewById(R.id.tickets_listview_items);
        View row = tickets.getAdapter().getView(0, null, tickets);
        // A fare of 5000 plus 250 service tax minus 0 discount gives the total of 5250; under the
        // 90 percent rule the refund is 4725 and the charge is 5250 − 4725 = 525.
        assertEquals("Rs. 5000", text(row, R.id.adapter_textview_fare));
        assertEquals("Rs. 250", text(row, R.id.adapter_textview_service_tax));
        assertEquals("Rs. 0", text(row, R.id.adapter_textview_discount));
        assertEquals("Rs. 5250", text(row, R.id.adapter_textview_total_fare));
        assertEquals("Rs. 525", text(row, R.id.adapter_textview_cancellation_charge));
        assertEquals("Rs. 4725", text(row, R.id.adapter_textview_refund_amount));

        // Cancelling posts the selected seats, and the test waits until an AlertDialog shows the
        // acknowledgement with booking id 1001; the "cancellations" row is checked after that.
        confirm.findViewById(R.id.tik_cancellation_button_cancel).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.ack_booking_cancelled) + "\nYour Booking Id is 1001",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        JSONObject cancellation = standIn.table("cancellations").getJSONObject(0);
        assertEquals("1001", cancellation.getString("Booking_Id"));
        assertEquals("4725", cancellation.getString("Refund_Amount"));
        assertEquals("525", cancellation.getString("CancellationCharge"));
        assertEquals("5250", cancellation.getString("TotalCancelAmount"));

        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the dialog gives the confirm screen result 200; idling the main looper runs the
        // work the click posted before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shadowOf(confirm).getResultCode());
        // Robolectric does not pass results back, so each parent's result is delivered by hand
        // with the intent that started its child: details passes 200 on and finishes, then the
        // list reloads.
        shadowOf(details).receiveResult(toConfirm, 200, null);
        assertEquals(200, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
        shadowOf(list).receiveResult(toDetails, 200, null);
        final ListView reloaded = list.findViewById(R.id.tickets_listview_items);
        // After the reload the list holds one booking, "1002".
        TestSupport.idleUntil(() -> reloaded.getAdapter().getCount() == 1);
        assertEquals("1002", text(reloaded.getAdapter().getView(0, null, reloaded), R.id.adapter_textview_pnr));

        // a silent server: the lists wait 2.5 minutes a try over 4 tries, the cancellation is sent once
        assertEquals(600000, TestSupport.longestWaitMs(sentTo(sent, ServiceMethodNames.getBookingListForCancelationMethod())));
        assertEquals(600000, TestSupport.longestWaitMs(sentTo(sent, ServiceMethodNames.getBookingDetailsForCancelationMethod())));
        assertEquals(150000, TestSupport.longestWaitMs(sentTo(sent, ServiceMethodNames.getCancellationSeatsInsertMethod())));
    }

    @Test
    public void decimalFareIsCancelledWithItsRefundChargeAndSeat() throws Exception {
        TestSupport.signIn(home);
        // The first "seats" row supplies both the seat detail id and the booking id, so the post
        // refers to a seat the tables already hold.
        JSONObject seat = standIn.table("seats").getJSONObject(0);
        CancellationRuleSet rule = new CancellationRuleSet();
        rule.setRuleId("1");
        rule.setRefundPercentage("90");
        Passenger passenger = new Passenger();
        passenger.setSeatDetailId(seat.getString("SeatDetailID"));
        passenger.setGender("Male");
        // A decimal total of "5250.00" is checked under a 90 percent rule.
        passenger.setTotalFare("5250.00");
        passenger.setSelected(true);
        BookingSlipContent content = new BookingSlipContent();
        content.setCancellationRule(rule);
        content.setPassengers(new ArrayList<Passenger>());
        content.getPassengers().add(passenger);
        BookingSlip slip = new BookingSlip();
        slip.setBookingId(seat.getString("Booking_Id"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("bookingSlip", slip);
        bundle.putParcelable("bookingSlipContent", content);
        TicketCancellationConfirmActivity confirm = Robolectric.buildActivity(TicketCancellationConfirmActivity.class,
                new Intent(home, TicketCancellationConfirmActivity.class).putExtra("bundle", bundle)).setup().get();

        ListView tickets = confirm.findViewById(R.id.tickets_listview_items);
        // One selected seat gives row 0 for the seat and row 1 for the totals.
        assertEquals("Rs. 5250", text(tickets.getAdapter().getView(1, null, tickets), R.id.adapter_textview_total_fare));

        confirm.findViewById(R.id.tik_cancellation_button_cancel).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JSONObject cancellation = standIn.table("cancellations").getJSONObject(0);
        // Seat ids are posted as a list with a comma after each id, so a single seat ends in ",".
        assertEquals(seat.getString("SeatDetailID") + ",", cancellation.getString("SeatDetailID"));
        // 90 percent of 5250.00 is 4725 and the charge is 525; both are posted without decimals,
        // as is the total.
        assertEquals("4725", cancellation.getString("Refund_Amount"));
        assertEquals("525", cancellation.getString("CancellationCharge"));
        assertEquals("5250", cancellation.getString("TotalCancelAmount"));
    }

    @Test
    public void refundIsTheRulesPercentageOfEachSelectedTotalRoundedPerSeat() throws Exception {
        CancellationRuleSet rule = new CancellationRuleSet();
        rule.setRuleId("2");
        rule.setRefundPercentage("75");
        BookingSlipContent content = new BookingSlipContent();
        content.setCancellationRule(rule);
        content.setPassengers(new ArrayList<Passenger>());
        // Three seats at 1250, 999 and 3000 under a 75 percent rule, with the 3000 seat left
        // unselected.
        for (String total : new String[]{"1250", "999", "3000"}) {
            Passenger passenger = new Passenger();
            passenger.setGender("Female");
            passenger.setFare(total);
            passenger.setTotalFare(total);
            passenger.setSelected(!total.equals("3000"));
            content.getPassengers().add(passenger);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bookingSlip", new BookingSlip());
        bundle.putParcelable("bookingSlipContent", content);
        TicketCancellationConfirmActivity confirm = Robolectric.buildActivity(TicketCancellationConfirmActivity.class,
                new Intent(home, TicketCancellationConfirmActivity.class).putExtra("bundle", bundle)).setup().get();

        ListView tickets = confirm.findViewById(R.id.tickets_listview_items);
        // The three rows are one for each selected seat plus a totals row; the unselected seat
        // gets no row.
        assertEquals(3, tickets.getAdapter().getCount());
        View first = tickets.getAdapter().getView(0, null, tickets);
        // 75 percent of 1250 is 937.5, shown rounded up as 938, and the charge is 1250 − 938 =
        // 312.
        assertEquals("Rs. 938", text(first, R.id.adapter_textview_refund_amount));
        assertEquals("Rs. 312", text(first, R.id.adapter_textview_cancellation_charge));
        View second = tickets.getAdapter().getView(1, null, tickets);
        // 75 percent of 999 is 749.25, shown as 749, and the charge is 999 − 749 = 250.
        assertEquals("Rs. 749", text(second, R.id.adapter_textview_refund_amount));
        assertEquals("Rs. 250", text(second, R.id.adapter_textview_cancellation_charge));
        View totals = tickets.getAdapter().getView(2, null, tickets);
        // The totals add the rounded values for each seat: 1250 + 999 = 2249, 938 + 749 = 1687 and
        // 312 + 250 = 562, rather than taking 75 percent of 2249, which is 1686.75.
        assertEquals("Rs. 2249", text(totals, R.id.adapter_textview_total_fare));
        assertEquals("Rs. 1687", text(totals, R.id.adapter_textview_refund_amount));
        assertEquals("Rs. 562", text(totals, R.id.adapter_textview_cancellation_charge));
    }

    private TicketCancellationActivity startList() {
        // Opens the list through openTicketCancellation instead of the drawer, and returns without
        // waiting for any load, so a test can see what shows when there is nothing to load.
        home.openTicketCancellation();
        return Robolectric.buildActivity(TicketCancellationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private TicketCancellationActivity openList() throws Exception {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.drawer_cancel_ticket, 0);
        final TicketCancellationActivity list = Robolectric.buildActivity(TicketCancellationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView view = list.findViewById(R.id.tickets_listview_items);
        TestSupport.idleUntil(() -> view.getAdapter() != null);
        return list;
    }

    private TicketCancellationDetailsActivity openDetails(TicketCancellationActivity list, int position) throws Exception {
        ListView view = list.findViewById(R.id.tickets_listview_items);
        // Clicks the row at position without a view, keeps the started intent in started, and
        // waits until the details screen shows a booking id, which marks its load as finished.
        view.performItemClick(null, position, position);
        started = shadowOf(list).getNextStartedActivity();
        final TicketCancellationDetailsActivity details =
                Robolectric.buildActivity(TicketCancellationDetailsActivity.class, started).setup().get();
        TestSupport.idleUntil(() -> text(details.getWindow().getDecorView(), R.id.tic_cancel_textview_pnr).length() > 0);
        return details;
    }

    private View openSlip(final TicketCancellationDetailsActivity details) throws Exception {
        // Runs the pending fragment transactions at once so the "bookingSlip" fragment has a view,
        // then waits until no dialog is left showing over it.
        details.findViewById(R.id.tik_cancel_CV_outbound_pass).performClick();
        details.getFragmentManager().executePendingTransactions();
        View slip = details.getFragmentManager().findFragmentByTag("bookingSlip").getView();
        assertNotNull(slip);
        TestSupport.idleUntil(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return slip;
    }

    /** The first recorded request to the service method. */
    private static Request<?> sentTo(List<Request<?>> sent, String method) {
        // Matches on the URL suffix and fails with an AssertionError when no recorded request
        // matches.
        for (Request<?> request : sent)
            if (request.getUrl().endsWith(method))
                return request;
        throw new AssertionError("nothing sent to " + method);
    }

    /**
     * Casts the found view to TextView, so an id missing under root throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
