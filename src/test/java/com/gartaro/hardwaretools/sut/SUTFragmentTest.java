/*
 * Checks the licence screen: each licence row with its status, and the offline time remaining as
 * computed from the device's pending date. It also checks that the row is disabled for devices
 * without the feature, even after opening one that has it. openSut asserts the row is enabled
 * before opening the screen.
 */
package com.gartaro.hardwaretools.sut;

import static com.gartaro.hardwaretools.AppHarness.launch;
import static com.gartaro.hardwaretools.AppHarness.nav;
import static com.gartaro.hardwaretools.AppHarness.openDevice;
import static com.gartaro.hardwaretools.AppHarness.rows;
import static com.gartaro.hardwaretools.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gartaro.hardwaretools.R;
import com.gartaro.hardwaretools.activities.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SUTFragmentTest {

    /** Stage Node's "offline 1700000000 864000": the authorised 10 days less the days since the pending date. */
    private static String stageNodeOfflineTime() {
        // Takes 10 days (864000 s) less the whole seconds since the pending time of 1700000000 s;
        // for instance, 86400 s elapsed leaves 777600 s, shown as 9.00.
        long seconds = 864000 - (System.currentTimeMillis() - 1700000000L * 1000) / 1000;
        return "Offline Time Remaining " + String.format("%.2f", seconds / 86400.0) + " / 10.00 Days ";
    }

    private static MainActivity openSut(String device) {
        MainActivity activity = launch();
        openDevice(activity, device);
        View row = activity.findViewById(R.id.sut_layout);
        assertTrue(row.isClickable());
        // Full opacity marks an enabled row.
        assertEquals(1f, row.getAlpha(), 0f);
        row.performClick();
        settle();
        assertEquals(R.id.sutFragment, nav(activity).getCurrentDestination().getId());
        return activity;
    }

    private static String offlineTime(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.offlineTimeRemaining)).getText().toString();
    }

    @Test
    public void listsEveryLicenceAndTheOfflineTime() {
        String before = stageNodeOfflineTime();
        MainActivity activity = openSut("Stage Node");
        String shown = offlineTime(activity);
        // The expected text is computed both before and after opening, so the test still passes if
        // the hundredth changes in between.
        assertTrue(shown, shown.equals(before) || shown.equals(stageNodeOfflineTime()));
        assertEquals(Arrays.asList("Show software - 512 channels | No error", "Stand-alone editor | No error",
                "Timeline option | Licence expired"), rows(activity.findViewById(R.id.device_license_recyclerview)));
    }

    @Test
    public void aDeviceWithoutPendingDateHasNoOfflineTime() {
        MainActivity activity = openSut("Booth Box");
        // Without a pending date the text says no offline time is allowed instead of giving a
        // count.
        assertEquals("Offline Time Remaining No Offline time Allowed", offlineTime(activity));
        assertEquals(Arrays.asList("Lite edition | No error", "Pro upgrade | Not registered"),
                rows(activity.findViewById(R.id.device_license_recyclerview)));
    }

    @Test
    public void theRowIsDisabledForADeviceWithoutSushiEvenAfterOneWith() {
        MainActivity activity = launch();
        openDevice(activity, "Stage Node");
        // Opening Stage Node first checks that its enabled row is not carried over to Plain Box.
        activity.onBackPressed();
        settle();
        openDevice(activity, "Plain Box");
        View row = activity.findViewById(R.id.sut_layout);
        assertFalse(row.isClickable());
        assertEquals(0.3f, row.getAlpha(), 0f);
    }
}
