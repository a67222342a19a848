package in.co.brasavik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.BookingStandIn;
import stubs.GatewayStandIn;

/**
 * Starts the stand-ins (once) and waits for Volley's answers on the main looper.
 */
public final class TestSupport {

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
        GatewayStandIn.setPaid(false);
        System.setProperty("payment.account.id", "5880");
        System.setProperty("payment.secret.key", "test-secret");
        return booking;
    }

    /**
     * Idles the main looper until done is true (Volley delivers its answers there).
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
