/*
 * Keeps one big-card native ad slot per placement id on AppLovin MAX and exposes it through the
 * iAdModel calls. LoadAD creates a BigCardItem inside AdManager.runOnUi when none exists and
 * starts a load. The item builds a MaxNativeAdLoader and a full-size LinearLayout container,
 * attached to the given group or to the activity's content view. On success the native view is
 * sized and added hidden to that container. ShowAD makes it visible and reports an impression, and
 * CloseAD resets the slot and reports a close to every listener of that item.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.AdLog;
import ad.manager.AdManager;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.ad.max.MaxMgr;
import t.sdk.tp.tool.ViewUtil;

public class BigCardAdModel implements iAdModel {

    /**
     * Single shared instance, so every caller works on the same slot map.
     */
    private static final BigCardAdModel instance = new BigCardAdModel();

    public static BigCardAdModel getInstance() {
        return instance;
    }


    /**
     * Keyed by placement id; entries are never removed, so a later load for the same id reuses the
     * slot.
     */
    private Map<String,BigCardItem> slots = new HashMap<>();

    @Override
    public void CloseAD(String placeId, String tag) {
        // Closes only a visible ad, so a loaded but hidden card is kept for a later ShowAD.
        if (!MaxMgr.hasInited()) return;
        AdManager.runOnUi(() -> {
            BigCardItem slot = findSlot(placeId);
            if (slot == null) return;
            if (!slot.isShowing()) return;
            slot.close();
        });
    }

    @Override
    public boolean IsADLoading(String placeId, String tag) {
        BigCardItem slot = findSlot(placeId);
        if (slot == null) return false;
        return slot.loading;
    }

    @Override
    public boolean IsAdLoaded(String placeId, String tag) {
        if (!MaxMgr.hasInited()) return false;
        BigCardItem slot = findSlot(placeId);
        if (slot == null) return false;
        return slot.isLoaded();
    }

    @Override
    public boolean IsAdShowing(String placeId, String tag) {
        BigCardItem slot = findSlot(placeId);
        if (slot == null) return false;
        return slot.isShowing();
    }

    @Override
    public void LoadAD(Activity activity, String placeId, String tag, String customParam, ViewGroup container, IAdListener listener) {
        if (!MaxMgr.hasInited()) {
            AdLog.info("MaxBigCardAD", "RequireBigCard: ");
            if (listener != null)listener.OnAdFail(placeId, "Max Not Inited");
            return;
        }

        // A second request while one is loaded or in flight is dropped; this check runs before the
        // UI-thread hop.
        if (IsAdLoaded(placeId, tag) || IsADLoading(placeId, tag)) {
            return;
        }
        AdManager.runOnUi(() -> {
            BigCardItem slot = findSlot(placeId);
            if (slot == null) {
                // The container and listener are captured only when the slot is first made;
                // listeners passed to later LoadAD calls for the same id are not added.
                slot = new BigCardItem(placeId,container,listener);
                slots.put(placeId, slot);
            }

            slot.load(activity,container);
        });
    }

    @Override
    public void ShowAD(Activity activity, String placeId, String tag, ViewGroup container) {
        // Only logs here: when MAX is not initialised IsAdLoaded returns false, so the next line
        // returns anyway.
        if (!MaxMgr.hasInited()) AdLog.info("MaxBigCardAD", "RequireInterstitial: ");
        if (!IsAdLoaded(placeId, tag)) return;
        AdManager.runOnUi(() -> {
            BigCardItem slot = findSlot(placeId);

            if (slot == null) return;
            if (slot.isShowing()) return;

            slot.show(container);
        });
    }
    /**
     * Returns null for an unknown placement; callers treat null as not loaded, loading or showing.
     */
    public BigCardItem findSlot(String placeId) {
        if (slots.containsKey(placeId)) {
            return slots.get(placeId);
        }
        return null;
    }

    public class BigCardItem {

        public String adUnitId;
        public MaxNativeAdView adView;
        private LinearLayout container;
        public MaxNativeAdLoader adLoader;
        public MaxAd ad;
        private MaxAd lastAd;
        private int width;
        private int height;
        /**
         * loading stays true from load() until the loaded or failed callback or reset(); loaded is
         * set only by onNativeAdLoaded.
         */
        boolean loading = false;
        boolean loaded = false;
        private BigCardListener listener = new BigCardListener();
        private List<IAdListener> listeners;
        Activity activity;
        public BigCardItem(String id, ViewGroup group, IAdListener listener) {
            if (listeners == null) listeners = new ArrayList<>();
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
            this.adUnitId = id;
            // The view is created in load(), once the activity is known.
        }

        /**
         * With a null group the container stays where createView attached it; an impression is
         * reported on each call while an ad is held.
         */
        public void show(ViewGroup group) {
            if (group != null) {
                ViewUtil.removeFromParent(container);
                group.addView(container);
            }

            if (adView != null) adView.setVisibility(View.VISIBLE);
            if (ad != null) listener.notifyImpression(ad);
        }

        public boolean isShowing() {
            return adView != null && adView.getVisibility() == View.VISIBLE;
        }

        public boolean isLoaded() {
            return ad != null && loaded;
        }

        /**
         * Falls back to the activity content view when no group is given, so load() must set
         * activity first; the previous loader is destroyed before a new one is made.
         */
        public void createView(ViewGroup group) {
            AdLog.debug("onBigCardCreate:" + adUnitId );
            ViewGroup parent = group;
            if (parent == null && activity != null) {
                parent = activity.findViewById(android.R.id.content);
            }
            if (adLoader != null) adLoader.destroy();
            ViewUtil.removeFromParent(container);
            adLoader = new MaxNativeAdLoader(adUnitId, MaxMgr.inst, activity);
            adLoader.setNativeAdListener(listener);
            container = new LinearLayout(activity);

            //布局
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //大小
            width = activity.getResources().getDisplayMetrics().widthPixels - ViewUtil.dp2px(activity, 40);
            // Card keeps a 16:11 ratio; for example, a 1080 px wide screen at density 3 gives 1080
            // - 120 = 960 wide and 960 * 11 / 16 = 660 high.
            height = (int) (width * 11f / 16);
            // The navigation bar height is added only when the card sits in the content view, not
            // in a caller's group.
            int bottomNavBarH = group != null ? 0 : ViewUtil.getNavigationBarHeight(activity);
            height += bottomNavBarH;

            parent.addView(container);
        }

        /**
         * Clears ad, so isLoaded turns false even though loaded is left true; the adView reference
         * is kept but hidden and emptied.
         */
        private void reset() {
            loading = false;
            if (ad != null) {
                if (adView != null) adLoader.destroy(ad);
                ad = null;
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.removeAllViews();
            }
        }

        /**
         * Called on each LoadAD that passes the loaded/loading check; the result arrives through
         * BigCardListener.
         */
        public void load(Activity activity,ViewGroup group) {
            this.activity = activity;
            AdLog.debug("onBigCardCallLoad:" + adUnitId );
            loaded = false;
            loading = true;
            // reset() clears ad after a close, expiry or failure, so the next load builds a new
            // loader and container in place of the old ones.
            if (ad == null) {
                createView(group);
            }
            for (IAdListener listener : listeners) {
                listener.OnAdGroupLoadStart(adUnitId);
            }
            adLoader.loadAd();
        }

        public void close() {
            listener.notifyClose(ad);
        }
        public class BigCardListener extends MaxNativeAdListener {

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
                // Remembered so notifyClose can still report ad info after reset has cleared ad.
                lastAd = ad;
                AdLog.debug("onBigCardClicked:" + adUnitId );
                for (IAdListener listener : listeners) {
                    listener.OnAdClick(adUnitId, MaxReportFactory.createInfo(ad));
                }
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                super.onNativeAdExpired(ad);
                // After expiry isLoaded is false, so the next LoadAD fetches a new ad and rebuilds
                // the view.
                reset();
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                AdLog.debug("onBigCardFailed:" + BigCardItem.this.adUnitId + ",msg:" + error.getMessage() );
                // Listeners receive the slot's own id rather than the callback's adUnitId
                // argument.
                loading = false;

                for (IAdListener listener : listeners) {
                    listener.OnAdFail(BigCardItem.this.adUnitId, error.getMessage());
                }
                reset();
            }

            @Override
            public void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad) {
                super.onNativeAdLoaded(adView, ad);
                AdLog.debug("onBigCardLoaded:" + adUnitId );
                // Stores the ad and view; the size uses the width and height computed in
                // createView for this load.
                BigCardItem.this.ad = ad;
                loading = false;
                loaded = true;
                BigCardItem.this.adView = adView;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                lp.gravity = Gravity.BOTTOM;
                lp.leftMargin = ViewUtil.dp2px(activity, 20);
                lp.bottomMargin = 0;
                adView.setLayoutParams(lp);
                container.addView(BigCardItem.this.adView); //添加自己到容器
                // Added hidden so isShowing stays false until show() sets it visible.
                BigCardItem.this.adView.setVisibility(View.GONE);

                for (IAdListener listener : listeners) {
                    if (listener != null) {
                        listener.OnAdLoad( adUnitId, MaxReportFactory.createInfo(ad));
                    }
                }
            }

            /**
             * Also updates lastAd, so a later close can report this ad.
             */
            public void notifyImpression(MaxAd ad) {
                lastAd = ad;
                AdLog.debug("onBigCardShow:" + adUnitId );
                for (IAdListener listener : listeners) {
                    listener.OnAdImpression(adUnitId,  MaxReportFactory.createInfo(ad));
                }
            }

            /**
             * Falls back to lastAd when the slot has already been cleared.
             */
            public void notifyClose(MaxAd ad) {
                if (ad == null)
                    ad = lastAd;
                AdLog.debug("onBigCardClose:" + adUnitId );
                // Reset runs before listeners are told, so during OnAdClose the slot already
                // reports not loaded and not showing.
                reset();
                for (IAdListener listener : listeners) {
                    listener.OnAdClose(adUnitId, ad == null ? null : MaxReportFactory.createInfo(ad), false);
                }
            }

        }
    }
}
