// Stand-in for the ad networks' servers (not a real service): the test ad server the SDK stand-ins share.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad networks' servers, shared by every SDK stand-in in stubs/. A load is answered
 * on the main looper with a test ad for the requested unit at the revenue held for that unit, or
 * with the SDK's no-fill error for a unit set to no fill. click, reward and close act as the viewer
 * on the ad showing for a unit.
 */
public class TestAds {
    // Revenue of one impression: a cpm of 1.0.
    public static final double DEFAULT_REVENUE = 0.001;
    public static final String NETWORK = "TestNetwork";
    public static final String COUNTRY = "US";

    private static final Map<String, Double> revenues = new HashMap<>();
    private static final Set<String> noFill = new HashSet<>();
    private static final Map<String, Viewer> showing = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * What the viewer can do to a showing ad; each SDK stand-in answers with its own callbacks. An
     * ad that gives no reward, or has no close of its own, ignores those.
     */
    public interface Viewer {
        void click();

        default void reward() {
        }

        default void close() {
        }
    }

    public interface Fill {
        void filled(double revenue);

        void noFill();
    }

    public static void setRevenue(String unit, double revenue) {
        revenues.put(unit, revenue);
    }

    public static void setNoFill(String unit, boolean value) {
        if (value) noFill.add(unit);
        else noFill.remove(unit);
    }

    public static void reset() {
        revenues.clear();
        noFill.clear();
        showing.clear();
    }

    public static double revenue(String unit) {
        Double r = revenues.get(unit);
        return r == null ? DEFAULT_REVENUE : r;
    }

    public static void post(Runnable r) {
        main.post(r);
    }

    /** Answers a load request for the unit on the main looper. */
    public static void load(String unit, Fill fill) {
        post(() -> {
            if (noFill.contains(unit)) fill.noFill();
            else fill.filled(revenue(unit));
        });
    }

    public static void shown(String unit, Viewer viewer) {
        showing.put(unit, viewer);
    }

    public static boolean isShowing(String unit) {
        return showing.containsKey(unit);
    }

    public static void click(String unit) {
        Viewer v = showing.get(unit);
        if (v != null) v.click();
    }

    public static void reward(String unit) {
        Viewer v = showing.get(unit);
        if (v != null) v.reward();
    }

    public static void close(String unit) {
        Viewer v = showing.remove(unit);
        if (v != null) v.close();
    }
}
