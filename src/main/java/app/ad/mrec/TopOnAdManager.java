/*
 * Manages banner ads from the TopOn (AnyThink) SDK for the iAdModel interface, keeping one
 * BannerHolder per adId in a map. LoadAD, ShowAD and CloseAD post their work to the UI thread
 * through AdManager.runOnUi, while the state queries read holder flags on the caller's thread.
 * Each holder wraps an ATBannerView in a full-size LinearLayout that is attached to the given
 * container or, if there is none, to the activity's content view. SDK callbacks update the loading
 * and loaded flags and pass each event to the registered IAdListeners, with ad info converted by
 * TopOnReportConverter. A close or a failure destroys the view, and the next load builds a new
 * one.
 */
package app.ad.mrec;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.blankj.utilcode.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.manager.AdManager;
import util.AdLog;

import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.tool.ViewUtil;

/**
 * Singleton that keeps one BannerHolder per adId; tag is accepted but never used to pick a
 * holder.
 */
public class TopOnAdManager implements iAdModel {
    public static final String TAG = "TopOnAdManager";
    private static final TopOnAdManager INSTANCE = new TopOnAdManager();
    private Map<String, BannerHolder> holders = new HashMap<>();

    public static TopOnAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing for an unknown adId or a banner that is not showing; otherwise closing goes
     * through the close callback, so listeners get OnAdClose and the view is destroyed.
     */
    @Override
    public void CloseAD(String adId, String tag) {
        AdManager.runOnUi(() -> {
            BannerHolder holder = getHolder(adId);
            if (holder != null) {
                if (holder.isShowing()) {
                    holder.close();
                }
            }
        });
    }

    @Override
    public boolean IsADLoading(String adId, String tag) {
        // An adId that has never been loaded reports false here, as it does in the other state
        // queries.
        BannerHolder holder = getHolder(adId);
        return holder != null && holder.loading;
    }

    @Override
    public boolean IsAdLoaded(String adId, String tag) {
        BannerHolder holder = getHolder(adId);
        return holder != null && holder.isLoaded();
    }

    @Override
    public boolean IsAdShowing(String adId, String tag) {
        BannerHolder holder = getHolder(adId);
        return holder != null && holder.isShowing();
    }

    @Override
    public void LoadAD(Activity context, String adId, String tag, String args, ViewGroup container, IAdListener listener) {
        if (!AdManager.isInitFinished()) {
            AdLog.warn(TAG, "RequireInterstitial: ");
        }
        // A load already in progress is refused at once through OnAdFail, and nothing is posted to
        // the UI thread.
        if (IsADLoading(adId, tag)) {
            if (listener != null) {
                listener.OnAdFail(adId, "ad is loading");
            }
            return;
        }

        AdManager.runOnUi(() -> {    //UI线程中操作
            BannerHolder holder = getHolder(adId);
            // The holder is created on the first load for an adId. Later loads reuse it, so only
            // the listener given on that first call is registered.
            if (holder == null) {
                holder = new BannerHolder(context, adId, listener, container);
                holders.put(adId, holder);
            }
            holder.load(context, container);
        });
    }

    @Override
    public void ShowAD(Activity context, String adId, String tag, ViewGroup container) {
        if (!AdManager.isInitFinished()) {
            AdLog.warn(TAG, "RequireInterstitial: ");
        }
        // Showing an ad that is not loaded returns with no listener callback.
        if (!IsAdLoaded(adId, tag)) {
            //未加载完成则直接返回
            return;
        }
        AdManager.runOnUi(() -> {    //UI线程中操作
            BannerHolder holder = getHolder(adId);
            if (holder != null) {
                // Skipping a banner that is already showing keeps repeated ShowAD calls from
                // moving the wrapper again.
                if (!holder.isShowing()) {
                    holder.show(context,container);
                }
            }
        });
    }

    public BannerHolder getHolder(String adId) {
        if (holders.containsKey(adId)) {
            return holders.get(adId);
        } else {
            return null;
        }
    }

    /**
     * State is judged by the view: isShowing uses visibility outside a load, and isLoaded needs
     * both the loaded flag and a live bannerView.
     */
    public class BannerHolder {

