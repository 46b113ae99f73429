/*
 * Caches the first value a delegate provider returns and hands that same value to every later get;
 * create wraps a provider unless it is already a SingleCheckProvider.
 */
package di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingleCheckProvider<T> implements Provider<T> {
   /**
    * A sentinel lets a null result be cached and still be told apart from nothing cached yet.
    */
   private static final Object UNINITIALIZED = new Object();
   private volatile Provider<T> provider;
   private volatile Object instance;

   public static Object resolveScoped(Object currentInstance, Object newInstance) {
      // A reentrant get that cached a different object during the delegate call makes the outer
      // call throw.
      if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
         throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
      } else {
         return newInstance;
      }
   }

   private SingleCheckProvider(Provider<T> delegate) {
      this.instance = UNINITIALIZED;
      this.provider = delegate;
   }

   // Double-checked lazy initialization; the delegate is dropped once the instance is cached.
   @Override
   public T get() {
      Object result = this.instance;
      if (result == UNINITIALIZED) {
         synchronized(this) {
            result = this.instance;
            if (result == UNINITIALIZED) {
               result = this.provider.get();
               this.instance = resolveScoped(this.instance, result);
               // The provider is cleared only after success; if the delegate throws, the sentinel
               // stays and the next get retries.
               this.provider = null;
            }
         }
      }

      return (T) result;
   }

   public static <P extends Provider<T>, T> Provider<T> create(P delegate) {
      Preconditions.checkNotNull(delegate);
      return delegate instanceof SingleCheckProvider ? delegate : new SingleCheckProvider<T>(delegate);
   }

}
