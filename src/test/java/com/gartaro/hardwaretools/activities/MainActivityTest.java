package com.gartaro.hardwaretools.activities;

import static com.gartaro.hardwaretools.AppHarness.launch;
import static com.gartaro.hardwaretools.AppHarness.nav;
import static com.gartaro.hardwaretools.AppHarness.openDevice;
import static com.gartaro.hardwaretools.AppHarness.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.hardwaretools.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchListsTheDevicesOfTheFile() {
        MainActivity activity = launch();
        assertEquals("Hardware Tools", activity.getTitle().toString());
        assertEquals("1.0 XHL 1.0.0", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
        assertEquals(Arrays.asList("DMX Devices", "Stage Node", "Booth Box", "Bootloader Box", "Old Firmware Box", "Busy Box", "Plain Box"),
                rows(activity.findViewById(R.id.device_list_recyclerview)));
    }

    @Test
    public void openingADeviceShowsItsInfo() {
        MainActivity activity = launch();
        openDevice(activity, "Booth Box");
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Booth Box", activity.getTitle().toString());
        System.out.println(rows(activity.findViewById(R.id.device_info_recyclerview)));
    }
}
