/*
 * Typed mapping from T to V that can also be used as a one-argument Kotlin function and as a value
 * provider.
 */
package app.mapping;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionBase;

public interface Mapper<T, V> extends ValueProvider<V>, Function1<T, V> {
    V get(T source);

    MapperStep<T, V> getStep();

    interface MapperStep<T, V> extends MappingElement, FunctionBase<V>, Function1<T, V> {
    }
}
