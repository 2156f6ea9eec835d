/*
 * Exercises AdLogicManager over the default config, with TestAds controlling each unit's revenue,
 * fill, clicks, rewards and closes. Each test loads an ad key, runs the looper, and checks which
 * unit wins. It also checks the events and JSON reports that the app listener receives, the stored
 * show count, and the visibility of inline ad views.
 */
package ad.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.TestAds;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.helper.TpSDKDataMgr;
import testing.AdTestBase;
import testing.RecordingListener;
import util.AdLog;
import util.JsonParser;

public class LoadShowJobTest extends AdTestBase {
    /**
     * JUnit makes a new test instance for every test, so each test starts with an empty recorder.
     */
    private final RecordingListener listener = new RecordingListener();
    private final AdLogicManager ads = AdLogicManager.getInstance();

    @Before
    public void initAndListen() {
        assertTrue(init("default"));
        // The listener is set before any load, so the group-start and load events are recorded.
        ads.setListener("interstitial", listener);
    }

    @Test
    public void loadThenShowShowsTheBestCpmAndReportsEveryEvent() {
        // The expected cpm is revenue times 1000, so 0.005 gives 5.0, the highest of the three
        // units.
        TestAds.setRevenue("max_inter", 0.005);
        TestAds.setRevenue("topon_inter", 0.003);
        TestAds.setRevenue("kw_inter", 0.002);
        ads.load(activity, "interstitial", "home", null);
        // Waiting for the top price instead of isLoaded makes sure the best unit has loaded, not
        // just the first to fill; the extra idle then drains the callbacks still pending.
        idleUntil(() -> ads.getMaxPrice("interstitial") == 5.0);
        idle();

        // Three units fill, yet the app hears one group start and one load for the key.
        assertEquals(1, listener.count("OnAdGroupLoadStart"));
        assertEquals(1, listener.count("OnAdLoad"));
        assertTrue(ads.isLoaded("interstitial"));
        ShadowLog.clear();
        ads.printGroupPrices("interstitial");
        // The first logged line must pair inter_main with the price 5.
        assertTrue(ShadowLog.getLogsForTag(AdLog.TAG).get(0).msg.contains("inter_main=5"));

        ads.show(activity, "interstitial", null);
        // The impression is already the last event right after show returns, so the show path
        // reports it synchronously.
        assertEquals("OnAdImpression inter_main interstitial", listener.events.get(listener.events.size() - 1));
        ThirdAdReportInfo shown = JsonParser.fromJson(listener.report("OnAdImpression"), ThirdAdReportInfo.class);
        assertEquals("Max", shown.mediation);
        assertEquals("max_inter", shown.adUnitId);
        assertEquals(5.0, shown.cpm, 1e-9);
        // The report keeps the raw revenue as plain text, while cpm holds the per-mille value.
        assertEquals("0.005", shown.revenue);
        // The show also increments the count stored under show_cnt_ followed by the format name.
        assertEquals(1, Utils.getApp().getSharedPreferences(TpSDKDataMgr.PREFS_NAME, 0).getInt("show_cnt_Interstitial", 0));

        TestAds.click("max_inter");
        // Clicks and closes are delivered synchronously, so no idle is needed before the asserts.
        TestAds.close("max_inter");
        assertEquals(1, listener.count("OnAdClick"));
        // The trailing true is the close's rewarded flag, and it is true here even for an
        // interstitial.
        assertEquals("OnAdClose inter_main interstitial true", listener.events.get(listener.events.size() - 1));
        // Once the MAX unit is used, the best remaining price is topon_inter's: 0.003 gives 3.0.
        assertEquals(3.0, ads.getMaxPrice("interstitial"), 1e-9);
    }

