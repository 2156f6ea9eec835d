package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.logic.AdInitManager;
import standin.TestAds;

/**
 * Each test class runs in a JVM of its own (surefire reuseForks=false), so the library's
 * singletons start fresh per class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected Activity activity;

    @Before
    public void setUpActivity() {
        TestAds.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Inits with the shipped config and waits for OnInited; returns what it reported. */
    protected boolean init(String channel) {
        List<Boolean> heard = new ArrayList<>();
        AdInitManager.getInstance().init(activity, heard::add, channel, "user-1");
        idleUntil(() -> !heard.isEmpty());
        return heard.get(0);
    }
}
