/*
 * Its constructor accepts a Context but keeps no reference to it.
 */
package app.di;

import android.content.Context;

final class ContextHolder {
  ContextHolder(Context context) {
  }
}
