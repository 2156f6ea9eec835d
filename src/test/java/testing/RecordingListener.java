/*
 * Records ITpAdListener callbacks as the app would hear them, with event text and report string
 * kept in two parallel lists. Tests can count events by name or fetch the report of the latest
 * one.
 */
package testing;

import java.util.ArrayList;
import java.util.List;

import t.sdk.api.ITpAdListener;

/** Records each event the app would hear as "Name adKey groupKey", and the report JSON. */
public class RecordingListener implements ITpAdListener {
    public final List<String> events = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();

    private void add(String event, String report) {
        events.add(event);
        reports.add(report);
    }

    public int count(String name) {
        int n = 0;
        // The name must be followed by a space, so count("OnAdImpression") counts "OnAdImpression
        // k g" but not "OnAdImpressionFaild k g".
        for (String e : events) if (e.startsWith(name + " ")) n++;
        return n;
    }

    /** The report of the last event with this name. */
    public String report(String name) {
        // Walks back from the end so the latest matching event wins; if none matches, the result
        // is null.
        for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).startsWith(name + " ")) return reports.get(i);
        return null;
    }

    public void OnAdLoad(String adKey, String groupKey, String json) { add("OnAdLoad " + adKey + " " + groupKey, json); }

    /**
     * For a fail, the stored report is the error text rather than JSON.
     */
    public void OnAdFail(String adKey, String groupKey, String error) { add("OnAdFail " + adKey + " " + groupKey, error); }

    public void OnAdImpression(String adKey, String groupKey, String json) { add("OnAdImpression " + adKey + " " + groupKey, json); }

    public void OnAdClick(String adKey, String groupKey, String json) { add("OnAdClick " + adKey + " " + groupKey, json); }

    public void OnAdClose(String adKey, String groupKey, String json, boolean rewarded) { add("OnAdClose " + adKey + " " + groupKey + " " + rewarded, json); }

    public void OnReward(String adKey, String groupKey, String json) { add("OnReward " + adKey + " " + groupKey, json); }

    /**
     * A group start carries a count and a group name in place of the keys, and has no report.
     */
    public void OnAdGroupLoadStart(String count, String groupName) { add("OnAdGroupLoadStart " + count + " " + groupName, null); }

    /**
     * A failed impression keeps its JSON as the report, and the error text is not recorded.
     */
    public void OnAdImpressionFaild(String adKey, String groupKey, String json, String error) { add("OnAdImpressionFaild " + adKey + " " + groupKey, json); }
}
