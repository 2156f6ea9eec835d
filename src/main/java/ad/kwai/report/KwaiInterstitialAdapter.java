/*
 * Adapts Kwai interstitial ads to the host's iAdModel interface, using one shared instance that
 * keeps an AdSlot per ad key. LoadAD checks that the SDK is inited, then creates or reuses the
 * key's slot and starts a load. The slot's ADListener turns Kwai callbacks into IAdListener calls
 * and updates the slot's loading, loaded, showing and closed flags. Each load makes a session id
 * and stores its custom data under that id in the adapter's map, and later callbacks read it back
 * to attach to report info.
 */
package ad.kwai.report;

import android.app.Activity;
import android.view.ViewGroup;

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
import t.sdk.tp.logic.model.TpAdType;

import tp.ad.kwai.api.KwaiAD;
import tp.ad.kwai.model.ADError;
import tp.ad.kwai.model.ADListener;
import tp.ad.kwai.model.AdFormat;
import tp.ad.kwai.model.KwaiAdInfo;

public class KwaiInterstitialAdapter implements iAdModel {
    /**
     * Created eagerly, so every caller of getInstance shares the same slots and custom data maps.
     */
    private final static KwaiInterstitialAdapter instance = new KwaiInterstitialAdapter();

    /**
     * If the SDK is not inited, the listener gets OnAdFail at once. Otherwise a load starts only
     * when Kwai has no ready ad for the key and the slot is not loading. A listener is registered
     * only when the slot is first created, so a listener passed on a later call for the same key
     * is not added.
     */
    @Override
    public void LoadAD(Activity activity, String key, String tag, String customDataJson, ViewGroup parent, IAdListener listener) {
        if (!KwaiSdkHelper.isInited()) {
            AdLog.d("KwaiInterstitialAD", "RequireInterstitial: ");
            if (listener != null) {
                listener.OnAdFail(key, "Kwai Not Inited");
            }
            return;
        }
        if (!IsAdLoaded(key, tag) && !IsADLoading(key, tag)) {
            AdSlot slot = getSlot(key);
            if (slot == null) {
                slot = new AdSlot(key, listener);
                slots.put(key, slot);
            }
            slot.load(customDataJson);

        }
    }


    /**
     * Holds the load and show state for one ad key, plus the listeners that hear about it.
     */
    public class AdSlot {
        public boolean closed = false;
        public boolean loading = false;
        public boolean loaded = false;
        public boolean showing = false;
        /**
         * Replaced on each load, so callbacks that arrive after a new load read the newer
         * session's custom data.
         */
        private String sessionId;

        public AdSlot(String key, IAdListener listener) {
            this.adKey = key;
            // The listeners field has no initializer, so it is still null here and the list is
            // always created; a null listener is skipped.
            if (listeners == null)
                listeners = new ArrayList<>();
            if (listener != null && !listeners.contains(listener))
                listeners.add(listener);
        }

        public String adKey;
        public String customDataJson;

        /**
         * Returns early if Kwai already has an ad ready or a load is in flight. While an ad is
         * showing, it reports failure through its own adListener, so listeners get OnAdFail with
         * code 9999.
         */
        public void load(String customDataJson) {
            AdLog.d("KwaiInterstitialAD", "Load() called with: key = [" + adKey + "], customDataJson = [" + customDataJson + "]");
            if (isReady()) {
                return;
            }
            if (loading) {
                return;
            }
            if (showing) {
                ADError adError = new ADError(9999, "Ad Is Showing");
                adListener.OnAdLoadFailed(adKey, adError);
                return;
            }
            loading = true;
            loaded = false;
            try {
                AdLog.d("KwaiInterstitialAD", "Load: customDataJson:" + customDataJson);
                // The stored custom data is the "customData" string with the ad key appended. For
                // example, {"customData":"abc"} with key "k1" gives "abck1", and JSON without that
                // field gives "k1". userId is only logged.
                JSONObject jsonObject = new JSONObject(customDataJson);
                String userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                this.customDataJson = jsonObject.has("customData") ? jsonObject.getString("customData") : "";
                this.customDataJson = this.customDataJson + adKey;
                AdLog.d("KwaiInterstitialAD", "SetCustomData customDataJson userId= [" + userId + "]," + "customData=[" + this.customDataJson + "]");
            } catch (JSONException e) {
                // On a parse failure the custom data is the key alone, and the load still goes
                // ahead.
                this.customDataJson = adKey;
                e.printStackTrace();
            }
            // Listeners hear of the load start before the Kwai request is made.
            for (IAdListener listener : listeners) {
                listener.OnAdGroupLoadStart(adKey);
            }
            // Custom data is stored under the new session id before LoadAd, so the load callbacks
            // can find it.
            sessionId = RevenueConverter.createSessionId();
            putCustomData(sessionId, this.customDataJson);
            KwaiAD.getInstance().LoadAd(AdFormat.INTERSTITIAL, adKey, adListener);
        }

