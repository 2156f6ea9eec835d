/*
 * Checks each limit of a FusingInfo on an AdGroupBase. With no FusingInfo the group is never held
 * back, and the click-rate, CPM-floor and close-interval limits each hold it back only once the
 * recorded values pass them.
 */
package app.ad.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import t.sdk.tp.logic.model.FusingInfo;

public class FusingRulesTest {

    @Test
    public void eachLimitHoldsTheGroupBackOnlyPastItsRecord() {
        assertFalse(new AdGroupBase(null, "ad", "id").isFusing());

        FusingInfo clickRate = new FusingInfo();
        clickRate.maxClickRate = 0.5;
        AdGroupBase clicks = new AdGroupBase(clickRate, "ad", "id");
        clicks.recordImpression();
        clicks.recordImpression();
        clicks.recordClick();
        assertFalse(clicks.isFusing());
        // Two clicks on two impressions make a rate of 1.0, which is past the 0.5 limit; after one
        // click the rate was exactly 0.5, which did not trip it.
        clicks.recordClick();
        assertTrue(clicks.isFusing());

        FusingInfo floor = new FusingInfo();
        floor.minCpm = 1.0;
        AdGroupBase cpm = new AdGroupBase(floor, "ad", "id");
        cpm.recordCpm(0.5);
        assertFalse("no impression yet", cpm.isFusing());
        cpm.recordImpression();
        assertTrue(cpm.isFusing());
        cpm.recordCpm(1.0);
        assertFalse(cpm.isFusing());

        FusingInfo pause = new FusingInfo();
        pause.closeIntervalSec = 60;
        AdGroupBase closed = new AdGroupBase(pause, "ad", "id");
        assertFalse(closed.isFusing());
        closed.lastCloseTime = System.currentTimeMillis();
        assertTrue(closed.isFusing());
        // Moving the close 61 seconds back puts it past the 60-second interval.
        closed.lastCloseTime -= 61_000;
        assertFalse(closed.isFusing());
    }
}
