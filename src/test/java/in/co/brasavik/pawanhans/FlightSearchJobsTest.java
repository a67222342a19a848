/*
 * Robolectric tests for the flight search form, driven only through its public handlers and views.
 * Each form is reached from HomeActivity's book-flight intent and then filled by the static
 * helpers below. Those helpers select spinner items, answer date pickers and wait until no
 * progress dialog remains, so later checks see the form's finished state. They stay non-private so
 * other test classes can reuse them. The tests cover the outgoing bundle, route-dependent trip
 * rules, date bounds and the order of validation toasts.
 */
package in.co.brasavik.pawanhans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import in.co.brasavik.TestSupport;
import in.co.brasavik.model.City;

/**
 * Runs on Robolectric so activities, dialogs, toasts and the main looper are simulated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchJobsTest {

    /**
     * Same day-month-year layout the form writes into its date fields, so expected dates are built
     * with it.
     */
    static final DateTimeFormatter FORM_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity being built.
        TestSupport.standIns();
        // Must be set before any spinner exists, since the spinner reads the switch when it is
        // built.
        realSpinners(true);
    }

    @After
    public void tearDown() {
        // Cleared afterwards so the switch does not leak into other test classes in the same JVM.
        realSpinners(false);
    }

    /**
     * Robolectric's spinner calls the selection listener at once on setSelection, and the real
     * spinner calls it again on layout; the form would then send each request twice. This switch
     * leaves only the real spinner's single call.
     */
    static void realSpinners(boolean on) {
        // True sets the system property and false removes it, rather than setting it to false.
        if (on)
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
        else
            System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void searchFormSendsRouteDateAndPassengersToTheOutboundList() throws Exception {
        // A plain Activity is enough to hand to recordRequests; sent.get(0), the first recorded
        // request, is the one the wait check below reads.
        List<Request<?>> sent = TestSupport.recordRequests(Robolectric.buildActivity(Activity.class).setup().get());
        BookFlightActivity form = route("Delhi", "Shimla");
        pick(form, "selectDepartureDate", 1);
        choose(form, R.id.booking_spinner_nationality, "Indian");
        choose(form, R.id.booking_spinner_adult, "2");
        choose(form, R.id.booking_spinner_child, "1");
        // Passing null works because the handler does not use its view argument here.
        form.searchFlights(null);

        ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(FlightOutboundResultActivity.class.getName(), next.intent.getComponent().getClassName());
        // The form starts the result list for a result, and the test checks the request code it
        // uses.
        assertEquals(201, next.requestCode);
        Bundle bundle = next.intent.getBundleExtra("bundle");
        assertEquals("Delhi", ((City) bundle.getParcelable("cityOrigin")).getName());
        assertEquals("3", ((City) bundle.getParcelable("cityDestination")).getId());
        assertEquals("1", bundle.getString("tripId"));
        assertEquals(LocalDate.now().plusDays(1).format(FORM_DATE), bundle.getString("departureDate"));
        // Delhi to Shimla is one way only, so the return date goes out as an empty string.
        assertEquals("", bundle.getString("returnDate"));
        assertEquals(2, bundle.getInt("passAdult"));
        assertEquals(1, bundle.getInt("passChild"));
        // No infant was chosen, so the count stays 0.
        assertEquals(0, bundle.getInt("passInfant"));
        // a silent server: each list waits 2.5 minutes a try over 4 tries
        assertEquals(600000, TestSupport.longestWaitMs(sent.get(0)));
    }

    /**
     * Each route shows one journey rule: fixed one way, open choice, or fixed round trip.
     */
    @Test
    public void journeyRulesSetTripTypeDatesAndPassengerCounts() throws Exception {
        // one way only: one way chosen and locked, no return date
        BookFlightActivity form = route("Delhi", "Shimla");
        Spinner trip = form.findViewById(R.id.booking_spinner_trip_type);
        assertEquals("One Way", trip.getSelectedItem());
        assertFalse(trip.isEnabled());
        assertTrue(form.findViewById(R.id.booking_LL_departure_date).isEnabled());
        assertFalse(form.findViewById(R.id.booking_LL_return_date).isEnabled());
        assertTrue(form.findViewById(R.id.booking_spinner_infant).isEnabled());

        // one way or round trip: the choice is left open; round trip opens both dates
        form = route("Mumbai", "Pune");
        trip = form.findViewById(R.id.booking_spinner_trip_type);
        // Position 0 is the unchosen entry; search() relies on this to tell whether it must pick a
        // trip type itself.
        assertEquals(0, trip.getSelectedItemPosition());
        assertTrue(trip.isEnabled());
        choose(form, R.id.booking_spinner_trip_type, "Round Trip");
        assertTrue(form.findViewById(R.id.booking_LL_departure_date).isEnabled());
        assertTrue(form.findViewById(R.id.booking_LL_return_date).isEnabled());

        // fixed return: round trip locked, the return is set by the route, no infants
        form = route("Dehradun", "Kedarnath");
        trip = form.findViewById(R.id.booking_spinner_trip_type);
        assertEquals("Round Trip", trip.getSelectedItem());
        assertFalse(trip.isEnabled());
        assertTrue(form.findViewById(R.id.booking_LL_departure_date).isEnabled());
        assertFalse(form.findViewById(R.id.booking_LL_return_date).isEnabled());
        assertTrue(form.findViewById(R.id.booking_spinner_child).isEnabled());
        assertFalse(form.findViewById(R.id.booking_spinner_infant).isEnabled());
    }

    /**
     * Both pickers allow dates from the minimum up to 60 days ahead, and the return picker's
     * minimum is the departure date.
     */
    @Test
    public void datePickersStayInsideTheRoutesWindow() throws Exception {
        BookFlightActivity form = route("Mumbai", "Pune");
        choose(form, R.id.booking_spinner_trip_type, "Round Trip");
        form.selectReturnDate(null);
        // A return picker asked for before any departure date only raises a toast.
        assertEquals(form.getString(R.string.error_select_departure_date_first), ShadowToast.getTextOfLatestToast());

        DatePickerDialog departure = pick(form, "selectDepartureDate", 3);
        assertEquals(millis(LocalDate.now()), departure.getDatePicker().getMinDate());
        assertEquals(millis(LocalDate.now().plusDays(60)), departure.getDatePicker().getMaxDate());
        assertEquals(LocalDate.now().plusDays(3).format(FORM_DATE), text(form, R.id.booking_edittext_departure_date));

        DatePickerDialog back = pick(form, "selectReturnDate", 2);
        assertEquals(millis(LocalDate.now().plusDays(3)), back.getDatePicker().getMinDate());
        assertEquals(millis(LocalDate.now().plusDays(60)), back.getDatePicker().getMaxDate());
        // Departure is today plus 3 and the return set was today plus 2, which is earlier, so the
        // field keeps its placeholder text.
        assertEquals(form.getString(R.string.return_date), text(form, R.id.booking_edittext_return_date));
        pick(form, "selectReturnDate", 5);
        assertEquals(LocalDate.now().plusDays(5).format(FORM_DATE), text(form, R.id.booking_edittext_return_date));

        // a new departure date clears the return date
        pick(form, "selectDepartureDate", 4);
        assertEquals(form.getString(R.string.return_date), text(form, R.id.booking_edittext_return_date));
    }

    /**
     * The toasts must follow the order of the form's checks; each step clears one check and
     * exposes the next.
     */
    @Test
    public void eachSearchCheckGivesItsMessage() throws Exception {
        BookFlightActivity form = openForm();
        assertSearchSays(form, R.string.error_select_origin_city);
        choose(form, R.id.booking_spinner_origin, "Mumbai");
        assertSearchSays(form, R.string.error_select_destination_city);
        choose(form, R.id.booking_spinner_destination, "Pune");
        assertSearchSays(form, R.string.error_select_trip_type);
        choose(form, R.id.booking_spinner_trip_type, "Round Trip");
        assertSearchSays(form, R.string.error_select_departure_date);
        pick(form, "selectDepartureDate", 1);
        assertSearchSays(form, R.string.error_select_return_date);
        pick(form, "selectReturnDate", 2);
        assertSearchSays(form, R.string.error_select_nationality);
        choose(form, R.id.booking_spinner_nationality, "Indian");
        assertSearchSays(form, R.string.error_select_passengers);
        // An infant with zero adults trips the alone-infant rule before the per-adult limit.
        choose(form, R.id.booking_spinner_infant, "1");
        assertSearchSays(form, R.string.error_alone_infant_passengers);
        choose(form, R.id.booking_spinner_adult, "1");
        choose(form, R.id.booking_spinner_infant, "3");
        assertSearchSays(form, R.string.error_two_infant_per_adult);
        choose(form, R.id.booking_spinner_infant, "2");
        form.searchFlights(null);
        assertEquals(FlightOutboundResultActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertSearchSays(BookFlightActivity form, int message) {
        // Resets toasts so the latest one can only come from this search.
        ShadowToast.reset();
        form.searchFlights(null);
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        // A null next activity shows the failed check stopped the search from starting anything.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static long millis(LocalDate date) {
        // Start of day in the system zone, the same way picker bounds are compared here, so a date
        // matches exactly.
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String text(BookFlightActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Home's "book flight" to the search form, with origins, nationalities and trip types loaded. */
    static BookFlightActivity openForm() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clears home's own started activities so the next one taken is the intent from
        // bookFlight.
        shadowOf(home).clearNextStartedActivities();
        home.bookFlight(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The form is built from that intent so it gets whatever extras home put on it.
        BookFlightActivity form = Robolectric.buildActivity(BookFlightActivity.class, intent).setup().get();
        settle();
        return form;
    }

    /** The form with origin and destination chosen and the route's journey rules applied. */
    static BookFlightActivity route(String from, String to) throws Exception {
        BookFlightActivity form = openForm();
        choose(form, R.id.booking_spinner_origin, from);
        choose(form, R.id.booking_spinner_destination, to);
        return form;
    }

    /** A filled and sent search for the route; returnDays < 0 is one way. */
    static BookFlightActivity search(String from, String to, int departDays, int returnDays, int adults) throws Exception {
        BookFlightActivity form = route(from, to);
        // Only a route whose trip type was left open needs a trip chosen; a locked spinner already
        // holds its fixed value.
        if (((Spinner) form.findViewById(R.id.booking_spinner_trip_type)).getSelectedItemPosition() == 0)
            choose(form, R.id.booking_spinner_trip_type, returnDays < 0 ? "One Way" : "Round Trip");
        pick(form, "selectDepartureDate", departDays);
        if (returnDays >= 0)
            pick(form, "selectReturnDate", returnDays);
        choose(form, R.id.booking_spinner_nationality, "Indian");
        // Adult counts are spinner item strings, so the number is turned into text for matching.
        choose(form, R.id.booking_spinner_adult, "" + adults);
        form.searchFlights(null);
        return form;
    }

    /** Chooses the spinner's item and waits until the requests it starts have been answered. */
    static void choose(BookFlightActivity form, int spinnerId, String item) throws Exception {
        Spinner spinner = form.findViewById(spinnerId);
        // Items are matched by their string form; with no match nothing is selected, and with
        // several the last match wins.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (item.equals("" + spinner.getAdapter().getItem(i)))
                spinner.setSelection(i);
        // Waits so any request the selection starts has been answered before the caller goes on.
        settle();
    }

    /**
     * Idles until no progress dialog has shown for a few rounds: the spinner reports a choice on
     * a layout pass, and the request it starts is answered on a later one.
     */
    static void settle() throws Exception {
        // A one-element array because the lambda can only change state held in an effectively
        // final variable.
        int[] quiet = {0};
        TestSupport.idleUntil(() -> {
            boolean busy = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                busy |= dialog instanceof ProgressDialog && dialog.isShowing();
            // Busy resets the count to 0, quiet adds 1; for example busy, quiet, quiet, busy then
            // five quiet checks ends on the fifth after the last busy one.
            return (quiet[0] = busy ? 0 : quiet[0] + 1) >= 5;
        });
    }

    /** Opens a date picker through its handler and sets the date so many days from today. */
    static DatePickerDialog pick(BookFlightActivity form, String tag, int days) {
        // The tag names the handler to call and is also the fragment tag looked up below.
        if (tag.equals("selectDepartureDate"))
            form.selectDepartureDate(null);
        else
            form.selectReturnDate(null);
        // Running the main looper lets the fragment the handler shows be added before it is found
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag);
        LocalDate date = LocalDate.now().plusDays(days);
        ((DatePickerDialog.OnDateSetListener) picker).onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Taken before dismiss so the caller still holds the dialog whose min and max dates it
        // checks.
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        picker.dismiss();
        // Idles again so the dismissal and any work onDateSet posted finish before the caller
        // reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
