// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common;

import com.anythink.core.common.entity.AdRequestParams;
import com.anythink.core.common.listener.AdLoadListener;

public abstract class BaseAdLoader {
    public abstract void load(String placementId, AdRequestParams params, AdLoadListener listener);
}
