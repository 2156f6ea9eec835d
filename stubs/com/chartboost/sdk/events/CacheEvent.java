// Stand-in for the Chartboost SDK (not the real SDK): only the members this project calls.
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class CacheEvent extends AdEvent {
    public CacheEvent(Ad ad) {
        super(ad);
    }
}
