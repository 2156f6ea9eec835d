/*
 * Adapts the IronSource LevelPlay interstitial to the iAdModel interface, where callers query,
 * load and show by adKey and each key gets a lazily created AdSlot holding its flags and
 * listeners. A load parses the JSON param into a custom data string, stores it under a fresh key
 * from RevenueConverter, registers the slot's LevelPlay listener and starts the SDK load. SDK
 * callbacks then update the slot's flags and pass the event to its IAdListeners, with report info
 * built by LevelPlayReporter. A show registers the listener again, sets the dynamic user id from
 * the stored custom data and displays the ad. A close resets the slot so it can load again. The
 * SDK listener is set by a static call, so the slot that last called load or show receives the
 * callbacks.
 */
package ad.rewardvideo;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.manager.AdManager;
import util.AdLog;
import util.RevenueConverter;

import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.TpAdType;

/**
 * Keeps one AdSlot per adKey. The tag argument is not used for lookup.
 * Every slot drives the single IronSource interstitial, so readiness is shared across slots.
 */
public class InterstitialAdModel implements iAdModel {

    /**
     * Eager singleton returned by getInstance; the public constructor still allows separate
     * instances, each with its own maps.
     */
    private static final InterstitialAdModel INSTANCE = new InterstitialAdModel();
    /**
     * Slots are added by LoadAD and never removed here, so a key's slot is reused for every later
     * load.
     */
    private Map<String, AdSlot> slots = new HashMap<>();
    /**
     * One entry is added per load, keyed by RevenueConverter.createCustomKey; callbacks and show
     * read it back through the slot's current customKey.
     */
    private Map<String, String> customDataMap = new HashMap<>();

    public InterstitialAdModel() {

    }

    @Override
    public boolean IsADLoading(String adKey, String tag) {

        // Reads the slot's own loading flag; an unknown adKey returns false.
        AdSlot slot = getSlot(adKey);
        if (slot != null) {
            return slot.loading;
        }

        return false;
    }

    @Override
    public boolean IsAdLoaded(String adKey, String tag) {

        // Uses the SDK readiness check rather than the slot's loaded field, so any existing slot
        // reports true while any interstitial is ready.
        AdSlot slot = getSlot(adKey);
        if (slot != null) {
            return slot.isAdReady();
        }

        return false;
    }

    @Override
    public boolean IsAdShowing(String adKey, String tag) {
        AdSlot slot = getSlot(adKey);
        if (slot != null) {
            return slot.isShowing;
        }

        return false;
    }

    @Override
    public void LoadAD(Activity activity, String adKey, String tag, String customParam, ViewGroup adContainer, IAdListener adListener) {
        // Only a log line is written here; the load still goes ahead while init is unfinished.
        if (!AdManager.isInitFinished()) {
            AdLog.log("LevelPlayInterstitialAD", "RequireRewardVideo: ");
        }


        // Returns without a listener callback. A new key has no slot yet, so it passes here; if
        // the SDK already holds a ready ad, the slot is created below but AdSlot.load returns
        // early.
        if (IsAdLoaded(adKey, tag) || IsADLoading(adKey, tag)) {
            return;
        }

        // The SDK holds one interstitial: while another key's load is in flight, this key
        // fails at once rather than taking that load's callbacks from it.
        for (AdSlot other : slots.values()) {
            if (other.loading) {
                if (adListener != null) {
                    adListener.OnAdFail(adKey, "ad is loading");
                }
                return;
            }
        }

        AdSlot slot = getSlot(adKey);
        // The listener is captured only when the slot is first created. Later calls for the same
        // adKey do not add their listener.
        if (slot == null) {
            slot = new AdSlot(adKey, adListener);
            slots.put(adKey, slot);
        }

        slot.load(customParam);
    }

    @Override
    public void ShowAD(Activity activity, String adKey, String tag, ViewGroup adContainer) {

        // As in LoadAD, an unfinished init is only logged.
        if (!AdManager.isInitFinished()) {
            AdLog.log("LevelPlayInterstitialAD", "RequireRewardVideo: ");
        }

        // A show for a key that is not ready is dropped without notifying anyone.
        if (!IsAdLoaded(adKey, tag)) {
            return;
        }

        AdSlot slot = getSlot(adKey);
        if (slot != null) {
            slot.show(activity);
        }
    }

