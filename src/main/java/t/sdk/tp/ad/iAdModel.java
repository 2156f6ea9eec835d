package t.sdk.tp.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One ad format of one network. Ads are named by the network's unit id and a second key that
 * the caller passes with every call.
 */
public interface iAdModel {
    void LoadAD(Activity activity, String adId, String tag, String customParam, ViewGroup container, IAdListener listener);

    void ShowAD(Activity activity, String adId, String tag, ViewGroup container);

    void CloseAD(String adId, String tag);

    boolean IsAdLoaded(String adId, String tag);

    boolean IsADLoading(String adId, String tag);

    boolean IsAdShowing(String adId, String tag);
}