        /**
         * Any exception from Kwai counts as not ready, so callers see false instead of a throw.
         */
        public boolean isReady() {
            try {
                boolean isReady = KwaiAD.getInstance().IsReady(adKey);


                return isReady;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Does nothing when no ad is ready; showing is set before ShowAd so IsAdShowing is true
         * during the show.
         */
        public void show(Activity activity) {
            if (isReady()) {
                showing = true;
                KwaiAD.getInstance().ShowAd(adKey);
            }
        }

        /**
         * closed is left as is, so a repeated OnAdClose stays ignored until the next OnAdShow
         * clears it.
         */
        public void reset() {
            this.loaded = false;
            loading = false;
            this.showing = false;
        }

        private List<IAdListener> listeners;


        /**
         * Each callback ignores its key argument and reports with this slot's adKey.
         */
        private ADListener adListener = new ADListener() {
            @Override
            public void OnAdLoaded(String placementId, KwaiAdInfo kwaiAdInfo) {
                AdLog.d("KwaiInterstitialAD", "onInterstitialAdLoaded() called");
                loading = false;
                loaded = true;
                AdLog.log("onInterstitialLoadSuccess:" + adKey);
                // The null check guards only the log line; kwaiAdInfo is passed to
                // createReportInfo as is.
                if (kwaiAdInfo != null) {
                    AdLog.d("KwaiInterstitialAD", "onInterstitialAdLoaded: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);
                }

                for (IAdListener listener : listeners) {
                    listener.OnAdLoad(adKey, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Interstitial, getCustomData(sessionId)));
                }
            }

            @Override
            public void OnAdLoadFailed(String key, ADError adError) {
                AdLog.d("KwaiInterstitialAD", "onInterstitialAdFailed() called with: adError = [" + adError + "]");
                AdLog.log(String.format("onInterstitialLoadFailure:%s, error:%s", adKey, adError.desc));
                // Only loading is cleared, so the next LoadAD for this key can try again.
                loading = false;
                for (IAdListener listener : listeners) {
                    listener.OnAdFail(adKey, "adKey:" + adKey + " error:" + adError.toString());
                }
            }

            @Override
            public void OnAdShow(String key, KwaiAdInfo kwaiAdInfo) {
                // Cleared on each impression so that exactly one following close is reported.
                closed = false;

                ThirdAdReportInfo reportInfo = KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Interstitial, getCustomData(sessionId));
                AdLog.d("KwaiInterstitialAD", "onInterstitialAdPlayStart: " + reportInfo);
                AdLog.log("onInterstitialStarted:" + adKey + "\nAdInfo:" + reportInfo);
                // Reset per impression; OnAdReward sets it and OnAdClose passes it on to
                // listeners.
                isReward = false;
                AdLog.d("KwaiInterstitialAD", "onInterstitialAdPlayStart: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);
                for (IAdListener listener : listeners) {
                    listener.OnAdImpression(adKey, reportInfo);
                }

            }

            @Override
            public void OnAdShowFailed(String key, KwaiAdInfo kwaiAdInfo, ADError error) {
                // A failed show ends the show and marks the slot closed, so a later OnAdClose is
                // ignored. The report info here is built without the session's custom data.
                closed = true;
                isReward = false;
                loading = false;
                showing = false;
                for (IAdListener listener : listeners) {
                    listener.OnAdImpressionFaild(adKey, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Interstitial), error.desc);
                }
                AdLog.log("onInterstitialPlaybackError:" + adKey + ",error:" + error.desc);
            }

            @Override
            public void OnAdClick(String key, KwaiAdInfo kwaiAdInfo) {
                AdLog.d("KwaiInterstitialAD", "onInterstitialAdPlayClicked:[" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);
                AdLog.log("onInterstitialClicked:" + adKey);
                for (IAdListener listener : listeners) {
                    listener.OnAdClick(adKey, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Interstitial, getCustomData(sessionId)));
                }
            }


            boolean isReward = false;
            @Override
            public void OnAdReward(String key,KwaiAdInfo kwaiAdInfo) {

                isReward = true;
                AdLog.d("KwaiInterstitialAD", "onInterstitialonReward: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);
                AdLog.log("onReward:" + adKey + ",reward:true");
                for (IAdListener listener : listeners) {
                    listener.OnReward(adKey, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Interstitial, getCustomData(sessionId)));
                }
            }

            @Override
            public void OnAdClose(String key, KwaiAdInfo kwaiAdInfo) {
                // Drops a second close for the same show, so listeners hear OnAdClose once.
                if (closed) {
                    AdLog.log("onInterstitialClosed:" + adKey + " is Already Closed!");
                    return;
                }
                closed = true;
                showing = false;
                AdLog.d("KwaiInterstitialAD", "onInterstitialAdClosed: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);
                AdLog.log("onInterstitialClosed:" + adKey + " isRewarded:" + isReward);

                for (IAdListener listener : listeners) {
                    listener.OnAdClose(adKey, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Interstitial, getCustomData(sessionId)), isReward);
                }
                // Runs after listeners are told, so they still see the slot in its showing state
                // during OnAdClose.
                reset();
            }


        };


    }


