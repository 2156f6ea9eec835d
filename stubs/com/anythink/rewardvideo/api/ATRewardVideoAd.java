// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import standin.TestAds;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo ad;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        TestAds.load(placementId, new TestAds.Fill() {
            public void filled(double revenue) {
                ad = new ATAdInfo(placementId, "rewardvideo", revenue);
                listener.onRewardedVideoAdLoaded();
            }

            public void noFill() {
                listener.onRewardedVideoAdFailed(AdError.noFill());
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
            listener.onRewardedVideoAdPlayFailed(new AdError("4005", "No ad to show"), null);
            return;
        }
        ad = null;
        listener.onRewardedVideoAdPlayStart(shown);
        TestAds.shown(placementId, new TestAds.Viewer() {
            public void click() {
                listener.onRewardedVideoAdPlayClicked(shown);
            }

            public void reward() {
                listener.onReward(shown);
            }

            public void close() {
                listener.onRewardedVideoAdClosed(shown);
            }
        });
    }
}
