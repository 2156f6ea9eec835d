// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.TestAds;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd cached;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Ignores the extras, which the SDK passes along with the next request.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public List<ATAdInfo> checkValidAdCaches() {
        List<ATAdInfo> caches = new ArrayList<>();
        if (cached != null) caches.add(cached.getAdInfo());
        return caches;
    }

    public void makeAdRequest() {
        TestAds.load(placementId, new TestAds.Fill() {
            public void filled(double revenue) {
                ATNativeMaterial material = new ATNativeMaterial();
                material.title = "Test ad " + placementId;
                material.descriptionText = "A test ad of the stand-in ad server";
                material.callToActionText = "Install";
                material.iconImageUrl = "test://icon/" + placementId;
                material.mainImageUrl = "test://image/" + placementId;
                material.mainImageWidth = 1200;
                material.mainImageHeight = 627;
                material.adFrom = TestAds.NETWORK;
                cached = new NativeAd(new ATAdInfo(placementId, "native", revenue), material);
                listener.onNativeAdLoaded();
            }

            public void noFill() {
                listener.onNativeAdLoadFail(AdError.noFill());
            }
        });
    }

    /** Hands out the cached ad once. */
    public NativeAd getNativeAd() {
        NativeAd ad = cached;
        cached = null;
        return ad;
    }
}
