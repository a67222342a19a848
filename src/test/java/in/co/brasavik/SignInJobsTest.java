/*
 * Drives the login sheet, sign-up form, guest e-mail form and drawer of real app activities under
 * Robolectric, against the booking server reset in setUp. Each test checks the toasts, the profile
 * kept by EmployeeStore, the drawer menu and the next started activity. The helpers set field
 * text, click a button and then idle the host's looper once. Results that depend on a server
 * answer are awaited with TestSupport.idleUntil instead of a single idle. The login sheet is
 * always found by its "userLogin" tag, whether Home's drawer opened it or a result list's Book
 * button did, and the two paths show different buttons on it.
 */
package in.co.brasavik;

import static in.co.brasavik.HomeJobsTest.click;
import static in.co.brasavik.HomeJobsTest.findByText;
import static in.co.brasavik.HomeJobsTest.idle;
import static in.co.brasavik.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import in.co.brasavik.fragments.UserSignupFragment;
import in.co.brasavik.fragments.WebPageFragment;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.model.RideRoute;
import in.co.brasavik.model.RideService;
import in.co.brasavik.pawanhans.FlightOutboundResultActivity;
import in.co.brasavik.pawanhans.FlightReservationActivity;
import in.co.brasavik.pawanhans.HelicopterRideOutboundResultActivity;
import in.co.brasavik.pawanhans.HelicopterRideReservationActivity;
import in.co.brasavik.pawanhans.HomeActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.ServiceMethodNames;
import stubs.BookingStandIn;

