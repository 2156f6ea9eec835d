// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

import standin.TestAds;

/**
 * A loaded self-rendered native ad. prepare() shows it in the given view: the impression is
 * reported, click views report clicks and the close view closes it.
 */
public class NativeAd {
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    public NativeAd(ATAdInfo adInfo, ATNativeMaterial material) {
        this.adInfo = adInfo;
        this.material = material;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        TestAds.Viewer viewer = new TestAds.Viewer() {
            public void click() {
                if (eventListener != null) eventListener.onAdClicked(view, adInfo);
            }

            public void close() {
                if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(view, adInfo);
            }
        };
        for (View clickView : info.getClickViewList()) {
            clickView.setOnClickListener(v -> viewer.click());
        }
        if (info.getCloseView() != null) {
            info.getCloseView().setOnClickListener(v -> TestAds.close(adInfo.getTopOnPlacementId()));
        }
        if (eventListener != null) eventListener.onAdImpressed(view, adInfo);
        TestAds.shown(adInfo.getTopOnPlacementId(), viewer);
    }

    public void clear(ATNativeAdView view) {
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }
}
