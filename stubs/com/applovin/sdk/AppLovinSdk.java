// Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls.
package com.applovin.sdk;

import android.content.Context;

import standin.TestAds;

public class AppLovinSdk {
    private final String sdkKey;
    private final AppLovinSdkSettings settings;

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(sdkKey, settings);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /** Completes on the main looper, as the SDK does. */
    public void initializeSdk(SdkInitializationListener listener) {
        TestAds.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration(TestAds.COUNTRY)));
    }

    public void showMediationDebugger() {
        android.util.Log.i("AppLovinSdk", "mediation debugger: " + sdkKey);
    }
}
