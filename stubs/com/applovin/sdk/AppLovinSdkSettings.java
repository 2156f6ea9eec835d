// Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        android.util.Log.i("AppLovinSdk", "verbose logging: " + verboseLogging);
    }
}
