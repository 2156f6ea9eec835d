/*
 * Tracks LevelPlay rewarded videos per ad key: LoadAD makes or reuses an AdSlot, the slot sets its
 * own listener on IronSource and starts the SDK's one rewarded load, and ShowAD later has the slot
 * show it. The SDK keeps one rewarded video and one manual listener, so whichever slot last loaded
 * or showed receives the callbacks, and a load for one key is refused while another key's slot is
 * loading. Each load files its customData in the shared customDataMap under a fresh custom key,
 * and the slot's callbacks read it back into the reports they send its listeners.
 */
package ad.rewardvideo;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.manager.AdManager;
import util.AdLog;
import util.RevenueConverter;

import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.TpAdType;

/**
 * LevelPlay rewarded videos, as InterstitialAdModel is for interstitials: one AdSlot per adKey,
 * all driving the single IronSource rewarded video. Each slot's listener also feeds
 * IronSourceHelper.rewardedListener, so the helper's rewarded state stays current.
 */
public class RewardVideoAdModel implements iAdModel {

    /**
     * The single shared model; the slots and customDataMap below belong to it.
     */
    private static final RewardVideoAdModel INSTANCE = new RewardVideoAdModel();
    /**
     * Ad key -> its slot, added on the first LoadAD for that key and kept afterwards.
     */
    private Map<String, AdSlot> slots = new HashMap<>();
    /**
     * Custom key -> customData, with one entry written per slot load; a slot's callbacks and show
     * look up the entry of its latest load.
     */
    private Map<String, String> customDataMap = new HashMap<>();

    public static RewardVideoAdModel getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean IsADLoading(String adKey, String tag) {
        AdSlot slot = getSlot(adKey);
        // False for a key never loaded, since no slot exists for it yet.
        return slot != null && slot.loading;
    }

    @Override
    public boolean IsAdLoaded(String adKey, String tag) {
        AdSlot slot = getSlot(adKey);
        // isAdReady asks the SDK's single rewarded availability, so once any key's video is ready
        // this answers true for every key that has a slot.
        return slot != null && slot.isAdReady();
    }

    @Override
    public boolean IsAdShowing(String adKey, String tag) {
        AdSlot slot = getSlot(adKey);
        return slot != null && slot.isShowing;
    }

    @Override
    public void LoadAD(Activity activity, String adKey, String tag, String customParam, ViewGroup adContainer, IAdListener adListener) {
        // Only logs when init isn't finished; the load goes on.
        if (!AdManager.isInitFinished()) {
            AdLog.log("LevelPlayRewardVideoAD", "RequireRewardVideo: ");
        }
        // A loaded or loading key returns with no listener call; because this key's own loading
        // slot is ruled out here, the loop below meets only other keys' loads.
        if (IsAdLoaded(adKey, tag) || IsADLoading(adKey, tag)) {
            return;
        }

        // The SDK holds one rewarded video: while another key's load is in flight, this key
        // fails at once rather than taking that load's callbacks from it.
        for (AdSlot other : slots.values()) {
            if (other.loading) {
                if (adListener != null) {
                    adListener.OnAdFail(adKey, "ad is loading");
                }
                return;
            }
        }
        // The listener is taken only when the slot is made; a later LoadAD for the same key keeps
        // the first listener and drops its own.
        AdSlot slot = getSlot(adKey);
        if (slot == null) {
            slot = new AdSlot(adKey, adListener);
            slots.put(adKey, slot);
        }
        slot.load(customParam);
    }

    @Override
    public void ShowAD(Activity activity, String adKey, String tag, ViewGroup adContainer) {
        // Nothing loaded: returns with no callback.
        if (!IsAdLoaded(adKey, tag)) {
            return;
        }
        AdSlot slot = getSlot(adKey);
        if (slot != null) {
            slot.show();
        }
    }

    /**
     * Closing is reported only through the SDK's onAdClosed callback.
     */
    @Override
    public void CloseAD(String adKey, String tag) {
    }

    /**
     * Null for a key that LoadAD has not seen yet.
     */
    public AdSlot getSlot(String key) {
        return slots.get(key);
    }

    /**
     * State for one ad key; its listener object is what the SDK calls while this slot owns the
     * SDK's listener.
     */
    public class AdSlot {
        public String adKey;
        /**
         * True from a show failure or a close until the next onAdOpened; while true, onAdClosed
         * notifies nobody.
         */
        public boolean closed = false;
        /**
         * Set by load and cleared by onAdReady or onAdLoadFailed; LoadAD reads it across all
         * slots.
         */
        public boolean loading = false;
        /**
         * Set in show before the SDK call, cleared by onAdClosed or onAdShowFailed.
         */
        public boolean isShowing;
        public String customData;
        /**
         * Key into customDataMap for this slot's latest load, made in load.
         */
        private String customKey;
        /**
         * Set by onAdRewarded, cleared by onAdOpened, and handed to the listeners' OnAdClose.
         */
        private boolean rewarded;
        private List<IAdListener> listeners = new ArrayList<>();

