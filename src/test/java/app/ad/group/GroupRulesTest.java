/*
 * Drives AdGroup2, which is built over a list of priced tiers, and AdGroup, which is built over
 * one tier's ad keys, through the test ad network to check the group rules. Fusing blocks both
 * load and show, and tiers under the asked price are skipped. One tier failing while another loads
 * is not a group failure, a tier times out as a whole, and a show passes over a best report whose
 * ad is gone. Tiers are built from JSON through Gson. AdGroup2 reports to the shared
 * RecordingListener, and a single AdGroup reports to a RecordingAdListener.
 */
package app.ad.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import t.sdk.api.RemoteInfo;
import t.sdk.tp.logic.model.AdGroupInfo;
import ad.manager.AdManager;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.FusingInfo;
import t.sdk.tp.logic.model.TpAdType;
import testing.AdTestBase;
import testing.RecordingAdListener;
import testing.RecordingListener;

public class GroupRulesTest extends AdTestBase {
    /**
     * Every group built through group() reports here. JUnit makes a fresh test instance for each
     * test method, so counts start at zero in each test.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void initDefault() {
        assertTrue(init("default"));
    }

    /**
     * Shorthand for a tier whose keys are all banners.
     */
    private static AdGroupInfo tier(String id, double price, String... bannerKeys) {
        return tier(id, price, TpAdType.Banner, bannerKeys);
    }

    private static AdGroupInfo tier(String id, double price, TpAdType type, String... adKeys) {
        StringBuilder keys = new StringBuilder();
        // Builds the adInfos array by hand, with the type written through its toString and a comma
        // placed only before the second and later entries. For example, keys a and b of type
        // Banner give {"key":"a","type":"Banner"},{"key":"b","type":"Banner"}.
        for (String k : adKeys) keys.append(keys.length() > 0 ? "," : "").append("{\"key\":\"").append(k).append("\",\"type\":\"").append(type).append("\"}");
        // The price is joined as a double, so a price of 0 reaches the JSON as 0.0.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"price\":" + price + ",\"adInfos\":[" + keys + "]}", AdGroupInfo.class);
    }

    private AdGroup2 group(FusingInfo fusing, AdGroupInfo... tiers) {
        // Arrays.asList alone gives a fixed-size view; wrapping it in an ArrayList hands the group
        // a resizable list.
        AdGroup2 group = new AdGroup2("ad", "group", new ArrayList<>(Arrays.asList(tiers)), new RemoteInfo(), fusing);
        group.SetListener(listener);
        return group;
    }

    @Test
    public void fusingHoldsAGroupBackFromLoadAndShow() {
        FusingInfo fusing = new FusingInfo();
        // The cap is one impression, so the single show below uses it up.
        fusing.maxImpressions = 1;
        AdGroup2 group = group(fusing, tier("t", 0, "max@fuse_banner"));
        group.Load(activity, null, "home", 0);
        idleUntil(group::isLoaded);
        group.Show(activity, null);
        assertEquals(1, listener.count("OnAdImpression"));

        // Once the capped impression has happened, the group reports nothing loaded and no loaded
        // MVP. A new Load then fails without the looper running.
        assertFalse(group.isLoaded());
        assertNull(group.GetLoadedMVP());
        group.Load(activity, null, "home", 0);
        assertEquals(1, listener.count("OnAdFail"));
    }

    @Test
    public void tiersBelowThePriceDoNotLoadAndNoneLeftFailsAtOnce() {
        AdGroup2 group = group(null, tier("low", 1.0, "max@low_banner"));
        // Asking for at least 2.0 leaves out the only tier, which is priced 1.0, so the fail
        // arrives before any looper run; the idle() afterwards shows that no late load follows.
        group.Load(activity, null, "home", 2.0);
        assertEquals(1, listener.count("OnAdFail"));
        idle();
        assertFalse(group.isLoaded());
    }

    @Test
    public void oneTierFailingWhileAnotherLoadsIsNoFailure() {
        // The first tier's only key gets no fill, while the second tier's key fills.
        standin.TestAds.setNoFill("dry_banner", true);
        AdGroup2 group = group(null, tier("a", 0, "max@dry_banner"), tier("b", 0, "topon@wet_banner"));
        group.Load(activity, null, "home", 0);
        idleUntil(group::isLoaded);
        // This extra idle lets any late fail from the dry tier arrive before the events are
        // counted.
        idle();
        assertEquals(0, listener.count("OnAdFail"));
        assertEquals(1, listener.count("OnAdLoad"));
    }

