/*
 * Starts AppLovin MAX: the first Init call stores the discount and the SDK instance, and the
 * completion callback records the country and marks the manager inited. hasInited and GetCountry
 * read that state, so they return false and null until the asynchronous callback runs. GetModel
 * maps an ad format to the singleton MAX model for it; Reward, InterstitialNative and NONE get
 * null.
 */
package t.sdk.tp.ad.max;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import app.ads.interstitial.BigCardAdModel;
import app.ads.interstitial.MaxBannerManager;
import app.ads.interstitial.MaxInterstitialAdModel;
import app.ads.interstitial.MaxSplashAdModel;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.TpAdType;
import util.AdLog;

/**
 * Starts the AppLovin MAX SDK and hands out its model for each ad format.
 */
public class MaxMgr {
    public static AppLovinSdk inst;
    // Weight applied to every MAX revenue.
    public static float Discount = 1;
    private static boolean inited;
    private static String country;

    public static void Init(String sdkKey, float discount, boolean debug, Context ctx) {
        // The guard checks inst, which is set before initialization completes, so a second call
        // made while the first is still running is ignored too, along with its discount.
        if (inst != null) {
            return;
        }
        Discount = discount;
        AdLog.log("Max Init Start");
        AppLovinSdkSettings settings = new AppLovinSdkSettings(ctx);
        settings.setVerboseLogging(debug);
        inst = AppLovinSdk.getInstance(sdkKey, settings, ctx);
        // The callback runs later, so a caller must not read GetCountry or hasInited right after
        // Init returns.
        inst.initializeSdk(configuration -> {
            country = configuration.getCountryCode();
            inited = true;
            AdLog.log("Max Init Finish");
        });
    }

    public static boolean hasInited() {
        return inited;
    }

    /**
     * The country the SDK reported at init; null before that.
     */
    public static String GetCountry() {
        return country;
    }

    public static void IntegrationChecking() {
        if (inst != null) {
            inst.showMediationDebugger();
        }
    }

    public static iAdModel GetModel(TpAdType type) {
        switch (type) {
            case Interstitial: return MaxInterstitialAdModel.getInstance();
            case Banner: return MaxBannerManager.getInstance();
            case MREC: return BigCardAdModel.getInstance();
            case AppOpen: return MaxSplashAdModel.getInstance();
            default: return null;
        }
    }
}
