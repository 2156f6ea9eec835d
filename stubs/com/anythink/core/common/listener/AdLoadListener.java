// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common.listener;

import com.anythink.core.api.AdError;

public interface AdLoadListener {
    void onAdLoaded(String placementId);

    void onAdLoadFail(AdError adError);
}
