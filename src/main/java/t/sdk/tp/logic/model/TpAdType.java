/*
 * The ad formats an ad key can declare, NONE among them.
 */
package t.sdk.tp.logic.model;

public enum TpAdType {
    NONE, Interstitial, Reward, AppOpen, Banner, MREC, InterstitialNative
}
