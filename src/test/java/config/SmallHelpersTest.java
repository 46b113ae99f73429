/*
 * Checks three small helpers: the strict isBefore of DefaultConfig, the optional inset of
 * Interpolation's two lerp methods, and how CollectionToArray fills or replaces an array.
 */
package config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.drawing.Interpolation;

public class SmallHelpersTest {

    @Test
    public void isBeforeIsStrict() {
        DefaultConfig config = new DefaultConfig(100, null, null, null, 1, 1);
        // The value passed first to the constructor is not before itself, only before a larger
        // one.
        assertFalse(config.isBefore(100));
        assertTrue(config.isBefore(101));
    }

    @Test
    public void lerpAddsTheCornerInsetOnlyWhenAsked() {
        // With the inset both methods add the same 2.93: 4 becomes 6.93, and the scaled 6 becomes
        // 8.93.
        assertEquals(6.93f, Interpolation.lerp(4, 10, true), 0.01f);
        assertEquals(4f, Interpolation.lerp(4, 10, false), 0f);
        assertEquals(8.93f, Interpolation.lerpScaled(4, 10, true), 0.01f);
        assertEquals(6f, Interpolation.lerpScaled(4, 10, false), 0f);
    }

    @Test
    public void toArrayFillsOrReplacesTheGivenArray() {
        List<Object> items = Arrays.asList("a", "b");
        assertArrayEquals(new Object[] {"a", "b"}, m4.CollectionToArray.toArray(items));
        assertEquals(0, m4.CollectionToArray.toArray(Arrays.asList()).length);

        Object[] larger = {"x", "x", "x", "x"};
        // An array large enough is filled in place; the slot after the last item is set to null
        // and later slots keep their values.
        assertSame(larger, m4.CollectionToArray.toArray(items, larger));
        assertArrayEquals(new Object[] {"a", "b", null, "x"}, larger);

        String[] smaller = new String[1];
        // A smaller array is left untouched, and a new one of the same component type is returned.
        Object[] grown = m4.CollectionToArray.toArray(items, smaller);
        assertArrayEquals(new Object[] {"a", "b"}, grown);
        assertSame(String.class, grown.getClass().getComponentType());
        assertNull(smaller[0]);
    }
}
