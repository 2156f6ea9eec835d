// Stand-in for the Kwai ad SDK (not the real SDK): only the members this project calls.
package tp.ad.kwai.model;

public interface ADListener {
    void OnAdLoaded(String key, KwaiAdInfo adInfo);

    void OnAdLoadFailed(String key, ADError error);

    void OnAdShow(String key, KwaiAdInfo adInfo);

    void OnAdShowFailed(String key, KwaiAdInfo adInfo, ADError error);

    void OnAdClick(String key, KwaiAdInfo adInfo);

    void OnAdReward(String key, KwaiAdInfo adInfo);

    void OnAdClose(String key, KwaiAdInfo adInfo);
}
