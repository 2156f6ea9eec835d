/*
 * Tests the calls the app makes after a default init. logMessage passes a JSON map to TopOn's
 * custom map. onResume and onPause toggle LevelPlay, and onResume also recomputes the security
 * ban. checkIntegration opens the MAX debugger and the LevelPlay helper once each.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATSDK;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ad.logic.AdInitManager;
import t.sdk.tp.logic.model.AdLibType;
import testing.AdTestBase;

public class AppCallsJobTest extends AdTestBase {

    @Before
    public void initDefault() {
        assertTrue(init("default"));
    }

    @Test
    public void logMessageHandsTheCustomMapToTopOn() {
        AdInitManager.getInstance().logMessage("{\"channel\":\"store\"}");
        assertEquals("store", ATSDK.getCustomMap().get("channel"));
    }

    @Test
    public void resumeAndPauseReachLevelPlayAndResumeRechecksSecurity() {
        // The flag is forced to true so that the assert below can prove onResume recomputed it.
        AdManager.isSecurityBan = true;
        AdManager.onResume();
        assertTrue(IronSource.isResumed());
        // No su binary on this device.
        assertFalse(AdManager.isSecurityBan);
        AdManager.onPause();
        assertFalse(IronSource.isResumed());
    }

    @Test
    public void checkIntegrationOpensTheLibrarysOwnCheck() {
        ShadowLog.clear();
        AdManager.checkIntegration(AdLibType.Max);
        AdManager.checkIntegration(AdLibType.LevelPlay);
        AdManager.checkIntegration(AdLibType.Kwai);
        // There are three calls but one entry under each tag, so the Kwai call writes to neither
        // tag.
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").stream().filter(l -> l.msg.startsWith("mediation debugger")).count());
        assertEquals(1, ShadowLog.getLogsForTag("IntegrationHelper").size());
    }
}
