package app.ad.group;

import t.sdk.tp.logic.model.FusingInfo;

/**
 * Keeps what a group's ads did (clicks, impressions, the last cpm, the last close) and answers
 * whether its FusingInfo holds the group back. A null FusingInfo never holds it back.
 */
public class AdGroupBase {
    protected final FusingInfo fusingInfo;
    protected int clicks;
    protected int impressions;
    protected double lastCpm;
    protected long lastCloseTime;

    public AdGroupBase(FusingInfo fusingInfo, String groupType, String id) {
        // groupType and id name the group in AdGroup's own logs; fusing needs only its limits.
        this.fusingInfo = fusingInfo;
    }

    public void recordClick() {
        clicks++;
    }

    public void recordImpression() {
        impressions++;
    }

    public void recordCpm(double cpm) {
        lastCpm = cpm;
    }

    public boolean isFusing() {
        FusingInfo f = fusingInfo;
        if (f == null) {
            return false;
        }
        if (f.maxImpressions > 0 && impressions >= f.maxImpressions) {
            return true;
        }
        if (f.maxClickRate > 0 && impressions > 0 && (double) clicks / impressions > f.maxClickRate) {
            return true;
        }
        if (f.minCpm > 0 && impressions > 0 && lastCpm < f.minCpm) {
            return true;
        }
        return f.closeIntervalSec > 0 && lastCloseTime > 0
                && System.currentTimeMillis() - lastCloseTime < f.closeIntervalSec * 1000;
    }
}
