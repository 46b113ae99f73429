/*
 * Saved view state that carries, besides the parent state, a map from string keys to Bundles.
 * writeToParcel writes the parent state, then the entry count, the keys as a string array and the
 * Bundles as a typed array. The parcel constructor reads them back in that order and rebuilds the
 * map pair by pair. CREATOR routes both createFromParcel forms to that constructor, passing a null
 * loader when none is given.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends AbsSavedState {
   public final SimpleArrayMap<String, Bundle> states;
   public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
      @Override
      public ExtendableSavedState createFromParcel(Parcel input, ClassLoader loader) {
         return new ExtendableSavedState(input, loader);
      }

      @Override
      public ExtendableSavedState[] newArray(int size) {
         return new ExtendableSavedState[size];
      }

      @Override
      public ExtendableSavedState createFromParcel(Parcel input) {
         return new ExtendableSavedState(input, null);
      }
   };

   @Override
   public String toString() {
      return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      int size = this.states.size();
      dest.writeInt(size);
      String[] keys = new String[size];
      Bundle[] bundles = new Bundle[size];

      // Keys and values are copied by position, so keys[i] and bundles[i] belong to the same
      // entry.
      for(int i = 0; i < size; ++i) {
         keys[i] = this.states.keyAt(i);
         bundles[i] = this.states.valueAt(i);
      }

      dest.writeStringArray(keys);
      dest.writeTypedArray(bundles, 0);
   }

   public ExtendableSavedState(Parcelable superState) {
      super(superState);
      this.states = new SimpleArrayMap<>();
   }

   private ExtendableSavedState(Parcel input, ClassLoader loader) {
      super(input, loader);
      // Reads must follow the write order of count, keys, then Bundles. The arrays are sized from
      // count because readStringArray and readTypedArray fill a preallocated array of matching
      // length.
      int count = input.readInt();
      String[] keys = new String[count];
      input.readStringArray(keys);
      Bundle[] bundles = new Bundle[count];
      input.readTypedArray(bundles, Bundle.CREATOR);
      this.states = new SimpleArrayMap<>(count);

      for(int i = 0; i < count; ++i) {
         this.states.put(keys[i], bundles[i]);
      }

   }
}