    /**
     * Returns silently when the SDK is not inited or no ad is ready; the listener is not told.
     */
    @Override
    public void ShowAD(Activity activity, String key, String tag, ViewGroup parent) {
        if (!KwaiSdkHelper.isInited()) {
            AdLog.d("KwaiInterstitialAD", "RequireInterstitial: ");
            return;
        }
        if (!IsAdLoaded(key, tag)) {
            return;
        }
        AdSlot slot = getSlot(key);
        if (slot != null) {
            slot.show(activity);
        }

    }

    /**
     * Like IsAdShowing and IsADLoading, this returns false before init or for a key with no slot.
     */
    @Override
    public boolean IsAdLoaded(String key, String tag) {

        if (!KwaiSdkHelper.isInited()) {
            return false;
        }
        AdSlot slot = getSlot(key);
        return slot != null && slot.isReady();

    }

    @Override
    public boolean IsAdShowing(String key, String tag) {

        if (!KwaiSdkHelper.isInited()) {
            return false;
        }
        AdSlot slot = getSlot(key);
        return slot != null && slot.showing;
    }

    @Override
    public boolean IsADLoading(String key, String tag) {

        if (!KwaiSdkHelper.isInited()) {
            return false;
        }
        AdSlot slot = getSlot(key);
        return slot != null && slot.loading;
    }

    @Override
    public void CloseAD(String key, String tag) {


    }

    /**
     * Keyed by ad key; the shown code only adds entries, one per key, in LoadAD.
     */
    private Map<String, AdSlot> slots = new HashMap<>();

    /**
     * Returns null for a key that has never been loaded.
     */
    public AdSlot getSlot(String adKey) {
        if (slots.containsKey(adKey)) {
            return slots.get(adKey);
        }
        return null;
    }


    public static KwaiInterstitialAdapter getInstance() {
        return instance;
    }

    /**
     * Keyed by session id, with one entry added per load; getCustomData returns null for an
     * unknown id.
     */
    private Map<String, String> customData = new HashMap<>();

    private void putCustomData(String sessionId, String customDataJson) {
        AdLog.log("SetCustomData:" + sessionId + "\ncustomData:" + customDataJson);
        customData.put(sessionId, customDataJson);
    }

    private String getCustomData(String sessionId) {
        return customData.get(sessionId);
    }

}
