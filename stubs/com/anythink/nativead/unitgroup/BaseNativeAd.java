// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.nativead.unitgroup;

import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.AdTrackingInfo;

public class BaseNativeAd extends BaseAd {
    public BaseNativeAd(AdTrackingInfo detail) {
        super(detail);
    }
}