    @Override
    public void CloseAD(String adKey, String tag) {

    }

    /**
     * Returns null for an unknown key; null is never stored as a value, so this matches a plain
     * get.
     */
    public AdSlot getSlot(String key) {
        return slots.containsKey(key) ? slots.get(key) : null;
    }

    public static InterstitialAdModel getInstance() {
        return INSTANCE;
    }

    /**
     * Inner, non-static class so its callbacks can reach the outer customDataMap.
     */
    public class AdSlot {
        public String adKey;
        /**
         * Guards onAdClosed against a repeated close: set false when a show succeeds and true on
         * show failure or the first close.
         */
        public boolean closed = false;

        public boolean loading = false;
        public String customData;
        public boolean loaded = false;
        public boolean isShowing;
        /**
         * Key into customDataMap for this slot's latest load; replaced on each load.
         */
        private String customKey;
        /**
         * Filled only by the constructor, so it holds at most the one listener passed there.
         */
        private List<IAdListener> listeners;
        /**
         * One SDK listener per slot; load and show both register it with IronSource.
         */
        private LevelPlayInterstitialListener listener = new LevelPlayInterstitialListener() {

            @Override
            public void onAdReady(AdInfo adInfo) {
                AdLog.log("LevelPlayInterstitialAD", "onInterstitialAdLoaded() called");
                // loaded is set here, but readiness checks ask the SDK instead.
                loading = false;
                loaded = true;
                AdLog.logDebug("onInterstitialLoadSuccess:" + adKey);

                if (adInfo != null) {
                    AdLog.log("LevelPlayInterstitialAD", "onInterstitialAdLoaded: [" + adInfo.getAdNetwork() + "]Price:" + adInfo.getRevenue());
                }

                // Report info carries the custom data stored under this slot's current customKey.
                for (IAdListener adListener : listeners) {
                    adListener.OnAdLoad(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Interstitial, getCustomData(customKey)));
                }


            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                AdLog.log("LevelPlayInterstitialAD", "onInterstitialAdFailed() called with: adError = [" + ironSourceError + "]");
                AdLog.logDebug(String.format("onInterstitialLoadFailure:%s, error:%s", adKey, ironSourceError.getErrorMessage()));

                // Clearing loading lets a later LoadAD retry; loaded is left unchanged.
                loading = false;
                for (IAdListener adListener : listeners) {
                    adListener.OnAdFail(adKey, "adKey:" + adKey + " error:" + ironSourceError.toString());
                }

            }

            @Override
            public void onAdOpened(AdInfo adInfo) {

            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {

                // Resetting closed lets the close that follows this show reach the listeners.
                closed = false;

                ThirdAdReportInfo thirdAdReportInfo = LevelPlayReporter.toReportInfo(adInfo, TpAdType.Interstitial, getCustomData(customKey));
                AdLog.log("LevelPlayInterstitialAD", "onInterstitialAdPlayStart: " + thirdAdReportInfo);
                AdLog.logDebug("onInterstitialStarted:" + adKey + "\nAdInfo:" + thirdAdReportInfo);
                AdLog.log("LevelPlayInterstitialAD", "onInterstitialAdPlayStart: [" + adInfo.getAdNetwork() + "]Price:" + adInfo.getRevenue());

                for (IAdListener adListener : listeners) {
                    adListener.OnAdImpression(adKey, thirdAdReportInfo);
                }
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {

                // Marking closed here means a later onAdClosed for this show is dropped. The
                // report info below is built without custom data.
                closed = true;
                loading = false;
                isShowing = false;
                for (IAdListener adListener : listeners) {
                    adListener.OnAdImpressionFaild(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Interstitial), ironSourceError.getErrorMessage());
                }

                AdLog.logDebug("onInterstitialPlaybackError:" + adKey + ",error:" + ironSourceError.getErrorMessage());
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                AdLog.log("LevelPlayInterstitialAD", "onInterstitialAdPlayClicked:[" + adInfo.getAdNetwork() + "] Price:" + adInfo.getRevenue());

                AdLog.logDebug("onInterstitialClicked:" + adKey);

                for (IAdListener adListener : listeners) {
                    adListener.OnAdClick(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Interstitial, getCustomData(customKey)));
                }
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {

                // Only the first close after a successful show reaches the listeners and resets
                // the slot.
                if (closed) {
                    AdLog.logDebug("onInterstitialClosed:" + adKey + " is Already Closed!");
                    return;
                }

                closed = true;
                AdLog.log("LevelPlayInterstitialAD", "onInterstitialAdClosed: [" + adInfo.getAdNetwork() + "]Price:" + adInfo.getRevenue());
                AdLog.logDebug("onInterstitialClosed:" + adKey);


                for (IAdListener adListener : listeners) {
                    adListener.OnAdClose(adKey, LevelPlayReporter.toReportInfo(adInfo, TpAdType.Interstitial, getCustomData(customKey)), true);
                }
                // Clears the flags so the next LoadAD for this key can start a new load; the
                // customKey entry stays in the map.
                reset();
            }

        };


