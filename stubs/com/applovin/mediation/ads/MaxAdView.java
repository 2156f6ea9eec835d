// Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import standin.TestAds;

/**
 * A banner view: the loaded ad is displayed each time the view turns visible.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; MAX applies the key and value to the banner.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Empty, as is stopAutoRefresh: this banner never refreshes, while a MAX banner reloads on a
     * timer unless stopped.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        TestAds.load(adUnitId, new TestAds.Fill() {
            public void filled(double revenue) {
                ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, revenue);
                listener.onAdLoaded(ad);
            }

            public void noFill() {
                listener.onAdLoadFailed(adUnitId, MaxError.noFill());
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        MaxAd shown = ad;
        if (visibility == VISIBLE && shown != null && listener != null) {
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
    }

    public void destroy() {
        ad = null;
        listener = null;
    }
}
