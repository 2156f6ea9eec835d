/*
 * Tests initialization with a channel that the config lacks, and MAX models used before MAX has
 * started. Both must fail without loading anything: init returns false and leaves no config or
 * logic behind, and each MAX format reports exactly one OnAdFail.
 */
package ad.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import ad.manager.AdManager;
import config.AdConfig;
import t.sdk.tp.ad.max.MaxMgr;
import t.sdk.tp.logic.model.TpAdType;
import testing.AdTestBase;
import testing.RecordingAdListener;

public class ConfigMissingJobTest extends AdTestBase {

    @Test
    public void aMissingChannelReportsFalseWithAnEmptyConfig() {
        assertFalse(init("missing"));
        assertTrue(AdConfig.get().RemoteInfos.isEmpty());
        assertFalse(AdManager.isInitFinished());
        assertFalse(AdLogicManager.getInstance().hasLogic("interstitial"));
    }

    @Test
    public void maxModelsFailALoadBeforeMaxHasStartedAndLoadNothing() {
        for (TpAdType type : new TpAdType[]{TpAdType.Interstitial, TpAdType.Banner, TpAdType.MREC, TpAdType.AppOpen}) {
            RecordingAdListener l = new RecordingAdListener();
            String unit = "early_" + type;
            // No init runs before this load in this test, so every MAX model sees MAX not yet
            // started and must fail at once.
            MaxMgr.GetModel(type).LoadAD(activity, unit, "tag", "{}", null, l);
            idle();
            // The unit is part of the expected event, so each format's failure is checked against
            // its own load.
            assertEquals(type.name(), Arrays.asList("OnAdFail " + unit), l.events);
        }
    }
}