        /**
         * Set to null by release and rebuilt by the next load.
         */
        public ATBannerView bannerView; //topon 广告布局
        public String adId; //外部广告id
        /**
         * True from load until onBannerLoaded, onBannerFailed or release.
         */
        boolean loading = false;
        /**
         * Set only by onBannerLoaded; cleared by load and release.
         */
        boolean loaded=false;
        private LinearLayout container;
        /**
         * Filled only in the constructor, skipping nulls and duplicates.
         */
        private List<IAdListener> listeners;
        public ATBannerListener bannerListener = new ATBannerListener() {
            // Holds the info from the last show or click, so a close that comes with null info can
            // still report it.
            ATAdInfo lastAdInfo;
            @Override
            public void onBannerLoaded() {
                AdLog.debug("onBannerLoaded" + adId);
                loading = false;
                loaded=true;
                if(bannerView!=null){
                    // load makes the view visible, so it is hidden again here; only show() makes a
                    // loaded banner visible.
                    bannerView.setVisibility(View.GONE);
                }
                for (IAdListener listener : listeners) {
                    if (listener != null) {
                        listener.OnAdLoad(adId, TopOnReportConverter.toReportInfo(bannerView.checkAdStatus().getATTopAdInfo()));
                    }
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                AdLog.debug("onBannerFailed:" + adId + ",msg:" + adError.getDesc());
                loading = false;
                if(bannerView!=null){
                    bannerView.setVisibility(View.GONE);
                }
                for (IAdListener listener : listeners) {
                    listener.OnAdFail(adId, adError.getDesc());
                }
                // Destroying the view here makes the next load build a fresh ATBannerView.
                release();
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                lastAdInfo = atAdInfo;
                AdLog.debug("onBannerClicked:" + adId);
                for (IAdListener listener : listeners) {
                    listener.OnAdClick(adId, TopOnReportConverter.toReportInfo(atAdInfo));
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                lastAdInfo = atAdInfo;
                AdLog.debug("onBannerShow:" + adId + " adinfo:" + atAdInfo.toString());
                for (IAdListener listener : listeners) {
                    listener.OnAdImpression(adId, TopOnReportConverter.toReportInfo(atAdInfo));
                }
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                // close() always passes null, so the report falls back to the last shown or
                // clicked ad, or is null if neither happened.
                if(atAdInfo==null){
                    atAdInfo=lastAdInfo;
                }
                AdLog.debug("onBannerClose:" + adId);
                // Release runs before the listeners are told, so inside OnAdClose IsAdLoaded and
                // IsAdShowing already return false.
                release();
                for (IAdListener listener : listeners) {
                    listener.OnAdClose(adId, atAdInfo == null ? null : TopOnReportConverter.toReportInfo(atAdInfo), false);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                // Auto-refresh events are only logged; the flags and listeners are left as they
                // are.
                AdLog.debug("onBannerAutoRefreshed:" + adId + ": atAdInfo=" + TopOnReportConverter.toReportInfo(atAdInfo));
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                AdLog.debug("onBannerAutoRefreshFail:" + adId + ",msg:" + adError.getDesc());
            }
        };

        public BannerHolder(Activity context, String unitId, IAdListener listener, ViewGroup container) {
            AdLog.debug("onBannerCreate:" + unitId);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);

            }
            adId = unitId;
            // The view is built and attached right away but stays hidden until show().
            createBannerView(context, unitId,container);
        }

        public boolean isShowing() {
            // load() makes the view visible while it loads; that is not showing.
            return bannerView != null && !loading && bannerView.getVisibility() == View.VISIBLE;
        }
        public boolean isLoaded() {
            return bannerView != null && loaded;
        }
        private void createBannerView(Activity context,String unitId,ViewGroup container) {
            ViewGroup parent = container;
            // Without a container, the banner goes into the activity's content view.
            if (parent == null) {
                if (context != null) {//为null直接放到顶层
                    parent = context.findViewById(android.R.id.content);
                }
            }

            // A wrapper left from a released banner leaves its parent before the new one is added.
            ViewUtil.removeFromParent(this.container);
            this.container = new LinearLayout(context);
            this.container.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            bannerView=new ATBannerView(context);
            bannerView.setPlacementId(unitId);
            bannerView.setBannerAdListener(bannerListener);
            // Screen width minus 40dp, paired with a 20dp left margin, leaves 20dp on each side;
            // for example, 1080px at density 3 gives 960px wide with a 60px margin.
            int width=context.getResources().getDisplayMetrics().widthPixels- ViewUtil.dp(context,40);

            // Height is 48dp, plus the navigation bar height when no container is given; at
            // density 3 that is 144px plus the bar.
            LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(width,ViewUtil.dp(context,48)+(container==null? ViewUtil.getNavigationBarHeight(context):0));
            lps.gravity=Gravity.BOTTOM;
            lps.leftMargin=ViewUtil.dp(context,20);
            lps.bottomMargin=0;
            bannerView.setLayoutParams(lps);
            this.container.addView(bannerView);
            bannerView.setVisibility(View.GONE);
            parent.addView(this.container);

        }
        /**
         * When a container is given, the wrapper moves into it, and the layout is worked out again
         * with the same formula, so the navigation bar allowance depends on this call's container.
         */
        public void show(Activity context,ViewGroup container) {
            if(container!=null){
                ViewUtil.removeFromParent(this.container);
                container.addView(this.container);
            }
            if (bannerView != null) {
                int width=context.getResources().getDisplayMetrics().widthPixels- ViewUtil.dp(context,40);

                LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(width,ViewUtil.dp(context,48)+(container==null? ViewUtil.getNavigationBarHeight(context):0));
                lps.gravity=Gravity.BOTTOM;
                lps.leftMargin=ViewUtil.dp(context,20);
                lps.bottomMargin=0;
                bannerView.setLayoutParams(lps);
                bannerView.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Clears both flags and destroys the banner; the empty wrapper stays attached until
         * createBannerView removes it.
         */
        private void release() {
            loading = false;
            loaded=false;
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
                bannerView.removeAllViews();
                ViewUtil.removeFromParent(bannerView);
                bannerView.destroy();
                bannerView=null;
            }
        }
        /**
         * Rebuilds the view if an earlier close or failure released it, then makes it visible
         * while it loads; isShowing ignores this because loading is true.
         */
        public void load(Activity context, ViewGroup container) {
            AdLog.debug("onBannerCallLoad: " + adId);
            loaded=false;
            loading=true;
            if (bannerView == null) {
                createBannerView(context, adId,container);
            }
            bannerView.setVisibility(View.VISIBLE);
            for (IAdListener listener : listeners) {
                listener.OnAdGroupLoadStart(adId);
            }
            // When the SDK already holds valid cached ads, no request is made, and the loaded
            // callback runs at once on this thread.
            if (CollectionUtils.isEmpty(bannerView.checkValidAdCaches())) {
                bannerView.loadAd();
            }else{
                bannerListener.onBannerLoaded();
            }
        }
        public void close() {
            bannerListener.onBannerClose(null);
        }
    }
}
