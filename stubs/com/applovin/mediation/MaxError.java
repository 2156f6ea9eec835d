// Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls.
package com.applovin.mediation;

public class MaxError {
    public static final int NO_FILL = 204;
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MaxError noFill() {
        return new MaxError(NO_FILL, "No Fill");
    }

    public String getMessage() {
        return message;
    }

    public int getMediatedNetworkErrorCode() {
        return code;
    }

    public String getMediatedNetworkErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
