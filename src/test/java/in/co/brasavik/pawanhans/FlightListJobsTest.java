/*
 * Robolectric tests for the flight result lists that a search on BookFlightActivity opens. Each
 * test runs a search against the BookingStandIn that TestSupport serves, builds the list activity
 * from the intent the form started, and reads bound rows, overlays and dialogs. A row is read only
 * after the answers it asked for have arrived. Booking is followed through its whole path: the
 * sign-in sheet, the inbound list for a round trip, and the reservation screen. A final chain of
 * activity results then closes the reservation, the lists and the form in turn.
 */
package in.co.brasavik.pawanhans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import in.co.brasavik.TestSupport;
import stubs.BookingStandIn;
import in.co.brasavik.adapter.FlightListFixedAdapter;
import in.co.brasavik.fragments.FixedCostBreakupFragment;
import in.co.brasavik.fragments.OutboundCostBreakupFragment;
import in.co.brasavik.fragments.UserLoginFragment;
import in.co.brasavik.model.FlightResult;

@RunWith(RobolectricTestRunner.class)
public class FlightListJobsTest {

    /**
     * Row dates are bound as day/month/year. Tests build expected dates with this pattern, and
     * departAt writes a departure in the same form the adapter reads.
     */
    private static final DateTimeFormatter ROW_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * Row times are bound as hours:minutes:seconds. departAt writes the departure time in this
     * form.
     */
    private static final DateTimeFormatter ROW_TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * Besides serving the answers, this object is used as a monitor: a test that holds it keeps
     * every answer back until the block ends.
     */
    private BookingStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // A fresh BookingStandIn for every test, so no test sees another's bookings or sign-ins.
        standIn = TestSupport.standIns();
        // This switch is turned off again in tearDown, so its effect does not carry into test
        // classes that run later.
        FlightSearchJobsTest.realSpinners(true);
    }

    @After
    public void tearDown() {
        FlightSearchJobsTest.realSpinners(false);
    }

    @Test
    public void outboundListShowsTheDatesFlights() throws Exception {
        BookFlightActivity form = FlightSearchJobsTest.search("Delhi", "Shimla", 1, -1, 2);
        // Recording starts before the list activity exists, so the list's own search is
        // sent.get(0).
        List<Request<?>> sent = TestSupport.recordRequests(form);
        ListView rows = rows(outbound(form));
        // Two schedules are served for this route on that date: HS-101 and the cancelled HS-102.
        assertEquals(2, rows.getAdapter().getCount());
        View row = row(rows, 0);
        assertEquals("12", text(row, R.id.adapter_textview_seat_available));
        assertEquals("Delhi Heliport", text(row, R.id.adapter_textview_departure_port));
        assertEquals("Shimla Helipad", text(row, R.id.adapter_textview_arrival_port));
        assertEquals(LocalDate.now().plusDays(1).format(ROW_DATE), text(row, R.id.adapter_textview_departure_date));
        assertEquals("09:00:00", text(row, R.id.adapter_textview_departure_time));
        assertEquals("10:15:00", text(row, R.id.adapter_textview_arrival_time));
        // The duration and flight number are bound with a leading space, so the expected strings
        // keep it.
        assertEquals(" 01:15:00", text(row, R.id.adapter_textview_duration));
        assertEquals(" HS-101", text(row, R.id.adapter_textview_flight_no));
        assertEquals("Rs. 10000.0", text(row, R.id.adapter_textview_cost));
        assertBook(row, "Book", true);
        assertEquals(View.GONE, row.findViewById(R.id.adapter_LL_reschedule).getVisibility());
        // a silent server: the search waits 2.5 minutes a try over 4 tries
        assertEquals(600000, TestSupport.longestWaitMs(sent.get(0)));
    }

    @Test
    public void outboundListClosedBeforeItsAnswerTakesItsSpinnerAndRequestAlong() throws Exception {
        BookFlightActivity form = FlightSearchJobsTest.search("Delhi", "Shimla", 1, -1, 2);
        List<Request<?>> sent = TestSupport.recordRequests(form);
        synchronized (standIn) { // the stand-in answers nothing meanwhile
            org.robolectric.android.controller.ActivityController<FlightOutboundResultActivity> closed = Robolectric.buildActivity(
                    FlightOutboundResultActivity.class, shadowOf(form).getNextStartedActivity()).setup();
            android.app.Dialog spinner = ShadowDialog.getLatestDialog();
            // Going through pause and stop to destroy is the path a closing screen takes. The
            // spinner must be dismissed and the request cancelled on that path, not only when an
            // answer arrives.
            closed.pause().stop().destroy();
            assertFalse(spinner.isShowing());
            assertTrue(sent.get(0).isCanceled());
        }
    }

    @Test
    public void bookClosesForNoSeatsCancelledDepartedOrCutOff() throws Exception {
        FlightOutboundResultActivity list = outbound(FlightSearchJobsTest.search("Delhi", "Shimla", 1, -1, 2));
        ListView rows = rows(list);
        assertBook(row(rows, 1), "Closed", false); // HS-102 is cancelled
        // The adapter hands back its own model object, so changing it here changes what the next
        // row() call binds.
        FlightResult flight = (FlightResult) rows.getAdapter().getItem(0);

        // No seats left makes the button read Full and disables it. A single seat keeps Book
        // enabled, but the click only shows the too-many-passengers toast and starts nothing.
        flight.setSeatsAvailable("0");
        assertBook(row(rows, 0), "Full", false);
        flight.setSeatsAvailable("1");
        row(rows, 0).findViewById(R.id.adapter_button_book).performClick();
        assertEquals(list.getString(R.string.error_empty_passengers_exceeds_available), ShadowToast.getTextOfLatestToast());
        flight.setSeatsAvailable("12");

        // These cases check the cut-off. A departure an hour past is closed. One 30 minutes ahead
        // falls inside the 60-minute rule and is closed too. One 90 minutes ahead clears the 60
        // minutes and can be booked.
        departAt(flight, LocalDateTime.now().minusHours(1));
        assertBook(row(rows, 0), "Closed", false);
        departAt(flight, LocalDateTime.now().plusMinutes(30)); // inside the rule's 60 minutes
        assertBook(row(rows, 0), "Closed", false);
        departAt(flight, LocalDateTime.now().plusMinutes(90));
        assertBook(row(rows, 0), "Book", true);
    }

    @Test
    public void rescheduledFlightShowsItsBadgeAndNewTimes() throws Exception {
        // On the reverse route, served for a day later, the first schedule carries a reschedule.
        // That is why its badge row is visible.
        ListView rows = rows(outbound(FlightSearchJobsTest.search("Shimla", "Delhi", 2, -1, 1)));
        View row = row(rows, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_LL_reschedule).getVisibility());
        row.findViewById(R.id.adapter_LL_res_container).performClick();
        assertRescheduleDialog(LocalDate.now().plusDays(2), "13:00:00", "14:15:00");
    }

    @Test
    public void costBreakupShowsFareTaxAndTotals() throws Exception {
        FlightOutboundResultActivity list = outbound(FlightSearchJobsTest.search("Delhi", "Shimla", 1, -1, 2));
        // The fare of 10000 plus the tax of 500 gives the passenger total of 10500. With no other
        // fare lines, the grand total equals it.
        row(rows(list), 0).findViewById(R.id.adapter_textview_cost_breakup).performClick();
        View breakup = overlay(list, OutboundCostBreakupFragment.class);
        assertEquals("10000.0", text(breakup, R.id.fragment_textview_adult_fare));
        assertEquals("500.0", text(breakup, R.id.fragment_textview_adult_p_tax));
        assertEquals("Rs. 10500.0", text(breakup, R.id.fragment_textview_adult_p_total));
        assertEquals("Rs. 10500.0", text(breakup, R.id.fragment_textview_grand_total));

        // Back must pop the breakup overlay off the fragment back stack. Otherwise the next
        // overlay() lookup would find a stale fragment.
        list.onBackPressed();
        list.getFragmentManager().executePendingTransactions();
        assertEquals(0, list.getFragmentManager().getBackStackEntryCount());

        // a fare that isn't a number gives the no-data panel, not a partly filled breakup
        ((FlightResult) rows(list).getAdapter().getItem(1)).setAdultTotalFare("n/a");
        // The breakup opens for the second row after its fare was changed, so the no-data panel
        // comes from the bad fare and not from the first row.
        row(rows(list), 1).findViewById(R.id.adapter_textview_cost_breakup).performClick();
        assertEquals(View.VISIBLE, overlay(list, OutboundCostBreakupFragment.class).findViewById(R.id.nodata_LL).getVisibility());
    }

    @Test
    public void fixedReturnRowShowsBothLegsItsBreakupAndReturnReschedule() throws Exception {
        // This route gives fixed return pairs. The list uses FlightListFixedAdapter, so row() also
        // waits for each pair's return reschedule.
        FlightOutboundResultActivity list = outbound(FlightSearchJobsTest.search("Dehradun", "Kedarnath", 1, -1, 1));
        ListView rows = rows(list);
        View sameDay = row(rows, 0), nextDay = row(rows, 1);
        assertEquals(list.getString(R.string.return_on_same_day), text(sameDay, R.id.adapter_textview_return_day));
        assertEquals(" DK-301", text(sameDay, R.id.adapter_textview_flight_no));
        assertEquals(" KD-302", text(sameDay, R.id.adapter_textview_flight_no_return));
        assertEquals("Rs. 8000.0", text(sameDay, R.id.adapter_textview_cost));
        assertEquals(list.getString(R.string.return_on_next_day), text(nextDay, R.id.adapter_textview_return_day));
        // The next-day pair departs one day out, so its return leg is dated two days from today.
        LocalDate back = LocalDate.now().plusDays(2);
        assertEquals(back.format(ROW_DATE), text(nextDay, R.id.adapter_textview_departure_date_return));

        // KD-304, the next-day return, is moved a day on; DK-303 is not
        assertEquals(View.GONE, nextDay.findViewById(R.id.adapter_LL_reschedule).getVisibility());
        assertEquals(View.VISIBLE, nextDay.findViewById(R.id.adapter_LL_reschedule_return).getVisibility());
        nextDay.findViewById(R.id.adapter_LL_res_container_return).performClick();
        // The return leg is moved one day on, to three days from today, with new times of 10:00 to
        // 11:00.
        assertRescheduleDialog(back.plusDays(1), "10:00:00", "11:00:00");

        nextDay.findViewById(R.id.adapter_textview_cost_breakup).performClick();
        View breakup = overlay(list, FixedCostBreakupFragment.class);
        // The breakup of the next-day pair is 4200 for each leg, so 4200 + 4200 = 8400. The
        // same-day pair's row shows a different total of 8000.
        assertEquals("Rs. 4200.0", text(breakup, R.id.fragment_textview_totaloutbound));
        assertEquals("Rs. 4200.0", text(breakup, R.id.fragment_textview_total_inbound));
        assertEquals("Rs. 8400.0", text(breakup, R.id.fragment_textview_grand_total));
    }

    @Test
    public void oneWayBookingSignsInFirstThenOpensTheReservation() throws Exception {
        FlightOutboundResultActivity list = outbound(FlightSearchJobsTest.search("Delhi", "Shimla", 1, -1, 2));
        ListView rows = rows(list);
        // No one is signed in yet. Book therefore opens the login sheet tagged "userLogin" and
        // starts no activity.
        row(rows, 0).findViewById(R.id.adapter_button_book).performClick();
        list.getFragmentManager().executePendingTransactions();
        Fragment sheet = list.getFragmentManager().findFragmentByTag("userLogin");
        assertTrue(sheet instanceof UserLoginFragment);
        assertNull(shadowOf(list).getNextStartedActivity());

        TextView login = sheet.getView().findViewById(R.id.login_textview_emailid);
        login.setText("test@example.com");
        ((TextView) sheet.getView().findViewById(R.id.login_edittext_password)).setText("Secret@123");
        shadowOf(list).setCurrentFocus(login);
        sheet.getView().findViewById(R.id.login_button_signin).performClick();
        // Signing in needs a server answer. The wait ends only when that answer has led on to the
        // reservation start.
        TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertReservation(list, "101", null);

        // signed in now: Book goes straight on
        row(rows, 0).findViewById(R.id.adapter_button_book).performClick();
        // The earlier start was taken off the shadow's queue, so this assertion can only pass on a
        // new start made by the second click.
        assertReservation(list, "101", null);
    }

    @Test
    public void roundTripBooksTheOutboundThenTheReturnLeg() throws Exception {
        FlightOutboundResultActivity list = outbound(FlightSearchJobsTest.search("Mumbai", "Pune", 1, 3, 1));
        row(rows(list), 0).findViewById(R.id.adapter_button_book).performClick();
        // For a round trip, Book on the outbound row opens the inbound list for a result, with
        // request code 202.
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FlightInboundResultActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(202, next.requestCode);

        // Recording starts before the inbound list is built, so its search is the first request
        // recorded.
        List<Request<?>> sent = TestSupport.recordRequests(list);
        FlightInboundResultActivity inbound = Robolectric.buildActivity(FlightInboundResultActivity.class, next.intent).setup().get();
        ListView rows = rows(inbound);
        assertEquals(600000, TestSupport.longestWaitMs(sent.get(0)));
        View row = row(rows, 0);
        assertEquals(" PM-202", text(row, R.id.adapter_textview_flight_no));
        assertEquals("Pune Helipad", text(row, R.id.adapter_textview_departure_port));
        assertEquals(LocalDate.now().plusDays(3).format(ROW_DATE), text(row, R.id.adapter_textview_departure_date));
        // Signing in first lets Book go straight to the reservation, without the login sheet.
        TestSupport.signIn(inbound);
        row.findViewById(R.id.adapter_button_book).performClick();
        // Both legs reach the reservation: 201 as the outbound leg and 202 as the inbound leg.
        assertReservation(inbound, "201", "202");
    }

    @Test
    public void fixedReturnBooksThePair() throws Exception {
        FlightOutboundResultActivity list = outbound(FlightSearchJobsTest.search("Dehradun", "Kedarnath", 1, -1, 1));
        TestSupport.signIn(list);
        row(rows(list), 1).findViewById(R.id.adapter_button_book).performClick();
        // A fixed pair travels as one outbound result. The inbound slot is null, and the return
        // schedule is carried on the outbound result itself.
        FlightResult pair = assertReservation(list, "303", null);
        assertEquals("304", pair.getReturnScheduleId());
    }

    @Test
    public void finishedBookingClosesTheListsAndTheForm() throws Exception {
        BookFlightActivity form = FlightSearchJobsTest.search("Mumbai", "Pune", 1, 2, 1);
        // Peeking leaves the intent queued, so outbound() can still take it. The saved copy is
        // needed later to hand the form its result.
        Intent toList = shadowOf(form).peekNextStartedActivity();
        FlightOutboundResultActivity list = outbound(form);
        TestSupport.signIn(list);
        row(rows(list), 0).findViewById(R.id.adapter_button_book).performClick();
        Intent toInbound = shadowOf(list).getNextStartedActivity();
        FlightInboundResultActivity inbound = Robolectric.buildActivity(FlightInboundResultActivity.class, toInbound).setup().get();
        row(rows(inbound), 0).findViewById(R.id.adapter_button_book).performClick();
        Intent toReservation = shadowOf(inbound).getNextStartedActivity();

        // The results run back up the stack. The reservation returns 202 to the inbound list,
        // which finishes with 202. The outbound list takes that 202 and finishes with 201. The
        // form takes 201 and finishes too.
        shadowOf(inbound).receiveResult(toReservation, 202, null);
        assertTrue(inbound.isFinishing());
        assertEquals(202, shadowOf(inbound).getResultCode());
        shadowOf(list).receiveResult(toInbound, 202, null);
        assertTrue(list.isFinishing());
        assertEquals(201, shadowOf(list).getResultCode());
        shadowOf(form).receiveResult(toList, 201, null);
        assertTrue(form.isFinishing());
    }

    /** The outbound list the form's search started. */
    private static FlightOutboundResultActivity outbound(BookFlightActivity form) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so calling this twice for the
        // same search fails.
        Intent intent = shadowOf(form).getNextStartedActivity();
        return Robolectric.buildActivity(FlightOutboundResultActivity.class, intent).setup().get();
    }

    private static ListView rows(Activity list) throws Exception {
        ListView rows = list.findViewById(R.id.flight_listview_items);
        // The adapter is set only once the search answer has been parsed, so an empty ListView
        // means the answer is still pending.
        TestSupport.idleUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    /**
     * The row as the list binds it (the list shows the first rows; later ones bind as it
     * scrolls), once the booking rule and reschedule answers it asked for are held.
     */
    private static View row(ListView rows, int position) throws Exception {
        // The first getView makes the row ask for its booking rule and reschedules. The wait holds
        // until those answers are stored on the model, and the second getView binds a fresh row
        // that uses them. A fixed-pair adapter also needs the return reschedule; for other
        // adapters that condition is dropped.
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) rows.getAdapter();
        FlightResult flight = (FlightResult) adapter.getItem(position);
        adapter.getView(position, null, rows);
        TestSupport.idleUntil(() -> flight.getBookingRule() != null && flight.getReschedule() != null
                && (flight.getReturnReschedule() != null || !(adapter instanceof FlightListFixedAdapter)));
        return adapter.getView(position, null, rows);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertBook(View row, String label, boolean enabled) {
        TextView book = row.findViewById(R.id.adapter_button_book);
        assertEquals(label, book.getText().toString());
        assertEquals(enabled, book.isEnabled());
    }

    private static void departAt(FlightResult flight, LocalDateTime when) {
        flight.setDepartureDate(when.format(ROW_DATE));
        flight.setDepartureTime(when.format(ROW_TIME));
    }

    private static void assertRescheduleDialog(LocalDate newDate, String departure, String arrival) {
        // Clicking the badge posts work to the main looper. Idling runs it, so the dialog is
        // showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rescheduled", shadowOf(dialog).getTitle().toString());
        assertEquals(newDate.format(ROW_DATE), ((TextView) dialog.findViewById(R.id.adapter_textview_new_journey_date)).getText().toString());
        assertEquals(departure, ((TextView) dialog.findViewById(R.id.adapter_textview_dept_time)).getText().toString());
        assertEquals(arrival, ((TextView) dialog.findViewById(R.id.adapter_textview_arr_time)).getText().toString());
        // Dismissing the dialog keeps a later check from reading this one through
        // getLatestAlertDialog.
        dialog.dismiss();
    }

    private static View overlay(Activity list, Class<?> type) {
        // Both breakup fragments use the tag "flightResult". The type check tells which one the
        // click added once its pending transaction has run.
        list.getFragmentManager().executePendingTransactions();
        Fragment fragment = list.getFragmentManager().findFragmentByTag("flightResult");
        assertTrue(type.isInstance(fragment));
        return fragment.getView();
    }

    /** Asserts the reservation was started for result with the search and the chosen legs; gives the outbound leg. */
    private static FlightResult assertReservation(Activity from, String outboundId, String inboundId) {
        // Any reservation start is for a result with request code 202. The departure date is the
        // form's, one day out, even when the start comes from the inbound list.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(FlightReservationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(202, started.requestCode);
        Bundle bundle = started.intent.getBundleExtra("bundle");
        assertNotNull(bundle.getParcelable("cityOrigin"));
        assertNotNull(bundle.getParcelable("journeyFromToDateFirst"));
        assertNotNull(bundle.getParcelable("nationality"));
        assertEquals(LocalDate.now().plusDays(1).format(FlightSearchJobsTest.FORM_DATE), bundle.getString("departureDate"));
        FlightResult out = bundle.getParcelable("flightResultOut");
        assertEquals(outboundId, out.getScheduleId());
        FlightResult in = bundle.getParcelable("flightResultIn");
        assertEquals(inboundId, in == null ? null : in.getScheduleId());
        assertFalse(bundle.getString("tripId").isEmpty());
        return out;
    }
}
