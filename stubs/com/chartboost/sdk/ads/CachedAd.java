// Stand-in for the Chartboost SDK (not the real SDK): only the members this project calls.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.callbacks.DismissibleAdCallback;

import standin.TestAds;

/**
 * What Interstitial and Rewarded share: one location, cached through the stand-in ad server.
 */
abstract class CachedAd implements Ad {
    private final String location;
    private final DismissibleAdCallback callback;
    private boolean cached;

    CachedAd(String location, DismissibleAdCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void cache() {
        TestAds.load(location, new TestAds.Fill() {
            public void filled(double revenue) {
                cached = true;
                callback.onAdLoaded(new CacheEvent(CachedAd.this), null);
            }

            public void noFill() {
                callback.onAdLoaded(new CacheEvent(CachedAd.this), new CacheError(CacheError.NO_AD_FOUND));
            }
        });
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public void show() {
        callback.onAdRequestedToShow(new ShowEvent(this));
        if (!cached) {
            callback.onAdShown(new ShowEvent(this), new ShowError(ShowError.NO_CACHED_AD));
            return;
        }
        cached = false;
        callback.onAdShown(new ShowEvent(this), null);
        callback.onImpressionRecorded(new ImpressionEvent(this));
        TestAds.shown(location, new TestAds.Viewer() {
            public void click() {
                callback.onAdClicked(new ClickEvent(CachedAd.this), null);
            }

            public void reward() {
                rewardEarned();
            }

            public void close() {
                callback.onAdDismiss(new DismissEvent(CachedAd.this));
            }
        });
    }

    void rewardEarned() {
    }
}
