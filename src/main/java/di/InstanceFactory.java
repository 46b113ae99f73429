/*
 * Provides a fixed, non-null instance: of rejects null through Preconditions, and get returns the
 * same stored reference on every call.
 */
package di;

import dagger.internal.Preconditions;

public final class InstanceFactory<T> implements InstanceProvider<T>{
   private final T instance;

   static {
      new InstanceFactory<>(null);
   }

   @Override
   public T get() {
      return this.instance;
   }

   private InstanceFactory(T instance) {
      this.instance = instance;
   }

   public static <T> InstanceProvider<T> of(T instance) {
      return new InstanceFactory<>(Preconditions.checkNotNull(instance, "instance cannot be null"));
   }
}
