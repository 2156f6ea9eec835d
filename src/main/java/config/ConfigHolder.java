/*
 * Returns AdConfig's current instance, which Loader.load replaces on success.
 */
package config;

public class ConfigHolder {
    public static AdConfig getConfig() {
        return AdConfig.get();
    }
}
