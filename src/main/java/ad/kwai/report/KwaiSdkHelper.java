/*
 * Starts the Kwai SDK once and maps ad types to their adapter singletons. init ignores an empty
 * app id and any call while already inited or initing. The Init callback sets inited, which the
 * adapters check before each operation.
 */
package ad.kwai.report;

import java.nio.charset.StandardCharsets;

import ad.logic.AdInitManager;

import util.AdLog;
import util.AsyncRunner;
import util.RevenueConverter;

import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.TpAdType;

import tp.ad.kwai.api.KwaiSDK;
import tp.ad.kwai.model.SDKConfig;

public class KwaiSdkHelper {


    public static boolean inited =false;
    public static float scale = 0;
    private static boolean initing = false;
    public static boolean isInited(){
        return inited;
    }
    public static void init(String app_id, float scale, boolean isDebug) {
        if (RevenueConverter.isEmpty(app_id)) {
            return;
        }

        // initing blocks repeat calls while the asynchronous Init runs; only the callback clears
        // it.
        if (isInited()||initing) {
            return;
        }
        initing =true;
        KwaiSdkHelper.scale = scale;
        KwaiSDK.SetUserId(AdInitManager.getInstance().userId);
        KwaiSDK.SetEnableLog(isDebug);
        SDKConfig sdkConfig = new SDKConfig();
        // ISO-8859-1 maps each byte to one char, so the string carries the key bytes unchanged.
        sdkConfig.aesKey = new String(AsyncRunner.keyBytes, StandardCharsets.ISO_8859_1);
        sdkConfig.rootUrl = "https://adserver.example/ad/network/kwai/v1";
        sdkConfig.appId = app_id;
        KwaiSDK.Init(sdkConfig, (result)->{
            initing =false;
            inited = true;
            AdLog.d("Kwai Init Finish");
        });


    }

    /**
     * Returns null for any type other than Reward and Interstitial.
     */
    public static iAdModel getAdModel(TpAdType type)
    {
        switch (type)
        {
            case Reward:
                return KwaiRewardAdapter.getInstance();
            case Interstitial:
                return KwaiInterstitialAdapter.getInstance();
        }
        return null;
    }
}
