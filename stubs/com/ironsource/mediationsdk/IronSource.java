// Stand-in for the ironSource LevelPlay SDK (not the real SDK): only the members this project calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import standin.TestAds;

/**
 * LevelPlay names no unit in its loads: its units here are "interstitial" and "rewarded", which the
 * ads report as their instance id.
 */
public class IronSource {
    public static final String INTERSTITIAL_UNIT = "interstitial";
    public static final String REWARDED_UNIT = "rewarded";

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    public interface InitializationListener {
        void onInitializationComplete();
    }

    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static AdInfo interstitial;
    private static AdInfo rewarded;
    private static boolean resumed;

    /**
     * Empty, like the three setters below, while LevelPlay uses them to turn on adapter debug
     * logs, track network state and set the user ids it sends with server callbacks.
     */
    public static void setAdaptersDebug(boolean debug) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setUserId(String userId) {
    }

    public static void setDynamicUserId(String userId) {
    }

    /**
     * The app key and unit list are ignored and completion is simply posted to the main looper,
     * while LevelPlay initializes only the listed units under that key.
     */
    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... units) {
        TestAds.post(listener::onInitializationComplete);
    }

    /**
     * Only records a flag here, while LevelPlay relies on these calls to follow the activity's
     * lifecycle.
     */
    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    /** Whether the SDK was last told the app resumed rather than paused. */
    public static boolean isResumed() {
        return resumed;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadInterstitial() {
        TestAds.load(INTERSTITIAL_UNIT, new TestAds.Fill() {
            public void filled(double revenue) {
                interstitial = new AdInfo(INTERSTITIAL_UNIT, "INTERSTITIAL", revenue);
                interstitialListener.onAdReady(interstitial);
            }

            public void noFill() {
                interstitialListener.onAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No Fill"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitial != null;
    }

    public static void showInterstitial() {
        AdInfo shown = interstitial;
        interstitial = null;
        LevelPlayInterstitialListener l = interstitialListener;
        if (shown == null) {
            l.onAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"), null);
            return;
        }
        l.onAdOpened(shown);
        l.onAdShowSucceeded(shown);
        TestAds.shown(INTERSTITIAL_UNIT, new TestAds.Viewer() {
            public void click() {
                l.onAdClicked(shown);
            }

            public void close() {
                l.onAdClosed(shown);
            }
        });
    }

    public static void loadRewardedVideo() {
        TestAds.load(REWARDED_UNIT, new TestAds.Fill() {
            public void filled(double revenue) {
                rewarded = new AdInfo(REWARDED_UNIT, "REWARDED_VIDEO", revenue);
                rewardedListener.onAdReady(rewarded);
            }

            public void noFill() {
                rewardedListener.onAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No Fill"));
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewarded != null;
    }

    public static void showRewardedVideo() {
        AdInfo shown = rewarded;
        rewarded = null;
        LevelPlayRewardedVideoManualListener l = rewardedListener;
        if (shown == null) {
            l.onAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"), null);
            return;
        }
        l.onAdOpened(shown);
        TestAds.shown(REWARDED_UNIT, new TestAds.Viewer() {
            public void click() {
                l.onAdClicked(new Placement("DefaultRewardedVideo"), shown);
            }

            public void reward() {
                l.onAdRewarded(new Placement("DefaultRewardedVideo"), shown);
            }

            public void close() {
                l.onAdClosed(shown);
            }
        });
    }
}
