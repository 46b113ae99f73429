/*
 * Robolectric tests of the main activity's device list and of opening devices from it, driven
 * through AppHarness helpers: launch starts the activity, openDevice taps a listed device and
 * settle runs pending work. The list is read back as row strings, so each expectation is the exact
 * order and text the adapter shows. With xhl.devices unset, launch lists a fixed set of devices.
 * One test points that property at a temporary file of its own, and the after-method clears it so
 * later tests see the fixed set again.
 */
package com.gartaro.hardwaretools.activities;

import static com.gartaro.hardwaretools.AppHarness.attachUsb;
import static com.gartaro.hardwaretools.AppHarness.detachUsb;
import static com.gartaro.hardwaretools.AppHarness.launch;
import static com.gartaro.hardwaretools.AppHarness.nav;
import static com.gartaro.hardwaretools.AppHarness.openDevice;
import static com.gartaro.hardwaretools.AppHarness.rows;
import static com.gartaro.hardwaretools.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.hardwaretools.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.devices.DeviceViewState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void sampleDevices() {
        // Clears the property set in refreshShowsTheDevicesOfTheFileAsItIsNow. Without this, every
        // later launch in the run would read that temporary file.
        System.clearProperty("xhl.devices");
    }

    /**
     * The first row is the "DMX Devices" entry, which precedes the listed devices in every
     * expectation below.
     */
    private static List<String> deviceRows(MainActivity activity) {
        return rows(activity.findViewById(R.id.device_list_recyclerview));
    }

    @Test
    public void launchListsTheDevicesOfTheFile() {
        MainActivity activity = launch();
        assertEquals("Hardware Tools", activity.getTitle().toString());
        assertEquals("1.0 XHL 1.0.0", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
        // The DMX Devices entry comes first, and the devices follow in their file order.
        assertEquals(Arrays.asList("DMX Devices", "Stage Node", "Booth Box", "Bootloader Box", "Old Firmware Box", "Busy Box", "Plain Box"),
                deviceRows(activity));
    }

    @Test
    public void aUsbInterfaceIsListedWhileItIsPluggedIn() {
        MainActivity activity = launch();
        // A device attached after launch only shows once the refresh button is clicked and settle
        // lets the refresh finish.
        UsbDevice usb = attachUsb("DMX Stick", "USB-LIST-1");
        activity.findViewById(R.id.device_refresh_button).performClick();
        settle();
        List<String> rows = deviceRows(activity);
        // A USB row reads its name and serial joined by a space and comes after every file device.
        assertEquals("DMX Stick USB-LIST-1", rows.get(rows.size() - 1));
        RecyclerView list = activity.findViewById(R.id.device_list_recyclerview);
        // Takes the child index as the row index, which holds while the list is laid out from its
        // first row.
        ImageView icon = list.getChildAt(rows.size() - 1).findViewById(R.id.device_icon);
        assertNotNull(icon.getDrawable());

        detachUsb(usb);
        activity.findViewById(R.id.device_refresh_button).performClick();
        settle();
        assertFalse(deviceRows(activity).contains("DMX Stick USB-LIST-1"));
    }

    @Test
    public void refreshShowsTheDevicesOfTheFileAsItIsNow() throws Exception {
        File devices = folder.newFile("devices.txt");
        // Two records separated by a blank line, each a device line followed by a uid line.
        Files.write(devices.toPath(), "device Alpha\nuid net:Alpha:1\n\ndevice Beta\nuid net:Beta:2\n".getBytes());
        System.setProperty("xhl.devices", devices.getPath());
        MainActivity activity = launch();
        assertEquals(Arrays.asList("DMX Devices", "Alpha", "Beta"), deviceRows(activity));

        // The file is rewritten after launch, so the refresh must read it again, dropping Alpha
        // and adding Gamma.
        Files.write(devices.toPath(), "device Beta\nuid net:Beta:2\n\ndevice Gamma\nuid net:Gamma:3\n".getBytes());
        activity.findViewById(R.id.device_refresh_button).performClick();
        settle();
        assertEquals(Arrays.asList("DMX Devices", "Beta", "Gamma"), deviceRows(activity));

        // back from a device, the list can also be pulled down to refresh it
        openDevice(activity, "Gamma");
        // Back from the device info screen to the list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        Files.write(devices.toPath(), "device Gamma\nuid net:Gamma:3\n".getBytes());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.devicesSwipeRefresh);
        assertTrue(swipe.isEnabled());
        // Sets the spinner as a pull gesture would. The listener is then fired from
        // SwipeRefreshLayout's private mListener field, so the check below shows the activity
        // turns the spinner off itself.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        settle();
        assertEquals(Arrays.asList("DMX Devices", "Gamma"), deviceRows(activity));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void openingADeviceShowsItsInfo() {
        MainActivity activity = launch();
        openDevice(activity, "Booth Box");
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Booth Box", activity.getTitle().toString());
        assertEquals(Arrays.asList("Device Type | BoothBox", "Serial Number | 200512", "IP Address | 10.0.0.20",
                        "Firmware Compilation Date | 2022-09-01 00:00:00", "Firmware Version | 2.1", "Name | Booth Box"),
                rows(activity.findViewById(R.id.device_info_recyclerview)));
    }

    @Test
    public void aDeviceAlreadyInUseIsNotOpened() {
        MainActivity activity = launch();
        openDevice(activity, "Busy Box");
        // A device reported as in use leaves navigation on the list and the title unchanged.
        assertEquals(R.id.devicesFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Hardware Tools", activity.getTitle().toString());
        // Something is still selected, but it must not have become the busy device.
        assertNotEquals("Busy Box", DeviceViewState.INSTANCE.getSelectedDevice().getName());
        // the failed open has ended: another device opens in the same launch
        openDevice(activity, "Stage Node");
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Stage Node", activity.getTitle().toString());
    }
}
