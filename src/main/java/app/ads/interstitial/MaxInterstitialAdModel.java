/*
 * Adapts AppLovin MAX interstitial ads to the iAdModel interface and keeps one AdSlot per ad key
 * in a map. LoadAD builds a key's slot on first use and starts a load. The slot turns extraData
 * into a custom data string, stores it in the model under a freshly generated key, then calls
 * loadAd. MAX callbacks on the slot update its loading, loaded, showing and closed flags and pass
 * each event to the slot's IAdListeners, with report info built from that stored custom data.
 * ShowAD shows only when MAX has initialised and the ad reports ready, and a hide callback resets
 * the slot so it can load again.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.AdLog;
import util.RevenueConverter;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.ad.max.MaxMgr;

public class MaxInterstitialAdModel implements iAdModel {
    /**
     * Shared instance, through which AdSlot.show reads the stored custom data.
     */
    private static final MaxInterstitialAdModel instance = new MaxInterstitialAdModel();
    /**
     * One slot per ad key; the shown code never removes a slot, so later loads for a key reuse the
     * same slot, ad object and listener list.
     */
    private Map<String, AdSlot> slots = new HashMap<>();

    // custom data per generated key, handed to showAd and the report info
    private Map<String, String> customDataByKey = new HashMap<>();

    @Override
    public boolean IsADLoading(String adKey, String tag) {
        // Slots are keyed by adKey only, and tag is not used.
        AdSlot slot = getSlot(adKey);
        // True from the moment load starts until a load callback, a display failure or a reset
        // clears the flag.
        return slot != null && slot.loading;
    }

    @Override
    public boolean IsAdLoaded(String adKey, String tag) {
        // Without MAX initialised this reports false, even for a slot whose ad is ready.
        if (!MaxMgr.hasInited()) {
            return false;
        }
        AdSlot slot = getSlot(adKey);
        // Readiness comes from the MAX ad itself, not from the slot's loaded flag.
        return slot != null && slot.isReady();
    }

    @Override
    public boolean IsAdShowing(String adKey, String tag) {
        AdSlot slot = getSlot(adKey);
        return slot != null && slot.showing;
    }

    @Override
    public void LoadAD(Activity activity, String adKey, String tag, String extraData, ViewGroup viewGroup, IAdListener listener) {
        if (!MaxMgr.hasInited()) {
            AdLog.log("MaxInterstitialAD", "RequireInterstitial: ");
            if (null != listener) {
                listener.OnAdFail(adKey, "Max Not Inited");
            }
            return;
        }
        // A key that is already ready or loading is skipped, so repeated LoadAD calls during a
        // load send no second request.
        if (!IsAdLoaded(adKey, tag) && !IsADLoading(adKey, tag)) {
            AdSlot slot = getSlot(adKey);
            if (slot == null) {
                // A slot is built once per key, so a listener passed on a later call for the
                // same key is not added.
                slot = new AdSlot(activity, adKey, listener);
                slots.put(adKey, slot);
            }
            slot.load(extraData);
        }
    }

    @Override
    public void ShowAD(Activity activity, String adKey, String tag, ViewGroup viewGroup) {
        if (!MaxMgr.hasInited()) {
            AdLog.log("MaxInterstitialAD", "RequireRewardVideo: ");
        }
        // IsAdLoaded is false when MAX is not initialised, so in that case the method only logs
        // and returns here.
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
     * Owns one MaxInterstitialAd, its listeners and the flags the model's query methods read; the
     * MAX callbacks below are its only writers of loaded and closed.
     */
    public class AdSlot {

        public MaxInterstitialAd ad;           //广告对象
        /**
         * Set by the first hide or a display failure and cleared on display, so each display
         * yields at most one OnAdClose.
         */
        public boolean closed = false;
        public boolean loading = false;
        public boolean loaded = false;
        public boolean showing;
        public String customData;     //自己的透传数据
        public String adKey;
        /**
         * Key generated on each load under which the custom data is stored; every callback after
         * that load reads through it.
         */
        private String customDataKey;
        private List<IAdListener> listeners;

        public AdSlot(Activity context, String adKey, IAdListener listener) {
            this.adKey = adKey;
            // The list field has no initialiser and is still null in the constructor, so a new
            // list is made here.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }

            if (ad == null) {
                // Field initialisers run before the constructor body, so the MaxAdListener field
                // below already exists when it is attached here.
                ad = new MaxInterstitialAd(adKey, MaxMgr.inst, context);
                ad.setListener(this.listener);
            }
        }

        public void load(String extraData) {
            AdLog.log("MaxInterstitialAD", "Load() called with: key = [" + adKey + "], customDataJson = [" + extraData + "]");
            // A ready ad is kept rather than replaced by a new request.
            if (isReady()) {

                return;
            }
            if (loading) {

                return;
            }

            // Set before parsing so that a second load call during this one returns early.
            loading = true;
            loaded = false;

            try {
                AdLog.log("MaxInterstitialAD", "Load: customDataJson:" + extraData);
                // A JSONException from malformed JSON goes to the catch block, and customData
                // becomes just the ad key; userId is only logged.
                JSONObject json = new JSONObject(extraData);
                String uid = "";
                if (json.has("userId")) {
                    uid = json.getString("userId");
                }

                if (json.has("customData")) {
                    customData = json.getString("customData");
                } else {
                    customData = "";
                }

                // The ad key is always appended, e.g. customData "abc" with key "g1" gives
                // "abcg1", and no customData gives "g1". If extraData does not parse, it is "g1"
                // too.
                customData += adKey;
                AdLog.log("MaxInterstitialAD", "SetCustomData customDataJson userId= [" + uid + "],customData=[" + customData + "]");

            } catch (JSONException e) {
                customData = adKey;
                e.printStackTrace();
            }
            // Listeners hear of the load start before the request is sent.
            for (IAdListener listener : listeners) {
                listener.OnAdGroupLoadStart(adKey);
            }
            // Each load gets a new key, so the custom data of earlier loads stays in the model's
            // map under older keys.
            customDataKey = RevenueConverter.generateKey();
            setCustomData(customDataKey, customData);

            ad.loadAd();

        }

        public boolean isReady() {
            try {
                // An exception from the MAX ad counts as not ready.
                return ad != null && ad.isReady();
            } catch (Exception ex) {

            }
            return false;
        }

        public void show(Activity activity) {

            if (isReady()) {
                showing = true;
                // The ad key is passed as the placement, along with the custom data stored for the
                // current load.
                ad.showAd(adKey, getInstance().getCustomData(customDataKey));
            }
        }

        public void reset() {
            loading = false;
            loaded = false;
            showing = false;
        }

        final MaxInterstitialAdModel getModel() {
            return MaxInterstitialAdModel.this;
        }

        private MaxAdListener listener = new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                AdLog.log("MaxInterstitialAD", "onInterstitialAdLoaded() called");

                // Load success clears loading and sets loaded, then each listener gets OnAdLoad
                // with report info that carries the stored custom data.
                loading = false;
                loaded = true;

                AdLog.record("onInterstitialLoadSuccess:" + adKey);
                if (null != maxAd) {
                    AdLog.log("MaxInterstitialAD", "onInterstitialAdLoaded: [" + maxAd.getNetworkName() + "]" + "Price:" + maxAd.getRevenue());
                }
                for (IAdListener listener : listeners) {
                    listener.OnAdLoad(adKey, MaxReportFactory.createInfo(maxAd, getModel().getCustomData(customDataKey)));

                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                AdLog.log("MaxInterstitialAD", "onInterstitialAdFailed() called with: adError = [" + maxError + "]");
                AdLog.record(String.format("onInterstitialLoadFailure:%s, error:%s, platform[%s]:%s",
                        adKey, maxError.getMessage(), maxError.getMediatedNetworkErrorCode(), maxError.getMediatedNetworkErrorMessage()
                ));
                // Only loading is cleared, and isReady stays false, so the next LoadAD for this
                // key starts a fresh request.
                loading = false;
                String error = "adKey:" + adKey + " error:" + maxError.toString();
                for (IAdListener listener : listeners) {
                    listener.OnAdFail(adKey, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

                // Clearing closed here lets the hide that follows this display be reported.
                closed = false;
                ThirdAdReportInfo info = MaxReportFactory.createInfo(maxAd, getModel().getCustomData(customDataKey));
                AdLog.log("MaxInterstitialAD", "onInterstitialAdPlayStart: " + info);
                AdLog.record("onInterstitialStarted:" + adKey + "\nAdInfo:" + info);
                AdLog.log("MaxInterstitialAD", "onInterstitialAdPlayStart: [" + maxAd.getNetworkName() + "]" + "Price:" + maxAd.getRevenue());

                for (IAdListener listener : listeners) {
                    listener.OnAdImpression(adKey, info);
                }

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // A repeated hide for the same display is logged and dropped, so listeners get
                // OnAdClose only once.
                if (closed) {
                    AdLog.record("onInterstitialClosed:" + adKey + " is Already Closed!");
                    return;
                }
                closed = true;

                AdLog.log("MaxInterstitialAD", "onInterstitialAdClosed: [" + maxAd.getNetworkName() + "]" + "Price:" + maxAd.getRevenue());
                AdLog.record("onInterstitialClosed:" + adKey);
                for (IAdListener listener : listeners) {
                    listener.OnAdClose(adKey, MaxReportFactory.createInfo(maxAd, getModel().getCustomData(customDataKey)), true);
                }
                // This clears loading and showing so the next LoadAD for this key can start a
                // new load.
                reset();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                AdLog.log("MaxInterstitialAD", "onInterstitialAdPlayClicked:" + "[" + maxAd.getNetworkName() + "]" + " Price:" + maxAd.getRevenue());
                AdLog.record("onInterstitialClicked:" + adKey);
                for (IAdListener listener : listeners) {
                    listener.OnAdClick(adKey, MaxReportFactory.createInfo(maxAd, getModel().getCustomData(customDataKey)));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Marking closed means a hide arriving after the failure is dropped; this report
                // info is built without the stored custom data.
                loading = false;
                closed = true;
                showing = false;
                for (IAdListener listener : listeners) {
                    listener.OnAdImpressionFaild(adKey, MaxReportFactory.createInfo(maxAd), maxError.getMessage());
                }
                AdLog.record("onInterstitialPlaybackError:" + adKey + ",error:" + maxError.getMessage());
            }
        };

    }

    public AdSlot getSlot(String adKey) {
        // An unknown key gives null, which every caller in this class checks.
        if (slots.containsKey(adKey)) {
            return slots.get(adKey);
        }
        return null;
    }

    public static MaxInterstitialAdModel getInstance() {
        return instance;
    }

    /**
     * Entries are only added; nothing in the shown code removes them.
     */
    private void setCustomData(String dataKey, String customData) {
        AdLog.record("SetCustomData:" + dataKey + "\ncustomData:" + customData);
        customDataByKey.put(dataKey, customData);
    }

    private String getCustomData(String dataKey) {
        return customDataByKey.get(dataKey);
    }

}
