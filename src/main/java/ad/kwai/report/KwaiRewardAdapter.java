/*
 * Connects the Kwai SDK's rewarded ads to the host's iAdModel interface, keeping one AdSlot per ad
 * key inside a singleton adapter. LoadAD creates or reuses the slot and starts a load only when
 * the SDK reports no ready ad and no load is in flight. ShowAD plays the ad only once the SDK says
 * it is ready. Each slot hands one SDK ADListener to KwaiAD; its callbacks update the slot's
 * loading, showing and closed flags and forward events with report info to the slot's
 * IAdListeners. Custom data parsed at load time is stored under a generated key in the adapter's
 * map so those callbacks can attach it.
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

public class KwaiRewardAdapter implements iAdModel
{
    /**
     * Created eagerly and returned by getInstance; every slot lives in this one instance's map.
     */
    private static final KwaiRewardAdapter instance = new KwaiRewardAdapter();


    /**
     * Keyed by ad key only; the placement key is ignored by every lookup, so placements sharing an
     * ad key share one slot.
     */
    private Map<String, AdSlot> slots = new HashMap<String, AdSlot>();

    @Override
    public boolean IsADLoading(String adKey, String placementKey) {
        if (!KwaiSdkHelper.isInited()) {
            return false;
        }
        AdSlot slot = getSlot(adKey);
        return slot != null && slot.loading;
    }

    @Override
    public boolean IsAdLoaded(String adKey, String placementKey) {
        if (!KwaiSdkHelper.isInited()) {
            return false;
        }
        AdSlot slot = getSlot(adKey);
        // Readiness comes from the SDK through isReady rather than the loaded flag, so this turns
        // false whenever the SDK no longer holds an ad for the key.
        return slot != null && slot.isReady();
    }

    @Override
    public boolean IsAdShowing(String adKey, String placementKey) {
        if (!KwaiSdkHelper.isInited()) {
            return false;
        }
        AdSlot slot = getSlot(adKey);
        return slot != null && slot.showing;
    }

    @Override
    public void CloseAD(String adKey, String placementKey) {
    }

    @Override
    public void LoadAD(Activity activity, String adKey, String placementKey, String customDataJson, ViewGroup parent, IAdListener adListener) {

        if (!KwaiSdkHelper.isInited()) {
            AdLog.d("KwaiRewardVideoAD", "RequireRewardVideo: ");
            if (adListener != null) {
                adListener.OnAdFail(adKey, "Kwai Not Inited");
            }
            return;
        }

        // Repeated LoadAD calls for a key start at most one load, because a ready ad or an
        // in-flight load makes this a no-op.
        if (!IsAdLoaded(adKey, placementKey) && !IsADLoading(adKey, placementKey)) {

            AdSlot slot = getSlot(adKey);
            if (slot == null) {
                // Only the listener passed on the first LoadAD for a key is registered; later
                // calls with a different listener reuse the slot without adding theirs.
                slot = new AdSlot(adKey, adListener);
                slots.put(adKey, slot);
            }
            slot.load(customDataJson);
        }
    }

    @Override
    public void ShowAD(Activity activity, String adKey, String placementKey, ViewGroup parent) {

        if (!KwaiSdkHelper.isInited()) {
            AdLog.d("KwaiRewardVideoAD", "RequireRewardVideo: ");
            return;
        }

        // Nothing ready means a silent return; no failure reaches any listener.
        if (!IsAdLoaded(adKey, placementKey)) {
            return;
        }

        AdSlot slot = getSlot(adKey);
        if(slot != null){
            slot.show(activity);
        }

    }

    public AdSlot getSlot(String adKey)
    {
        // Unknown keys yield null, which callers above test before use.
        if (slots.containsKey(adKey))
        {
            return slots.get(adKey);
        }
        return null;
    }

    public static KwaiRewardAdapter getInstance() {
        return instance;
    }


    private Map<String, String> customDataMap = new HashMap<>();

    /**
     * Holds each load's custom data under the key generated for that load; the slot's callbacks
     * read it back through customDataKey.
     */
    private void setCustomData(String key, String customData) {
        AdLog.i("SetCustomData:" + key + "\ncustomData:" + customData);
        customDataMap.put(key, customData);
    }

    private String getCustomData(String key) {
        return customDataMap.get(key);
    }

    public class AdSlot {

        public String key;
        public String customData;
        private String customDataKey;
        // set once the ad has closed or failed to show; guards against repeated close callbacks
        public boolean closed;
        public boolean loading = false;
        public boolean loaded = false;
        public boolean showing;

        public AdSlot(String key, IAdListener adListener) {
            this.closed = false;
            this.key = key;
            // The listeners field has no initializer, so the list is created here during
            // construction.
            if (listeners == null) {
                listeners = new ArrayList<IAdListener>();
            }
            if (adListener != null && !listeners.contains(adListener)) {
                listeners.add(adListener);
            }
        }

        private List<IAdListener> listeners;

        public void load(String customDataJson) {

            AdLog.d("KwaiRewardVideoAD","Load() called with: key = [" + key + "], customDataJson = [" + customDataJson + "]");

            // Prevents overlapping loads and reloading over an ad the SDK already holds.
            if (isReady() || loading) {
                return;
            }

            if (showing) {
                // A load during a show is refused through the slot's own ADListener, which clears
                // loading and sends OnAdFail with the error text to the listeners.
                ADError error = new ADError(9999, "Ad Is Showing");
                adListener.OnAdLoadFailed(key, error);
                return;
            }

            // Set before the SDK request so IsADLoading reports true until OnAdLoaded or
            // OnAdLoadFailed clears it.
            loading = true;
            loaded = false;


            try {
                AdLog.d("KwaiRewardVideoAD","Load: customDataJson:" + customDataJson);

                JSONObject json = new JSONObject(customDataJson);

                String userId = json.has("userId") ? json.getString("userId") : "";
                String customData = json.has("customData") ? json.getString("customData") : "";

                // The ad key is appended to the caller's data, e.g. customData "abc" with key "k1"
                // becomes "abck1"; a missing customData field gives just "k1".
                customData = customData + key;

                AdLog.d("KwaiRewardVideoAD","SetCustomData customDataJson userId= [" + userId + "],customData=[" + customData + "]");

                this.customData = customData;

            } catch (JSONException e) {
                // With unparsable JSON the custom data falls back to the ad key alone.
                this.customData = key;
                e.printStackTrace();
            }


            // Listeners hear of the load start before the SDK request is made.
            for (IAdListener listener : listeners) {
                listener.OnAdGroupLoadStart(key);
            }

            // A fresh key per load, so the custom data from each load is stored separately and the
            // callbacks look up the one for the latest load.
            customDataKey = RevenueConverter.generateKey();
            // On a JSON error the block-local customData is out of scope, so this stores the
            // slot's customData field, which the catch set to the key alone.
            setCustomData(customDataKey, customData);

            // The SDK reports results to this slot's anonymous ADListener, not directly to the
            // host listeners.
            KwaiAD.getInstance().LoadAd(AdFormat.REWARD, key, adListener);
        }


        public boolean isReady() {
            try {

                // Any exception from the SDK is treated as not ready.
                return KwaiAD.getInstance().IsReady(key);
            } catch (Exception e) {

            }
            return false;
        }

        public void show(Activity activity) {
            if(!isReady()){
                return;
            }
            // Set before the SDK call; while true, load() refuses to start until a close or show
            // failure clears it.
            showing = true;
            KwaiAD.getInstance().ShowAd(key);
        }


        /**
         * The closed flag is left as is here and is cleared again by the next OnAdShow.
         */
        public void reset() {
            loaded = false;
            loading = false;
            showing = false;
        }

        private ADListener adListener = new ADListener() {
            // One flag per slot, since each slot owns its own listener instance.
            boolean isRewarded = false;

            @Override
            public void OnAdLoaded(String key, KwaiAdInfo kwaiAdInfo) {
                AdLog.d("KwaiRewardVideoAD","onRewardedVideoAdLoaded() called");
                loading = false;
                loaded = true;

                AdLog.i("onRewardedVideoLoadSuccess:" + AdSlot.this.key);
                if (kwaiAdInfo != null) {
                    AdLog.d("KwaiRewardVideoAD","onRewardedVideoAdLoaded: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);
                }

                for (IAdListener adListener : AdSlot.this.listeners) {
                    // Report info combines the SDK's ad info with the custom data stored for this
                    // slot's current load.
                    adListener.OnAdLoad(AdSlot.this.key, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Reward, getCustomData(customDataKey)));
                }

            }

            @Override
            public void OnAdLoadFailed(String key, ADError adError) {
                AdLog.d("KwaiRewardVideoAD","onRewardedVideoAdFailed() called with: adError = [" + adError + "]");
                AdLog.i(String.format("onRewardedVideoLoadFailure:%s, error:%s", AdSlot.this.key, adError.desc));

                AdSlot.this.loading = false;
                for (IAdListener adListener : AdSlot.this.listeners) {
                    adListener.OnAdFail(AdSlot.this.key, "adKey:" + AdSlot.this.key + " error:" + adError.toString());
                }

            }

            @Override
            public void OnAdShow(String key, KwaiAdInfo kwaiAdInfo) {
                // Clearing the guard at each show start lets that show's close callback through
                // exactly once.
                closed = false;

                ThirdAdReportInfo reportInfo = KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Reward,getCustomData(customDataKey));
                AdLog.d("KwaiRewardVideoAD","onRewardedVideoAdPlayStart: " + reportInfo);

                AdLog.i("onRewardedVideoStarted:" + AdSlot.this.key + "\nAdInfo:" + reportInfo);

                // isRewarded tracks whether the reward callback fired during this show and is
                // passed to OnAdClose; closed is only the close guard.
                isRewarded = false;

                AdLog.d("KwaiRewardVideoAD","onRewardedVideoAdPlayStart: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);

                for (IAdListener adListener : AdSlot.this.listeners) {
                    adListener.OnAdImpression(AdSlot.this.key, reportInfo);
                }
            }

            @Override
            public void OnAdReward(String key, KwaiAdInfo kwaiAdInfo) {
                isRewarded = true;

                AdLog.d("KwaiRewardVideoAD","onRewardedVideoonReward: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);

                AdLog.i("onReward:" + AdSlot.this.key + ",reward:true");

                for (IAdListener adListener : AdSlot.this.listeners) {
                    adListener.OnReward(AdSlot.this.key, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Reward, getCustomData(customDataKey)));
                }

            }

            @Override
            public void OnAdShowFailed(String key, KwaiAdInfo kwaiAdInfo, ADError adError) {
                // Marking closed here makes a later close callback for the same show return early,
                // so listeners get no OnAdClose after a show failure.
                AdSlot.this.closed = true;

                isRewarded = false;
                loading = false;
                showing = false;

                for (IAdListener adListener : listeners) {

                    // Report info here is built from the ad info and type without the stored
                    // custom data.
                    adListener.OnAdImpressionFaild(AdSlot.this.key, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Reward), adError.desc);
                }


                AdLog.i("onRewardedVideoPlaybackError:" + AdSlot.this.key + ",error:" + adError.desc);
            }

            @Override
            public void OnAdClick(String key, KwaiAdInfo kwaiAdInfo) {
                AdLog.d("KwaiRewardVideoAD","onRewardedVideoAdPlayClicked:[" + kwaiAdInfo.getAdNetwork() + "] Price:" + kwaiAdInfo.price);

                AdLog.i("onRewardedVideoClicked:" + AdSlot.this.key);

                for (IAdListener adListener : AdSlot.this.listeners) {
                    adListener.OnAdClick(AdSlot.this.key, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Reward, getCustomData(customDataKey)));
                }
            }

            @Override
            public void OnAdClose(String key, KwaiAdInfo kwaiAdInfo) {
                // A duplicate close for the same show is logged and dropped.
                if (closed) {
                    AdLog.i("onRewardedVideoClosed:" + AdSlot.this.key + " is Already Closed!");
                    return;
                }

                closed = true;
                showing = false;


                AdLog.d("KwaiRewardVideoAD","onRewardedVideoAdClosed: [" + kwaiAdInfo.getAdNetwork() + "]Price:" + kwaiAdInfo.price);

                AdLog.i("onRewardedVideoClosed:" + AdSlot.this.key + " isRewarded:" + isRewarded);

                for (IAdListener adListener : AdSlot.this.listeners) {
                    // The flag passes on whether OnAdReward fired between this show's start and
                    // its close.
                    adListener.OnAdClose(AdSlot.this.key, KwaiReportFactory.createReportInfo(kwaiAdInfo, TpAdType.Reward, getCustomData(customDataKey)), isRewarded);
                }
                // Clearing the flags lets the next LoadAD start a fresh load for this key.
                reset();
            }
        };
    }

}
