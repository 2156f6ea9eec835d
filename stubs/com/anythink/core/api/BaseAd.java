// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.api;

import com.anythink.core.common.entity.AdTrackingInfo;

public class BaseAd {
    private final AdTrackingInfo detail;

    public BaseAd(AdTrackingInfo detail) {
        this.detail = detail;
    }

    public AdTrackingInfo getDetail() {
        return detail;
    }
}
