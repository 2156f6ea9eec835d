/*
 * Wraps one ad key of the form "lib@unit" as an IAdLoader: the constructor splits the key into a
 * network and a unit, and each call looks up that network's model for the ad type through
 * AdManager.getModel and acts on the unit. The loader passes itself as the model's listener, so
 * each callback arrives here and goes on to the owner's listener under the full key instead of the
 * unit.
 */
package single;

import android.app.Activity;
import android.view.ViewGroup;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import ad.logic.AdInitManager;
import ad.manager.AdManager;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.loader.IAdLoader;
import t.sdk.tp.logic.model.ADConstant;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.TpAdType;

/**
 * Drives one "lib@unit" key through its network's model and passes every model callback on under
 * that full key.
 */
public class SingleAdLoader implements IAdLoader, IAdListener {
    private final String key;
    private final String groupType;
    private final TpAdType adType;
    /**
     * Must be non-null; every callback and the no-model failure use it unchecked.
     */
    private final IAdListener listener;
    private final AdLibType lib;
    private final String unit;

    public SingleAdLoader(String key, String groupType, TpAdType adType, IAdListener listener) {
        this.key = key;
        this.groupType = groupType;
        this.adType = adType;
        this.listener = listener;
        // Same rule as AdManager.init: a value with no "lib@" prefix belongs to TopOn.
        String[] parts = key.split("@");
        // Example: "x@u1" gives the lib for "x" and unit "u1"; "u1" alone gives TopOn and "u1";
        // "x@" splits to one part, so TopOn with unit "x".
        this.lib = parts.length == 1 ? AdLibType.TopOn : ADConstant.getAdLibType(parts[0]);
        this.unit = parts[parts.length - 1];
    }

    private iAdModel model() {
        // Looked up on every call, so a missing model shows up here as null.
        return AdManager.getModel(lib, adType);
    }

    @Override
    public void Load(Activity activity, String placement, ViewGroup parentLayout) {
        iAdModel model = model();
        if (model == null) {
            // No model: the failure goes straight to the owner under the full key.
            listener.OnAdFail(key, "No " + adType + " model for " + lib);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userId", AdInitManager.getInstance().userId);
        // The placement becomes customData, which a model such as RewardVideoAdModel reads from
        // this JSON.
        param.put("customData", placement);
        model.LoadAD(activity, unit, groupType, GsonUtils.toJson(param), parentLayout, this);
    }

    @Override
    public void Show(Activity activity, ViewGroup parentLayout) {
        iAdModel model = model();
        // No model: nothing happens and no callback comes.
        if (model != null) model.ShowAD(activity, unit, groupType, parentLayout);
    }

    @Override
    public void Close(Activity activity) {
        iAdModel model = model();
        if (model != null) model.CloseAD(unit, groupType);
    }

    @Override
    public boolean isLoaded() {
        iAdModel model = model();
        return model != null && model.IsAdLoaded(unit, groupType);
    }

    @Override
    public boolean IsAdShowing() {
        iAdModel model = model();
        return model != null && model.IsAdShowing(unit, groupType);
    }

    @Override
    public void OnAdLoad(String k, ThirdAdReportInfo adInfo) {
        // The model's key k is dropped; the owner sees the full key.
        listener.OnAdLoad(key, adInfo);
    }

    @Override
    public void OnAdFail(String k, String msg) {
        listener.OnAdFail(key, msg);
    }

    @Override
    public void OnAdImpression(String k, ThirdAdReportInfo adInfo) {
        listener.OnAdImpression(key, adInfo);
    }

    @Override
    public void OnAdImpressionFaild(String k, ThirdAdReportInfo adInfo, String msg) {
        listener.OnAdImpressionFaild(key, adInfo, msg);
    }

    @Override
    public void OnAdClick(String k, ThirdAdReportInfo adInfo) {
        listener.OnAdClick(key, adInfo);
    }

    @Override
    public void OnAdClose(String k, ThirdAdReportInfo adInfo, boolean awardReward) {
        listener.OnAdClose(key, adInfo, awardReward);
    }

    @Override
    public void OnReward(String k, ThirdAdReportInfo adInfo) {
        listener.OnReward(key, adInfo);
    }

    @Override
    public void OnAdGroupLoadStart(String k) {
        listener.OnAdGroupLoadStart(key);
    }
}
