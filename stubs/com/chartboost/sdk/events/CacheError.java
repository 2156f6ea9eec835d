// Stand-in for the Chartboost SDK (not the real SDK): only the members this project calls.
package com.chartboost.sdk.events;

public class CacheError {
    public static final int NO_AD_FOUND = 4;
    private final int code;

    public CacheError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
