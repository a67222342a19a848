/*
 * Robolectric tests for FlightReservationActivity, the tabbed screen where passengers, contact
 * details, SSR and fares are filled in before payment. book() reaches it the way a user does: a
 * search bundle is built from the served route, the result list is opened while signed in, and
 * Book is clicked on a row, passing through the inbound list for round trips. start() then waits
 * out the loading chain. tab(), row() and click() idle the looper around each step so that
 * fragments and spinner callbacks have run. submit() fills every tab, and the saved rows are then
 * read back from the BookingStandIn's tables.
 */
package in.co.brasavik.pawanhans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.obdafen.android.sdk.PaymentActivity;
import com.obdafen.android.sdk.PaymentSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import in.co.brasavik.TestSupport;
import in.co.brasavik.adapter.FlightPassengerListAdapter;
import in.co.brasavik.fragments.FlightReservationDetailsFragment;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.BookingRule;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.utils.XmlStringReader;

import stubs.BookingStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class FlightReservationJobsTest {

    /**
     * Outbound journeys are DAYS ahead and returns DAYS + 1 ahead. Every expected date and cut-off
     * below is worked from this value.
     */
    private static final int DAYS = 10;
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * The BookingStandIn's tables ("users", "bookings", "seats") are what the assertions check
     * saved data against.
     */
    private BookingStandIn booking;

    @Before
    public void setUp() throws Exception {
        booking = TestSupport.standIns();
    }

    @Test
    public void loadingFetchesUserPaymentModesSsrAndAgeTypes() throws Exception {
        // Route 1 to 3, trip "1" (one way), row 0, one adult: the simplest reservation.
        FlightReservationActivity fra = start(book("1", "3", "1", 0, 1, 0, 0));
        assertEquals("Test User", fra.getUserProfile().getName());
        assertEquals("1 Test Street, Delhi", fra.getUserProfile().getAddress());
        // The payment mode is held statically on FlightReservationActivity, so it outlives the
        // instance and is checked through the class.
        assertEquals("5", FlightReservationActivity.getPaymentMode().getId());
        assertEquals(750.0, fra.getSsr().getRate(), 0);
        assertEquals(3, fra.getAgeTypes().size());
    }

    @Test
    public void loadingGoesOnAfterAFailedStepWithItsMessage() throws Exception {
        ActivityController<FlightReservationActivity> controller = book("1", "3", "1", 0, 1, 0, 0);
        // An employee id and office type the server does not know are written into "Emp_Details"
        // before the activity starts. The user and payment-mode steps then fail with their toasts,
        // while the later steps still fill the profile name and the SSR rate.
        controller.get().getSharedPreferences("Emp_Details", 0).edit().putString("Emp_Id", "99").putString("Office_Type_Id", "9").commit();
        FlightReservationActivity fra = start(controller);
        assertTrue(ShadowToast.showedToast(fra.getString(R.string.error_user_id_not_found)));
        assertTrue(ShadowToast.showedToast(fra.getString(R.string.error_no_payment_method)));
        assertNull(FlightReservationActivity.getPaymentMode());
        assertEquals("Test User", fra.getUserProfile().getName());
        assertEquals(750.0, fra.getSsr().getRate(), 0);
    }

    @Test
    public void passengersTabFillsEachPassengerAndGoesOnToContact() throws Exception {
        // One adult and one infant. The infant gets its own passenger row, without an ID proof.
        FlightReservationActivity fra = start(book("1", "3", "1", 0, 1, 0, 1));
        View flight = tab(fra, 0);
        assertEquals(LocalDate.now().plusDays(DAYS).format(DMY), text(flight, R.id.adapter_textview_departure_date));
        assertEquals("09:00:00", text(flight, R.id.adapter_textview_departure_time));
        assertEquals("10:15:00", text(flight, R.id.adapter_textview_arrival_time));
        assertEquals(" 01:15:00", text(flight, R.id.adapter_textview_duration));
        assertEquals("Rs. 5775.0", text(flight, R.id.adapter_textview_cost));
        assertEquals(View.GONE, flight.findViewById(R.id.adapter_LL_return).getVisibility());
        click(flight, R.id.fragment_button_flight_details);
        // The flight tab's button moves the pager to page 1, the passengers tab.
        assertEquals(1, page(fra));

        ListView rows = tab(fra, 1).findViewById(R.id.res_section_listview_passengers);
        BookingSummary adult = fra.getAdultPassengers().get(0), infant = fra.getInfantPassengers().get(0);
        // Spinner defaults reach the models only after the ID-proof and title lists are loaded.
        // Rows read before that would bind empty spinners.
        TestSupport.idleUntil(() -> adult.getIdProofName() != null && infant.getTitle() != null);
        View adultRow = row(rows, 0), infantRow = row(rows, 1);
        ((Spinner) adultRow.findViewById(R.id.adapter_spinner_prefix)).setSelection(1);
        ((Spinner) adultRow.findViewById(R.id.adapter_spinner_gender)).setSelection(1);
        ((Spinner) adultRow.findViewById(R.id.adapter_spinner_idproof_list)).setSelection(1);
        ((TextView) adultRow.findViewById(R.id.adapter_textview_name)).setText("Asha Rao");
        ((TextView) adultRow.findViewById(R.id.adapter_textview_idproof)).setText("VOTER-42");
        // the picker keeps the date of birth inside the passenger type's ages
        pickDob(fra, adultRow, LocalDate.now().minusYears(5));
        // A five-year-old date of birth is outside the adult ages. The alert comes up and the
        // adult's date of birth stays null.
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(alert.getText().toString().startsWith(fra.getString(R.string.error_invalid_adult_dob_2)));
        assertNull(adult.getDob());
        // pickDob passes the month zero-based, so 15 January 1990 arrives as (1990, 0, 15). It is
        // stored as "15-01-1990".
        pickDob(fra, adultRow, LocalDate.of(1990, 1, 15));
        assertEquals(View.GONE, infantRow.findViewById(R.id.adapter_LL_id_proof).getVisibility());
        ((TextView) infantRow.findViewById(R.id.adapter_textview_name)).setText("Baby Rao");
        pickDob(fra, infantRow, LocalDate.now().minusMonths(8));
        // Spinner selections reach the models through listeners that run later. Index 1 maps to
        // Mrs. with salutation "2", Female, and Voter ID with proof id "2".
        TestSupport.idleUntil(() -> "Female".equals(adult.getGender()));

        assertEquals("Mrs.", adult.getTitle());
        assertEquals("2", adult.getSalutationId());
        assertEquals("Asha Rao", adult.getName());
        assertEquals("15-01-1990", adult.getDob());
        assertEquals("Voter ID", adult.getIdProofName());
        assertEquals("2", adult.getIdProofId());
        assertEquals("VOTER-42", adult.getIdNumber());
        assertEquals("3", infant.getTypeCode());
        click(tab(fra, 1), R.id.fragment_button_passengers);
        assertEquals(2, page(fra));
        // back from the fare tab to contact: the rebuilt passengers page keeps the choices
        fillContact(fra);
        ((ViewPager) fra.findViewById(R.id.pager)).setCurrentItem(2);
        // Coming back to page 2 rebuilds the passengers page. The checks wait for its ID-proof
        // spinner adapter, so any reset on rebinding would show before the values are read.
        TestSupport.idleUntil(() -> ((Spinner) row(tab(fra, 1).findViewById(R.id.res_section_listview_passengers), 0)
                .findViewById(R.id.adapter_spinner_idproof_list)).getAdapter() != null);
        TestSupport.idleUntil(() -> true); // the spinners report their selection on layout
        assertEquals("Mrs.", adult.getTitle());
        assertEquals("Voter ID", adult.getIdProofName());
    }

    @Test
    public void contactTabStartsFromTheProfileAndGoesOnToFares() throws Exception {
        FlightReservationActivity fra = start(book("1", "3", "1", 0, 1, 0, 0));
        // goToUserTab jumps straight to the contact tab, skipping the passenger checks.
        fra.goToUserTab();
        View contact = tab(fra, 2);
        assertEquals("Test User", text(contact, R.id.fragment_textview_name));
        assertEquals("test@example.com", text(contact, R.id.fragment_textview_emailid));
        assertEquals("9876543210", text(contact, R.id.fragment_textview_mobile));
        assertEquals("1 Test Street, Delhi", text(contact, R.id.fragment_textview_address));
        fillContact(fra);
        // The UID typed by fillContact is written into the profile, and the pager moves on to page
        // 3, the fares.
        assertEquals("1234-5678-9012", fra.getUserProfile().getUidNo());
        assertEquals(3, page(fra));
    }

    @Test
    public void eachMissingPassengerOrContactFieldGivesItsMessage() throws Exception {
        FlightReservationActivity fra = start(book("1", "3", "1", 0, 1, 0, 1));
        click(tab(fra, 0), R.id.fragment_button_flight_details);
        BookingSummary adult = fra.getAdultPassengers().get(0), infant = fra.getInfantPassengers().get(0);
        TestSupport.idleUntil(() -> adult.getIdProofName() != null && infant.getTitle() != null);
        View passengers = tab(fra, 1);
        // Each check is met in turn, so each press shows the next message. The order runs title,
        // name, gender, date of birth, ID, then the infant's date of birth.
        adult.setTitle(null);
        assertSays(fra, passengers, R.id.fragment_button_passengers, R.string.error_empty_passenger_prefix);
        adult.setTitle("Mr.");
        assertSays(fra, passengers, R.id.fragment_button_passengers, R.string.error_empty_passenger_name);
        adult.setName("Ravi Rao");
        adult.setGender(null);
        assertSays(fra, passengers, R.id.fragment_button_passengers, R.string.error_empty_passenger_gender);
        adult.setGender("Male");
        assertSays(fra, passengers, R.id.fragment_button_passengers, R.string.error_empty_passenger_dob);
        adult.setDob("15-01-1990");
        assertSays(fra, passengers, R.id.fragment_button_passengers, R.string.error_empty_passenger_id);
        adult.setIdNumber("P-1");
        infant.setName("Baby Rao");
        assertSays(fra, passengers, R.id.fragment_button_passengers, R.string.error_empty_passenger_dob);
        // 1 January of the current year keeps the infant's date of birth within infant ages, so
        // every passenger now passes.
        infant.setDob("01-01-" + LocalDate.now().getYear());
        click(passengers, R.id.fragment_button_passengers);
        assertEquals(2, page(fra));

        View contact = tab(fra, 2);
        EmployeeProfile profile = fra.getUserProfile();
        ((TextView) contact.findViewById(R.id.fragment_textview_name)).setText("");
        assertSays(fra, contact, R.id.fragment_button_user_info, R.string.error_empty_name);
        ((TextView) contact.findViewById(R.id.fragment_textview_name)).setText("Ravi Rao");
        ((TextView) contact.findViewById(R.id.fragment_textview_emailid)).setText("");
        assertSays(fra, contact, R.id.fragment_button_user_info, R.string.error_empty_email);
        ((TextView) contact.findViewById(R.id.fragment_textview_emailid)).setText("ravi@example.com");
        // The e-mail field writes straight into the user profile as it is edited, before any
        // button press.
        assertEquals("ravi@example.com", profile.getEmail());
        ((TextView) contact.findViewById(R.id.fragment_textview_mobile)).setText("");
        assertSays(fra, contact, R.id.fragment_button_user_info, R.string.error_empty_mobile);
        ((TextView) contact.findViewById(R.id.fragment_textview_mobile)).setText("98765");
        // "98765" is only five digits, so it is not empty but still fails the mobile check.
        assertSays(fra, contact, R.id.fragment_button_user_info, R.string.error_invalid_mobile);
        ((TextView) contact.findViewById(R.id.fragment_textview_mobile)).setText("9876543210");
        assertSays(fra, contact, R.id.fragment_button_user_info, R.string.error_empty_uid_no);
        ((TextView) contact.findViewById(R.id.fragment_textview_uid_no)).setText("1234");
        ((TextView) contact.findViewById(R.id.fragment_textview_address)).setText("");
        assertSays(fra, contact, R.id.fragment_button_user_info, R.string.error_empty_address);
        ((TextView) contact.findViewById(R.id.fragment_textview_address)).setText("2 Hill Road");
        // Everything else filled, the emergency mobile is the last field still empty.
        assertSays(fra, contact, R.id.fragment_button_user_info, R.string.error_empty_e_mobile);
    }

    @Test
    public void fareTabAddsSsrPerPassengerShowsTermsAndNeedsTheTermsBox() throws Exception {
        // Two adults, one child and one infant. The fare lines show 2 × 5000 = 10000 for adults,
        // and the outbound total of 15015 includes the 715 tax.
        FlightReservationActivity fra = start(book("1", "3", "1", 0, 2, 1, 1));
        fra.goToFareTab();
        View fare = tab(fra, 3);
        assertEquals("2 Adult @ Rs. 5000", text(fare, R.id.fragment_textview_adult_p));
        assertEquals("Rs. 10000.0", text(fare, R.id.fragment_textview_adult_p_total));
        assertEquals("Rs. 715.0", text(fare, R.id.fragment_textview_service_tax_total));
        assertEquals("Rs. 15015.0", text(fare, R.id.fragment_textview_totaloutbound));
        assertEquals(View.GONE, fare.findViewById(R.id.fragment_cv_inbound).getVisibility());

        // SSR ticked per adult and child; with the child unticked again, adult 1 (not adult 2) stays charged
        ListView ssr = openSsr(fra, fare);
        // The SSR list skips section headers, so row 0 is the first adult and row 2 is the child.
        // At 750 each, 2 × 750 = 1500 and 15015 + 1500 = 16515. Unticking the child leaves 750.
        row(ssr, 0).findViewById(R.id.adapter_checkbox_ssr).performClick();
        row(ssr, 2).findViewById(R.id.adapter_checkbox_ssr).performClick();
        click((View) ssr.getParent(), R.id.fragment_button_save);
        assertEquals("Rs. 1500.0", text(fare, R.id.fragment_textview_ssr_rate_total));
        assertEquals("Rs. 16515.0", text(fare, R.id.fragment_textview_grand_total));
        ssr = openSsr(fra, fare);
        row(ssr, 2).findViewById(R.id.adapter_checkbox_ssr).performClick();
        click((View) ssr.getParent(), R.id.fragment_button_save);
        assertEquals("Rs. 750.0", text(fare, R.id.fragment_textview_ssr_rate_total));
        // Save removes the SSR overlay tagged "SSRObj".
        assertNull(fra.getFragmentManager().findFragmentByTag("SSRObj"));

        // The terms open in a web view inside the "tncText" fragment. Back removes it, and the box
        // left unticked then blocks the fare button.
        fare.findViewById(R.id.fragment_textview_tnc).performClick();
        TestSupport.idleUntil(() -> fra.getFragmentManager().findFragmentByTag("tncText") != null);
        WebView terms = fra.getFragmentManager().findFragmentByTag("tncText").getView().findViewById(R.id.fragment_webview_content);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("conditions of carriage"));
        fra.onBackPressed();
        TestSupport.idleUntil(() -> true);
        assertNull(fra.getFragmentManager().findFragmentByTag("tncText"));
        assertSays(fra, fare, R.id.fragment_button_fare_details, R.string.error_tnc_agree);
    }

    @Test
    public void ssrTickedAndUntickedAgainLeavesTheLegWithoutSsr() throws Exception {
        FlightReservationActivity fra = start(book("1", "3", "1", 0, 1, 0, 0));
        fra.goToFareTab();
        View fare = tab(fra, 3);
        ListView ssr = openSsr(fra, fare);
        // Ticking and unticking the same passenger must clear the leg's SSR flag, not just lower a
        // count. The saved total then reads "Rs. 0.00".
        click(row(ssr, 0), R.id.adapter_checkbox_ssr);
        click(row(ssr, 0), R.id.adapter_checkbox_ssr);
        assertFalse(fra.getOutboundFlightResult().hasOutboundSsr());
        click((View) ssr.getParent(), R.id.fragment_button_save);
        assertEquals("Rs. 0.00", text(fare, R.id.fragment_textview_ssr_rate_total));
    }

    @Test
    public void submitSavesTheBookingAndItsPassengersThenStartsThePayment() throws Exception {
        ActivityController<FlightReservationActivity> controller = book("1", "3", "1", 0, 1, 0, 0);
        FlightReservationActivity fra = start(controller);
        List<Request<?>> sent = TestSupport.recordRequests(fra);
        JSONObject saved = submit(fra);
        // One adult at 5000 plus 250 gives the booking amount of 5250. The payment session carries
        // it as "5250.00", with the booking id as its reference.
        assertEquals("101", saved.getString("scheduleID"));
        assertEquals("5250", saved.getString("BookingAmount"));
        String id = saved.getString("Booking_Id");
        assertEquals("101", seats(id).getJSONObject(0).getString("scheduleID"));
        assertEquals("Passenger 0", seats(id).getJSONObject(0).getString("Tourist_Name"));
        assertEquals("5250.00", PaymentSession.getInstance().getAmount());
        assertEquals("test@example.com", PaymentSession.getInstance().getEmail());
        assertEquals("INR", PaymentSession.getInstance().getCurrency());
        assertEquals(id, PaymentSession.getInstance().getReferenceNumber());
        // The booking id and amount are also left in static fields, where later screens can read
        // them without this instance.
        assertEquals(id, FlightReservationActivity.sharedBookingId);
        assertEquals(5250.0, Double.parseDouble(FlightReservationActivity.sharedAmount), 0);
        assertEquals("5", FlightReservationActivity.getPaymentMode().getId());
        // a silent server: the booking is sent once, not again after its 2.5 minutes
        Request<?> bookingPost = sent.stream()
                .filter(r -> r.getUrl().endsWith(ServiceMethodNames.getBookingDetailsEntryMethod())).findFirst().get();
        // The wait of 150000 is a single try. The searches wait four times this, 600000, because
        // they are retried.
        assertEquals(150000, TestSupport.longestWaitMs(bookingPost));

        // A resume finishes the screen only while the static finishOnResume flag is set. It then
        // returns 202, which the lists pass up the stack.
        controller.pause().resume();
        assertFalse(fra.isFinishing());
        FlightReservationActivity.finishOnResume = true; // as PaymentSuccessActivity sets it once paid
        controller.pause().resume();
        assertTrue(fra.isFinishing());
        assertEquals(202, shadowOf(fra).getResultCode());
    }

    @Test
    public void roundTripShowsTheReturnLegAndBooksBothLegs() throws Exception {
        // Trip "2" on route 4 to 5 goes through the inbound list, so both legs arrive. The return
        // is DAYS + 1 ahead.
        FlightReservationActivity fra = start(book("4", "5", "2", 0, 1, 0, 0));
        View flight = tab(fra, 0);
        assertEquals(LocalDate.now().plusDays(DAYS + 1).format(DMY), text(flight, R.id.adapter_textview_departure_date_return));
        assertEquals("17:00:00", text(flight, R.id.adapter_textview_departure_time_return));
        assertEquals("17:45:00", text(flight, R.id.adapter_textview_arrival_time_return));
        assertEquals(" 00:45:00", text(flight, R.id.adapter_textview_duration_return));
        assertEquals("Rs. 6300.0", text(flight, R.id.adapter_textview_cost));
        // Each leg saves its own seat row, outbound (201) first and then inbound (202).
        JSONArray seats = seats(submit(fra).getString("Booking_Id"));
        assertEquals(2, seats.length());
        assertEquals("201", seats.getJSONObject(0).getString("scheduleID"));
        assertEquals("202", seats.getJSONObject(1).getString("scheduleID"));
    }

    @Test
    public void fixedReturnShowsBothLegsAndTheReturnRescheduleAndBooksBothLegs() throws Exception {
        // Route 2 to 6, row 1: the fixed pair whose return comes back the next day.
        ActivityController<FlightReservationActivity> controller = book("2", "6", "2", 1, 1, 0, 0);
        // the tab asks for the return leg's reschedule itself when the list holds no answer yet
        FlightResult out = controller.get().getIntent().getBundleExtra("bundle").getParcelable("flightResultOut");
        // Waiting until the list's answer has arrived before clearing it keeps a late answer from
        // filling it in again.
        TestSupport.idleUntil(() -> out.getReturnReschedule() != null);
        out.setReturnReschedule(null);
        FlightReservationActivity fra = start(controller);
        View flight = tab(fra, 0);
        String back = LocalDate.now().plusDays(DAYS + 1).format(DMY);
        assertEquals(fra.getString(R.string.return_on_next_day), text(flight, R.id.adapter_textview_return_day));
        assertEquals(LocalDate.now().plusDays(DAYS).format(DMY), text(flight, R.id.adapter_textview_departure_date));
        assertEquals("16:00:00", text(flight, R.id.adapter_textview_departure_time));
        assertEquals(" 01:00:00", text(flight, R.id.adapter_textview_duration));
        assertEquals(back, text(flight, R.id.adapter_textview_departure_date_return));
        assertEquals("08:30:00", text(flight, R.id.adapter_textview_departure_time_return));
        assertEquals("Rs. 8400.0", text(flight, R.id.adapter_textview_cost));
        assertEquals(View.GONE, flight.findViewById(R.id.adapter_LL_reschedule).getVisibility());
        // The return badge shows only after the tab's own reschedule request is answered.
        TestSupport.idleUntil(() -> flight.findViewById(R.id.adapter_LL_reschedule_return).isShown());
        click(flight, R.id.adapter_LL_res_container_return);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // schedule 304's reschedule moves it one day on from the return date
        assertEquals(LocalDate.now().plusDays(DAYS + 2).format(DMY),
                ((TextView) dialog.findViewById(R.id.adapter_textview_new_journey_date)).getText().toString());
        assertEquals("10:00:00", ((TextView) dialog.findViewById(R.id.adapter_textview_dept_time)).getText().toString());
        dialog.dismiss();

        JSONArray seats = seats(submit(fra).getString("Booking_Id"));
        assertEquals(2, seats.length());
        assertEquals("304", seats.getJSONObject(1).getString("scheduleID"));
        // The saved return seat keeps the booked return date, DAYS + 1 ahead, written as an ISO
        // date at midnight. It does not take the rescheduled day shown in the dialog.
        assertEquals(LocalDate.now().plusDays(DAYS + 1) + "T00:00:00", seats.getJSONObject(1).getString("JourneyDate"));
    }

    @Test
    public void submitChecksPassengersUserAndTheBookingRulesCutOff() throws Exception {
        FlightReservationActivity fra = start(book("1", "3", "1", 0, 1, 0, 0));
        fillPassengers(fra);
        fillContact(fra);
        BookingSummary adult = fra.getAdultPassengers().get(0);
        adult.setName("");
        // validateAndSubmit checks the passengers again. An empty name sends the pager back to
        // page 1 with its toast.
        fra.validateAndSubmit();
        assertEquals(fra.getString(R.string.error_empty_passenger_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, page(fra));
        adult.setName("Ravi Rao");

        // a guest is registered before booking; the contact's e-mail and mobile are taken already
        int users = booking.table("users").length();
        // With the employee cleared and only a guest e-mail saved, submitting registers a guest
        // first. The contact's e-mail and mobile are already in use, so the toast is no-data-found
        // and no user row is added.
        EmployeeStore.clearEmployee(fra);
        EmployeeStore.saveGuestEmail(fra, "guest@example.com");
        fra.validateAndSubmit();
        TestSupport.idleUntil(() -> fra.getString(R.string.error_no_data_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(users, booking.table("users").length());
        // Signing in again restores the employee, so the later submits get past the user step.
        TestSupport.signIn(fra);

        BookingRule rule = new BookingRule();
        rule.setId("1");
        // The cut-off is 11 days × 1440 = 15840 minutes, while the departure is only 10 days, or
        // 14400 minutes, away. Booking time is therefore over.
        rule.setCutoffMinutes("" + (DAYS + 1) * 24 * 60);
        fra.getOutboundFlightResult().setBookingRule(rule);
        fra.validateAndSubmit();
        assertEquals(fra.getString(R.string.error_booking_time_over), ShadowToast.getTextOfLatestToast());

        // without a cached rule it is fetched first, then the booking goes on
        int before = booking.table("bookings").length();
        // With the rule cleared, submit fetches it first. The served rule has a cut-off of 60
        // minutes, which the booking clears, so one booking row is added.
        fra.getOutboundFlightResult().setBookingRule(null);
        fra.validateAndSubmit();
        TestSupport.idleUntil(() -> shadowOf(fra).peekNextStartedActivity() != null);
        assertEquals("60", fra.getOutboundFlightResult().getBookingRule().getCutoffMinutes());
        assertEquals(before + 1, booking.table("bookings").length());
    }

    @Test
    public void guestIsRegisteredWhenTheFlightIsBooked() throws Exception {
        // Not signed in, one adult. Book opens the login sheet, where the guest path is taken.
        FlightOutboundResultActivity list = flightList("1", "3", "1", 1, 0, 0).setup().get();
        clickBook(list, 0);
        list.getFragmentManager().executePendingTransactions();
        View sheet = list.getFragmentManager().findFragmentByTag("userLogin").getView();
        ((TextView) sheet.findViewById(R.id.login_textview_guest_emailid)).setText("flyer@example.com");
        shadowOf(list).setCurrentFocus(sheet.findViewById(R.id.login_textview_guest_emailid));
        click(sheet, R.id.login_button_guest_continue);
        TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        FlightReservationActivity fra = start(Robolectric.buildActivity(FlightReservationActivity.class, shadowOf(list).getNextStartedActivity()));
        fra.goToUserTab();
        View contact = tab(fra, 2);
        ((TextView) contact.findViewById(R.id.fragment_textview_name)).setText("Guest Flyer");
        ((TextView) contact.findViewById(R.id.fragment_textview_mobile)).setText("9123456789");
        ((TextView) contact.findViewById(R.id.fragment_textview_address)).setText("3 Mall Road, Shimla");
        JSONObject saved = submit(fra);

        JSONArray users = booking.table("users");
        JSONObject guest = users.getJSONObject(users.length() - 1);
        assertEquals("flyer@example.com", guest.getString("Email_Id"));
        assertEquals("9123456789", guest.getString("Contact_No"));
        // The guest's generated password is not the mobile number and is at least 8 characters
        // long.
        assertNotEquals(guest.getString("Contact_No"), guest.getString("password"));
        assertTrue(guest.getString("password").length() >= 8);
        // The new guest's Emp_Id is used on the booking and stored as the current employee.
        assertEquals(guest.getString("Emp_Id"), saved.getString("Emp_id"));
        assertEquals(guest.getString("Emp_Id"), EmployeeStore.getEmpId(fra));
        assertEquals(1, seats(saved.getString("Booking_Id")).length());
        assertEquals(saved.getString("Booking_Id"), PaymentSession.getInstance().getReferenceNumber());
    }

    // ---- helpers

    /** Signed in, the list for the route (trip "1" one way, "2" round trip), Book on a row, into FRA. */
    private static ActivityController<FlightReservationActivity> book(String from, String to, String trip, int row,
            int adults, int children, int infants) throws Exception {
        // Signing in before setup means the list already sees a signed-in user when it is created.
        // Book then skips the login sheet.
        ActivityController<FlightOutboundResultActivity> out = flightList(from, to, trip, adults, children, infants);
        TestSupport.signIn(out.get());
        Intent next = clickBook(out.setup().get(), row);
        // A round trip's Book leads to the inbound list. Its first row is booked so that both legs
        // reach the reservation.
        if (next.getComponent().getClassName().equals(FlightInboundResultActivity.class.getName()))
            next = clickBook(Robolectric.buildActivity(FlightInboundResultActivity.class, next).setup().get(), 0);
        return Robolectric.buildActivity(FlightReservationActivity.class, next);
    }

    private static ActivityController<FlightOutboundResultActivity> flightList(String from, String to, String trip,
            int adults, int children, int infants) throws Exception {
        // The route row comes from the real answer for these city ids. The answer's first XML
        // string holds JSON whose "Table" array is parsed the way the form parses it.
        JSONObject table = new JSONObject(XmlStringReader.extractFirstString(post("Journey_fromDtAndToDates_RoundTrip",
                "Source_Cityid=" + from + "&Destination_Cityid=" + to)));
        Bundle bundle = new Bundle();
        bundle.putString("tripId", trip);
        bundle.putParcelable("journeyFromToDateFirst", BookingJsonParser.parseServiceRoutes(table.getJSONArray("Table")).get(0));
        // The dates go in as day-month-year with dashes, DAYS and DAYS + 1 ahead.
        bundle.putString("departureDate", LocalDate.now().plusDays(DAYS).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        bundle.putString("returnDate", LocalDate.now().plusDays(DAYS + 1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        bundle.putParcelable("nationality", BookingJsonParser.parseNationalities(new JSONArray("[{\"Nationality_Id\":\"1\",\"Nationality\":\"Indian\"}]")).get(0));
        bundle.putInt("passAdult", adults);
        bundle.putInt("passChild", children);
        bundle.putInt("passInfant", infants);
        return Robolectric.buildActivity(FlightOutboundResultActivity.class, new Intent().putExtra("bundle", bundle));
    }

    private static Intent clickBook(Activity list, int row) throws Exception {
        ListView rows = list.findViewById(R.id.flight_listview_items);
        // The wait holds until the row is laid out and its Book button is enabled. The button
        // stays disabled until the row's booking rule has been answered.
        TestSupport.idleUntil(() -> rows.getChildCount() > row && rows.getChildAt(row).findViewById(R.id.adapter_button_book).isEnabled());
        rows.getChildAt(row).findViewById(R.id.adapter_button_book).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Starts the reservation screen and waits for its loading chain to end. */
    private static FlightReservationActivity start(ActivityController<FlightReservationActivity> controller) throws Exception {
        FlightReservationActivity fra = controller.setup().get();
        // The age types being non-null is taken as the end of the loading chain. The other loading
        // tests also see the user, payment mode and SSR by then.
        TestSupport.idleUntil(() -> fra.getAgeTypes() != null);
        return fra;
    }

    private static View tab(FlightReservationActivity fra, int index) throws Exception {
        // Idling first lets the pager create its fragments. The tab is then found by its tab
        // index, not by its position in the fragment list.
        TestSupport.idleUntil(() -> true);
        for (Fragment f : fra.getSupportFragmentManager().getFragments())
            if (f instanceof FlightReservationDetailsFragment && ((FlightReservationDetailsFragment) f).getTabIndex() == index)
                return f.getView();
        throw new AssertionError("no tab " + index);
    }

    private static int page(FlightReservationActivity fra) {
        return ((ViewPager) fra.findViewById(R.id.pager)).getCurrentItem();
    }

    /** The n-th row of a sectioned list that is no section header. */
    private static View row(ListView list, int n) {
        // n is counted down only on rows that are not headers. For children [header, adult,
        // header, infant], n = 1 returns the fourth child.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.adapter_sectionheader_textview_header) == null && n-- == 0)
                return list.getChildAt(i);
        throw new AssertionError("no row");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) throws Exception {
        click(root.findViewById(id));
    }

    private static void click(View view) throws Exception {
        view.performClick();
        // Clicks often post work or start requests. Idling after each one lets its result be seen
        // before the next step.
        TestSupport.idleUntil(() -> true);
    }

    private static void assertSays(Activity activity, View root, int button, int message) throws Exception {
        // Resetting the toasts first means a message left by an earlier step cannot pass the
        // check.
        ShadowToast.reset();
        click(root, button);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void pickDob(FlightReservationActivity fra, View row, LocalDate date) {
        row.findViewById(R.id.adapter_edittext_dob).performClick();
        // Running the pending transaction makes the picker findable by its tag straight after the
        // click.
        fra.getSupportFragmentManager().executePendingTransactions();
        FlightPassengerListAdapter.DobDatePickerFragment picker = (FlightPassengerListAdapter.DobDatePickerFragment)
                fra.getSupportFragmentManager().findFragmentByTag("dobDatePickerFragment");
        // DatePicker months are zero-based, hence getMonthValue() - 1. Calling onDateSet directly
        // runs the adapter's own range check and storage.
        picker.onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.dismiss();
        fra.getSupportFragmentManager().executePendingTransactions();
    }

    /** Flight tab on to passengers; each passenger named, born inside the type's ages, with an ID. */
    private static void fillPassengers(FlightReservationActivity fra) throws Exception {
        click(tab(fra, 0), R.id.fragment_button_flight_details);
        ArrayList<BookingSummary> all = new ArrayList<>(fra.getAdultPassengers());
        all.addAll(fra.getChildPassengers());
        all.addAll(fra.getInfantPassengers());
        // Infants, type code "3", have no ID proof, so the wait does not hold them to one.
        TestSupport.idleUntil(() -> all.stream().allMatch(p -> p.getTitle() != null && ("3".equals(p.getTypeCode()) || p.getIdProofName() != null)));
        ListView rows = tab(fra, 1).findViewById(R.id.res_section_listview_passengers);
        for (int i = 0; i < all.size(); i++) {
            View row = row(rows, i);
            ((TextView) row.findViewById(R.id.adapter_textview_name)).setText("Passenger " + i);
            ((TextView) row.findViewById(R.id.adapter_textview_idproof)).setText("ID-" + i);
            // Months back are taken by type code: "1" gives 360 months, "2" gives 60 months, and
            // "3" gives 8 months. A type code above 3 would go past the array.
            pickDob(fra, row, LocalDate.now().minusMonths(new int[]{0, 360, 60, 8}[Integer.parseInt(all.get(i).getTypeCode())]));
        }
        click(tab(fra, 1), R.id.fragment_button_passengers);
    }

    /** Through the tabs to the fare tab, box ticked, submitted: the booking saved once the payment screen opens. */
    private JSONObject submit(FlightReservationActivity fra) throws Exception {
        fillPassengers(fra);
        fillContact(fra);
        View fare = tab(fra, 3);
        ((CheckBox) fare.findViewById(R.id.fragment_checkbox_tnc)).setChecked(true);
        click(fare, R.id.fragment_button_fare_details);
        // The booking is written only when the payment screen opens, so the newest "bookings" row
        // is this submit's.
        TestSupport.idleUntil(() -> shadowOf(fra).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(fra).getNextStartedActivity().getComponent().getClassName());
        JSONArray bookings = booking.table("bookings");
        return bookings.getJSONObject(bookings.length() - 1);
    }

    /** The seats saved for a booking. */
    private JSONArray seats(String bookingId) throws Exception {
        // Seat rows are matched to their booking by Booking_Id, keeping their saved order.
        JSONArray all = booking.table("seats"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("Booking_Id").equals(bookingId))
                mine.put(all.getJSONObject(i));
        return mine;
    }

    private static void fillContact(FlightReservationActivity fra) throws Exception {
        View contact = tab(fra, 2);
        ((TextView) contact.findViewById(R.id.fragment_textview_uid_no)).setText("1234-5678-9012");
        ((TextView) contact.findViewById(R.id.fragment_textview_e_mobile)).setText("9123456780");
        click(contact, R.id.fragment_button_user_info);
    }

    private static ListView openSsr(FlightReservationActivity fra, View fare) throws Exception {
        click(fare, R.id.fragment_button_add_ssr_out);
        // The SSR list fills after its rates load, so the wait is on the list having children.
        ListView list = fra.getFragmentManager().findFragmentByTag("SSRObj").getView().findViewById(R.id.fragment_listview_ssr);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static String post(String method, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServiceMethodNames.getBaseUrl() + method).openConnection();
        connection.setDoOutput(true);
        // The form body is written as UTF-8 on the POST connection and closed before the answer is
        // read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // The delimiter \A matches only at the start of input, so next() returns the whole body.
        // An empty body throws NoSuchElementException.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
