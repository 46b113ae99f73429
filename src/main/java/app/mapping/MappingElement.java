package app.mapping;

/**
 * One element of a mapping.
 */
public interface MappingElement {
}
