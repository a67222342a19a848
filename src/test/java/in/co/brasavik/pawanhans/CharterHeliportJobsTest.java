/*
 * Drives BookCharterActivity and BookHeliportActivity from Home's buttons. Each form is opened
 * through the text of its Home button, filled through its fields, spinners and date picker, and
 * submitted by tapping the view showing Submit Request. Rejected forms are checked through the
 * latest toast, field by field, in the order the form tests them. Accepted forms are checked
 * through the row the booking server stored, the saved dialog and the retry limits of the recorded
 * requests. Home is built fresh per test, and each form is built by hand from the Intent Home last
 * started.
 */
package in.co.brasavik.pawanhans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.Calendar;
import java.util.List;

import in.co.brasavik.TestSupport;
import in.co.brasavik.utils.ServiceMethodNames;
import stubs.BookingStandIn;

/**
 * Charter and heliport requests from Home's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CharterHeliportJobsTest {

    /**
     * Booking server handle, read for its charters and heliports tables.
     */
    private BookingStandIn standIn;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.standIns();
        // The loop after this drains the activities Home started while starting up, so the open
        // helpers read the one their own click launched.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) ;
    }

    @Test
    public void charterRequestIsSaved() throws Exception {
        // Recording starts before the form opens, so the trip-type request sent while it opens is
        // captured.
        List<Request<?>> sent = TestSupport.recordRequests(home);
        BookCharterActivity charter = openCharter();
        // a server that never answers holds the trip-type dialog 150 s a try, four tries
        assertEquals(600000, TestSupport.longestWaitMs(request(sent, ServiceMethodNames.getPurposeCharterMethod())));
        Spinner trips = charter.findViewById(R.id.booking_spinner_trip_for);
        // Position 0 is the prompt, so trip types start at 1; the assert below shows position 2,
        // Medical evacuation, stored with id 2.
        assertEquals(home.getString(R.string.select_trip_for), trips.getItemAtPosition(0));
        assertEquals("Medical evacuation", trips.getItemAtPosition(2));
        select(trips, 2);
        fill(charter, R.id.booking_textview_name, "Asha Rao");
        fill(charter, R.id.booking_textview_address, "2 Hill Road, Shimla");
        fill(charter, R.id.booking_textview_mobile, "9812345678");
        fill(charter, R.id.booking_textview_emailid, "asha@example.com");
        select(charter.findViewById(R.id.booking_spinner_departure_place), 1);
        fill(charter, R.id.booking_textview_arrival_place, "Shimla");
        // Three days ahead passes the date check; the returned Calendar gives the date the stored
        // record must carry.
        Calendar day = pickDate(charter, 3);
        // As the stored value shows, hour position 11 and minute position 3 become 10:30.
        select(charter.findViewById(R.id.booking_spinner_hour), 11);
        select(charter.findViewById(R.id.booking_spinner_min), 3);
        fill(charter, R.id.booking_textview_no_passengers, "4");
        submit(charter);

        AlertDialog saved = savedDialog();
        JSONObject stored = standIn.table("charters").getJSONObject(0);
        assertEquals("2", stored.getString("Purpose_of_Visit_ID"));
        assertEquals("Asha Rao", stored.getString("Name"));
        // Departure position 1 is stored as Delhi.
        assertEquals("Delhi", stored.getString("Place_of_Departure"));
        // The date is stored as MM/dd/yyyy followed by the chosen time.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()) + " 10:30", stored.getString("Travel_Date_Time"));
        assertEquals("4", stored.getString("No_of_Passengers"));
        // the requisition is not sent again when its answer is late
        assertEquals(150000, TestSupport.longestWaitMs(request(sent, ServiceMethodNames.getCharterRequisitionMethod())));
        // Confirming the saved dialog finishes the form.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(charter.isFinishing());
    }

    @Test
    public void heliportRequestIsSaved() throws Exception {
        List<Request<?>> sent = TestSupport.recordRequests(home);
        BookHeliportActivity heliport = openHeliport();
        // Trip-type position 1 is stored as Request_service_ID 1.
        select(heliport.findViewById(R.id.booking_spinner_trip_type), 1);
        fill(heliport, R.id.booking_textview_name, "Asha Rao");
        fill(heliport, R.id.booking_textview_address, "2 Hill Road, Shimla");
        fill(heliport, R.id.booking_textview_mobile, "9812345678");
        fill(heliport, R.id.booking_textview_emailid, "asha@example.com");
        fill(heliport, R.id.booking_textview_special_req, "Fuel and hangar for one night");
        submit(heliport);

        AlertDialog saved = savedDialog();
        JSONObject stored = standIn.table("heliports").getJSONObject(0);
        assertEquals("1", stored.getString("Request_service_ID"));
        assertEquals("Asha Rao", stored.getString("name"));
        // The address field is stored under company.
        assertEquals("2 Hill Road, Shimla", stored.getString("company"));
        assertEquals("Fuel and hangar for one night", stored.getString("specialrequest"));
        assertEquals(150000, TestSupport.longestWaitMs(request(sent, ServiceMethodNames.getHeliportServiceRequestMethod())));
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heliport.isFinishing());
    }

    @Test
    public void eachFormCheckGivesItsMessage() throws Exception {
        // Submitting after every step makes the toast name the first check still failing, which
        // pins the order in which the form tests its fields.
        BookCharterActivity charter = openCharter();
        expect(charter, R.string.error_select_trip_for);
        select(charter.findViewById(R.id.booking_spinner_trip_for), 1);
        expect(charter, R.string.error_empty_name);
        fill(charter, R.id.booking_textview_name, "Asha Rao");
        expect(charter, R.string.error_empty_address);
        fill(charter, R.id.booking_textview_address, "2 Hill Road");
        expect(charter, R.string.error_empty_mobile);
        // Nine digits is refused as a mobile; the ten-digit number below passes.
        fill(charter, R.id.booking_textview_mobile, "981234567");
        expect(charter, R.string.error_invalid_mobile);
        fill(charter, R.id.booking_textview_mobile, "9812345678");
        expect(charter, R.string.error_empty_email);
        for (String email : new String[]{"asha@example", "asha@.com"}) {
            fill(charter, R.id.booking_textview_emailid, email);
            expect(charter, R.string.error_invalid_email);
        }
        fill(charter, R.id.booking_textview_emailid, "asha@example.com");
        expect(charter, R.string.error_select_places_of_departure);
        select(charter.findViewById(R.id.booking_spinner_departure_place), 2);
        expect(charter, R.string.error_empty_arrival_place);
        fill(charter, R.id.booking_textview_arrival_place, "Pune");
        // Yesterday is refused as the travel date; today passes and leads on to the time check.
        pickDate(charter, -1);
        expect(charter, R.string.error_select_travel_date);
        pickDate(charter, 0);
        expect(charter, R.string.error_select_travel_duration);
        // Choosing only the hour is enough to pass the duration check, since the next message is
        // about passengers.
        select(charter.findViewById(R.id.booking_spinner_hour), 9);
        expect(charter, R.string.error_empty_passenger_nos);
        // No rejected submit reached the charters table.
        assertEquals(0, standIn.table("charters").length());
        // Closed before the heliport form is opened from the same Home.
        charter.onBackPressed();

        BookHeliportActivity heliport = openHeliport();
        expect(heliport, R.string.error_select_trip_for);
        select(heliport.findViewById(R.id.booking_spinner_trip_type), 1);
        expect(heliport, R.string.error_empty_name);
        fill(heliport, R.id.booking_textview_name, "Asha Rao");
        expect(heliport, R.string.error_empty_address);
        fill(heliport, R.id.booking_textview_address, "2 Hill Road");
        expect(heliport, R.string.error_empty_mobile);
        // Five digits is refused on this form as well.
        fill(heliport, R.id.booking_textview_mobile, "98123");
        expect(heliport, R.string.error_invalid_mobile);
        fill(heliport, R.id.booking_textview_mobile, "9812345678");
        expect(heliport, R.string.error_empty_email);
        fill(heliport, R.id.booking_textview_emailid, "asha@example");
        expect(heliport, R.string.error_invalid_email);
        assertEquals(0, standIn.table("heliports").length());
    }

    /**
     * Opens the charter form and waits for the trip-type spinner's adapter, which the form fills
     * from a server answer, then idles once more so work posted after that also runs.
     */
    private BookCharterActivity openCharter() throws Exception {
        click(home, "Charter a Helicopter");
        BookCharterActivity charter = Robolectric.buildActivity(BookCharterActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final Spinner trips = charter.findViewById(R.id.booking_spinner_trip_for);
        TestSupport.idleUntil(() -> trips.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return charter;
    }

    private BookHeliportActivity openHeliport() {
        click(home, "Heliport Services");
        BookHeliportActivity heliport = Robolectric.buildActivity(BookHeliportActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return heliport;
    }

    /** Picks a date so many days from today through the travel date picker. */
    private static Calendar pickDate(BookCharterActivity charter, int days) {
        charter.findViewById(R.id.booking_LL_travel_date).performClick();
        // The picker is shown by a fragment transaction, so pending transactions are run now to
        // find it by its tag.
        charter.getSupportFragmentManager().executePendingTransactions();
        BookCharterActivity.DatePickerFragment picker = (BookCharterActivity.DatePickerFragment)
                charter.getSupportFragmentManager().findFragmentByTag("selectTravelDate");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // onDateSet is called directly, with Calendar's zero-based month as a DatePicker reports
        // it.
        picker.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Dismissed so the picker does not stay over the form.
        picker.dismiss();
        return day;
    }

    /** The first of the recorded requests sent to the web method. */
    private static Request<?> request(List<Request<?>> sent, String method) {
        // Matches by the end of the URL and returns the first hit; throws AssertionError if no
        // request went to the method.
        for (Request<?> r : sent)
            if (r.getUrl().endsWith(method))
                return r;
        throw new AssertionError(method + " was not sent");
    }

    /**
     * Idled so the spinner's selection listener runs before the next step.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * findViewsWithText matches views whose text contains the given text, ignoring case. The first
     * match is clicked, and no match throws IndexOutOfBoundsException.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> buttons = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    private static void submit(Activity activity) {
        click(activity, "Submit Request");
    }

    /**
     * Submits and asserts the given message is the latest toast right after the click, with no
     * server wait.
     */
    private static void expect(Activity activity, int message) {
        submit(activity);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the form's answer to show an AlertDialog, checks its message is the saved
     * acknowledgement, and returns it so the test can press OK.
     */
    private AlertDialog savedDialog() throws Exception {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.ack_booking_saved),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }
}
