package t.sdk.tp.logic.model;

/**
 * An ad as "lib@unit" (a bare unit is TopOn) and its format.
 */
public class AdKeyInfo {
    public String key;
    public TpAdType type;
}