        public AdSlot(String adKey, IAdListener listener) {
            this.adKey = adKey;

            // listeners has no initializer, so it is always null here and gets a new list.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void load(String customParam) {

            AdLog.log("LevelPlayInterstitialAD", "Load() called with: key = [" + adKey + "], customDataJson = [" + customParam + "]");

            // Same guard as LoadAD, checked again here because load is public and can be called
            // directly.
            if (isAdReady() || loading) {
                return;
            }

            // loading is set before the listeners are notified, so a LoadAD made from
            // OnAdGroupLoadStart returns early instead of starting a second load.
            loading = true;
            loaded = false;
            String customDataJson = customParam;

            try {
                AdLog.log("LevelPlayInterstitialAD", "Load: customDataJson:" + customDataJson);

                // Missing keys become empty strings, and adKey is appended. For example,
                // customData "abc" with adKey "k1" gives "abck1". On a parse failure, customData
                // is adKey alone.
                JSONObject jsonObject = new JSONObject(customDataJson);
                String userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                customData = jsonObject.has("customData") ? jsonObject.getString("customData") : "";
                customData += adKey;
                AdLog.log("LevelPlayInterstitialAD", "SetCustomData customDataJson userId= [" + userId + "],customData=[" + customData + "]");
            } catch (JSONException e) {
                customData = adKey;
                e.printStackTrace();
            }

            // Listeners hear OnAdGroupLoadStart before the SDK load is requested.
            for (IAdListener adListener : listeners) {
                adListener.OnAdGroupLoadStart(adKey);
            }

            // A fresh key per load keeps this load's custom data apart from earlier loads of the
            // same slot.
            customKey = RevenueConverter.createCustomKey();
            setCustomData(customKey, customData);

            // The listener must be set before loadInterstitial so this slot receives the load
            // result.
            IronSource.setLevelPlayInterstitialListener(listener);
            IronSource.loadInterstitial();
        }

        public boolean isAdReady() {

            try {
                // Any exception from the SDK check counts as not ready.
                return IronSource.isInterstitialReady();
            } catch (Exception e) {
                return false;
            }
        }

        public void show(Activity act) {

            // Nothing happens and no callback fires when no ad is ready.
            if (isAdReady()) {
                isShowing = true;

                // Another slot's load may have replaced the SDK listener, so it is set again
                // before showing.
                IronSource.setLevelPlayInterstitialListener(listener);

                // The user id is this load's custom data, for example "abck1" for customData "abc"
                // and adKey "k1".
                IronSource.setDynamicUserId(getCustomData(customKey));
                IronSource.showInterstitial();

            }

        }

        /**
         * Only the three flags are cleared; customData, customKey and listeners stay.
         */
        public void reset() {
            loaded = false;
            loading = false;
            isShowing = false;
        }
    }

    private void setCustomData(String key, String customData) {

        AdLog.logDebug("SetCustomData:" + key + "\ncustomData:" + customData);
        customDataMap.put(key, customData);
    }

    /**
     * Returns null when the key has no entry.
     */
    private String getCustomData(String key) {

        return customDataMap.get(key);
    }
}
