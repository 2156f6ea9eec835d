package ad.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ad.manager.AdManager;
import config.AdConfig;
import testing.AdTestBase;

public class ConfigMissingJobTest extends AdTestBase {

    @Test
    public void aMissingChannelReportsFalseWithAnEmptyConfig() {
        assertFalse(init("missing"));
        assertTrue(AdConfig.get().RemoteInfos.isEmpty());
        assertFalse(AdManager.hasPendingInit());
        assertFalse(AdLogicManager.getInstance().hasLogic("interstitial"));
    }
}
