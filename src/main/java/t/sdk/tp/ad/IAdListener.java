/*
 * Callbacks for one ad's lifecycle: load or failure, impression or failed impression, click,
 * reward and close. Events carry the network's ThirdAdReportInfo, and failures carry message text
 * instead of it or alongside it.
 */
package t.sdk.tp.ad;

import t.sdk.api.ThirdAdReportInfo;

/**
 * What models and loaders report, the ad's key first.
 */
public interface IAdListener {
    void OnAdLoad(String key, ThirdAdReportInfo adInfo);

    void OnAdFail(String key, String msg);

    void OnAdImpression(String key, ThirdAdReportInfo adInfo);

    void OnAdImpressionFaild(String key, ThirdAdReportInfo adInfo, String msg);

    void OnAdClick(String key, ThirdAdReportInfo adInfo);

    void OnAdClose(String key, ThirdAdReportInfo adInfo, boolean awardReward);

    void OnReward(String key, ThirdAdReportInfo adInfo);

    void OnAdGroupLoadStart(String key);
}
