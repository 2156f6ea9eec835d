/*
 * Records each IAdListener callback of a model in order, as an event string with its key. The
 * matching report is kept in a parallel list at the same index.
 */
package testing;

import java.util.ArrayList;
import java.util.List;

import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.IAdListener;

/** Records what a model reports, as "Name key", with the report of each event. */
public class RecordingAdListener implements IAdListener {
    /**
     * add appends to events and reports together, so index i in one list always matches index i in
     * the other.
     */
    public final List<String> events = new ArrayList<>();
    public final List<ThirdAdReportInfo> reports = new ArrayList<>();

    private void add(String event, ThirdAdReportInfo info) {
        events.add(event);
        reports.add(info);
    }

    public ThirdAdReportInfo report(String event) {
        int i = events.lastIndexOf(event);
        // Finds the latest event with exactly this text. An event never heard gives null, and so
        // do fail and group-start events, which store no report.
        return i < 0 ? null : reports.get(i);
    }

    public void OnAdLoad(String key, ThirdAdReportInfo adInfo) { add("OnAdLoad " + key, adInfo); }

    public void OnAdFail(String key, String msg) { add("OnAdFail " + key, null); }

    public void OnAdImpression(String key, ThirdAdReportInfo adInfo) { add("OnAdImpression " + key, adInfo); }

    public void OnAdImpressionFaild(String key, ThirdAdReportInfo adInfo, String msg) { add("OnAdImpressionFaild " + key, adInfo); }

    public void OnAdClick(String key, ThirdAdReportInfo adInfo) { add("OnAdClick " + key, adInfo); }

    /**
     * The reward flag is part of the event text, as in "OnAdClose k true".
     */
    public void OnAdClose(String key, ThirdAdReportInfo adInfo, boolean awardReward) { add("OnAdClose " + key + " " + awardReward, adInfo); }

    public void OnReward(String key, ThirdAdReportInfo adInfo) { add("OnReward " + key, adInfo); }

    public void OnAdGroupLoadStart(String key) { add("OnAdGroupLoadStart " + key, null); }
}
