/*
 * Holds two fixed integer resource identifiers assigned in a static initializer.
 */
package res;

public final class ResourceIds {
   public static final int RES_ID_FIRST;
   public static final int RES_ID_SECOND;

   static {
      RES_ID_FIRST = 2130903083;
      RES_ID_SECOND = 2130903561;
   }
}
