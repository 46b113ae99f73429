/*
 * Checks under Robolectric that DeviceIdProvider reads the Android id from system settings only
 * once and keeps it.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    @Test
    public void theIdIsLookedUpOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");
        DeviceIdProvider provider = new DeviceIdProvider(context);
        assertEquals("first-id", provider.getId());
        // The id is changed after the first read, so the second assertion passes only if getId
        // returns the kept value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
        assertEquals("first-id", provider.getId());
    }
}
