/*
 * Adds no members to javax.inject.Provider; it is the return type of InstanceFactory.of.
 */
package di;

import javax.inject.Provider;

public interface InstanceProvider<T> extends Provider<T> {
}
