/*
 * Starts the IronSource SDK once for rewarded video and interstitial units, passes activity pause
 * and resume on to it, and maps ad types to their model singletons. Static state tracks the init
 * progress and the latest ready rewarded AdInfo, which a manual rewarded listener sets on ready
 * and clears on close.
 */
package ad.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import ad.logic.AdInitManager;
import util.AdLog;

import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.TpAdType;

public class IronSourceHelper {
    /**
     * Set to true as soon as IronSource.init returns, which may be before its init-finished
     * callback runs.
     */
    public static boolean initialized;
    private static boolean initializing;
    public static AdInfo rewardedAd;
    /**
     * Stored by init; nothing in this class reads it.
     */
    public static float discount;

    public static void init(String appKey, float discount, boolean isDebug, Context context) {

        // Repeated calls do nothing once init has run or while it is running.
        if (isInitialized() || initializing) {
            return;
        }


        initializing = true;
        IronSourceHelper.discount = discount;
        AdLog.logInfo("Iron Source Init Start");

        IronSource.setAdaptersDebug(isDebug);

        // Track Network connection change
        IronSource.shouldTrackNetworkState(context, true);

        IronSource.setUserId(AdInitManager.getInstance().userId);

        // The rewarded listener is registered before init so no early callback is missed.
        IronSource.setLevelPlayRewardedVideoManualListener(rewardedListener);

        // The context is cast to Activity, so any other Context type throws ClassCastException.
        IronSource.init((Activity) context, appKey, () -> {
            AdLog.logInfo("Iron Source Init Finish");
        }, new IronSource.AD_UNIT[]{IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL});

        // Both flags change only after IronSource.init returns, not when its completion callback
        // fires.
        initializing = false;
        initialized = true;

    }

    public static void onPause() {
        if (isInitialized()) {
            // Forwarded to the current top activity, and only after init has run.
            IronSource.onPause(ActivityUtils.getTopActivity());
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void onResume() {
        if (isInitialized()) {
            IronSource.onResume(ActivityUtils.getTopActivity());
        }
    }

    public static void validateIntegration() {
        IntegrationHelper.validateIntegration(ActivityUtils.getTopActivity());
    }

    /**
     * Returns null for any type other than Reward and Interstitial.
     */
    public static iAdModel getAdModel(TpAdType type) {

        switch (type) {
            case Reward:
                return RewardVideoAdModel.getInstance();
            case Interstitial:
                return InterstitialAdModel.getInstance();
        }

        return null;

    }

    public static LevelPlayRewardedVideoManualListener rewardedListener = new LevelPlayRewardedVideoManualListener() {
        @Override
        public void onAdReady(AdInfo adInfo) {
            // Holds the latest ready rewarded ad until onAdClosed clears it.
            rewardedAd = adInfo;
        }



        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onAdOpened(AdInfo adInfo) {

        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {

        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {

        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {

        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            rewardedAd = null;
        }
    };

}
