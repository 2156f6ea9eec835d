// Stand-in for the Kwai ad SDK (not the real SDK): only the members this project calls.
package tp.ad.kwai.api;

import java.util.HashMap;
import java.util.Map;

import standin.TestAds;
import tp.ad.kwai.model.ADError;
import tp.ad.kwai.model.ADListener;
import tp.ad.kwai.model.AdFormat;
import tp.ad.kwai.model.KwaiAdInfo;

/**
 * Loads and shows Kwai ads by key; each key keeps the listener of its last load.
 */
public class KwaiAD {
    private static final KwaiAD instance = new KwaiAD();
    private final Map<String, KwaiAdInfo> ready = new HashMap<>();
    private final Map<String, ADListener> listeners = new HashMap<>();

    public static KwaiAD getInstance() {
        return instance;
    }

    public void LoadAd(AdFormat format, String key, ADListener listener) {
        listeners.put(key, listener);
        TestAds.load(key, new TestAds.Fill() {
            public void filled(double revenue) {
                KwaiAdInfo info = new KwaiAdInfo();
                info.adUnitId = key;
                info.adNetwork = TestAds.NETWORK;
                info.country = TestAds.COUNTRY;
                info.price = revenue * 1000;
                ready.put(key, info);
                listener.OnAdLoaded(key, info);
            }

            public void noFill() {
                listener.OnAdLoadFailed(key, new ADError(ADError.NO_FILL, "no fill"));
            }
        });
    }

    public boolean IsReady(String key) {
        return ready.containsKey(key);
    }

    public void ShowAd(String key) {
        KwaiAdInfo info = ready.remove(key);
        ADListener listener = listeners.get(key);
        if (info == null) {
            listener.OnAdShowFailed(key, null, new ADError(-1, "ad not ready"));
            return;
        }
        listener.OnAdShow(key, info);
        TestAds.shown(key, new TestAds.Viewer() {
            public void click() {
                listener.OnAdClick(key, info);
            }

            public void reward() {
                listener.OnAdReward(key, info);
            }

            public void close() {
                listener.OnAdClose(key, info);
            }
        });
    }
}
