// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.nativead.customnative;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.common.AdCacheManager;
import com.anythink.core.common.BaseAdLoader;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdRequestParams;
import com.anythink.core.common.listener.AdLoadListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import standin.TestAds;

/**
 * Loads one custom native ad and caches it for its placement.
 */
public class NativeAdLoader extends BaseAdLoader {
    public NativeAdLoader(Context context) {
    }

    @Override
    public void load(String placementId, AdRequestParams params, AdLoadListener listener) {
        TestAds.load(placementId, new TestAds.Fill() {
            public void filled(double revenue) {
                CustomNativeAdapter adapter = new CustomNativeAdapter();
                AdCacheManager.getInstance().putCachedAd(placementId, new AdCacheInfo(adapter.createAd(placementId), adapter));
                if (listener != null) listener.onAdLoaded(placementId);
            }

            public void noFill() {
                if (listener != null) listener.onAdLoadFail(AdError.noFill());
            }
        });
    }
}
