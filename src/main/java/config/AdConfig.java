package config;

import com.blankj.utilcode.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import t.sdk.api.RemoteInfo;
import t.sdk.tp.logic.model.FusingInfo;
import util.AdLog;
import util.JsonParser;

/**
 * The ad config, read by the Loader from the asset adconfig/&lt;channelId&gt;.json. Until a load
 * succeeds it is empty: no ids, no keys and empty maps.
 */
public class AdConfig {
    private static AdConfig instance = new AdConfig();
    private static final Loader loader = new Loader();

    // ':'-separated "lib@value" entries; a bare value belongs to TopOn.
    public String AppID;
    public String AppKey;
    public String mediation_discount;
    public boolean enableLog;
    // Group key -> ad key -> the price tiers of that ad key.
    public Map<String, Map<String, RemoteInfo>> RemoteInfos = new HashMap<>();
    // Chance, 0 to 100, that a native ad's whole area is made clickable.
    public float admob_nativeint_blankclickrate;
    public Map<String, Object> securitConfig;
    // Ad key -> the limits that hold its groups back.
    public Map<String, FusingInfo> FusingInfos = new HashMap<>();

    public static AdConfig get() {
        return instance;
    }

    public static AdConfig getInstance() {
        return get();
    }

    public static Loader getLoader() {
        return loader;
    }

    /**
     * Null when the ad key has no fusing limits.
     */
    public FusingInfo GetFusingInfo(String adKey) {
        return FusingInfos.get(adKey);
    }

    public interface Callback {
        void OnLoaded(boolean success);
    }

    public static class Loader {
        public void load(Callback callback, String channelId) {
            AdConfig config = null;
            try {
                // Gives "" for a missing asset, which parses to null.
                config = JsonParser.fromJson(ResourceUtils.readAssets2String("adconfig/" + channelId + ".json"), AdConfig.class);
            } catch (RuntimeException e) {
                AdLog.error("AdConfig: bad config for channel " + channelId + ": " + e);
            }
            boolean success = config != null;
            if (success) {
                if (config.RemoteInfos == null) config.RemoteInfos = new HashMap<>();
                if (config.FusingInfos == null) config.FusingInfos = new HashMap<>();
                instance = config;
            }
            callback.OnLoaded(success);
        }
    }
}
