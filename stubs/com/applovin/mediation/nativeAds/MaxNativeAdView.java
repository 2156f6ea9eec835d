// Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

import standin.TestAds;

/**
 * The rendered native ad; while it is visible the viewer can click it through TestAds.
 */
public class MaxNativeAdView extends FrameLayout {
    private final String adUnitId;
    private final TestAds.Viewer viewer;

    MaxNativeAdView(Context context, String adUnitId, TestAds.Viewer viewer) {
        super(context);
        this.adUnitId = adUnitId;
        this.viewer = viewer;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            TestAds.shown(adUnitId, viewer);
        }
    }
}
