/*
 * Exposes a primary configuration and a secondary on/off toggle setting.
 */
package config;

public interface ConfigSource {
    PrimaryConfig getPrimary();
    ToggleSetting getSecondary();
}
