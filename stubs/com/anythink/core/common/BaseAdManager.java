// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.common.entity.AdRequestParams;
import com.anythink.core.common.listener.AdLoadListener;

/**
 * Loads the ads of one placement and slot through the loader that createAdapter makes.
 */
public abstract class BaseAdManager<T extends AdRequestParams> {
    protected Context mContext;
    protected String mPlacementId;

    protected BaseAdManager(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    protected abstract String getSlotId();

    public abstract BaseAdLoader createAdapter(T params);

    protected void requestAd(Context context, String slotId, String placementId, T params, AdLoadListener listener) {
        createAdapter(params).load(placementId, params, listener);
    }
}
