/*
 * Runs ExampleActivity under Robolectric and waits for its impression. It then reads the shown ad
 * unit id from the impression's JSON report, so that TestAds can click and close that unit. The
 * heard list must then run from init through the group start and the load, include the click, and
 * end with the close.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.TestAds;
import t.sdk.api.ThirdAdReportInfo;
import testing.AdTestBase;
import util.JsonParser;

/**
 * Runs the example app; the test is the viewer that clicks and closes the ad it shows.
 */
public class ExampleActivityTest extends AdTestBase {

    @Test
    public void theExampleInitsLoadsShowsAndHearsEveryEvent() {
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idleUntil(() -> app.heard.stream().anyMatch(e -> e.startsWith("OnAdImpression")));
        String impression = app.heard.stream().filter(e -> e.startsWith("OnAdImpression")).findFirst().get();
        // The report JSON starts at the first '{' of the heard line, right after the adKey.
        String unit = JsonParser.fromJson(impression.substring(impression.indexOf('{')), ThirdAdReportInfo.class).adUnitId;
        TestAds.click(unit);
        TestAds.close(unit);

        assertEquals("OnInited true", app.heard.get(0));
        assertTrue(app.heard.get(1).startsWith("OnAdGroupLoadStart"));
        assertTrue(app.heard.get(2).startsWith("OnAdLoad inter_main"));
        assertTrue(app.heard.contains("OnAdClick inter_main"));
        assertTrue(app.heard.get(app.heard.size() - 1).startsWith("OnAdClose inter_main"));
    }
}
