/*
 * A small app activity that uses the SDK end to end. onCreate starts init, and only the init
 * callback registers the activity as listener for its key and starts a load; the load callback
 * then triggers the show. Every ITpAdListener event becomes a line in heard, in the order it
 * arrives, and the test reads that list.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ad.logic.AdInitManager;
import ad.logic.AdLogicManager;
import t.sdk.api.ITpAdListener;

/**
 * The app's part: init with channel "default", listen on one key, load it, show it once loaded,
 * and print every event heard.
 */
public class ExampleActivity extends Activity implements ITpAdListener {
    static final String KEY = "interstitial";
    /**
     * This list is public so the test can read what was heard.
     */
    public final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdInitManager.getInstance().init(this, success -> {
            hear("OnInited " + success);
            // The listener is set before the load starts, so this load's group start and load
            // events reach the activity.
            AdLogicManager.getInstance().setListener(KEY, this);
            // The load starts once init has reported, whether or not it succeeded, since success
            // is only logged.
            AdLogicManager.getInstance().load(this, KEY, "example", null);
        }, "default", "example-user");
    }

    private void hear(String event) {
        heard.add(event);
        System.out.println("[example] " + event);
    }

    public void OnAdGroupLoadStart(String count, String groupName) { hear("OnAdGroupLoadStart " + count + " " + groupName); }

    public void OnAdLoad(String adKey, String groupKey, String json) {
        hear("OnAdLoad " + adKey + " " + json);
        // The show runs straight from the load callback, so each load that is reported leads to
        // one show.
        AdLogicManager.getInstance().show(this, KEY, null);
    }

    public void OnAdFail(String adKey, String groupKey, String error) { hear("OnAdFail " + adKey + " " + error); }

    public void OnAdImpression(String adKey, String groupKey, String json) { hear("OnAdImpression " + adKey + " " + json); }

    public void OnAdImpressionFaild(String adKey, String groupKey, String json, String error) { hear("OnAdImpressionFaild " + adKey + " " + error); }

    public void OnAdClick(String adKey, String groupKey, String json) { hear("OnAdClick " + adKey); }

    public void OnReward(String adKey, String groupKey, String json) { hear("OnReward " + adKey); }

    public void OnAdClose(String adKey, String groupKey, String json, boolean rewarded) { hear("OnAdClose " + adKey + " rewarded=" + rewarded); }
}
