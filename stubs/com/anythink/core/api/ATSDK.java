// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ATSDK {
    private static Map customMap;

    public static void setNetworkLogDebug(boolean debug) {
        Log.i("ATSDK", "network log debug: " + debug);
    }

    public static void initCustomMap(Map map) {
        customMap = map;
    }

    /** The custom map set last, which the SDK sends with every request. */
    public static Map getCustomMap() {
        return customMap;
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init " + appId);
    }

    public static void integrationChecking(Context context) {
        Log.i("ATSDK", "integration checking");
    }
}
