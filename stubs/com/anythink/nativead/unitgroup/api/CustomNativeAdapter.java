// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.nativead.unitgroup.BaseNativeAd;

/**
 * The adapter of a custom native network: it turns a filled request into a BaseNativeAd.
 */
public class CustomNativeAdapter {
    public BaseNativeAd createAd(String placementId) {
        AdTrackingInfo detail = new AdTrackingInfo();
        detail.placementId = placementId;
        return new BaseNativeAd(detail);
    }
}
