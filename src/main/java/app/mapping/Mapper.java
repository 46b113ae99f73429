package app.mapping;

import functions.Consumer;

import runtime.FunctionType;

/**
 * Maps a source T to a value V and exposes the step that performs the mapping.
 */
public interface Mapper<T, V> extends ValueProvider<V>, Consumer<T, V> {
    V get(T source);

    MapperStep<T, V> getStep();

    interface MapperStep<T, V> extends MappingElement, FunctionType, Consumer<T, V> {
    }
}
