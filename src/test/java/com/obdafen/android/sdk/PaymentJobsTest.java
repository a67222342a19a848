/*
 * Drives the payment SDK end to end under Robolectric. Each test calls PaymentManager.init with
 * the session filled in setUp, then opens PaymentActivity from the intent init started. It then
 * works the option groups by clicking views, picking rows in list dialogs and reading toasts.
 * Refusals are read from the latest toast, surcharges from the order summary dialog, and the
 * gateway hand-off from what WebViewActivity starts next. The PaymentSession singleton is shared
 * by the tests and the SDK, so any field a step changes is put back before the next step relies on
 * it.
 */
package com.obdafen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import in.co.brasavik.TestSupport;

/**
 * The SDK's jobs from PaymentManager.init on, with PaymentSession filled as
 * FlightReservationActivity fills it (amount 5250.00 INR for booking 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Toast text for a CVV of the wrong length, used for both the three-digit and the four-digit
     * cases.
     */
    private static final String CVV = "Please enter valid cvv number";

    /**
     * The same singleton the SDK reads and writes, so values set here reach init and values chosen
     * on the screens can be read back.
     */
    private final PaymentSession session = PaymentSession.getInstance();
    private Activity host;
    /**
     * Passed to init as its last argument, apart from the session's own reference number; a step
     * that blanks it must restore it.
     */
    private String referenceNumber = "1003";
    /**
     * Set only by openPaymentScreen; every view helper below needs it, so that call must come
     * first.
     */
    private PaymentActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.standIns();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        session.setAmount("5250.00");
        session.setEmail("test@example.com");
        session.setCurrency("INR");
        session.setReferenceNumber("1003");
    }

    @Test
    public void startPaymentNamesEachMissingSettingElseOpensThePaymentScreen() throws Exception {
        // The active network is kept so it can be put back afterwards.
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Every other input is valid at this point, so the toast can only be about the missing
        // network.
        assertInitRefused(5880, "test-secret", "Please check your internet connection");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // An account id of 0 counts as invalid.
        assertInitRefused(0, "test-secret", "Please provide valid Account ID");
        // A secret key of a single space counts as not given.
        assertInitRefused(5880, " ", "Please provide valid Secret Key");
        session.setAmount("0.00");
        // An amount of 0.00 is refused, not only an empty one.
        assertInitRefused(5880, "test-secret", "Please provide valid Amount");
        session.setAmount("5250.00");
        referenceNumber = " "; // the session still holds the earlier booking's number
        assertInitRefused(5880, "test-secret", "Please provide Reference Number");
        referenceNumber = "1003";
        session.setEmail("");
        assertInitRefused(5880, "test-secret", "Please provide Email Id");
        session.setEmail("test@example.com");
        session.setCurrency(" ");
        assertInitRefused(5880, "test-secret", "Please provide Currency type");
        session.setCurrency("INR");

        // With every input valid, init starts PaymentActivity instead of showing a toast.
        openPaymentScreen();
        // The secret key given to init is not kept in preferences; an unwritten key reads back as
        // an empty string.
        assertEquals("", PreferenceHelper.getStringPref(host, "SECRET_KEY"));
        ExpandableListAdapter options = screen.paymentList.getExpandableListAdapter();
        String[] groups = new String[options.getGroupCount()];
        for (int g = 0; g < groups.length; g++)
            groups[g] = (String) options.getGroup(g);
        // Groups come in this fixed order, and these labels are what show() matches.
        assertEquals(Arrays.asList("Credit Card", "Debit Card", "Net Banking", "Cash Card", "Stored Card"), Arrays.asList(groups));
    }

    @Test
    public void netBankingPaysWithAMajorBankOrOneFromTheListThroughSurchargeSummaryAndGateway() throws Exception {
        openPaymentScreen();
        show("Net Banking");
        // The placeholder joins the session's currency and amount, INR and 5250.00.
        assertEquals("Pay INR 5250.00 with Net Banking.", text(R.id.tv_netbanking_selectbank_placeholder));
        // Submitting before any bank is chosen is refused.
        payWith(R.id.btn_netbanking_submit, "Please Select Valid NetBanking Option");

        GridLayout majors = screen.findViewById(R.id.llMajors);
        // Each major bank is a grid child holding a radio button with the same id, so buttons are
        // found per child.
        assertEquals(2, majors.getChildCount());
        RadioButton first = majors.getChildAt(0).findViewById(R.id.rb1_row1);
        RadioButton second = majors.getChildAt(1).findViewById(R.id.rb1_row1);
        // The buttons sit in different grid children, yet touching the second unchecks the first:
        // the screen keeps one choice across rows.
        touch(first);
        touch(second);
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        // The chosen major bank's code becomes the session's payment option.
        assertEquals("NB_1002", session.getPaymentOption());

        // Picking from the full bank list replaces the major-bank choice and sets payment method
        // 3.
        click(R.id.ed_netbanking_bank);
        pick(2);
        assertEquals("Third Test Bank", text(R.id.ed_netbanking_bank));
        assertEquals("NB_1003", session.getPaymentOption());
        assertEquals(3, session.getPaymentMethod());

        click(R.id.btn_netbanking_submit);
        AlertDialog summary = orderSummary("5311.95");
        assertEquals("Order Amount\u00a05250.00", ((TextView) summary.findViewById(R.id.tv_order_amount)).getText().toString());
        assertEquals("Service Charges\u00a052.50", ((TextView) summary.findViewById(R.id.tv_service_charge)).getText().toString());
        assertEquals("Service tax\u00a09.45", ((TextView) summary.findViewById(R.id.tv_service_tax)).getText().toString());
        summary.findViewById(R.id.btn_submit).performClick();

        // Recording starts before gatewayAnswer builds WebViewActivity, so the requests that page
        // queues end up in sent.
        List<Request<?>> sent = recordSdkRequests();
        JSONObject answer = gatewayAnswer();
        assertEquals(150000, TestSupport.longestWaitMs(sent.get(0))); // the payment post is sent once
        // The gateway's answer echoes the booking's reference and amount beside the status and
        // mode.
        assertEquals("failed", answer.getString("PaymentStatus"));
        assertEquals("1003", answer.getString("MerchantRefNo"));
        assertEquals("5250.00", answer.getString("Amount"));
        assertEquals("Net Banking", answer.getString("PaymentMode"));
    }

    @Test
    public void cashAndStoredCardsAskForTheirChoiceThenTheSurcharge() throws Exception {
        openPaymentScreen();
        show("Cash Card");
        // As with net banking, the button refuses until a choice is made.
        payWith(R.id.btn_cashcard_submit, "Please Select Cash Card");
        click(R.id.ed_cashcard);
        pick(1);
        assertEquals("Test Wallet", text(R.id.ed_cashcard));
        click(R.id.btn_cashcard_submit);
        // The summary is closed, not submitted, so the payment screen stays open for the
        // stored-card group and the cash card choice stays in the session.
        orderSummary("5311.95").findViewById(R.id.btn_close).performClick();
        assertEquals("CASH_2002", session.getPaymentOption());
        assertEquals(4, session.getPaymentMethod());

        show("Stored Card");
        // Tapping the stored card opens a dialog that masks the middle digits and shows the
        // currency before the amount.
        click(R.id.list_storedcard_lay);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4111 XXXX XXXX 1111", ((TextView) popup.findViewById(R.id.tv_storedcard_cardnumber_placeholder)).getText().toString());
        assertEquals("INR 5250.00", ((TextView) popup.findViewById(R.id.tv_storedcard_amount_placeholder)).getText().toString());
        EditText cvv = popup.findViewById(R.id.ed_storedcard);
        popup.findViewById(R.id.btn_storedcard_submit).performClick();
        // An empty CVV gets its own message; a short one gets the length message.
        assertEquals("Please enter CVV", ShadowToast.getTextOfLatestToast());
        cvv.setText("12");
        popup.findViewById(R.id.btn_storedcard_submit).performClick();
        assertEquals(CVV, ShadowToast.getTextOfLatestToast());
        cvv.setText("123");
        popup.findViewById(R.id.btn_storedcard_submit).performClick();
        // Stored cards total 5373.90 against 5311.95 for cash cards, so the surcharge depends on
        // the chosen method.
        orderSummary("5373.90");
        assertEquals("SC_3001", session.getStoredCardId());
        // The CVV field name is the stored card id with a cvv_ prefix.
        assertEquals("cvv_SC_3001", session.getCvvFieldName());
        assertEquals(9, session.getPaymentMethod());
    }

    @Test
    public void creditAndDebitCardsPayWithAValidCard() throws Exception {
        openPaymentScreen();
        show("Credit Card");
        click(R.id.ed_creditcard_type);
        // Row 0 of the credit type list is the brand that takes this 4111 number; the checks test
        // names its message VISA.
        pick(0);
        card("credit", "Test Customer", "4111", "1111", "1111", "1111");
        expiry("credit", 12, 2);
        type(R.id.ed_credit_cvv_no, "123");
        // Recording must start before the submit so the surcharge request it queues is caught.
        List<Request<?>> sent = recordSdkRequests();
        click(R.id.btn_credit_make_payment);
        orderSummary("5373.90");
        // The full number is held in the session but does not appear in the surcharge request's
        // URL.
        assertFalse(sent.get(0).getUrl().contains("4111111111111111"));
        assertEquals("4111111111111111", session.getCardNumber());
        // Expiry is stored as the two-digit month then the last two digits of the year. Year
        // position 2 is next year, so if this year is Y the value is 12 followed by the last two
        // digits of Y+1.
        assertEquals("12" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1).substring(2), session.getCardExpiry());
        assertEquals(1, session.getPaymentMethod());

        show("Debit Card");
        click(R.id.ed_debitcard_type);
        pick(2);
        // Debit type row 2 shows the expiry and CVV block along with a choice to mark them as not
        // available.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_debit_expirycvv).getVisibility());
        card("debit", "Test Customer", "6759", "6498", "2643", "8453");
        click(R.id.rb_expirycvv_notavailable);
        // Marking them not available hides the expiry and CVV fields, so none are filled and the
        // payment still goes through with the missing flag set to 1.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_debit_cardExpiryCvvdetails).getVisibility());
        click(R.id.btn_debit_make_payment);
        orderSummary("5373.90");
        assertEquals("6759649826438453", session.getCardNumber());
        assertEquals("1", session.getExpiryCvvMissing());
        assertEquals(2, session.getPaymentMethod());
    }

    @Test
    public void cardChecksNameTheFirstBadField() throws Exception {
        openPaymentScreen();
        show("Credit Card");
        // Each payWith expects the message for the first field still wrong, so the steps fill
        // fields in the order the screen checks them.
        payWith(R.id.btn_credit_make_payment, "Please select your Credit card");
        click(R.id.ed_creditcard_type);
        pick(0);
        payWith(R.id.btn_credit_make_payment, "Please enter valid name on card");
        // Fifteen digits are too few for this brand and get the general number message.
        card("credit", "Test Customer", "4111", "1111", "1111", "");
        payWith(R.id.btn_credit_make_payment, "Please enter valid card number");
        type(R.id.ed_credit_cardno_box4, "1112");
        // Sixteen digits that this brand still rejects get the brand-named message instead.
        payWith(R.id.btn_credit_make_payment, "Please enter valid VISA number");
        type(R.id.ed_credit_cardno_box4, "1111");
        payWith(R.id.btn_credit_make_payment, "Please select expiry month");
        // Month 12 with year position 0 leaves the year unchosen.
        expiry("credit", 12, 0);
        payWith(R.id.btn_credit_make_payment, "Please select expiry year");
        // Calendar months count from 0, hence the +1.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (month > 1) { // a month before this one, this year (none in January)
            expiry("credit", month - 1, 1);
            payWith(R.id.btn_credit_make_payment, "Please select valid expiry month and year");
        }
        // December of the current year is never in the past, so the expiry check passes in any
        // month.
        expiry("credit", 12, 1);
        // With a valid expiry, the only field still wrong is the empty CVV.
        payWith(R.id.btn_credit_make_payment, CVV);

        // VISA asks where the card was issued; outside India the billing details are checked
        type(R.id.ed_credit_cvv_no, "123");
        // The issue-place choice is checked as visible before it is clicked, since it shows only
        // for this brand.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_credit_insideOutside).getVisibility());
        click(R.id.rb_credit_insideOutside_outside);
        int[] fields = {R.id.ed_credit_outsidedetails_firstname, R.id.ed_credit_outsidedetails_address,
            R.id.ed_credit_outsidedetails_city, R.id.ed_credit_outsidedetails_postalcode};
        String[] messages = {"Please enter valid firstname", "Please enter valid card issue address",
            "Please enter valid card issued city", "Please enter valid card issued postal code"};
        // The billing fields arrive filled. Each one in turn is blanked, checked for its own
        // message, then given back its value, so the next pass reaches the next field.
        for (int i = 0; i < fields.length; i++) {
            String billing = text(fields[i]);
            type(fields[i], "");
            payWith(R.id.btn_credit_make_payment, messages[i]);
            type(fields[i], billing);
        }
        // With the four fields restored, the country is still empty and is the last check.
        payWith(R.id.btn_credit_make_payment, "Please enter valid card issued country");

        // AmEx: another brand clears the card, and its CVV has four digits
        click(R.id.ed_creditcard_type);
        // Row 2 of the credit type list takes a fifteen-digit number split 4-4-4-3.
        pick(2);
        assertEquals("", text(R.id.ed_credit_nameoncard));
        // These fifteen digits pass the number check for this brand.
        card("credit", "Test Customer", "3782", "8224", "6310", "005");
        expiry("credit", 12, 1);
        type(R.id.ed_credit_cvv_no, "123");
        payWith(R.id.btn_credit_make_payment, CVV);
        // with four digits it goes on to the billing checks of a card issued outside
        type(R.id.ed_credit_cvv_no, "1234");
        click(R.id.rb_credit_insideOutside_outside);
        type(R.id.ed_credit_outsidedetails_firstname, "");
        payWith(R.id.btn_credit_make_payment, "Please enter valid firstname");

        show("Debit Card");
        // The debit group keeps its own type choice, apart from the credit group's.
        payWith(R.id.btn_debit_make_payment, "Please select your Debitcard");
        click(R.id.ed_debitcard_type);
        pick(1);
        card("debit", "Test Customer", "4111", "1111", "1111", "1111");
        // Row 1 of the debit list checks numbers under the MasterCard name, so a 4111 number is
        // refused with that message.
        payWith(R.id.btn_debit_make_payment, "Please enter valid MasterCard number");
    }

    @Test
    public void checksumHashesTheSortedNonBlankFieldsAndTheSecretKeyWithSha1() throws Exception {
        // buildChecksum reads the secret key from the session, so the key is set first.
        session.setSecretKey("test-secret");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getFields");
        params.put("scard", " ");
        params.put("account_id", "5880");
        // The expected input is built by hand. Names are upper-cased and sorted, each is written
        // NAME=value with no separator, the blank scard entry is dropped, and the secret key is
        // appended last.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest("ACCOUNT_ID=5880ACTION=getFieldstest-secret".getBytes("ISO-8859-1"));
        // A sign of 1 makes BigInteger read the digest as unsigned; %040X pads it to forty
        // upper-case hex digits, so leading zero bytes still show.
        String expected = String.format("%040X", new BigInteger(1, digest));
        assertEquals(expected, PaymentManager.buildChecksum(params));
        // buildChecksum also stores its result in the session.
        assertEquals(expected, session.getChecksum());

        // a name in another script is hashed as its UTF-8 bytes, not as question marks
        params.put("card_holder_name", "\u0930\u093e\u092e");
        // ISO-8859-1 and UTF-8 give the same bytes for ASCII, so only this name tells the two
        // encodings apart.
        digest = MessageDigest.getInstance("SHA-1").digest(
                "ACCOUNT_ID=5880ACTION=getFieldsCARD_HOLDER_NAME=\u0930\u093e\u092etest-secret".getBytes("UTF-8"));
        assertEquals(String.format("%040X", new BigInteger(1, digest)), PaymentManager.buildChecksum(params));
    }

    /**
     * Waits until either a toast appears or an activity start is pending, then returns the started
     * intent, or null when init refused with a toast. Toasts are reset first so an earlier toast
     * cannot end the wait.
     */
    private Intent init(int accountId, String secretKey) throws Exception {
        ShadowToast.reset();
        PaymentManager.getInstance().init(host, accountId, secretKey, Config.Environment.ENV_TEST,
                Config.HashAlgorithm.ALGORITHM_SHA1, referenceNumber);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0 || shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * A refusal must both start nothing and show exactly this toast.
     */
    private void assertInitRefused(int accountId, String secretKey, String message) throws Exception {
        assertNull(init(accountId, secretKey));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Needs a valid init; builds PaymentActivity from the very intent init started, then waits for
     * the option list's adapter, which is not there right after setup.
     */
    private void openPaymentScreen() throws Exception {
        Intent intent = init(5880, "test-secret");
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> screen.paymentList.getExpandableListAdapter() != null);
    }

    /** Records each request the SDK puts on its queue from now on. */
    private List<Request<?>> recordSdkRequests() throws Exception {
        // requestQueue is a private field of the object RequestManager.initialize returns, so it
        // is read by reflection. The list fills as requests are queued later, and holds only
        // requests queued after this call.
        Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        List<Request<?>> sent = new ArrayList<>();
        ((RequestQueue) queue.get(RequestManager.initialize(host))).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                sent.add(request);
        });
        return sent;
    }

    /** Expands one option group (and collapses the others), as a tap on its header does. */
    private void show(String group) {
        ExpandableListAdapter options = screen.paymentList.getExpandableListAdapter();
        for (int g = 0; g < options.getGroupCount(); g++) {
            if (options.getGroup(g).equals(group))
                screen.paymentList.expandGroup(g);
            else
                screen.paymentList.collapseGroup(g);
        }
        // Idling lets the expanded group's children be laid out before they are looked up.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Idling after each edit lets any text watchers' posted work run before the next step.
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Toasts are reset so that a message from an earlier step cannot pass the check.
     */
    private void payWith(int button, String message) {
        ShadowToast.reset();
        click(button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends only a down event at 0,0 with no up; the net banking test shows that alone changes the
     * radio choice.
     */
    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Picks a row of the list dialog a picker field opened. */
    private void pick(int position) {
        // The list lives in the latest alert dialog, so pick must follow the click that opened it;
        // performItemClick passes no view and uses the position as the row id.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list);
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private void card(String kind, String name, String... boxes) {
        // Any kind other than credit means debit; boxes needs at least four strings, and an empty
        // one leaves its box blank.
        boolean credit = kind.equals("credit");
        type(credit ? R.id.ed_credit_nameoncard : R.id.ed_debit_nameoncard, name);
        int[] ids = credit
            ? new int[] {R.id.ed_credit_cardno_box1, R.id.ed_credit_cardno_box2, R.id.ed_credit_cardno_box3, R.id.ed_credit_cardno_box4}
            : new int[] {R.id.ed_debit_cardno_box1, R.id.ed_debit_cardno_box2, R.id.ed_debit_cardno_box3, R.id.ed_debit_cardno_box4};
        for (int i = 0; i < ids.length; i++)
            type(ids[i], boxes[i]);
    }

    private void expiry(String kind, int month, int yearPosition) {
        // Month positions equal month numbers, with 0 meaning none chosen. Year position 0 is none
        // chosen, 1 is the current year and 2 is the next.
        boolean credit = kind.equals("credit");
        ((Spinner) screen.findViewById(credit ? R.id.sp_credit_cardexpiry_mm : R.id.sp_debit_cardexpiry_mm)).setSelection(month);
        ((Spinner) screen.findViewById(credit ? R.id.sp_credit_cardexpiry_yy : R.id.sp_debit_cardexpiry_yy)).setSelection(yearPosition);
    }

    /** Waits for the gateway's surcharge answer and returns the order summary it brings up. */
    private AlertDialog orderSummary(String total) throws Exception {
        // Waits for a dialog with a total row, which tells the summary apart from a picker or
        // stored-card dialog still showing.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_total_amount) != null);
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Total Amount\u00a0" + total, ((TextView) summary.findViewById(R.id.tv_total_amount)).getText().toString());
        return summary;
    }

    /** Follows the order summary's Submit to the gateway; returns what it hands the app. */
    private JSONObject gatewayAnswer() throws Exception {
        // The summary's Submit started WebViewActivity from the payment screen; Robolectric does
        // not launch started activities by itself, so it is built here.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Activity gateway = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The gateway page is done when it starts the app's PaymentSuccessActivity, which it does
        // even for a failed payment.
        TestSupport.idleUntil(() -> shadowOf(gateway).peekNextStartedActivity() != null);
        Intent result = shadowOf(gateway).getNextStartedActivity();
        assertEquals("in.co.brasavik.pawanhans.PaymentSuccessActivity", result.getComponent().getClassName());
        // The answer is JSON text held in the payment_id extra.
        return new JSONObject(result.getStringExtra("payment_id"));
    }
}
