package t.sdk.tp.logic.model;

/**
 * Limits that hold an ad key's groups back; 0 turns a limit off.
 */
public class FusingInfo {
    // Held back once this many impressions were shown.
    public int maxImpressions;
    // Held back while clicks per impression are above this rate.
    public double maxClickRate;
    // Held back while the cpm of the last impression is below this.
    public double minCpm;
    // Held back for this many seconds after the last close.
    public long closeIntervalSec;
}
