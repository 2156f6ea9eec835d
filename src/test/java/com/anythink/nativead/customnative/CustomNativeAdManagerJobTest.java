/*
 * Checks the CustomNativeAdManager cache cycle for one placement. getInstance returns the same
 * manager for the same placement, and fetchAd gives null before any load. Once loadAd reports the
 * placement, each fetch returns the cached ad, stamps the scenario on its detail and in the
 * tracking map, and raises its show count.
 */
package com.anythink.nativead.customnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.anythink.core.api.AdError;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.listener.AdLoadListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testing.AdTestBase;

public class CustomNativeAdManagerJobTest extends AdTestBase {

    @Test
    public void loadThenFetchGivesTheCachedAdWithItsScenarioAndShowCount() {
        CustomNativeAdManager manager = CustomNativeAdManager.getInstance(activity, "cn_place");
        assertSame(manager, CustomNativeAdManager.getInstance(activity, "cn_place"));
        assertNull(manager.fetchAd("before", null));

        List<String> loaded = new ArrayList<>();
        manager.loadAd(activity, new AdLoadListener() {
            public void onAdLoaded(String placementId) { loaded.add(placementId); }

            public void onAdLoadFail(AdError adError) { loaded.add("fail"); }
        }, null, null);
        // The load answers through the looper, so the test waits until either callback has added
        // an entry.
        idleUntil(() -> !loaded.isEmpty());
        assertEquals(List.of("cn_place"), loaded);

        Map<String, Object> tracking = new HashMap<>();
        AdCacheInfo ad = manager.fetchAd("level_end", tracking);
        assertNotNull(ad);
        assertEquals("level_end", ad.getBaseAd().getDetail().scenario);
        assertEquals(1, ad.getShowCount());
        assertEquals("level_end", tracking.get("scenario"));
        // The same cached ad comes back on a second fetch with a show count of 2, and a null
        // tracking map is accepted.
        assertEquals(2, manager.fetchAd("again", null).getShowCount());
    }
}
