// Stand-in for the Chartboost SDK (not the real SDK): only the members this project calls.
package com.chartboost.sdk.events;

public class ShowError {
    public static final int NO_CACHED_AD = 1;
    private final int code;

    public ShowError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
