// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.TestAds;

/**
 * A banner view: the loaded ad is shown, and its impression reported, when the view turns visible.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo ad;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad);
    }

    /** The loaded ad while it has not been shown yet. */
    public List<ATAdInfo> checkValidAdCaches() {
        List<ATAdInfo> caches = new ArrayList<>();
        if (ad != null && !shown) caches.add(ad);
        return caches;
    }

    /**
     * Ads come from TestAds here, not from the ad networks that the TopOn SDK requests them from.
     */
    public void loadAd() {
        TestAds.load(placementId, new TestAds.Fill() {
            public void filled(double revenue) {
                ad = new ATAdInfo(placementId, "banner", revenue);
                shown = false;
                if (listener != null) listener.onBannerLoaded();
            }

            public void noFill() {
                if (listener != null) listener.onBannerFailed(AdError.noFill());
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ATAdInfo info = ad;
        if (visibility == VISIBLE && info != null && !shown && listener != null) {
            shown = true;
            listener.onBannerShow(info);
            TestAds.shown(placementId, new TestAds.Viewer() {
                public void click() {
                    if (listener != null) listener.onBannerClicked(info);
                }

                public void close() {
                    if (listener != null) listener.onBannerClose(info);
                }
            });
        }
    }

    public void destroy() {
        ad = null;
        listener = null;
    }
}
