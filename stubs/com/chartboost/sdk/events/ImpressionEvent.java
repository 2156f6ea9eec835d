// Stand-in for the Chartboost SDK (not the real SDK): only the members this project calls.
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class ImpressionEvent extends AdEvent {
    public ImpressionEvent(Ad ad) {
        super(ad);
    }
}
