// Stand-in for the Kwai ad SDK (not the real SDK): only the members this project calls.
package tp.ad.kwai.api;

import tp.ad.kwai.model.SDKConfig;

import standin.TestAds;

public class KwaiSDK {
    public interface InitCallback {
        void OnResult(boolean success);
    }

    public static void SetUserId(String userId) {
    }

    public static void SetEnableLog(boolean enable) {
    }

    /** Completes on the main looper; it calls no server. */
    public static void Init(SDKConfig config, InitCallback callback) {
        TestAds.post(() -> callback.OnResult(true));
    }
}
