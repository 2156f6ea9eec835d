// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.common.entity.AdCacheInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded ads, one per placement.
 */
public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();
    private final Map<String, AdCacheInfo> cache = new HashMap<>();

    public static AdCacheManager getInstance() {
        return instance;
    }

    public synchronized AdCacheInfo getCachedAd(Context context, String placementId) {
        return cache.get(placementId);
    }

    public synchronized void putCachedAd(String placementId, AdCacheInfo info) {
        cache.put(placementId, info);
    }

    public synchronized void updateCachedAd(AdCacheInfo info) {
        cache.put(info.getBaseAd().getDetail().placementId, info);
    }
}
