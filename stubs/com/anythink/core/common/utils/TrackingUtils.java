// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common.utils;

import com.anythink.core.common.entity.AdTrackingInfo;

import java.util.Map;

public class TrackingUtils {
    /** Puts the ad's tracking fields into the caller's map; a null map is left alone. */
    public static void putTrackingInfo(Map<String, Object> map, AdTrackingInfo info) {
        if (map == null || info == null) return;
        map.put("placement_id", info.placementId);
        map.put("scenario", info.scenario);
    }
}
