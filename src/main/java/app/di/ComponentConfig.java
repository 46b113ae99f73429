package app.di;

/**
 * The type ObjectProvider casts its provider's result to in its unreached first branch.
 */
public final class ComponentConfig {
}
