// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common.entity;

import com.anythink.core.api.BaseAd;

public class AdCacheInfo {
    private final BaseAd baseAd;
    private final Object adapter;
    private int showCount;

    public AdCacheInfo(BaseAd baseAd, Object adapter) {
        this.baseAd = baseAd;
        this.adapter = adapter;
    }

    public BaseAd getBaseAd() {
        return baseAd;
    }

    public Object getAdapter() {
        return adapter;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
