// Stand-in for the AppLovin MAX SDK (not the real SDK): what its full-screen ads share.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import standin.TestAds;

abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TestAds.load(adUnitId, new TestAds.Fill() {
            public void filled(double revenue) {
                // The revenue comes from the test ad server's table for this unit, not from the
                // winning network's bid as in the MAX SDK.
                ad = new MaxAd(adUnitId, format, revenue);
                listener.onAdLoaded(ad);
            }

            public void noFill() {
                listener.onAdLoadFailed(adUnitId, MaxError.noFill());
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Shows the loaded ad, which is used up; the viewer then acts through TestAds. */
    public void showAd() {
        MaxAd shown = ad;
        if (shown == null) {
            listener.onAdDisplayFailed(null, new MaxError(-23, "Ad not ready"));
            return;
        }
        ad = null;
        listener.onAdDisplayed(shown);
        TestAds.shown(adUnitId, new TestAds.Viewer() {
            public void click() {
                listener.onAdClicked(shown);
            }

            public void close() {
                listener.onAdHidden(shown);
            }
        });
    }

    public void destroy() {
        ad = null;
    }
}
