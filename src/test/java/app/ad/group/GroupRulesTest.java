package app.ad.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import t.sdk.api.RemoteInfo;
import t.sdk.tp.logic.model.AdGroupInfo;
import t.sdk.tp.logic.model.FusingInfo;
import testing.AdTestBase;
import testing.RecordingAdListener;
import testing.RecordingListener;

public class GroupRulesTest extends AdTestBase {
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void initDefault() {
        assertTrue(init("default"));
    }

    private static AdGroupInfo tier(String id, double price, String... bannerKeys) {
        StringBuilder keys = new StringBuilder();
        for (String k : bannerKeys) keys.append(keys.length() > 0 ? "," : "").append("{\"key\":\"").append(k).append("\",\"type\":\"Banner\"}");
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"price\":" + price + ",\"adInfos\":[" + keys + "]}", AdGroupInfo.class);
    }

    private AdGroup2 group(FusingInfo fusing, AdGroupInfo... tiers) {
        AdGroup2 group = new AdGroup2("ad", "group", new ArrayList<>(Arrays.asList(tiers)), new RemoteInfo(), fusing);
        group.SetListener(listener);
        return group;
    }

    @Test
    public void fusingHoldsAGroupBackFromLoadAndShow() {
        FusingInfo fusing = new FusingInfo();
        fusing.maxImpressions = 1;
        AdGroup2 group = group(fusing, tier("t", 0, "max@fuse_banner"));
        group.Load(activity, null, "home", 0);
        idleUntil(group::isLoaded);
        group.Show(activity, null);
        assertEquals(1, listener.count("OnAdImpression"));

        assertFalse(group.isLoaded());
        assertNull(group.GetLoadedMVP());
        group.Load(activity, null, "home", 0);
        assertEquals(1, listener.count("OnAdFail"));
    }

    @Test
    public void tiersBelowThePriceDoNotLoadAndNoneLeftFailsAtOnce() {
        AdGroup2 group = group(null, tier("low", 1.0, "max@low_banner"));
        group.Load(activity, null, "home", 2.0);
        assertEquals(1, listener.count("OnAdFail"));
        idle();
        assertFalse(group.isLoaded());
    }

    @Test
    public void oneTierFailingWhileAnotherLoadsIsNoFailure() {
        standin.TestAds.setNoFill("dry_banner", true);
        AdGroup2 group = group(null, tier("a", 0, "max@dry_banner"), tier("b", 0, "topon@wet_banner"));
        group.Load(activity, null, "home", 0);
        idleUntil(group::isLoaded);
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
        assertEquals(Arrays.asList("OnAdGroupLoadStart slow", "OnAdGroupLoadStart slow", "OnAdFail slow"), tierListener.events);
        assertTrue(slow.isAllLoadError());
    }
}
