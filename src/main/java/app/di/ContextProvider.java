/*
 * Implements a Context Provider whose get raises NullPointerException instead of returning a
 * value.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

public final class ContextProvider implements Provider<Context> {
  @Override
  public final Context get() {
    throw null;
  }
}
