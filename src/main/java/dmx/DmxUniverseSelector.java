/*
 * A singleton holds one shared int, starting at 1, that any caller can read or overwrite.
 */
package dmx;

public final class DmxUniverseSelector {
    public static final DmxUniverseSelector INSTANCE = new DmxUniverseSelector();
    private static int value = 1;

    private DmxUniverseSelector() {
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int newValue) {
        value = newValue;
    }
}
