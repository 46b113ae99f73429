/*
 * Checks that SingleCheckProvider caches its value and refuses null and recursion, and that
 * InstanceFactory hands back the same instance and refuses null.
 */
package di;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import javax.inject.Provider;

import org.junit.Test;

public class ProvidersTest {

    @Test
    public void singleCheckProviderCreatesOnceAndRefusesNullAndRecursion() {
        int[] calls = {0};
        Provider<Object> once = SingleCheckProvider.create(() -> { calls[0]++; return new Object(); });
        assertSame(once.get(), once.get());
        // The factory ran once for the two gets.
        assertSame(1, calls[0]);
        // Wrapping a provider this class made gives it back unchanged.
        assertSame(once, SingleCheckProvider.create(once));
        assertThrows(NullPointerException.class, () -> SingleCheckProvider.create(null));

        @SuppressWarnings("unchecked")
        Provider<Object>[] recursive = new Provider[1];
        recursive[0] = SingleCheckProvider.create(() -> {
            // calls[0] is 1 here, so the outer get calls get again inside the factory. The inner
            // call finds 2 and returns an object, and the outer get is then expected to throw
            // IllegalStateException.
            if (calls[0]++ == 1) recursive[0].get();
            return new Object();
        });
        assertThrows(IllegalStateException.class, recursive[0]::get);
    }

    @Test
    public void instanceFactoryHandsBackItsInstanceAndRefusesNull() {
        Object instance = new Object();
        InstanceProvider<Object> provider = InstanceFactory.of(instance);
        assertSame(instance, provider.get());
        assertSame(instance, provider.get());
        assertThrows(NullPointerException.class, () -> InstanceFactory.of(null));
    }
}
