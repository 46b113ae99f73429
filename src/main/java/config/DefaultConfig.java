/*
 * Holds a timestamp, a Settings object, a primary config and a toggle in final public fields set
 * by the constructor, and serves them through getters, including the two ConfigSource ones.
 */
package config;

public class DefaultConfig implements ConfigSource {
    public final long timestamp;
    public final Settings settings;
    public final PrimaryConfig primary;
    public final ToggleSetting secondary;

    public DefaultConfig(long timestamp, Settings settings, PrimaryConfig primary, ToggleSetting secondary, int primaryConfigVersion, int secondaryConfigVersion) {
        this.timestamp = timestamp;
        this.settings = settings;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public PrimaryConfig getPrimary() {
        return this.primary;
    }

    @Override
    public ToggleSetting getSecondary() {
        return this.secondary;
    }

    public Settings getSettings() {
        return this.settings;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * The comparison is strict: with timestamp 100, isBefore(100) is false and isBefore(101) is
     * true.
     */
    public boolean isBefore(long time) {
        return this.timestamp < time;
    }
}
