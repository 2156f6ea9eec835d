package ad.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.TestAds;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.helper.TpSDKDataMgr;
import testing.AdTestBase;
import testing.RecordingListener;
import util.AdLog;
import util.JsonParser;

public class LoadShowJobTest extends AdTestBase {
    private final RecordingListener listener = new RecordingListener();
    private final AdLogicManager ads = AdLogicManager.getInstance();

    @Before
    public void initAndListen() {
        assertTrue(init("default"));
        ads.setListener("interstitial", listener);
    }

    @Test
    public void loadThenShowShowsTheBestCpmAndReportsEveryEvent() {
        TestAds.setRevenue("max_inter", 0.005);
        TestAds.setRevenue("topon_inter", 0.003);
        TestAds.setRevenue("kw_inter", 0.002);
        ads.load(activity, "interstitial", "home", null);
        idleUntil(() -> ads.getMaxPrice("interstitial") == 5.0);
        idle();

        assertEquals(1, listener.count("OnAdGroupLoadStart"));
        assertEquals(1, listener.count("OnAdLoad"));
        assertTrue(ads.isLoaded("interstitial"));
        ShadowLog.clear();
        ads.printGroupPrices("interstitial");
        assertTrue(ShadowLog.getLogsForTag(AdLog.TAG).get(0).msg.contains("inter_main=5"));

        ads.show(activity, "interstitial", null);
        assertEquals("OnAdImpression inter_main interstitial", listener.events.get(listener.events.size() - 1));
        ThirdAdReportInfo shown = JsonParser.fromJson(listener.report("OnAdImpression"), ThirdAdReportInfo.class);
        assertEquals("Max", shown.mediation);
        assertEquals("max_inter", shown.adUnitId);
        assertEquals(5.0, shown.cpm, 1e-9);
        assertEquals("0.005", shown.revenue);
        assertEquals(1, Utils.getApp().getSharedPreferences(TpSDKDataMgr.PREFS_NAME, 0).getInt("show_cnt_Interstitial", 0));

        TestAds.click("max_inter");
        TestAds.close("max_inter");
        assertEquals(1, listener.count("OnAdClick"));
        assertEquals("OnAdClose inter_main interstitial true", listener.events.get(listener.events.size() - 1));
        assertEquals(3.0, ads.getMaxPrice("interstitial"), 1e-9);
    }

    @Test
    public void aRewardReachesTheAppAndTheCloseSaysSo() {
        RecordingListener reward = new RecordingListener();
        ads.setListener("reward", reward);
        TestAds.setRevenue("topon_reward", 0.01);
        ads.load(activity, "reward", "shop", null);
        idleUntil(() -> ads.getMaxPrice("reward") == 10.0);
        ads.show(activity, "reward", null);
        TestAds.reward("topon_reward");
        TestAds.close("topon_reward");
        assertEquals(1, reward.count("OnReward"));
        assertEquals("OnAdClose reward_main reward true", reward.events.get(reward.events.size() - 1));
        assertEquals("TopOn", JsonParser.fromJson(reward.report("OnReward"), ThirdAdReportInfo.class).mediation);
    }

    @Test
    public void closeClosesAShownInlineAdAndReportsOnAdClose() {
        RecordingListener banner = new RecordingListener();
        ads.setListener("banner", banner);
        ads.load(activity, "banner", "home", null);
        idleUntil(() -> ads.isLoaded("banner"));
        ads.show(activity, "banner", null);
        assertEquals(1, banner.count("OnAdImpression"));
        ads.close(activity, "banner");
        assertEquals("OnAdClose banner_main banner false", banner.events.get(banner.events.size() - 1));
    }

    @Test
    public void aKeyWhoseUnitsAllFailReportsOneFailure() {
        for (String unit : new String[]{"max_inter", "topon_inter", "interstitial", "kw_inter"}) {
            TestAds.setNoFill(unit, true);
        }
        ads.load(activity, "interstitial", "home", null);
        idleUntil(() -> listener.count("OnAdFail") > 0);
        idle();
        assertEquals(1, listener.count("OnAdFail"));
        assertEquals(0, listener.count("OnAdLoad"));
        assertFalse(ads.isLoaded("interstitial"));
    }
}
