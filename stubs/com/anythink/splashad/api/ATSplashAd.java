// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import standin.TestAds;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo ad;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        TestAds.load(placementId, new TestAds.Fill() {
            public void filled(double revenue) {
                ad = new ATAdInfo(placementId, "splash", revenue);
                // Always false; the SDK passes true when loading timed out.
                listener.onAdLoaded(false);
            }

            public void noFill() {
                listener.onNoAdError(AdError.noFill());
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
     * Adds nothing to the container, where the SDK renders the splash.
     */
    public void show(Activity activity, ViewGroup container) {
        ATAdInfo shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        listener.onAdShow(shown);
        TestAds.shown(placementId, new TestAds.Viewer() {
            public void click() {
                listener.onAdClick(shown);
            }

            public void close() {
                listener.onAdDismiss(shown);
            }
        });
    }
}
