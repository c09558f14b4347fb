package core2.maz.com.core2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import core2.maz.com.core2.constants.AppConstants;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Base of the app's tests: a stand-in server per test class, the app pointed at it, and a wait that
 * lets the main looper run the app's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        System.setProperty(AppConstants.BASE_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(AppConstants.BASE_URL_PROPERTY);
    }

    /** Runs the main looper until the condition holds (network replies arrive on it); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) Assert.fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
