/*
 * The ad mediation libraries that an ad key's prefix can name.
 */
package t.sdk.tp.logic.model;

public enum AdLibType {
    Max, TopOn, LevelPlay, Kwai
}
