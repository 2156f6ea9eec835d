/*
 * Drives each iAdModel from AdManager.getModel directly, with no grouping logic. check takes one
 * unit through load, show, click, reward for Reward models, and close. It asserts the report's
 * library, unit and cpm and the showing state, and that a full-screen native ad draws over the app
 * only while it is shown. Two more tests load every format with a null listener, and reload each
 * inline format after a no-fill.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import standin.TestAds;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.TpAdType;
import testing.AdTestBase;
import testing.RecordingAdListener;

/**
 * Each format of each network, through AdManager.getModel: load, show, click, reward and close
 * reach the listener with that network's report.
 */
public class NetworkModelsJobTest extends AdTestBase {

    /** Whether a view under the group draws: shown and with a background, or shown and no group. */
    private static boolean drawsOver(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A shown group with no background counts only if something inside it draws, so empty
            // wrapper layouts do not count.
            if (child.isShown() && (child.getBackground() != null || !(child instanceof ViewGroup) || drawsOver((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    /**
     * inline is true for the banner and MREC formats, which the test closes with CloseAD; cpm is
     * the value expected from a revenue of 0.004.
     */
    private void check(AdLibType lib, TpAdType type, String unit, boolean inline, double cpm) {
        // Networks without a weight turn a revenue of 0.004 per impression into a cpm of 4.0.
        TestAds.setRevenue(unit, 0.004);
        iAdModel model = AdManager.getModel(lib, type);
        assertNotNull(lib + " " + type, model);
        RecordingAdListener l = new RecordingAdListener();
        model.LoadAD(activity, unit, "tag", "{\"userId\":\"u\",\"customData\":\"home\"}", null, l);
        // Waits until the model itself reports loaded, then drains any pending callbacks so that
        // OnAdLoad has been recorded.
        idleUntil(() -> model.IsAdLoaded(unit, "tag"));
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // An ad over the whole screen shows nothing over the app before its show or after its close.
        boolean overApp = type == TpAdType.InterstitialNative;
        assertFalse(overApp && drawsOver(content));
        ThirdAdReportInfo loaded = l.report("OnAdLoad " + unit);
        assertNotNull(lib + " " + type + " " + l.events, loaded);
        assertEquals(lib.name(), loaded.mediation);
        assertEquals(unit, loaded.adUnitId);
        assertEquals(lib + " " + type, cpm, loaded.cpm, 1e-6);

        // With a null container, TopOn's splash falls back to the activity's content view.
        model.ShowAD(activity, unit, "tag", null);
        idle();
        assertNotNull(lib + " " + type + " " + l.events, l.report("OnAdImpression " + unit));
        // Full-screen formats need not report showing, so only the inline formats are held to it.
        assertTrue(model.IsAdShowing(unit, "tag") || !inline);
        assertTrue(!overApp || drawsOver(content));
        TestAds.click(unit);
        assertNotNull(lib + " " + type, l.report("OnAdClick " + unit));
        if (type == TpAdType.Reward) {
            TestAds.reward(unit);
            assertNotNull(l.report("OnReward " + unit));
        }
        // The test closes inline ads itself through CloseAD, and closes full-screen ones through
        // TestAds, as a user would.
        if (inline) {
            model.CloseAD(unit, "tag");
        } else {
            TestAds.close(unit);
        }
        idle();
        // The close must be the last event, whatever the format.
        assertTrue(lib + " " + type + " " + l.events, l.events.get(l.events.size() - 1).startsWith("OnAdClose " + unit));
        // After the close, no model may still report showing.
        assertFalse(model.IsAdShowing(unit, "tag"));
        assertFalse(overApp && drawsOver(content));
    }

    @Test
    public void everyFormatOfEveryNetworkLoadsShowsAndReports() {
        assertTrue(init("default"));
        check(AdLibType.Max, TpAdType.Interstitial, "m_inter", false, 4.0);
        check(AdLibType.Max, TpAdType.Banner, "m_banner", true, 4.0);
        check(AdLibType.Max, TpAdType.MREC, "m_mrec", true, 4.0);
        check(AdLibType.Max, TpAdType.AppOpen, "m_open", false, 4.0);
        check(AdLibType.TopOn, TpAdType.Interstitial, "t_inter", false, 4.0);
        check(AdLibType.TopOn, TpAdType.Reward, "t_reward", false, 4.0);
        check(AdLibType.TopOn, TpAdType.AppOpen, "t_open", false, 4.0);
        check(AdLibType.TopOn, TpAdType.Banner, "t_banner", true, 4.0);
        check(AdLibType.TopOn, TpAdType.MREC, "t_mrec", true, 4.0);
        check(AdLibType.TopOn, TpAdType.InterstitialNative, "t_native", false, 4.0);
        check(AdLibType.LevelPlay, TpAdType.Interstitial, "interstitial", false, 4.0);
        check(AdLibType.LevelPlay, TpAdType.Reward, "rewarded", false, 4.0);
        // Kwai's cpm is its price per mille times its weight, 0.7 in the shipped config.
        check(AdLibType.Kwai, TpAdType.Interstitial, "k_inter", false, 2.8);
        check(AdLibType.Kwai, TpAdType.Reward, "k_reward", false, 2.8);
        // Kwai has no banner model, so getModel returns null for it.
        assertNull(AdManager.getModel(AdLibType.Kwai, TpAdType.Banner));
    }

    @Test
    public void everyFormatLoadsForACallerWithNoListener() {
        assertTrue(init("default"));
        // Every library and format pair that has a model must still load when no listener is
        // given; pairs with no model are skipped.
        for (TpAdType type : TpAdType.values()) {
            for (AdLibType lib : AdLibType.values()) {
                iAdModel model = AdManager.getModel(lib, type);
                if (model == null) continue;
                String unit = "quiet_" + lib + type;
                model.LoadAD(activity, unit, "tag", "{\"userId\":\"u\",\"customData\":\"home\"}", null, null);
                idleUntil(() -> model.IsAdLoaded(unit, "tag"));
            }
        }
    }

    @Test
    public void aReloadAfterANoFillLeavesOneAdLayoutInItsContainer() {
        assertTrue(init("default"));
        // Only these four library and format pairs place their views into a container.
        Object[][] inline = {{AdLibType.Max, TpAdType.Banner}, {AdLibType.Max, TpAdType.MREC}, {AdLibType.TopOn, TpAdType.Banner}, {AdLibType.TopOn, TpAdType.MREC}};
        for (Object[] format : inline) {
            iAdModel model = AdManager.getModel((AdLibType) format[0], (TpAdType) format[1]);
            String unit = "dry_" + format[0] + format[1];
            ViewGroup container = new android.widget.FrameLayout(activity);
            RecordingAdListener l = new RecordingAdListener();
            // The first load has no fill; the second, made after the fill is restored, uses the
            // same container.
            TestAds.setNoFill(unit, true);
            model.LoadAD(activity, unit, "tag", "{}", container, l);
            idleUntil(() -> l.events.contains("OnAdFail " + unit));
            TestAds.setNoFill(unit, false);
            model.LoadAD(activity, unit, "tag", "{}", container, l);
            idleUntil(() -> model.IsAdLoaded(unit, "tag"));
            // A failed load followed by a successful one must leave exactly one child, not one for
            // each attempt.
            assertEquals(format[0] + " " + format[1], 1, container.getChildCount());
        }
    }
}
