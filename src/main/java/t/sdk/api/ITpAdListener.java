package t.sdk.api;

/**
 * The app's listener for one group key. Each call gets the ad key, the group key, then the report
 * as ThirdAdReportInfo JSON or the error text.
 */
public interface ITpAdListener {
    void OnAdLoad(String adKey, String groupKey, String reportJson);

    void OnAdFail(String adKey, String groupKey, String error);

    void OnAdImpression(String adKey, String groupKey, String reportJson);

    void OnAdClick(String adKey, String groupKey, String reportJson);

    void OnAdClose(String adKey, String groupKey, String reportJson, boolean rewarded);

    void OnReward(String adKey, String groupKey, String reportJson);

    void OnAdGroupLoadStart(String count, String groupName);

    void OnAdImpressionFaild(String adKey, String groupKey, String reportJson, String error);
}
