// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import standin.TestAds;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo ad;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        TestAds.load(placementId, new TestAds.Fill() {
            public void filled(double revenue) {
                ad = new ATAdInfo(placementId, "interstitial", revenue);
                listener.onInterstitialAdLoaded();
            }

            public void noFill() {
                listener.onInterstitialAdLoadFail(AdError.noFill());
            }
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad);
    }

    /**
     * The activity is unused here; the SDK opens its full-screen ad from it.
     */
    public void show(Activity activity) {
        ATAdInfo shown = ad;
        if (shown == null) {
            listener.onInterstitialAdVideoError(new AdError("4005", "No ad to show"));
            return;
        }
        ad = null;
        listener.onInterstitialAdShow(shown);
        TestAds.shown(placementId, new TestAds.Viewer() {
            public void click() {
                listener.onInterstitialAdClicked(shown);
            }

            public void close() {
                listener.onInterstitialAdClose(shown);
            }
        });
    }
}
