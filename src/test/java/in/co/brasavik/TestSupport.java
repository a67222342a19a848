/*
 * Shared helpers for the Robolectric tests: starting or resetting the booking and gateway servers,
 * signing the test user in without the UI, and waiting on the main looper, where Volley hands back
 * its answers. recordRequests and longestWaitMs work as a pair. The first captures every request
 * put on GetServerData's queue. The second replays a captured request's retry policy to find how
 * long it could block.
 */
package in.co.brasavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONArray;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.utils.XmlStringReader;

import stubs.BookingStandIn;
import stubs.GatewayStandIn;

/**
 * Starts the stand-ins (once) and waits for Volley's answers on the main looper.
 */
public final class TestSupport {

    /**
     * Set by the first standIns call; once it is non-null the servers are already running and are
     * only reset.
     */
    private static BookingStandIn booking;

    private TestSupport() {
    }

    /**
     * Starts the booking and gateway stand-ins on first use; later calls give the booking service
     * its seed data back and the gateway its unpaid answers.
     */
    public static BookingStandIn standIns() throws Exception {
        if (booking == null) {
            booking = BookingStandIn.start();
            GatewayStandIn.start();
        } else {
            booking.reset();
        }
        // Set on every call, whether the servers were just started or reused, together with the
        // payment system properties.
        GatewayStandIn.setPaid(false);
        System.setProperty("payment.account.id", "5880");
        System.setProperty("payment.secret.key", "test-secret");
        return booking;
    }

    /**
     * Signs the stand-in's test user in as the login sheet does: GetLogin, then the profile is
     * stored with EmployeeStore.
     */
    public static void signIn(Activity activity) throws Exception {
        // Posts a form-encoded body to the login web method the app itself uses.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServiceMethodNames.getBaseUrl()
                + ServiceMethodNames.getLoginMethodName()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("UserName=test%40example.com&pass=Secret%40123".getBytes("UTF-8"));
        }
        // The \\A delimiter matches only at the start of input, so next() returns the whole body
        // as one token.
        String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The answer is XML wrapping a JSON array of users; the first user's profile is stored.
        JSONArray users = new JSONArray(XmlStringReader.extractFirstString(body));
        EmployeeStore.saveEmployee(activity, BookingJsonParser.parseEmployeeLogin(users.getJSONObject(0)));
    }

    /**
     * Idles the main looper until done is true (Volley delivers its answers there).
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Runs at most 600 rounds with a 20 ms sleep each, about 12 s of sleeping plus idle time,
        // before failing. The sleep gives Volley's network threads time, which idling the looper
        // alone does not.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Records each request the app puts on GetServerData's shared queue from now on.
     */
    public static List<Request<?>> recordRequests(Activity activity) throws Exception {
        // createRequestQueue is private, so it is invoked by reflection to make sure the static
        // requestQueue exists before a listener is attached.
        Method create = GetServerData.class.getDeclaredMethod("createRequestQueue", Activity.class);
        create.setAccessible(true);
        create.invoke(null, activity);
        Field field = GetServerData.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        final List<Request<?>> sent = new ArrayList<>();
        ((RequestQueue) field.get(null)).addRequestEventListener((request, event) -> {
            // Only the queued event is kept, so each request is listed once even though later
            // events follow it.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                sent.add(request);
        });
        return sent;
    }

    /**
     * The longest a request can keep its caller waiting when the server never answers: the sum of
     * its retry policy's timeouts over every try.
     */
    public static long longestWaitMs(Request<?> request) {
        RetryPolicy policy = request.getRetryPolicy();
        // The first try's timeout counts. Each retry call then either moves the policy to its next
        // try, whose timeout is added, or throws once no tries are left.
        long total = policy.getCurrentTimeout();
        try {
            while (true) {
                // Example: a 150000 ms timeout with three retries and no growth gives 150000 + 3 ×
                // 150000 = 600000; with no retries the first call throws and 150000 is returned.
                // The loop uses up the recorded request's policy state.
                policy.retry(new TimeoutError());
                total += policy.getCurrentTimeout();
            }
        } catch (VolleyError lastTry) {
            return total;
        }
    }
}
