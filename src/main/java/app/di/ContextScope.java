package app.di;

import android.content.Context;

/**
 * Keeps the context it is built with.
 */
final class ContextScope {
  /**
   * Held as given for as long as this scope lives; it is not copied.
   */
  private final Context context;

  ContextScope(Context context) {
    this.context = context;
  }
}
