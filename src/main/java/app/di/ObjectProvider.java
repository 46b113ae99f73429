/*
 * Supplies injected objects by switching on an integer state that is set at construction. The only
 * constructor sets the state to 3, so each get call takes the default branch and builds a new
 * AppComponent from the wrapped Context provider. The create method is the factory entry point.
 */
package app.di;

import android.content.Context;

import component.AppComponent;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ObjectProvider implements Provider<Object> {
  private final Provider provider;

  private final int state;

  /**
   * The short array argument is ignored, and create passes null for it.
   */
  public ObjectProvider(Provider<Context> provider, short[] unused) {
    this.provider = provider;
    state = 3;
  }

  public static ObjectProvider create(Provider<Context> provider) {
    return new ObjectProvider(provider, null);
  }

  @Override
  public final Object get () {
    switch (state) {
      case 0: {
        ComponentConfig componentConfig = (ComponentConfig) provider.get();
        Preconditions.checkNotNull(componentConfig);
        return componentConfig;
      }
      case 1: {
        Context context = ((ContextProvider) provider).get();
        return new ContextScope(context);
      }
      case 2: {
        Context context = ((ContextProvider) provider).get();
        return new ContextHolder(context);
      }
      default: {
        Context context = (Context) provider.get();
        return new AppComponent(context);
      }
    }
  }
}
