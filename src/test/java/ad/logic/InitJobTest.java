/*
 * Checks that AdInitManager.init with the default channel starts every network and reports true
 * once the asynchronous starts have finished. A later call, even with a missing channel, must
 * answer true at once.
 */
package ad.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ad.kwai.report.KwaiSdkHelper;
import ad.manager.AdManager;
import ad.rewardvideo.IronSourceHelper;
import app.ad.mrec.TopOnHelper;
import t.sdk.tp.ad.max.MaxMgr;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.TpAdType;
import testing.AdTestBase;

public class InitJobTest extends AdTestBase {

    @Test
    public void initStartsEveryNetworkOfTheShippedConfigThenRepeatsTrueAtOnce() {
        List<Boolean> heard = new ArrayList<>();
        AdInitManager.getInstance().init(activity, heard::add, "default", "user-1");
        // MAX and Kwai finish on the main looper: until then init is not done.
        assertFalse(AdManager.isInitFinished());
        // The listener is called only after the main looper runs, which lets the MAX and Kwai
        // completions arrive.
        idleUntil(() -> !heard.isEmpty());
        assertEquals(List.of(true), heard);
        assertTrue(MaxMgr.hasInited());
        assertTrue(TopOnHelper.initialized);
        assertTrue(IronSourceHelper.isInitialized());
        assertTrue(KwaiSdkHelper.isInited());
        // The Kwai weight of 0.7 comes from the default config.
        assertEquals(0.7f, KwaiSdkHelper.scale, 0);
        assertNotNull(AdManager.getModel(AdLibType.Max, TpAdType.MREC));
        // The default config has to register logic for the interstitial key.
        assertTrue(AdLogicManager.getInstance().hasLogic("interstitial"));

        List<Boolean> again = new ArrayList<>();
        // A second call is checked with no idle, so the earlier result must be returned
        // synchronously and the new channel is never used.
        AdInitManager.getInstance().init(activity, again::add, "missing", "other");
        assertEquals(List.of(true), again);
    }
}