    @Test
    public void aRewardReachesTheAppAndTheCloseSaysSo() {
        RecordingListener reward = new RecordingListener();
        ads.setListener("reward", reward);
        TestAds.setRevenue("topon_reward", 0.01);
        ads.load(activity, "reward", "shop", null);
        // A revenue of 0.01 per impression is a cpm of 10.0.
        idleUntil(() -> ads.getMaxPrice("reward") == 10.0);
        ads.show(activity, "reward", null);
        TestAds.reward("topon_reward");
        TestAds.close("topon_reward");
        assertEquals(1, reward.count("OnReward"));
        // A close that follows a reward carries rewarded as true.
        assertEquals("OnAdClose reward_main reward true", reward.events.get(reward.events.size() - 1));
        // The reward report names TopOn, the library of the unit that paid.
        assertEquals("TopOn", JsonParser.fromJson(reward.report("OnReward"), ThirdAdReportInfo.class).mediation);
    }

    /** The network SDKs' views in the group, each as its package and whether it is shown. */
    private static List<String> adViews(ViewGroup group, List<String> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            String name = child.getClass().getName();
            // Views from the two SDK packages are recorded without searching inside them; any
            // other group is searched recursively.
            if (name.startsWith("com.applovin.") || name.startsWith("com.anythink.")) {
                // Splitting on dots gives the second package segment, so a class under
                // com.applovin is recorded as applovin.
                found.add(name.split("\\.")[1] + (child.isShown() ? " shown" : " hidden"));
            } else if (child instanceof ViewGroup) {
                adViews((ViewGroup) child, found);
            }
        }
        // Sorting makes the comparison independent of the order of the children.
        Collections.sort(found);
        return found;
    }

    @Test
    public void closeClosesTheShownInlineAdOfATwoNetworkTierAndReportsOnAdClose() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Each tier holds a Max and a TopOn unit: TopOn outbids in the banner tier, Max in the MREC one.
        TestAds.setRevenue("topon_banner", 0.005);
        TestAds.setRevenue("max_mrec", 0.005);
        // Each case lists the ad key, then the expected state of the TopOn view and of the MAX
        // view after show; these are in sorted order.
        String[][] cases = {{"banner", "anythink shown", "applovin hidden"}, {"mrec", "anythink hidden", "applovin shown"}};
        for (String[] c : cases) {
            RecordingListener listener = new RecordingListener();
            ads.setListener(c[0], listener);
            ads.load(activity, c[0], "home", container);
            idleUntil(() -> ads.isLoaded(c[0]));
            idle();
            // After the load, both units have placed a view in the container, but neither is
            // visible yet.
            assertEquals(Arrays.asList("anythink hidden", "applovin hidden"), adViews(container, new ArrayList<>()));
            ads.show(activity, c[0], container);
            idle();
            // Only the higher-paying unit's view becomes visible; the other unit's view stays
            // hidden.
            assertEquals(Arrays.asList(c[1], c[2]), adViews(container, new ArrayList<>()));
            ads.close(activity, c[0]);
            idle();
            // The check is only that no ad view is still shown, not that the views were removed.
            assertFalse(adViews(container, new ArrayList<>()).toString().contains("shown"));
            // An inline close reports rewarded as false, unlike the interstitial and reward closes
            // above.
            assertEquals("OnAdClose " + c[0] + "_main " + c[0] + " false", listener.events.get(listener.events.size() - 1));
            // Clearing the container keeps the next case's view checks from seeing this case's
            // views.
            container.removeAllViews();
        }
    }

    @Test
    public void aKeyWhoseUnitsAllFailReportsOneFailure() {
        for (String unit : new String[]{"max_inter", "topon_inter", "interstitial", "kw_inter"}) {
            // Every unit of the key is set to no fill, including the one named interstitial.
            TestAds.setNoFill(unit, true);
        }
        ads.load(activity, "interstitial", "home", null);
        idleUntil(() -> listener.count("OnAdFail") > 0);
        idle();
        // However many units fail, the app hears a single OnAdFail for the key.
        assertEquals(1, listener.count("OnAdFail"));
        assertEquals(0, listener.count("OnAdLoad"));
        assertFalse(ads.isLoaded("interstitial"));
    }
}
