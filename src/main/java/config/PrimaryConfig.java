package config;

/**
 * The primary configuration that ConfigSource.getPrimary returns.
 */
public class PrimaryConfig {
}
