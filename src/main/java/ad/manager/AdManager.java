/*
 * Starts and tracks several ad SDK libraries and caches their ad models. init parses
 * colon-separated "lib@value" lists of app ids, keys and weights into one config per library. It
 * starts each library that has both an id and a key, records it in initedLibs, then fills the
 * model cache per library and ad type. Readiness checks, lifecycle forwarding and model loading
 * all consult initedLibs, so init must run before they report anything useful.
 */
package ad.manager;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ad.mrec.TopOnHelper;
import ad.rewardvideo.IronSourceHelper;

import ad.kwai.report.KwaiSdkHelper;

import config.ConfigHolder;

import util.AdLog;
import util.JsonParser;
import util.RevenueConverter;

import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.ad.max.MaxMgr;
import t.sdk.tp.logic.model.ADConstant;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.TpAdType;
import t.securit.api.SecuritApi;

public class AdManager {

    /**
     * Holds the libraries that the latest init started. It is cleared at the start of each init
     * attempt.
     */
    private static List<AdLibType> initedLibs = new ArrayList<>();
    private static boolean initialized;
    /**
     * Written from the security callback, so it stays at its last value until a check reports
     * back.
     */
    public static boolean isSecurityBan = false;

    public static void runOnUi(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * Returns true only after init has completed and each recorded library reports ready.
     * Unrecorded libraries count as ready, so with none recorded this becomes true as soon as the
     * flag is set.
     */
    public static boolean isInitFinished() {

        if (initialized) {

            boolean maxRes = true;
            if (isLibInited(AdLibType.Max)) {
                maxRes = MaxMgr.hasInited();
            }

            boolean topOnResult = true;
            if (isLibInited(AdLibType.TopOn)) {
                topOnResult = TopOnHelper.initialized;
            }

            boolean levelPlayRes = true;
            if (isLibInited(AdLibType.LevelPlay)) {
                levelPlayRes = IronSourceHelper.isInitialized();
            }

            boolean kwaiRes = true;
            if (isLibInited(AdLibType.Kwai)) {
                kwaiRes = KwaiSdkHelper.isInited();
            }

            return maxRes && topOnResult && levelPlayRes && kwaiRes;
        }

        return false;
    }

    public static void onResume() {
        if (isLibInited(AdLibType.LevelPlay)) {
            IronSourceHelper.onResume();
        }

        checkSecurity();
    }

    public static void onPause() {
        if (isLibInited(AdLibType.LevelPlay)) {
            IronSourceHelper.onPause();
        }
    }

    private static void checkSecurity() {
        // Passes the top activity, a callback that stores the result, and the security config as
        // JSON, or null when the config or its security section is absent.
        SecuritApi.CheckRootOrScript(ActivityUtils.getTopActivity(), res -> {
            isSecurityBan = res;
            AdLog.log("isSecurityBan:" + res);
        }, ConfigHolder.getConfig() != null && ConfigHolder.getConfig().securitConfig != null ? GsonUtils.toJson(ConfigHolder.getConfig().securitConfig) : null);
    }

    public static void checkIntegration(AdLibType adLib) {
        // Kwai and any other type have no case and do nothing.
        switch (adLib) {
            case LevelPlay:
                IronSourceHelper.validateIntegration();
                break;
            case TopOn:
                TopOnHelper.checkIntegration();
                break;
            case Max:
                MaxMgr.IntegrationChecking();
                break;
        }
    }

    // Each argument holds ':'-separated "lib@value" entries; a bare value belongs to TopOn.
    public static void init(String appIdStr, String appKeyStr, String weightStr, boolean isDebug, Context context) {

        // A completed init is not repeated. If an earlier init ran but a recorded library is not
        // ready yet, a new call parses and starts the libraries again.
        if (isInitFinished()) {
            return;
        }

        checkSecurity();

        // Cleared so that libraries from an earlier attempt are not counted as started.
        initedLibs.clear();

        // An empty id or key list aborts before any library starts, leaving initialized false.
        if (RevenueConverter.isEmpty(appIdStr)
                || RevenueConverter.isEmpty(appKeyStr)) {
            AdLog.error("TpAd Cfg Error: appid or appkey is null");
            return;
        }

        String[] appIds = appIdStr.split(":");
        Map<AdLibType, AdConfig> configs = new HashMap<>();

        for (String str : appIds) {
            String[] app = str.split("@");

            // Entries with more than one '@' are skipped. For example, "max@abc:xyz" yields
            // entries "max@abc" and "xyz", the latter going to TopOn.
            if (app.length == 2 || app.length == 1) {

                AdLibType adType = app.length == 1 ? AdLibType.TopOn : ADConstant.getAdLibType(app[0]);
                String appId = app[app.length == 1 ? 0 : 1];
                // A later entry for the same library overwrites the value from an earlier one.
                if (!configs.containsKey(adType)) {
                    configs.put(adType, new AdConfig());
                }

                configs.get(adType).appId = appId;
            }
        }

        String[] appKeys = appKeyStr.split(":");

        for (String str : appKeys) {
            String[] app = str.split("@");
            if (app.length == 2 || app.length == 1) {
                AdLibType adType = app.length == 1 ? AdLibType.TopOn : ADConstant.getAdLibType(app[0]);
                String appKey = app[app.length == 1 ? 0 : 1];

                if (!configs.containsKey(adType)) {
                    configs.put(adType, new AdConfig());
                }

                configs.get(adType).appKey = appKey;
            }
        }

        // With no weights given, one default entry is used. Libraries without any weight entry
        // keep AdConfig's default of 1.
        if (RevenueConverter.isEmpty(weightStr)) {
            weightStr = "kw@0.7";
        }

        String[] weights = weightStr.split(":");
        for (String str : weights) {
            String[] app = str.split("@");
            if (app.length == 2 || app.length == 1) {
                AdLibType adType = app.length == 1 ? AdLibType.TopOn : ADConstant.getAdLibType(app[0]);
                String weight = app[app.length == 1 ? 0 : 1];
                if (!configs.containsKey(adType)) {
                    configs.put(adType, new AdConfig());
                }

                // A weight that is not numeric makes parseFloat throw, ending init before any
                // library is started.
                configs.get(adType).weight = Float.parseFloat(weight);
            }
        }

        // A library named only in the weights list lacks an id and key, so it is skipped. Max and
        // LevelPlay use only the key and Kwai only the id, yet both must be present.
        Set<Map.Entry<AdLibType, AdConfig>> entries = configs.entrySet();
        for (Map.Entry<AdLibType, AdConfig> entry :
                entries) {
            AdConfig cfg = entry.getValue();
            if (!RevenueConverter.isEmpty(cfg.appId)
                    && !RevenueConverter.isEmpty(cfg.appKey)) {
                switch (entry.getKey()) {
                    case Max:
                        MaxMgr.Init(cfg.appKey, cfg.weight, isDebug, context);
                        break;
                    case TopOn:
                        TopOnHelper.initSdk(cfg.appId, cfg.appKey, cfg.weight, isDebug, context);
                        break;
                    case LevelPlay:
                        IronSourceHelper.init(cfg.appKey, cfg.weight, isDebug, context);
                        break;
                    case Kwai:
                        KwaiSdkHelper.init(cfg.appId, cfg.weight, isDebug);
                        break;
                }

                // Recorded even when the switch has no case for the type.
                initedLibs.add(entry.getKey());
            }
        }

        // Must follow the loop, because loadAllModels only queries recorded libraries. The flag is
        // set last, so isInitFinished reports false while init runs.
        loadAllModels();
        initialized = true;
    }

    private static boolean isLibInited(AdLibType adLib) {
        return initedLibs.contains(adLib);
    }

    public static void initCustomMap(String customMapJson) {
        // Parses the JSON into a raw Map and hands it only to TopOn.
        Map gsonMap = JsonParser.fromJson(customMapJson, Map.class);
        AdLog.log("AdManager", "initCustomMap: customMapJson:" + customMapJson + " customMap:" + gsonMap);
        TopOnHelper.setCustomMap(gsonMap);
    }

    /**
     * Models keyed by library, then by ad type. Entries are added or replaced here but never
     * removed.
     */
    private static Map<AdLibType, Map<TpAdType, iAdModel>> models = new HashMap<>();

    /**
     * Returns null when either the library or the ad type has no cached model.
     */
    public static iAdModel getModel(AdLibType type, TpAdType adType) {
        if (models.containsKey(type) && models.get(type).containsKey(adType)) {
            return models.get(type).get(adType);
        }

        return null;
    }

    /**
     * For each ad type except NONE, asks every recorded library for its model and caches the
     * non-null ones. A repeat call replaces existing entries.
     */
    public static void loadAllModels() {
        TpAdType[] types = TpAdType.values();

        for (TpAdType t :
                types) {

            if (t != TpAdType.NONE) {
                if (isLibInited(AdLibType.TopOn)) {
                    iAdModel model = TopOnHelper.getAdModel(t);
                    if (model != null) {
                        putModel(AdLibType.TopOn, t, model);
                    }
                }

                if (isLibInited(AdLibType.Max)) {
                    iAdModel model = MaxMgr.GetModel(t);
                    if (model != null) {
                        putModel(AdLibType.Max, t, model);
                    }
                }

                if (isLibInited(AdLibType.LevelPlay)) {
                    iAdModel model = IronSourceHelper.getAdModel(t);
                    if (model != null) {
                        putModel(AdLibType.LevelPlay, t, model);
                    }
                }

                if (isLibInited(AdLibType.Kwai)) {
                    iAdModel model = KwaiSdkHelper.getAdModel(t);
                    if (model != null) {
                        putModel(AdLibType.Kwai, t, model);
                    }
                }
            }
        }
    }

    public static void putModel(AdLibType type, TpAdType adType, iAdModel model) {
        // Null models are dropped, so a null from getModel always means nothing was stored.
        if (model == null) return;

        if (!models.containsKey(type)) {
            // The inner map is created on the first model stored for a library.
            models.put(type, new HashMap<>());
        }

        models.get(type).put(adType, model);
    }

    /**
     * Collects one library's parsed settings while init reads the three lists.
     */
    private static class AdConfig {
        public String appId;
        public String appKey;
        public float weight = 1;
    }
}