    @Test
    public void aTierThatDoesNotLoadInTimeFailsItsKeys() throws InterruptedException {
        RecordingAdListener tierListener = new RecordingAdListener();
        AdGroup slow = new AdGroup("group", "ad", tier("slow", 0, "max@slow_banner", "topon@slow_banner2"), null, tierListener, 100);
        // The looper is not run, so no network answers before the timeout.
        slow.loadAll(activity, "home", null);
        Thread.sleep(400);
        // Each of the two keys reports a group start, and the timeout folds both keys into a
        // single fail under the tier id.
        assertEquals(Arrays.asList("OnAdGroupLoadStart slow", "OnAdGroupLoadStart slow", "OnAdFail slow"), tierListener.events);
        assertTrue(slow.isAllLoadError());
    }

    @Test
    public void oneKeyFailingWhileAnotherHangsStillTimesOut() throws InterruptedException {
        standin.TestAds.setNoFill("dry_banner", true);
        RecordingAdListener tierListener = new RecordingAdListener();
        AdGroup tier = new AdGroup("group", "ad", tier("half", 0, "max@dry_banner", "max@hung_banner"), null, tierListener, 100);
        tier.loadAll(activity, "home", null);
        // Only the no-fill answer arrives; the other key never answers.
        iAdModel banners = AdManager.getModel(AdLibType.Max, TpAdType.Banner);
        while (banners.IsADLoading("dry_banner", "ad")) shadowOf(Looper.getMainLooper()).runOneTask();
        Thread.sleep(400);
        // Only the last event is checked, since what comes before it depends on how the no-fill
        // answer is reported; the tier must still end with the timeout fail.
        assertEquals("OnAdFail half", tierListener.events.get(tierListener.events.size() - 1));
    }

    @Test
    public void aRoundWhoseKeysAreAllStillLoadedReportsTheLoadAndNoTimeout() throws InterruptedException {
        RecordingAdListener tierListener = new RecordingAdListener();
        AdGroup tier = new AdGroup("group", "ad", tier("kept", 0, "max@kept_banner"), null, tierListener, 100);
        tier.loadAll(activity, "home", null);
        idleUntil(tier::isLoaded);
        // A second round while the key is still loaded: the expected events show a second load
        // reported with no new group start, and no timeout fail after the wait.
        tier.loadAll(activity, "home", null);
        Thread.sleep(300);
        idle();
        assertEquals(Arrays.asList("OnAdGroupLoadStart kept", "OnAdLoad kept", "OnAdLoad kept"), tierListener.events);
        assertTrue(tier.isLoaded());
    }

    @Test
    public void aNewRoundStartedFromTheTimeoutFailureStillReportsItsLoad() throws InterruptedException {
        // Starts a second round from inside the timeout's OnAdFail, once only, through the retried
        // field.
        RecordingAdListener tierListener = new RecordingAdListener() {
            private boolean again;

            @Override
            public void OnAdFail(String key, String msg) {
                super.OnAdFail(key, msg);
                if (!again) {
                    again = true;
                    retried.loadAll(activity, "home", null);
                }
            }
        };
        // This is a field rather than a local because the anonymous listener must reach the tier
        // that is built after it; a local would have to be final and assigned before the listener
        // is created.
        retried = new AdGroup("group", "ad", tier("retry", 0, "max@retry_banner"), null, tierListener, 500);
        // The looper is not run, so the network answers only after the timeout and the retry.
        retried.loadAll(activity, "home", null);
        // The sleep outlasts the timeout while the looper stays idle; idle() then delivers the
        // network answers queued for both rounds.
        Thread.sleep(750);
        idle();
        assertEquals("OnAdLoad retry", tierListener.events.get(tierListener.events.size() - 1));
    }

    private AdGroup retried;

    @Test
    public void theShowPassesOverABestReportWhoseAdIsGone() {
        // This raises hi_inter's revenue so it ranks as the better of the two ads.
        standin.TestAds.setRevenue("hi_inter", 0.005);
        AdGroup tier = new AdGroup("group", "ad", tier("two", 0, TpAdType.Interstitial, "max@hi_inter", "topon@lo_inter"), null, new RecordingAdListener(), 0);
        tier.loadAll(activity, "home", null);
        // Waits for both keys, so the show has two loaded ads to choose between.
        idleUntil(() -> tier.getLoader("topon@lo_inter").isLoaded() && tier.getLoader("max@hi_inter").isLoaded());
        tier.Show(activity, null);
        assertTrue(standin.TestAds.isShowing("hi_inter"));
        // The better ad is used up and its reload gets no fill, while the other ad is still loaded.
        standin.TestAds.setNoFill("hi_inter", true);
        // In the reload round hi_inter gets no fill while lo_inter stays loaded, so the next show
        // must pass over the best report left from hi_inter.
        tier.loadAll(activity, "home", null);
        idle();
        tier.Show(activity, null);
        assertTrue(standin.TestAds.isShowing("lo_inter"));
    }
}