        private LevelPlayRewardedVideoManualListener listener = new LevelPlayRewardedVideoManualListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                // Each callback first forwards to IronSourceHelper.rewardedListener, then updates
                // the slot and notifies its listeners.
                IronSourceHelper.rewardedListener.onAdReady(adInfo);
                loading = false;
                AdLog.logDebug("onRewardedVideoLoadSuccess:" + adKey);
                for (IAdListener adListener : listeners) {
                    // The report carries the customData of this slot's latest load, looked up by
                    // customKey.
                    adListener.OnAdLoad(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Reward, customDataMap.get(customKey)));
                }
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                IronSourceHelper.rewardedListener.onAdLoadFailed(error);
                loading = false;
                AdLog.logDebug("onRewardedVideoLoadFailure:" + adKey + ", error:" + error.getErrorMessage());
                for (IAdListener adListener : listeners) {
                    adListener.OnAdFail(adKey, "adKey:" + adKey + " error:" + error);
                }
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                IronSourceHelper.rewardedListener.onAdOpened(adInfo);
                // Re-arms the close guard and the reward flag for this show.
                closed = false;
                rewarded = false;
                AdLog.logDebug("onRewardedVideoStarted:" + adKey);
                for (IAdListener adListener : listeners) {
                    adListener.OnAdImpression(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Reward, customDataMap.get(customKey)));
                }
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                IronSourceHelper.rewardedListener.onAdShowFailed(error, adInfo);
                closed = true;
                isShowing = false;
                for (IAdListener adListener : listeners) {
                    // Unlike the other reports, this one is built without customData.
                    adListener.OnAdImpressionFaild(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Reward), error.getErrorMessage());
                }
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                IronSourceHelper.rewardedListener.onAdClicked(placement, adInfo);
                for (IAdListener adListener : listeners) {
                    adListener.OnAdClick(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Reward, customDataMap.get(customKey)));
                }
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                IronSourceHelper.rewardedListener.onAdRewarded(placement, adInfo);
                rewarded = true;
                AdLog.logDebug("onReward:" + adKey);
                for (IAdListener adListener : listeners) {
                    adListener.OnReward(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Reward, customDataMap.get(customKey)));
                }
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                IronSourceHelper.rewardedListener.onAdClosed(adInfo);
                // Only the first close callback of a show notifies listeners.
                if (closed) {
                    return;
                }
                closed = true;
                isShowing = false;
                for (IAdListener adListener : listeners) {
                    adListener.OnAdClose(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Reward, customDataMap.get(customKey)), rewarded);
                }
            }
        };

        public AdSlot(String adKey, IAdListener listener) {
            this.adKey = adKey;
            // A null listener leaves the list empty, so the slot's callbacks notify nobody.
            if (listener != null) listeners.add(listener);
        }

        public void load(String customParam) {
            // Same guard as LoadAD, for calls that reach load directly.
            if (isAdReady() || loading) {
                return;
            }
            // Set before the request so IsADLoading and the cross-key check in LoadAD see it at
            // once.
            loading = true;
            try {
                // As in InterstitialAdModel: the caller's customData with the ad key appended.
                JSONObject jsonObject = new JSONObject(customParam);
                // For customParam {"customData":"home"} and adKey "r1" this gives "homer1"; JSON
                // without customData gives "r1", and text that is not JSON falls to the catch,
                // also giving "r1".
                customData = (jsonObject.has("customData") ? jsonObject.getString("customData") : "") + adKey;
            } catch (JSONException e) {
                customData = adKey;
                e.printStackTrace();
            }
            for (IAdListener adListener : listeners) {
                // Listeners hear the load start before the SDK request.
                adListener.OnAdGroupLoadStart(adKey);
            }
            // A fresh key per load, so this load's customData gets its own entry in the shared
            // map.
            customKey = RevenueConverter.createCustomKey();
            customDataMap.put(customKey, customData);
            // The SDK has one manual listener; setting this slot's makes it receive this load's
            // callbacks.
            IronSource.setLevelPlayRewardedVideoManualListener(listener);
            IronSource.loadRewardedVideo();
        }

        public boolean isAdReady() {
            // Any exception from the SDK query counts as not ready.
            try {
                return IronSource.isRewardedVideoAvailable();
            } catch (Exception e) {
                return false;
            }
        }

        public void show() {
            // Shows only if the SDK has a video; otherwise returns with no callback.
            if (isAdReady()) {
                isShowing = true;
                // Claims the SDK listener again, since another slot may have set its own since
                // this load.
                IronSource.setLevelPlayRewardedVideoManualListener(listener);
                // Hands this load's customData to the SDK as the dynamic user id before showing.
                IronSource.setDynamicUserId(customDataMap.get(customKey));
                IronSource.showRewardedVideo();
            }
        }
    }
}
