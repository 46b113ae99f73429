/*
 * Wraps a single final boolean that records whether a setting is enabled.
 */
package config;

public class ToggleSetting {
    public final boolean enabled;

    public ToggleSetting(boolean enabled) {
        this.enabled = enabled;
    }
}
