/*
 * Drives the joy-ride booking flow under Robolectric, from Home's button through the search form
 * and the ride list to the reservation screen. Each screen is built by hand from the intent the
 * previous one started. Shared fields hand those intents and activities from one helper to the
 * next, so the order matters: openForm comes before chooseService, pickDate and select,
 * searchRides comes before openList, and reservationIntent must be set before openReservation.
 * Answers from the network are awaited by polling with TestSupport.idleUntil. Afterwards the
 * BookingStandIn tables are read to check what the app saved. Tests that point the service address
 * elsewhere always put it back in a finally block.
 */
package in.co.brasavik.pawanhans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import in.co.brasavik.TestSupport;
import in.co.brasavik.adapter.FlightListOutboundAdapter;
import in.co.brasavik.adapter.PassengerListAdapter;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.RideRoute;
import in.co.brasavik.utils.ServiceMethodNames;
import stubs.BookingStandIn;

/**
 * Joy rides from Home's "Joy Ride" button: the search form, the ride list and the reservation,
 * against the booking stand-in (Delhi Joy Ride, route 41, rides 401 and 402 on weekends).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JoyRideJobsTest {

    /**
     * Matches the form's date field and the "departureDate" bundle value: two-digit day and month,
     * four-digit year, joined by dashes.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** A booking service address where nothing listens. */
    private static final String UNREACHABLE = "http://127.0.0.1:1/webservice/Mobile.asmx/";
    /**
     * Set again before every test by setUp; its tables "bookings", "seats" and "users" are read
     * after a submit to check what was stored.
     */
    private BookingStandIn standIn;
    /**
     * Set by openForm and used by every form helper; tests also read its started activities and
     * feed results back into it.
     */
    private BookHelicopterRideActivity form;
    /**
     * The ride list's intent, captured by searchRides or built inline; openList rebuilds the list
     * from it and the final result is passed back to the form with it.
     */
    private Intent listIntent;
    /**
     * Set by openList; book buttons clicked on its rows start the reservation.
     */
    private HelicopterRideOutboundResultActivity list;
    /**
     * Each test that books assigns this from the list's next started activity; openReservation may
     * build more than one reservation from the same intent.
     */
    private Intent reservationIntent;

    /**
     * Runs before each test, so every test starts from whatever TestSupport.standIns hands back.
     */
    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.standIns();
    }

    // ---- helpers

    private static View findByText(View root, String text) {
        // Depth-first search that returns the first TextView whose text equals the label exactly;
        // contentEquals also compares styled CharSequence text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        // The instanceof test in the condition ends the loop at once for leaf views, so only
        // groups are walked.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findByText(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        // Callers call performClick on the result directly, so a missing label fails with a
        // NullPointerException.
        return null;
    }

    /**
     * Runs only tasks already posted to the main looper; it does not wait for network answers,
     * which is why idleUntil polling is used for those.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Toasts after a server answer appear later, so this polls instead of checking once.
     */
    private static void expectToast(String message) throws Exception {
        TestSupport.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * TemporalAdjusters.next is strictly after today, so on a Saturday this gives the Saturday a
     * week later; the result is always one to seven days ahead, inside the form's 60-day picker
     * range.
     */
    private static LocalDate firstSaturday() {
        return LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
    }

    /** Home, "Joy Ride": the form with its services and nationalities loaded. */
    private void openForm() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains every activity Home started during setup, so the next one read is the one the
        // button click starts.
        while (shadowOf(home).getNextStartedActivity() != null)
            continue; // Home's permission request
        // The button is found by its visible label; if the label changes, findByText returns null
        // and this line throws.
        findByText(home.getWindow().getDecorView(), "Joy Ride").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BookHelicopterRideActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the form begins loading its lists at once.
        form = Robolectric.buildActivity(BookHelicopterRideActivity.class, intent).setup().get();
        Spinner nationality = form.findViewById(R.id.booking_spinner_nationality);
        // The nationality spinner only gets an adapter when its list has loaded, so this marks the
        // form as ready.
        TestSupport.idleUntil(() -> nationality.getAdapter() != null);
    }

    private void chooseService() throws Exception {
        Spinner services = form.findViewById(R.id.booking_spinner_ride_service);
        // Position 0 is not a service; the service named in the class comment sits at position 1.
        assertEquals("Delhi Joy Ride", services.getItemAtPosition(1));
        services.setSelection(1, false); // one selection callback, as a tap gives
        View date = form.findViewById(R.id.booking_edittext_departure_date);
        // The date field stays disabled until the chosen service has been handled, so pickDate
        // must not run before this wait ends.
        TestSupport.idleUntil(date::isEnabled);
    }

    private BookHelicopterRideActivity.DatePickerFragment openPicker() {
        // Goes through the same handler the date row's click uses; executePendingTransactions
        // makes the fragment findable by its tag right away.
        form.selectDepartureDate(form.findViewById(R.id.booking_LL_departure_date));
        form.getSupportFragmentManager().executePendingTransactions();
        return (BookHelicopterRideActivity.DatePickerFragment) form.getSupportFragmentManager().findFragmentByTag("selectDepartureDate");
    }

    private void pickDate(LocalDate day) {
        BookHelicopterRideActivity.DatePickerFragment picker = openPicker();
        // Calls the callback directly with no picker view; the month is zero-based, so a date in
        // March passes 2.
        picker.onDateSet(null, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Closes the dialog the fragment opened, as a real date choice would.
        picker.dismiss();
    }

    private void select(int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position, false);
        idle();
    }

    /** The form filled for the first Saturday and searched: the ride list's intent. */
    private void searchRides(int adults, int infants) throws Exception {
        openForm();
        chooseService();
        pickDate(firstSaturday());
        select(R.id.booking_spinner_nationality, 1);
        select(R.id.booking_spinner_adult, adults);
        select(R.id.booking_spinner_infant, infants);
        // The null argument stands where the button's view would be passed; the handler does not
        // need it here.
        form.searchFlights(null);
        // peekNextStartedActivity waits without taking the intent, and the next line takes it so
        // later reads begin empty.
        TestSupport.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        listIntent = shadowOf(form).getNextStartedActivity();
    }

    /** The ride list with its rows, booking rules and reschedule checks loaded. */
    private ListView openList() throws Exception {
        // Rebuilds the list from the captured intent, since Robolectric does not start it.
        list = Robolectric.buildActivity(HelicopterRideOutboundResultActivity.class, listIntent).setup().get();
        ListView rides = list.findViewById(R.id.flight_listview_items);
        // Rows appear first and each row's booking rule and reschedule are filled in later, so the
        // wait checks the last row for both as well as for two rows.
        TestSupport.idleUntil(() -> rides.getAdapter() != null && rides.getChildCount() == 2
                && ride(rides, 1).getBookingRule() != null && ride(rides, 1).getReschedule() != null);
        return rides;
    }

    private static FlightResult ride(ListView rides, int position) {
        // Rows are FlightResult objects held by the adapter; changing them and calling
        // notifyDataSetChanged redraws the row.
        return (FlightResult) rides.getAdapter().getItem(position);
    }

    private HelicopterRideReservationActivity openReservation() throws Exception {
        // Built from reservationIntent, which the calling test must have set first.
        HelicopterRideReservationActivity res = Robolectric.buildActivity(HelicopterRideReservationActivity.class, reservationIntent).setup().get();
        // The ride's terms and conditions are one of the reservation's loads; waiting for them
        // marks the screen as loaded.
        TestSupport.idleUntil(() -> res.getFlightResultOut().getTermsAndConditions() != null);
        return res;
    }

    private static void text(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    private static void click(View root, int id) {
        // Idles after the click so that work the handler posts, such as page changes and toasts,
        // is done before the next assert.
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Tab index of the ViewPager; as the flows below show, 0 is the ride details, 1 the
     * passengers, 2 the contact and 3 the fare.
     */
    private static int page(HelicopterRideReservationActivity res) {
        return ((ViewPager) res.findViewById(R.id.pager)).getCurrentItem();
    }

    private static void pickDob(HelicopterRideReservationActivity res, View row, LocalDate dob) {
        // Clicking the DOB field opens a DobPickerFragment under the tag "dobDatePickerFragment";
        // executePendingTransactions makes it findable at once.
        row.findViewById(R.id.adapter_edittext_dob).performClick();
        res.getSupportFragmentManager().executePendingTransactions();
        PassengerListAdapter.DobPickerFragment picker = (PassengerListAdapter.DobPickerFragment)
                res.getSupportFragmentManager().findFragmentByTag("dobDatePickerFragment");
        // Same zero-based month as pickDate; the date goes to the row whose field was clicked.
        picker.onDateSet(null, dob.getYear(), dob.getMonthValue() - 1, dob.getDayOfMonth());
        picker.dismiss();
        // Runs the dismissal now so the next row's picker is not confused with this one.
        res.getSupportFragmentManager().executePendingTransactions();
    }

    /** Tab 1: each passenger row gets a name, a date of birth in its age range and an ID number. */
    private static void fillPassengers(HelicopterRideReservationActivity res) throws Exception {
        ListView rows = res.findViewById(R.id.res_section_listview_passengers);
        // The first adult's ID proof name is only filled once the ID proof list has loaded, so
        // rows are filled after that.
        TestSupport.idleUntil(() -> res.getAdultPassengers().get(0).getIdProofName() != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Section header rows carry no name field and are skipped.
            if (row.findViewById(R.id.adapter_textview_name) == null)
                continue;
            // Infant rows hide the ID proof section, which tells them apart from adults without
            // reading the row's data.
            boolean infant = row.findViewById(R.id.adapter_LL_id_proof).getVisibility() != View.VISIBLE;
            text(row, R.id.adapter_textview_name, infant ? "Baby Rider" : "Adult Rider " + i);
            // Infants get a date one year back, within their range; adults get a fixed 1990 date.
            // Row 1 becomes "Adult Rider 1" with ID "P1".
            pickDob(res, row, infant ? LocalDate.now().minusYears(1) : LocalDate.of(1990, 1, 15));
            // Set on every row; on an infant row the field is hidden.
            text(row, R.id.adapter_textview_idproof, "P" + i);
        }
    }

    /** Tabs 0 to 2 filled and confirmed, the terms ticked and the booking submitted. */
    private void fillAndSubmit(HelicopterRideReservationActivity res) throws Exception {
        // All fields are looked up from the whole window, since each tab's views live in the
        // pager.
        View root = res.getWindow().getDecorView();
        click(root, R.id.fragment_button_flight_details);
        fillPassengers(res);
        click(root, R.id.fragment_button_passengers);
        // Saving the passengers must move the pager to the contact tab; a failed check would keep
        // it on 1.
        assertEquals(2, page(res));
        text(root, R.id.fragment_textview_name, "Ride Booker");
        text(root, R.id.fragment_textview_mobile, "9123456789");
        text(root, R.id.fragment_textview_uid_no, "123412341234");
        text(root, R.id.fragment_textview_address, "2 Park Road, Delhi");
        text(root, R.id.fragment_textview_e_mobile, "9000000001");
        click(root, R.id.fragment_button_user_info);
        // The contact data was accepted, so the fare tab is open.
        assertEquals(3, page(res));
        click(root, R.id.fragment_checkbox_tnc);
        // The submit button; the booking goes out only when the terms box is ticked.
        click(root, R.id.fragment_button_fare_details);
    }

    /** The "Your Booking Id is" dialog once the booking and its passengers are saved. */
    private static android.support.v7.app.AlertDialog confirmation() throws Exception {
        // Waits for a support AlertDialog that is showing, so the framework ProgressDialog shown
        // during work does not count.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private JSONObject lastBooking() throws Exception {
        // Assumes new bookings are appended, so the last row is the one just made.
        JSONArray bookings = standIn.table("bookings");
        return bookings.getJSONObject(bookings.length() - 1);
    }

    /** The first of the recorded requests sent to the web method. */
    private static Request<?> request(List<Request<?>> sent, String method) {
        // Matches on the URL suffix, since the base address may change while a test runs.
        for (Request<?> r : sent)
            if (r.getUrl().endsWith(method))
                return r;
        // Fails the test by naming the web method that never went out.
        throw new AssertionError(method + " was not sent");
    }

    /**
     * Counts by URL prefix; a full base plus method name counts one method, a bare base counts
     * everything sent there.
     */
    private static int sentTo(List<Request<?>> sent, String baseUrl) {
        int count = 0;
        for (Request<?> r : sent)
            if (r.getUrl().startsWith(baseUrl))
                count++;
        return count;
    }

    /** Points the app at another booking service address; returns the stand-in's. */
    private static String serviceAt(String url) {
        // Requests built after this call use the new address; the old value is returned so the
        // caller can put it back in a finally block.
        String standIn = System.getProperty(BookingStandIn.URL_PROPERTY);
        System.setProperty(BookingStandIn.URL_PROPERTY, url);
        return standIn;
    }

    private static boolean confirmationShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // True only for a showing support AlertDialog, the kind the confirmation uses.
        return latest instanceof android.support.v7.app.AlertDialog && latest.isShowing();
    }

    // ---- jobs

    @Test
    public void searchFormStopsOnAClosedDateAndOpensTheRideListOnAnOpenOne() throws Exception {
        openForm();
        // Recording starts before the service choice, so the service details request is caught.
        List<Request<?>> sent = TestSupport.recordRequests(form);
        chooseService();
        // a server that never answers holds the form's dialog 150 s a try, four tries
        assertEquals(600000, TestSupport.longestWaitMs(request(sent, ServiceMethodNames.getJoyRideServiceDetailsMethod())));
        // A week after the first Saturday is still inside the 60-day picker range, yet the service
        // has no open ride that day.
        pickDate(firstSaturday().plusWeeks(1));
        select(R.id.booking_spinner_nationality, 1);
        select(R.id.booking_spinner_adult, 2);
        form.searchFlights(null);
        expectToast(form.getString(R.string.error_booking_closed_for_dates));
        // A closed date starts no activity, so the list is never opened.
        assertNull(shadowOf(form).getNextStartedActivity());

        // A fresh pick overwrites the closed date; the field then shows it in dashed form.
        pickDate(firstSaturday());
        assertEquals(firstSaturday().format(DMY), ((TextView) form.findViewById(R.id.booking_edittext_departure_date)).getText().toString());
        form.searchFlights(null);
        TestSupport.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(HelicopterRideOutboundResultActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle");
        // The chosen route travels as a RideRoute parcelable inside the "bundle" extra.
        assertEquals("41", ((RideRoute) bundle.getParcelable("selectedServiceDetailForJoyRide")).getRouteId());
        assertEquals(firstSaturday().format(DMY), bundle.getString("departureDate"));
        assertEquals(2, bundle.getInt("passAdult"));
    }

    @Test
    public void searchFormChecksTheDateAndThePassengers() throws Exception {
        openForm();
        // With nothing chosen, the service check runs first.
        form.searchFlights(null);
        assertEquals(form.getString(R.string.error_select_ride_service), ShadowToast.getTextOfLatestToast());
        chooseService();
        DatePicker picker = ((DatePickerDialog) openPicker().getDialog()).getDatePicker();
        // Both bounds are local midnight: today and 60 days on, in epoch milliseconds.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(today, picker.getMinDate());
        assertEquals(LocalDate.now().plusDays(60).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), picker.getMaxDate());
        // A service but no date gives the date error, so the checks run in form order.
        form.searchFlights(null);
        assertEquals(form.getString(R.string.error_select_departure_date), ShadowToast.getTextOfLatestToast());

        // First Saturday plus three days is a Tuesday, which is refused; the field keeps its hint
        // text.
        pickDate(firstSaturday().plusDays(3));
        assertEquals(form.getString(R.string.error_heli_runs_on_weekends), ShadowToast.getTextOfLatestToast());
        assertEquals(form.getString(R.string.departure_date), ((TextView) form.findViewById(R.id.booking_edittext_departure_date)).getText().toString());
        // First Saturday plus one is a Sunday, which is accepted.
        pickDate(firstSaturday().plusDays(1));
        form.searchFlights(null);
        assertEquals(form.getString(R.string.error_select_nationality), ShadowToast.getTextOfLatestToast());

        select(R.id.booking_spinner_nationality, 1);
        form.searchFlights(null);
        // Zero adults and zero infants is refused before the infant rules run.
        assertEquals(form.getString(R.string.error_select_passengers), ShadowToast.getTextOfLatestToast());
        select(R.id.booking_spinner_infant, 1);
        form.searchFlights(null);
        // One infant with no adult.
        assertEquals(form.getString(R.string.error_alone_infant_passengers), ShadowToast.getTextOfLatestToast());
        select(R.id.booking_spinner_adult, 1);
        // One adult with two infants is refused by its own rule.
        select(R.id.booking_spinner_infant, 2);
        form.searchFlights(null);
        assertEquals(form.getString(R.string.error_two_infant_per_adult), ShadowToast.getTextOfLatestToast());
        // Runs anything still posted before checking that none of these searches started the list.
        idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void searchFormKeepsNoRouteOfAServiceLeft() throws Exception {
        openForm();
        chooseService();
        // the service is chosen anew while the server can't be reached: its route never comes
        String standInUrl = serviceAt(UNREACHABLE);
        try {
            // Moving off the service and back makes the form ask for its details again, now from
            // the dead address.
            select(R.id.booking_spinner_ride_service, 0);
            select(R.id.booking_spinner_ride_service, 1);
            expectToast(form.getString(R.string.error_try_later));
        } finally {
            // Restored even if the toast never came, so later tests reach the BookingStandIn.
            serviceAt(standInUrl);
        }
        pickDate(firstSaturday());
        // With no route kept, the picked date is not taken and the field still shows its hint.
        assertEquals(form.getString(R.string.departure_date), ((TextView) form.findViewById(R.id.booking_edittext_departure_date)).getText().toString());
        select(R.id.booking_spinner_nationality, 1);
        select(R.id.booking_spinner_adult, 1);
        form.searchFlights(null);
        // The search now fails because no route is held, not because of a field check.
        assertEquals(form.getString(R.string.error_no_data_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rideListShowsTheDaysRidesAndBooksThroughTheLoginSheet() throws Exception {
        searchRides(2, 0);
        // Recorded from the form; the list's requests are caught too, as the assert below shows.
        List<Request<?>> sent = TestSupport.recordRequests(form);
        ListView rides = openList();
        // The ride rows request waits up to ten minutes in all, the same as the form's service
        // request.
        assertEquals(600000, TestSupport.longestWaitMs(request(sent, ServiceMethodNames.getFillGridMethod())));
        View first = rides.getChildAt(0), second = rides.getChildAt(1);
        String rupees = list.getString(R.string.rupees);
        // These values come from ride 401 in the BookingStandIn; the duration text is shown with a
        // leading space.
        assertEquals("6", ((TextView) first.findViewById(R.id.adapter_textview_seat_available)).getText().toString());
        assertEquals("10:00:00", ((TextView) first.findViewById(R.id.adapter_textview_departure_time)).getText().toString());
        assertEquals(" 00:20:00", ((TextView) first.findViewById(R.id.adapter_textview_duration)).getText().toString());
        assertEquals(rupees + " 5000.0", ((TextView) first.findViewById(R.id.adapter_textview_cost)).getText().toString());
        assertEquals(list.getString(R.string.button_book), ((TextView) first.findViewById(R.id.adapter_button_book)).getText().toString());

        // ride 402 is rescheduled to noon
        assertEquals(View.VISIBLE, second.findViewById(R.id.adapter_LL_reschedule).getVisibility());
        // Clicking a rescheduled row opens an AlertDialog with the new time.
        click(second, R.id.adapter_LL_res_container);
        AlertDialog rescheduled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("12:00:00", ((TextView) rescheduled.findViewById(R.id.adapter_textview_dept_time)).getText().toString());
        rescheduled.dismiss();

        click(first, R.id.adapter_textview_cost_breakup);
        list.getFragmentManager().executePendingTransactions();
        Fragment breakup = list.getFragmentManager().findFragmentByTag("flightResult");
        // The breakup's grand total, 5250, is larger than the 5000 shown on the row.
        assertEquals(rupees + " 5250.0", ((TextView) breakup.getView().findViewById(R.id.fragment_textview_grand_total)).getText().toString());
        // Back pops the breakup fragment; the assert checks the back stack is empty.
        list.onBackPressed();
        list.getFragmentManager().executePendingTransactions();
        assertEquals(0, list.getFragmentManager().getBackStackEntryCount());

        // nobody is signed in: the login sheet comes first, then the reservation
        click(first, R.id.adapter_button_book);
        list.getFragmentManager().executePendingTransactions();
        idle();
        // The login sheet is a fragment tagged "userLogin" in the framework fragment manager.
        View sheet = list.getFragmentManager().findFragmentByTag("userLogin").getView();
        text(sheet, R.id.login_textview_emailid, "test@example.com");
        text(sheet, R.id.login_edittext_password, "Secret@123");
        // Gives the activity a focused view as typing would, for the sign-in click that follows.
        shadowOf(list).setCurrentFocus(sheet.findViewById(R.id.login_textview_emailid));
        click(sheet, R.id.login_button_signin);
        TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent reservation = shadowOf(list).getNextStartedActivity();
        assertEquals(HelicopterRideReservationActivity.class.getName(), reservation.getComponent().getClassName());
        // The first row is ride 401, so that schedule is what the reservation gets.
        assertEquals("401", ((FlightResult) reservation.getBundleExtra("bundle").getParcelable("flightResultOut")).getScheduleId());
    }

    @Test
    public void rideListClosedBeforeItsAnswerTakesItsSpinnerAndRequestAlong() throws Exception {
        searchRides(1, 0);
        List<Request<?>> sent = TestSupport.recordRequests(form);
        // Holding the BookingStandIn's monitor keeps it from answering until the block ends.
        synchronized (standIn) { // the stand-in answers nothing meanwhile
            org.robolectric.android.controller.ActivityController<HelicopterRideOutboundResultActivity> closed =
                    Robolectric.buildActivity(HelicopterRideOutboundResultActivity.class, listIntent).setup();
            // setup() shows a loading dialog at once; it is caught here before the screen closes.
            Dialog spinner = ShadowDialog.getLatestDialog();
            // Tearing down before any answer must dismiss that dialog and cancel the list's
            // request.
            closed.pause().stop().destroy();
            assertFalse(spinner.isShowing());
            // The first recorded request is the list's, since recording began just before it was
            // built.
            assertTrue(sent.get(0).isCanceled());
        }
    }

    @Test
    public void rideListClosesBookingByStatusSeatsAndCutOff() throws Exception {
        searchRides(2, 0);
        ListView rides = openList();
        FlightListOutboundAdapter adapter = (FlightListOutboundAdapter) rides.getAdapter();
        // Status "1" turns the first row's button to the closed label; zero seats turns the second
        // to booked.
        ride(rides, 0).setStatus("1");
        ride(rides, 1).setSeatsAvailable("0");
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(list.getString(R.string.button_closed), ((TextView) rides.getChildAt(0).findViewById(R.id.adapter_button_book)).getText().toString());
        assertEquals(list.getString(R.string.button_booked), ((TextView) rides.getChildAt(1).findViewById(R.id.adapter_button_book)).getText().toString());

        // the ride's rule closes booking 30 minutes before departure
        LocalDateTime soon = LocalDateTime.now().plusMinutes(20);
        ride(rides, 0).setStatus("0");
        // The ride data uses slashes in its date, unlike the form's dashes.
        ride(rides, 0).setDepartureDate(soon.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        ride(rides, 0).setDepartureTime(soon.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        ride(rides, 1).setSeatsAvailable("1");
        adapter.notifyDataSetChanged();
        idle();
        // Twenty minutes before departure falls inside the thirty-minute cut-off, so the button is
        // disabled.
        assertFalse(rides.getChildAt(0).findViewById(R.id.adapter_button_book).isEnabled());
        // One seat left for two adults: the click gives a toast and no login sheet.
        click(rides.getChildAt(1), R.id.adapter_button_book);
        assertEquals(list.getString(R.string.error_empty_passengers_exceeds_available), ShadowToast.getTextOfLatestToast());
        assertNull(list.getFragmentManager().findFragmentByTag("userLogin"));
    }

    @Test
    public void reservationBooksTheRideAndClosesTheListAndTheForm() throws Exception {
        // Two adults and one infant; the total below comes from all three.
        searchRides(2, 1);
        TestSupport.signIn(form);
        ListView rides = openList();
        // The user is signed in, so booking skips the login sheet and starts the reservation at
        // once.
        click(rides.getChildAt(0), R.id.adapter_button_book);
        reservationIntent = shadowOf(list).getNextStartedActivity();
        List<Request<?>> sent = TestSupport.recordRequests(list);
        HelicopterRideReservationActivity res = openReservation();
        assertEquals(600000, TestSupport.longestWaitMs(request(sent, ServiceMethodNames.getPaymentModeMethod())));
        View root = res.getWindow().getDecorView();
        String rupees = res.getString(R.string.rupees);
        // 5460 is the two adults' 5250 from the breakup plus the infant's 210 checked further
        // down.
        assertEquals(rupees + " 5460.0", ((TextView) root.findViewById(R.id.adapter_textview_cost)).getText().toString());
        click(root, R.id.fragment_button_flight_details);
        assertEquals(1, page(res));
        fillPassengers(res);
        View adult = ((ListView) res.findViewById(R.id.res_section_listview_passengers)).getChildAt(1);
        ((Spinner) adult.findViewById(R.id.adapter_spinner_prefix)).setSelection(1); // Mrs.
        ((Spinner) adult.findViewById(R.id.adapter_spinner_idproof_list)).setSelection(1); // Voter ID
        click(root, R.id.fragment_button_passengers);
        assertEquals(res.getString(R.string.passenger_data_saved), ShadowToast.getTextOfLatestToast());
        // The signed-in user's name comes from the service, not from typing.
        assertEquals("Test User", ((TextView) root.findViewById(R.id.fragment_textview_name)).getText().toString());
        text(root, R.id.fragment_textview_uid_no, "123412341234");
        text(root, R.id.fragment_textview_e_mobile, "9000000001");
        click(root, R.id.fragment_button_user_info);
        assertEquals(3, page(res));

        // back to Contact: the passengers page is rebuilt and keeps the choices
        findByText(root, res.getString(R.string.tab_user_info)).performClick();
        TestSupport.idleUntil(() -> {
            View row = ((ListView) res.findViewById(R.id.res_section_listview_passengers)).getChildAt(1);
            return row != null && row != adult && ((Spinner) row.findViewById(R.id.adapter_spinner_idproof_list)).getAdapter() != null;
        });
        idle();
        // Then back to the fare tab, where the SSR and totals are.
        findByText(root, res.getString(R.string.tab_fare_details)).performClick();
        idle();

        // SSR for both adults, then one taken off again, then the terms
        click(root, R.id.fragment_button_add_ssr_out);
        res.getFragmentManager().executePendingTransactions();
        // The SSR dialog is a fragment tagged "SSRObj"; row 0 is not a passenger, so rows 1 and 2
        // are the two adults.
        ListView ssr = (ListView) res.getFragmentManager().findFragmentByTag("SSRObj").getView().findViewById(R.id.fragment_listview_ssr);
        click(ssr.getChildAt(1), R.id.adapter_checkbox_ssr);
        click(ssr.getChildAt(2), R.id.adapter_checkbox_ssr);
        click(ssr.getChildAt(1), R.id.adapter_checkbox_ssr);
        // After the toggles only the second adult keeps an SSR, giving the 300 total.
        assertTrue(res.getAdultPassengers().get(1).hasOutboundSsr());
        click((View) ssr.getParent(), R.id.fragment_button_save);
        res.getFragmentManager().executePendingTransactions();
        assertEquals(rupees + " 300.0", ((TextView) root.findViewById(R.id.fragment_textview_ssr_rate_total)).getText().toString());
        // 5460 plus 300 SSR gives 5760, the amount the booking stores.
        assertEquals(rupees + " 5760.0", ((TextView) root.findViewById(R.id.fragment_textview_grand_total)).getText().toString());
        click(root, R.id.fragment_textview_tnc);
        res.getFragmentManager().executePendingTransactions();
        // The terms dialog gets its text through arguments; back closes it before the box is
        // ticked.
        assertTrue(res.getFragmentManager().findFragmentByTag("tncText").getArguments().getString("tncText").contains("Joy rides"));
        res.onBackPressed();
        res.getFragmentManager().executePendingTransactions();

        click(root, R.id.fragment_checkbox_tnc);
        click(root, R.id.fragment_button_fare_details);
        android.support.v7.app.AlertDialog done = confirmation();
        JSONObject booking = lastBooking();
        String id = booking.getString("Booking_Id");
        // The confirmation message ends with the Booking_Id the BookingStandIn gave.
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().endsWith("Your Booking Id is " + id));
        assertEquals("5760", booking.getString("BookingAmount"));
        // the booking is not sent again when its answer is late
        assertEquals(150000, TestSupport.longestWaitMs(request(sent, ServiceMethodNames.getBookingDetailsEntryMethod())));
        // Infant fare and SSR amount are stored apart from the total.
        assertEquals("210", booking.getString("TotalFairAmount_Infant"));
        assertEquals("300", booking.getString("SSR_Amount"));
        JSONArray seats = standIn.table("seats");
        int riders = 0;
        // Counts every seat row of this booking but checks only the first, the adult with
        // position-1 prefix and ID proof, saved as id 2 each.
        for (int i = 0; i < seats.length(); i++)
            if (seats.getJSONObject(i).getString("Booking_Id").equals(id) && riders++ == 0)
                assertEquals("2 2", seats.getJSONObject(i).getString("Salutation_Id") + " " + seats.getJSONObject(i).getString("IdentityProofType_Id"));
        // Three riders: two adults and the infant.
        assertEquals(3, riders);

        // The OK button finishes the reservation with result code 200.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(res.isFinishing());
        assertEquals(200, shadowOf(res).getResultCode());
        // Robolectric does not return results by itself; passing each result back finishes the
        // list and then the form.
        shadowOf(list).receiveResult(reservationIntent, shadowOf(res).getResultCode(), null);
        assertTrue(list.isFinishing());
        shadowOf(form).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void guestIsRegisteredWhenTheRideIsBooked() throws Exception {
        searchRides(1, 0);
        ListView rides = openList();
        click(rides.getChildAt(0), R.id.adapter_button_book);
        list.getFragmentManager().executePendingTransactions();
        idle();
        View sheet = list.getFragmentManager().findFragmentByTag("userLogin").getView();
        // The guest e-mail field differs from the sign-in e-mail field.
        text(sheet, R.id.login_textview_guest_emailid, "rider@example.com");
        shadowOf(list).setCurrentFocus(sheet.findViewById(R.id.login_textview_guest_emailid));
        click(sheet, R.id.login_button_guest_continue);
        TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        reservationIntent = shadowOf(list).getNextStartedActivity();
        HelicopterRideReservationActivity res = openReservation();
        // Recording starts on the reservation, so the guest registration request is caught.
        List<Request<?>> sent = TestSupport.recordRequests(res);
        fillAndSubmit(res);
        android.support.v7.app.AlertDialog done = confirmation();
        // Registration happens during the submit and waits 150 seconds, a single try.
        for (Request<?> r : sent)
            if (r.getUrl().endsWith(ServiceMethodNames.getInsertEmployeeRegistrationMethod()))
                assertEquals(150000, TestSupport.longestWaitMs(r));

        JSONArray users = standIn.table("users");
        JSONObject guest = users.getJSONObject(users.length() - 1);
        assertEquals("rider@example.com", guest.getString("Email_Id"));
        // The new user's phone is the contact mobile typed on the contact tab.
        assertEquals("9123456789", guest.getString("Contact_No"));
        // The password is made at least eight characters long and is not the phone number.
        assertNotEquals(guest.getString("Contact_No"), guest.getString("password"));
        assertTrue(guest.getString("password").length() >= 8);
        JSONObject booking = lastBooking();
        // The booking points to the newly registered user's Emp_Id.
        assertEquals(guest.getString("Emp_Id"), booking.getString("Emp_id"));
        assertEquals("Ride Booker", booking.getString("Name"));
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().endsWith(booking.getString("Booking_Id")));
    }

    @Test
    public void contactTabKeepsATypedEmailAndTakesTypingWithoutAProfile() throws Exception {
        searchRides(1, 0);
        TestSupport.signIn(form);
        ListView rides = openList();
        click(rides.getChildAt(0), R.id.adapter_button_book);
        reservationIntent = shadowOf(list).getNextStartedActivity();
        HelicopterRideReservationActivity res = openReservation();
        res.goToUserInfoTab();
        idle();
        View root = res.getWindow().getDecorView();
        text(root, R.id.fragment_textview_uid_no, "123412341234");
        text(root, R.id.fragment_textview_e_mobile, "9000000001");
        // Clearing the e-mail filled in from the profile makes the contact step refuse it.
        text(root, R.id.fragment_textview_emailid, "");
        click(root, R.id.fragment_button_user_info);
        assertEquals(res.getString(R.string.error_empty_email), ShadowToast.getTextOfLatestToast());
        text(root, R.id.fragment_textview_emailid, "rider@example.com");
        click(root, R.id.fragment_button_user_info);
        assertEquals(3, page(res));
        // A typed address is kept on the user info used for the booking.
        assertEquals("rider@example.com", res.getUserInfo().getEmail());

        // the service has no profile for the signed-in id: typing goes on and the step stays put
        res.getSharedPreferences("Emp_Details", 0).edit().putString("Emp_Id", "99").commit();
        HelicopterRideReservationActivity bare = openReservation();
        // No profile came back, so there is no user info to fill the tab.
        assertNull(bare.getUserInfo());
        bare.goToUserInfoTab();
        idle();
        View contact = bare.getWindow().getDecorView();
        // Every field gets the same ten digits, showing each one still takes typing.
        for (int field : new int[]{R.id.fragment_textview_name, R.id.fragment_textview_emailid, R.id.fragment_textview_mobile,
                R.id.fragment_textview_uid_no, R.id.fragment_textview_address, R.id.fragment_textview_e_mobile})
            text(contact, field, "1234567890");
        click(contact, R.id.fragment_button_user_info);
        assertEquals(2, page(bare));
    }

    @Test
    public void reservationChecksPassengersTermsAndTheCutOff() throws Exception {
        searchRides(1, 1);
        TestSupport.signIn(form);
        ListView rides = openList();
        click(rides.getChildAt(0), R.id.adapter_button_book);
        reservationIntent = shadowOf(list).getNextStartedActivity();
        // the ride leaves in 20 minutes and its booking rule is not cached yet
        FlightResult ride = reservationIntent.getBundleExtra("bundle").getParcelable("flightResultOut");
        LocalDateTime soon = LocalDateTime.now().plusMinutes(20);
        ride.setDepartureDate(soon.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        ride.setDepartureTime(soon.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        // With no cached rule, the cut-off can only be checked after it is fetched at submit.
        ride.setBookingRule(null);
        HelicopterRideReservationActivity res = openReservation();
        View root = res.getWindow().getDecorView();
        click(root, R.id.fragment_button_flight_details);

        ListView rows = res.findViewById(R.id.res_section_listview_passengers);
        // Titles are set once the passenger rows are ready.
        TestSupport.idleUntil(() -> res.getAdultPassengers().get(0).getTitle() != null);
        click(root, R.id.fragment_button_passengers);
        // The first missing field found is the name.
        assertEquals(res.getString(R.string.error_empty_passenger_name), ShadowToast.getTextOfLatestToast());
        View row = rows.getChildAt(1);
        text(row, R.id.adapter_textview_name, "Young Rider");
        // A five-year-old in an adult row raises an alert, and the date is not kept on the
        // passenger.
        pickDob(res, row, LocalDate.now().minusYears(5));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith(res.getString(R.string.error_invalid_adult_dob_2)));
        // Row 1 is the first adult, index 0 in the adult list.
        assertNull(res.getAdultPassengers().get(0).getDob());
        alert.dismiss();
        click(root, R.id.fragment_button_passengers);
        assertEquals(res.getString(R.string.error_empty_passenger_dob), ShadowToast.getTextOfLatestToast());
        // Failed checks keep the pager on the passengers tab.
        assertEquals(1, page(res));

        fillPassengers(res);
        // an infant who turns two tomorrow is still an infant
        pickDob(res, rows.getChildAt(rows.getChildCount() - 1), LocalDate.now().minusYears(2).plusDays(1));
        click(root, R.id.fragment_button_passengers);
        text(root, R.id.fragment_textview_uid_no, "123412341234");
        text(root, R.id.fragment_textview_e_mobile, "9000000001");
        click(root, R.id.fragment_button_user_info);
        // With the box unticked, the terms toast comes before any request.
        click(root, R.id.fragment_button_fare_details);
        assertEquals(res.getString(R.string.error_tnc_agree), ShadowToast.getTextOfLatestToast());
        // Counted before the ticked submit to show it adds nothing.
        int bookings = standIn.table("bookings").length();
        click(root, R.id.fragment_checkbox_tnc);
        click(root, R.id.fragment_button_fare_details);
        expectToast(res.getString(R.string.error_booking_time_over));
        // The submit fetched the rule, and it showed the ride is past its cut-off.
        assertNotNull(res.getFlightResultOut().getBookingRule());
        assertEquals(bookings, standIn.table("bookings").length());
    }

    @Test
    public void childRowOpensItsDateOfBirthPicker() throws Exception {
        openForm();
        chooseService();
        pickDate(firstSaturday());
        select(R.id.booking_spinner_nationality, 1);
        select(R.id.booking_spinner_adult, 1);
        // One child as well, so the reservation adds a child section.
        select(R.id.booking_spinner_child, 1);
        form.searchFlights(null);
        TestSupport.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        listIntent = shadowOf(form).getNextStartedActivity();
        TestSupport.signIn(form);
        click(openList().getChildAt(0), R.id.adapter_button_book);
        reservationIntent = shadowOf(list).getNextStartedActivity();
        HelicopterRideReservationActivity res = openReservation();
        click(res.getWindow().getDecorView(), R.id.fragment_button_flight_details);

        // rows: adult header, adult, child header, child
        ListView rows = res.findViewById(R.id.res_section_listview_passengers);
        TestSupport.idleUntil(() -> rows.getChildCount() == 4);
        LocalDate dob = LocalDate.now().minusYears(5);
        // Row 3 is the child; its date is stored on the child list in dashed form.
        pickDob(res, rows.getChildAt(3), dob);
        assertEquals(dob.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), res.getChildPassengers().get(0).getDob());
    }

    @Test
    public void reservationStopsLoadingWhenTheServerCantBeReached() throws Exception {
        searchRides(1, 0);
        TestSupport.signIn(form);
        ListView rides = openList();
        click(rides.getChildAt(0), R.id.adapter_button_book);
        reservationIntent = shadowOf(list).getNextStartedActivity();
        List<Request<?>> sent = TestSupport.recordRequests(list);
        String standInUrl = serviceAt(UNREACHABLE);
        try {
            // The intent already carries a signed-in user, so the user load is among the five.
            Robolectric.buildActivity(HelicopterRideReservationActivity.class, reservationIntent).setup();
            // user, payment modes, SSR, age types and terms are each asked once
            String[] loads = {ServiceMethodNames.getEmployeeDetailsMethod(), ServiceMethodNames.getPaymentModeMethod(),
                    ServiceMethodNames.getSsrForBookingMethod(), ServiceMethodNames.getAgeMethod(), ServiceMethodNames.getTermConditionMethod()};
            // The terms request is the last load to go out; waiting for it means all five were
            // sent.
            TestSupport.idleUntil(() -> sentTo(sent, UNREACHABLE + loads[4]) > 0);
            // About half a second of idling in short steps gives any retry time to appear.
            for (int i = 0; i < 25; i++) {
                idle();
                Thread.sleep(20);
            }
            for (String load : loads)
                assertEquals(load, 1, sentTo(sent, UNREACHABLE + load));
            // The loading dialog must not stay up once every load has failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            serviceAt(standInUrl);
        }
    }

    @Test
    public void reservationIsConfirmedOnlyWhenEveryRiderIsSaved() throws Exception {
        searchRides(2, 0);
        TestSupport.signIn(form);
        ListView rides = openList();
        click(rides.getChildAt(0), R.id.adapter_button_book);
        reservationIntent = shadowOf(list).getNextStartedActivity();
        HelicopterRideReservationActivity res = openReservation();
        List<Request<?>> sent = TestSupport.recordRequests(res);
        View root = res.getWindow().getDecorView();
        int bookings = standIn.table("bookings").length();

        // a fare the server left empty: nothing is booked and the dialog goes away
        String infantFare = res.getFlightResultOut().getInfantFare();
        // An empty infant fare makes the submit fail before a booking row is added; the fare is
        // put back afterwards.
        res.getFlightResultOut().setInfantFare("");
        fillAndSubmit(res);
        expectToast(res.getString(R.string.error_try_later));
        // The last dialog is the ProgressDialog, now hidden.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(bookings, standIn.table("bookings").length());
        res.getFlightResultOut().setInfantFare(infantFare);

        // the booking goes out, then the riders' saves can't reach the server
        View submit = root.findViewById(R.id.fragment_button_fare_details);
        // Counted before the click so the wait can look for two new toasts.
        int toasts = ShadowToast.shownToastCount();
        submit.performClick();
        // The booking request is already built with the BookingStandIn address; the riders' saves
        // made after this go to the dead one.
        String standInUrl = serviceAt(UNREACHABLE);
        try {
            // Two rider saves fail, each with its own toast.
            TestSupport.idleUntil(() -> sentTo(sent, UNREACHABLE) == 2 && ShadowToast.shownToastCount() >= toasts + 2);
        } finally {
            serviceAt(standInUrl);
        }
        // The booking row exists even though its riders were not saved.
        assertEquals(bookings + 1, standIn.table("bookings").length());
        assertFalse(confirmationShown());

        // the riders' saves go to a server that holds them; its answers: the first rider is
        // not saved, the last one is
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            String silentUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/webservice/Mobile.asmx/";
            submit.performClick();
            serviceAt(silentUrl);
            try {
                TestSupport.idleUntil(() -> sentTo(sent, silentUrl) == 2);
            } finally {
                serviceAt(standInUrl);
            }
            // Cancelled so a late failure cannot add a toast of its own.
            for (Request<?> r : sent)
                if (r.getUrl().startsWith(silentUrl))
                    r.cancel();
            // The answers are passed straight to the screen's handler in the order the comment
            // above gives.
            res.onResponse(res.getString(R.string.status_val_1));
            res.onResponse(res.getString(R.string.status_val_0));
            idle();
            assertEquals(res.getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
            assertFalse(confirmationShown());
        }

        // every rider saved: the booking is confirmed
        click(root, R.id.fragment_button_fare_details);
        android.support.v7.app.AlertDialog done = confirmation();
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().endsWith(lastBooking().getString("Booking_Id")));
        // Each of the three submits that reached the service added a booking row.
        assertEquals(bookings + 3, standIn.table("bookings").length());
    }
}
