/*
 * Keeps one native ad manager per placement in a shared registry, keyed by the placement and slot
 * "0". loadAd packs the context, event listener and local extras into request parameters and
 * passes them to the base class's requestAd; createAdapter supplies the NativeAdLoader used for
 * that request. fetchAd later takes the ad from the placement's cache, records the scenario,
 * counts one more show and copies tracking details into the caller's map.
 */
package com.anythink.nativead.customnative;

import android.content.Context;

import com.anythink.core.common.AdCacheManager;
import com.anythink.core.common.AdManagerRegistry;
import com.anythink.core.common.BaseAdLoader;
import com.anythink.core.common.BaseAdManager;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdRequestParams;
import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.listener.AdEventListener;
import com.anythink.core.common.listener.AdLoadListener;
import com.anythink.core.common.utils.TrackingUtils;
import com.anythink.core.common.utils.task.TaskManager;
import com.anythink.nativead.unitgroup.BaseNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

public class CustomNativeAdManager extends BaseAdManager<AdRequestParams> {
    public static final String TAG = "CustomNativeAdManager";

    /**
     * Reuses the registered manager only if it is a CustomNativeAdManager; any other manager
     * stored under the same placement and slot is replaced by a new one.
     */
    public static CustomNativeAdManager getInstance(Context context, String placementId) {
        BaseAdManager manager = AdManagerRegistry.getInstance().getManager(placementId, "0");
        if (manager == null || !(manager instanceof CustomNativeAdManager)) {
            manager = new CustomNativeAdManager(context, placementId);
            AdManagerRegistry.getInstance().putManager(placementId, "0", manager);
        }
        return (CustomNativeAdManager) manager;
    }

    private CustomNativeAdManager(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected final String getSlotId() {
        return "0";
    }


    /**
     * Returns null if the cache is empty or the cached ad is not a BaseNativeAd from a
     * CustomNativeAdapter. Otherwise the show count rises before the background cache update, so
     * that update stores the new count, for example 2 becomes 3.
     */
    public final AdCacheInfo fetchAd(final String scenario, Map<String, Object> map) {
        AdCacheInfo ad = AdCacheManager.getInstance().getCachedAd(mContext, mPlacementId);
        if (ad == null || !(ad.getBaseAd() instanceof BaseNativeAd) || !(ad.getAdapter() instanceof CustomNativeAdapter)) {
            return null;
        }
        AdTrackingInfo detail = ad.getBaseAd().getDetail();
        detail.scenario = scenario;
        ad.setShowCount(ad.getShowCount() + 1);
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                AdCacheManager.getInstance().updateCachedAd(ad);
            }
        });
        // Tracking details are copied into the caller's map after the scenario is set, so the map
        // carries the scenario passed in.
        TrackingUtils.putTrackingInfo(map, detail);
        return ad;
    }

    public final void loadAd(Context context, AdLoadListener loadListener, AdEventListener eventListener, Map<String, Object> map) {
        AdRequestParams params = new AdRequestParams();
        params.setContext(context);
        params.eventListener = eventListener;
        params.requestMode = 0;
        params.localExtras = map;
        // The same slot as the registry key used in getInstance.
        super.requestAd(mContext, getSlotId(), mPlacementId, params, loadListener);
    }

    /**
     * Called when a request is made, using the context that loadAd stored in the parameters rather
     * than the manager's own context.
     */
    @Override
    public final BaseAdLoader createAdapter(AdRequestParams params) {
        return new NativeAdLoader(params.getContext());
    }
}
