/*
 * Checks that a LevelPlay interstitial or reward model handles one load at a time. The test asks
 * it to load two keys back to back before the looper runs. It expects the second key to fail at
 * once, while the first still reports its group start and load and then stops loading.
 */
package ad.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import ad.manager.AdManager;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.TpAdType;
import testing.AdTestBase;
import testing.RecordingAdListener;

public class LevelPlayLoadRulesTest extends AdTestBase {

    @Test
    public void aSecondKeyLoadingDuringTheFirstFailsAndTheFirstStillLoads() {
        assertTrue(init("default"));
        for (TpAdType type : new TpAdType[]{TpAdType.Interstitial, TpAdType.Reward}) {
            iAdModel model = AdManager.getModel(AdLibType.LevelPlay, type);
            RecordingAdListener first = new RecordingAdListener();
            RecordingAdListener second = new RecordingAdListener();
            model.LoadAD(activity, "first", "tag", "{}", null, first);
            // This call comes while the first key is still pending, because the main looper has
            // not run between the two calls.
            model.LoadAD(activity, "second", "tag", "{}", null, second);
            idle();
            assertEquals(type.name(), Arrays.asList("OnAdGroupLoadStart first", "OnAdLoad first"), first.events);
            assertEquals(type.name(), Arrays.asList("OnAdFail second"), second.events);
            assertFalse(model.IsADLoading("first", "tag"));
        }
    }
}
