// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common;

import java.util.HashMap;
import java.util.Map;

public class AdManagerRegistry {
    private static final AdManagerRegistry instance = new AdManagerRegistry();
    private final Map<String, BaseAdManager> managers = new HashMap<>();

    public static AdManagerRegistry getInstance() {
        return instance;
    }

    public synchronized BaseAdManager getManager(String placementId, String slotId) {
        return managers.get(placementId + "_" + slotId);
    }

    public synchronized void putManager(String placementId, String slotId, BaseAdManager manager) {
        managers.put(placementId + "_" + slotId, manager);
    }
}