/**
 * Sign in, guest e-mail, sign up, sign out and forgot password, from the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Handle to the booking server's tables, used to read back the rows a sign-up inserted.
     */
    private BookingStandIn booking;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the same seeded users and an unpaid
        // gateway whatever an earlier test wrote.
        booking = TestSupport.standIns();
    }

    @Test
    public void signInFromTheDrawerStoresTheProfileAndSwitchesTheDrawer() throws Exception {
        HomeActivity home = home();
        Fragment sheet = openLogin(home);
        // Opened from the drawer, the sheet hides the guest e-mail option; opened from a booking
        // list it shows it (see the guest tests).
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.login_cv_guest_continue).getVisibility());

        signIn(home, sheet, "test@example.com", "Secret@123");
        // The sheet removes itself only after a successful answer, so this wait is how the test
        // knows the profile has been stored.
        TestSupport.idleUntil(() -> !sheet.isAdded());
        assertEquals(home.getString(R.string.ack_login), ShadowToast.getTextOfLatestToast());
        assertEquals("1", EmployeeStore.getEmpId(home));
        assertEquals("Test User", EmployeeStore.getEmpName(home));
        // After sign-in the drawer swaps sign-in for sign-out and greets the stored name in its
        // header.
        Menu menu = drawerMenu(home);
        assertFalse(menu.findItem(R.id.drawer_login).isVisible());
        assertTrue(menu.findItem(R.id.drawer_signout).isVisible());
        assertEquals("Welcome, Test User", text(((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0),
                R.id.drawer_header_textview_heading));
    }

    @Test
    public void signInNamesAMissingIdAMissingPasswordAndUnknownCredentials() throws Exception {
        HomeActivity home = home();
        Fragment sheet = openLogin(home);
        // Missing-field toasts are there as soon as the click is idled, with no server wait
        // between these calls.
        signIn(home, sheet, "", "Secret@123");
        assertEquals(home.getString(R.string.error_login_id_required), ShadowToast.getTextOfLatestToast());
        signIn(home, sheet, "test@example.com", "");
        assertEquals(home.getString(R.string.error_password_required), ShadowToast.getTextOfLatestToast());

        // Cleared so the wait below ends on the server's rejection, not on the password toast that
        // is still the latest.
        ShadowToast.reset();
        signIn(home, sheet, "test@example.com", "Wrong@123");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.error_invalid_access), ShadowToast.getTextOfLatestToast());
        // A rejected sign-in keeps the sheet open and stores no profile.
        assertTrue(sheet.isAdded());
        assertNull(EmployeeStore.getEmpName(home));
    }

    @Test
    public void guestWithAFreeEmailGoesOnToTheJoyRideReservation() throws Exception {
        // Here the sheet comes from the joy-ride list's Book button, tapped while signed out.
        Activity list = joyRideList();
        Fragment sheet = list.getFragmentManager().findFragmentByTag("userLogin");
        View guest = sheet.getView().findViewById(R.id.login_cv_guest_continue);
        assertEquals(View.VISIBLE, guest.getVisibility());
        // From a booking list the guest option is shown and sign-up is hidden, the reverse of the
        // drawer case where openSignup can tap sign-up.
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.login_button_signup).getVisibility());

        continueAsGuest(list, sheet, "guest@example.com");
        TestSupport.idleUntil(() -> !sheet.isAdded());
        // A guest keeps only an e-mail in EmployeeStore and goes straight on to the reservation,
        // with the booked row passed as flightResultOut inside the "bundle" extra.
        assertEquals("guest@example.com", EmployeeStore.getEmailId(list));
        Intent reservation = shadowOf(list).getNextStartedActivity();
        assertEquals(HelicopterRideReservationActivity.class.getName(), reservation.getComponent().getClassName());
        FlightResult ride = reservation.getBundleExtra("bundle").getParcelable("flightResultOut");
        assertTrue(ride.getScheduleId().startsWith("40"));
    }

    @Test
    public void guestOnAFixedReturnFlightGoesOnToItsReservation() throws Exception {
        // A fixed-return round trip on the flight list, the other list screen whose Book button
        // opens the login sheet.
        ServiceRoute journey = new ServiceRoute();
        journey.setServiceId("3");
        journey.setRouteId("31");
        journey.setSourceId("2");
        journey.setDestinationId("6");
        journey.setFixedReturn(true);
        journey.setRoundTrip(true);
        Bundle extras = new Bundle();
        extras.putString("tripId", "2");
        extras.putParcelable("journeyFromToDateFirst", journey);
        // Tomorrow, in the dd-MM-yyyy form the list screen takes, so the date is in the future
        // whatever day the test runs.
        extras.putString("departureDate", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        extras.putParcelable("nationality", nationality());
        extras.putInt("passAdult", 1);
        Activity list = bookFirstRow(Robolectric.buildActivity(FlightOutboundResultActivity.class,
                new Intent().putExtra("bundle", extras)).setup().get());
        Fragment sheet = list.getFragmentManager().findFragmentByTag("userLogin");

        continueAsGuest(list, sheet, "guest@example.com");
        TestSupport.idleUntil(() -> !sheet.isAdded());
        Intent reservation = shadowOf(list).getNextStartedActivity();
        // A flight row leads to FlightReservationActivity, not to the helicopter-ride reservation.
        assertEquals(FlightReservationActivity.class.getName(), reservation.getComponent().getClassName());
        FlightResult flight = reservation.getBundleExtra("bundle").getParcelable("flightResultOut");
        assertTrue(flight.getScheduleId().startsWith("30"));
    }

    @Test
    public void guestEmailIsCheckedForFormThenWithTheServer() throws Exception {
        Activity list = joyRideList();
        Fragment sheet = list.getFragmentManager().findFragmentByTag("userLogin");
        // An empty address gets its own message before any form check.
        continueAsGuest(list, sheet, "");
        assertEquals(list.getString(R.string.error_email_id_required), ShadowToast.getTextOfLatestToast());
        // Neither a missing @ nor a doubled one passes; the failing address is the assert message.
        for (String bad : new String[]{"guest.example.com", "guest@@example.com"}) {
            ShadowToast.reset();
            continueAsGuest(list, sheet, bad);
            assertEquals(bad, list.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        }

        ShadowToast.reset();
        // This passes the form check. The server still reports this upper-case copy of the
        // registered lowercase test address as taken, so that check ignores case.
        continueAsGuest(list, sheet, "TEST@example.com");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getString(R.string.error_email_already_exist), ShadowToast.getTextOfLatestToast());
        // A taken address leaves the sheet open, stores no e-mail and starts no reservation.
        assertTrue(sheet.isAdded());
        assertNull(EmployeeStore.getEmailId(list));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void signUpCreatesAUserWhoCanThenSignIn() throws Exception {
        HomeActivity home = home();
        // Recording starts before the sheet opens, so every request of this test is counted.
        List<Request<?>> sent = TestSupport.recordRequests(home);
        Fragment sheet = openLogin(home);
        Fragment signup = openSignup(home, sheet);
        assertEquals(home.getString(R.string.user_signup), text(signup.getView(), R.id.fragment_textview_heading));

        // The arguments are name, mobile, e-mail, password and confirmation, in the order signUp
        // writes them to the form's fields.
        signUp(home, signup, "New Flyer", "9000000001", "new@example.com", "Flyer#2024", "Flyer#2024");
        // The form closes on success but does not sign the new user in; the login sheet behind it
        // stays open for the sign-in below.
        TestSupport.idleUntil(() -> !signup.isAdded());
        assertEquals(home.getString(R.string.ack_user_created), ShadowToast.getTextOfLatestToast());
        JSONArray users = booking.table("users");
        // The new user is appended as the last row of the users table, with the mobile under
        // Contact_No.
        assertEquals("9000000001", users.getJSONObject(users.length() - 1).getString("Contact_No"));
        assertNull(EmployeeStore.getEmpName(home));

        signIn(home, sheet, "new@example.com", "Flyer#2024");
        TestSupport.idleUntil(() -> !sheet.isAdded());
        assertEquals("New Flyer", EmployeeStore.getEmpName(home));
        assertTrue(drawerMenu(home).findItem(R.id.drawer_signout).isVisible());
        // e-mail check and sign-in wait 150 s on each of their tries; the registration is sent once
        assertEquals(3, sent.size());
        // Each request's worst wait is matched to its method. The registration gives 150000 ms, a
        // single try. The other two give 600000 ms, four tries of 150 s each as longestWaitMs adds
        // them.
        for (Request<?> request : sent)
            assertEquals(request.getUrl(), request.getUrl().endsWith(ServiceMethodNames.getInsertEmployeeRegistrationMethod())
                    ? 150000 : 600000, TestSupport.longestWaitMs(request));
    }

    @Test
    public void signUpRulesEachGiveTheirMessage() throws Exception {
        HomeActivity home = home();
        Fragment signup = openSignup(home, openLogin(home));
        // Each row breaks exactly one rule and keeps the other fields valid, so the toast names
        // that rule alone. The fields follow signUp's order, and the expected text is the sixth
        // entry.
        String[][] cases = {
                {"", "9000000001", "new@example.com", "Flyer#2024", "Flyer#2024", home.getString(R.string.error_empty_name)},
                {"New Flyer", "", "new@example.com", "Flyer#2024", "Flyer#2024", home.getString(R.string.error_empty_mobile)},
                {"New Flyer", "9000000001", "", "Flyer#2024", "Flyer#2024", home.getString(R.string.error_empty_email)},
                {"New Flyer", "9000000001", "new@example.com", "Fly#1", "Fly#1", home.getString(R.string.error_password_size)},
                {"New Flyer", "9000000001", "new@example.com", "flyer#2024", "flyer#2024", home.getString(R.string.error_password_content)},
                {"New Flyer", "9000000001", "new@example.com", "Flyer#2024", "", home.getString(R.string.error_empty_retype_new_password)},
                {"New Flyer", "9000000001", "new@example.com", "Flyer#2024", "flyer#2024", home.getString(R.string.error_password_confirm_no_match)},
                {"New Flyer", "9000000001", "new.example.com", "Flyer#2024", "Flyer#2024", home.getString(R.string.error_invalid_email)},
                {"New Flyer", "9000000001", "new@@example.com", "Flyer#2024", "Flyer#2024", home.getString(R.string.error_invalid_email)},
                {"New Flyer", "9000000001", "test@example.com", "Flyer#2024", "Flyer#2024", home.getString(R.string.error_email_already_exist)},
                {"New Flyer", "9876543210", "new@example.com", "Flyer#2024", "Flyer#2024", home.getString(R.string.error_mobile_already_exist)}};
        for (String[] c : cases) {
            ShadowToast.reset();
            signUp(home, signup, c[0], c[1], c[2], c[3], c[4]);
            // Waiting for a toast, rather than idling once, also covers the rows whose message
            // comes from the server's answer.
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // The e-mail and password name the failing row in the assert message.
            assertEquals(c[2] + "/" + c[3], c[5], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(signup.isAdded());
        // Still a single user, so none of the rejected forms added a row.
        assertEquals(1, booking.table("users").length());
    }

    @Test
    public void signOutAsksThenClearsTheProfileAndTheDrawer() throws Exception {
        HomeActivity home = home();
        // Stores the profile through the login web method directly, without the sheet.
        TestSupport.signIn(home);
        // A fresh Home reads the stored profile while starting, so its drawer is already in the
        // signed-in state.
        home = home();
        Menu menu = drawerMenu(home);
        assertTrue(menu.findItem(R.id.drawer_signout).isVisible());

        menu.performIdentifierAction(R.id.drawer_signout, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.dialog_user_signout), shadowOf(dialog).getMessage());
        // In this dialog the positive button keeps the user signed in, as the next assert shows;
        // the negative button below is the one that signs out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Test User", EmployeeStore.getEmpName(home));

        menu.performIdentifierAction(R.id.drawer_signout, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idled before checking, so the work posted by the sign-out has run.
        idle(home);
        assertNull(EmployeeStore.getEmpName(home));
        assertNull(EmployeeStore.getEmpId(home));
        assertNull(EmployeeStore.getEmailId(home));
        assertTrue(menu.findItem(R.id.drawer_login).isVisible());
        assertFalse(menu.findItem(R.id.drawer_signout).isVisible());
        // Once nobody is signed in, cancel-ticket is hidden as well.
        assertFalse(menu.findItem(R.id.drawer_cancel_ticket).isVisible());
    }

    @Test
    public void forgotPasswordOpensItsWebPage() {
        HomeActivity home = home();
        Fragment sheet = openLogin(home);
        // Forgot password adds a WebPageFragment tagged webPage over Home; the page's address is
        // read from its WebView's shadow.
        sheet.getView().findViewById(R.id.login_button_forgot_password).performClick();
        idle(home);
        Fragment page = home.getFragmentManager().findFragmentByTag("webPage");
        assertTrue(page instanceof WebPageFragment);
        assertEquals(home.getString(R.string.forgot_password), text(page.getView(), R.id.fragment_textview_heading));
        assertEquals("https://booking.airline.example/Modules/Others/ForgotPassword.aspx",
                shadowOf((WebView) page.getView().findViewById(R.id.fragment_webview_content)).getLastLoadedUrl());
    }

    /**
     * Builds Home through its whole startup lifecycle; each call gives a new activity.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Menu drawerMenu(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
    }

    /**
     * Opens the login sheet from the drawer's sign-in item and returns it by its userLogin tag, or
     * null if the item added nothing.
     */
    private static Fragment openLogin(HomeActivity home) {
        drawerMenu(home).performIdentifierAction(R.id.drawer_login, 0);
        idle(home);
        return home.getFragmentManager().findFragmentByTag("userLogin");
    }

    /**
     * Taps sign-up on the login sheet and asserts that a UserSignupFragment was added under
     * userSignup.
     */
    private static Fragment openSignup(HomeActivity home, Fragment sheet) {
        sheet.getView().findViewById(R.id.login_button_signup).performClick();
        idle(home);
        Fragment signup = home.getFragmentManager().findFragmentByTag("userSignup");
        assertTrue(signup instanceof UserSignupFragment);
        return signup;
    }

    /**
     * Fills both sign-in fields, taps sign-in and idles the host once; server answers still need
     * idleUntil.
     */
    private static void signIn(Activity host, Fragment sheet, String id, String password) {
        View view = sheet.getView();
        ((EditText) view.findViewById(R.id.login_textview_emailid)).setText(id);
        ((EditText) view.findViewById(R.id.login_edittext_password)).setText(password);
        view.findViewById(R.id.login_button_signin).performClick();
        idle(host);
    }

    private static void continueAsGuest(Activity host, Fragment sheet, String email) {
        View view = sheet.getView();
        ((EditText) view.findViewById(R.id.login_textview_guest_emailid)).setText(email);
        view.findViewById(R.id.login_button_guest_continue).performClick();
        idle(host);
    }

    /**
     * Fields fill name, mobile, e-mail, password and confirm password in that order; fewer than
     * five values throws ArrayIndexOutOfBoundsException.
     */
    private static void signUp(Activity host, Fragment signup, String... fields) {
        View view = signup.getView();
        int[] ids = {R.id.fragment_textview_name, R.id.fragment_textview_mobile, R.id.login_textview_emailid,
                R.id.login_edittext_password, R.id.login_edittext_con_password};
        for (int i = 0; i < ids.length; i++)
            ((EditText) view.findViewById(ids[i])).setText(fields[i]);
        view.findViewById(R.id.login_button_signup).performClick();
        idle(host);
    }

    /**
     * The joy-ride list as BookHelicopterRideActivity opens it (Delhi Joy Ride, next Saturday, one
     * adult), with its first row booked.
     */
    private static Activity joyRideList() throws Exception {
        RideService service = new RideService();
        service.setId("4");
        service.setName("Delhi Joy Ride");
        RideRoute route = new RideRoute();
        route.setRouteId("41");
        route.setServiceId("4");
        route.setLocationId("1");
        Bundle extras = new Bundle();
        extras.putParcelable("selectedRideService", service);
        extras.putParcelable("selectedServiceDetailForJoyRide", route);
        // TemporalAdjusters.next is strictly after today, so run on a Saturday this gives the
        // Saturday seven days later, never today.
        extras.putString("departureDate", LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY))
                .format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        extras.putParcelable("nationality", nationality());
        extras.putInt("passAdult", 1);
        return bookFirstRow(Robolectric.buildActivity(HelicopterRideOutboundResultActivity.class,
                new Intent().putExtra("bundle", extras)).setup().get());
    }

    /**
     * Only the id is set on this nationality, which both list screens receive.
     */
    private static Nationality nationality() {
        Nationality nationality = new Nationality();
        nationality.setId("1");
        return nationality;
    }

    /** Waits for the list screen's rows and taps the first row's Book button, signed out. */
    private static Activity bookFirstRow(Activity list) throws Exception {
        // Rows appear only after the schedule answer has been delivered and laid out, so the wait
        // also requires the first row to show a Book button before it is tapped.
        ListView rides = list.findViewById(R.id.flight_listview_items);
        TestSupport.idleUntil(() -> rides.getAdapter() != null && rides.getChildCount() > 0
                && findByText(rides.getChildAt(0), list.getString(R.string.button_book)) != null);
        findByText(rides.getChildAt(0), list.getString(R.string.button_book)).performClick();
        idle(list);
        return list;
    }
}
