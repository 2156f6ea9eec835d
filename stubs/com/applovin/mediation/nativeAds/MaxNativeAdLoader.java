// Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import standin.TestAds;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TestAds.load(adUnitId, new TestAds.Fill() {
            public void filled(double revenue) {
                if (listener == null) return;
                // This stub reports MREC as the format, while MAX gives native ads the NATIVE
                // format.
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.MREC, revenue);
                listener.onNativeAdLoaded(new MaxNativeAdView(context, adUnitId, () -> listener.onNativeAdClicked(ad)), ad);
            }

            public void noFill() {
                if (listener != null) listener.onNativeAdLoadFailed(adUnitId, MaxError.noFill());
            }
        });
    }

    /**
     * Empty here; in MAX this destroys the given native ad and frees its resources.
     */
    public void destroy(MaxAd ad) {
    }

    /** A destroyed loader calls back no more. */
    public void destroy() {
        listener = null;
    }
}
