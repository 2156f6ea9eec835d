package t.sdk.tp.ad.topon;

import android.app.Activity;
import android.view.ViewGroup;

import app.ad.mrec.MrecAdManager;
import t.sdk.tp.ad.IAdListener;

/**
 * A TopOn native ad shown over the whole screen: MrecAdManager's holders with the full-screen
 * layout, placed in the activity's content view. Its close button closes it.
 */
public class InterstitialNativeAdManager extends MrecAdManager {
    private static final InterstitialNativeAdManager INSTANCE = new InterstitialNativeAdManager();
    static final String LAYOUT = "{\"customData\":\"layout_interstitial_native\"}";

    public static InterstitialNativeAdManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void LoadAD(Activity activity, String adUnitId, String tag, String adJsonData, ViewGroup parentView, IAdListener listener) {
        super.LoadAD(activity, adUnitId, tag, LAYOUT, null, listener);
    }

    @Override
    public void ShowAD(Activity activity, String adUnitId, String tag, ViewGroup parentView) {
        super.ShowAD(activity, adUnitId, tag, null);
    }
}
