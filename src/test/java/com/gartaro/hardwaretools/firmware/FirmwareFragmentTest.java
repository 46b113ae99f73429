/*
 * Robolectric tests of firmware handling on the devices that the rule loads from
 * firmware-devices.txt, plus one attached USB device. They cover an update from the firmware
 * screen and both answers to the bootloader-mode question and to the too-old-firmware question.
 * Each test checks where navigation ends, the exact lines the device log got and the dialog text.
 * Through firmwareOf they also check the version the library reports after an update. The
 * bootloader question is an AppCompat dialog reached through shownDialog, while the too-old
 * question is a framework AlertDialog reached through ShadowAlertDialog.
 */
package com.gartaro.hardwaretools.firmware;

import static android.os.Looper.getMainLooper;
import static com.gartaro.hardwaretools.AppHarness.attachUsb;
import static com.gartaro.hardwaretools.AppHarness.dialogText;
import static com.gartaro.hardwaretools.AppHarness.launch;
import static com.gartaro.hardwaretools.AppHarness.nav;
import static com.gartaro.hardwaretools.AppHarness.openDevice;
import static com.gartaro.hardwaretools.AppHarness.rows;
import static com.gartaro.hardwaretools.AppHarness.settle;
import static com.gartaro.hardwaretools.AppHarness.shownDialog;
import static com.gartaro.hardwaretools.AppHarness.takeDeviceLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.gartaro.hardwaretools.AppHarness;
import com.gartaro.hardwaretools.R;
import com.gartaro.hardwaretools.activities.MainActivity;
import com.gartaro.xhl.XHL_FirmwareManagementInterface;
import com.gartaro.xhl.XHL_Interface;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.devices.DeviceViewState;
import model.DeviceItem;

/**
 * Issue 8: firmware update of a USB device, a device in bootloader mode and one with too old
 * firmware. Its devices file (src/test/resources/firmware-devices.txt) has uids of its own, since an
 * update changes a device's version for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareFragmentTest {

    @Rule
    public ExternalResource devices = AppHarness.devices("/firmware-devices.txt");

    /** The firmware version a listed device reports now, read through the library. */
    private static String firmwareOf(String uid) {
        // Searches the devices held by DeviceViewState by uid and fails the test when none
        // matches.
        for (DeviceItem item : DeviceViewState.INSTANCE.getDevices()) {
            if (uid.equals(item.getDevice().getUid())) {
                XHL_FirmwareManagementInterface firmware = (XHL_FirmwareManagementInterface)
                        item.getDevice().getInterface(XHL_Interface.InterfaceType.XHL_IT_FirmwareManagement);
                // Turns the library's BCD version into text such as "1.4".
                return XHL_FirmwareManagementInterface.bcdVersionToString(firmware.getDeviceFirmwareVersion());
            }
        }
        throw new AssertionError("not listed: " + uid);
    }

    /** Taps Yes or No on the "firmware too old" question (a framework AlertDialog). */
    private static void answerTooOld(int button) {
        // The latest framework AlertDialog Robolectric saw. Its title and message are checked
        // before tapping, so a different dialog is never answered by mistake.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Firmware: The firmware of this device is too old. Please update it.",
                shadowOf(question).getTitle() + ": " + shadowOf(question).getMessage());
        question.getButton(button).performClick();
    }

    @Test
    public void usbUpdateInstallsTheLibraryFirmwareAndReturnsToTheList() {
        // Attached before launch, so the first listing already shows it, under its name and
        // serial.
        attachUsb("FW Dongle", "H10FW08");
        MainActivity activity = launch();
        openDevice(activity, "FW Dongle H10FW08");
        activity.findViewById(R.id.firmware_layout).performClick();
        settle();
        assertEquals(R.id.firmwareFragment, nav(activity).getCurrentDestination().getId());
        List<String> firmwareRows = rows(activity.findViewById(R.id.firmware_recycler_view));
        // Four rows: device version and date, then available version and date. Only the date part
        // of each date row is fixed, so those two are checked by prefix.
        assertEquals(4, firmwareRows.size());
        assertEquals("Device Firmware Version | 1.2", firmwareRows.get(0));
        assertTrue(firmwareRows.get(1), firmwareRows.get(1).startsWith("Device Firmware Date | 2022-01-01 "));
        assertEquals("Available Firmware Version | 1.4", firmwareRows.get(2));
        assertTrue(firmwareRows.get(3), firmwareRows.get(3).startsWith("Available Firmware Date | 2023-01-01 "));
        takeDeviceLog();

        View button = activity.findViewById(R.id.update_firmware_button);
        // The progress bar is hidden before the tap. Right after it, the bar shows and the button
        // is disabled, before settle lets the update run.
        assertEquals(View.GONE, activity.findViewById(R.id.find_wifi_networks_progress_bar).getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_wifi_networks_progress_bar).getVisibility());
        assertFalse(button.isEnabled());
        settle();

        String log = takeDeviceLog();
        // After updating, the device is closed and the app returns to the list.
        assertTrue(log, log.contains("xhl: usb:FW Dongle:H10FW08 firmware updated to 1.4"));
        assertTrue(log, log.contains("xhl: usb:FW Dongle:H10FW08 closed"));
        assertEquals(R.id.devicesFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Firmware Update: Firmware updated successfully", dialogText());
        // The library now reports the installed 1.4 for this uid.
        assertEquals("1.4", firmwareOf("usb:FW Dongle:H10FW08"));
    }

    @Test
    public void bootloaderYesUpdatesFromTheStableChannelAndLeavesTheBootloader() {
        MainActivity activity = launch();
        // Clears earlier output so the log compared below starts at this device's open.
        takeDeviceLog();
        openDevice(activity, "Boot Yes Box");
        // Opening a device in bootloader mode asks first and does not navigate yet.
        assertEquals("Bootloader: This device is in bootloader mode. Do you want to update its firmware?", dialogText());

        ((androidx.appcompat.app.AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The order is fixed: opened in bootloader mode, updated, then the bootloader left.
        assertEquals("xhl: net:FwBootYes:810001 opened in bootloader mode\n"
                + "xhl: net:FwBootYes:810001 bootloader firmware updated to 1.5\n"
                + "xhl: net:FwBootYes:810001 bootloader left\n", takeDeviceLog());
        assertEquals(R.id.devicesFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("1.5", firmwareOf("net:FwBootYes:810001"));
        // the open has ended: another device opens in the same launch
        openDevice(activity, "Fresh Box");
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Fresh Box", activity.getTitle().toString());
    }

    @Test
    public void bootloaderNoSelectsTheDeviceAndShowsItsInfo() {
        MainActivity activity = launch();
        takeDeviceLog();
        openDevice(activity, "Boot No Box");

        ((androidx.appcompat.app.AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Answering No updates nothing and never leaves the bootloader, so only the open line is
        // logged.
        assertEquals("xhl: net:FwBootNo:810002 opened in bootloader mode\n", takeDeviceLog());
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Boot No Box", activity.getTitle().toString());
        assertEquals("Boot No Box", DeviceViewState.INSTANCE.getSelectedDevice().getName());
    }

    @Test
    public void tooOldFirmwareYesMovesToTheFirmwareScreenAndUpdates() {
        MainActivity activity = launch();
        openDevice(activity, "Old Yes Box");
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Old Yes Box", DeviceViewState.INSTANCE.getSelectedDevice().getName());
        // The too-old device is opened and selected but flagged for the bootloader, and its DMX
        // faders entry is not clickable.
        assertTrue(DeviceViewState.INSTANCE.isBootloaderRequested());
        assertFalse(activity.findViewById(R.id.dmx_faders_layout).isClickable());
        takeDeviceLog();

        answerTooOld(DialogInterface.BUTTON_POSITIVE);
        // Runs the main looper one task at a time until the firmware screen is up, before the
        // update's result comes back.
        for (int i = 0; i < 20 && activity.findViewById(R.id.update_firmware_button) == null; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_wifi_networks_progress_bar).getVisibility());
        assertFalse(activity.findViewById(R.id.update_firmware_button).isEnabled());
        settle();

        // No open line appears here, because the device was opened on the info screen before the
        // log was taken.
        assertEquals("xhl: net:FwOldYes:810003 firmware updated to 1.5\n", takeDeviceLog());
        assertEquals("Firmware Update: Firmware updated successfully", dialogText());
        assertEquals(R.id.devicesFragment, nav(activity).getCurrentDestination().getId());
        // A finished update clears the bootloader request.
        assertFalse(DeviceViewState.INSTANCE.isBootloaderRequested());
        // Now up to date, the device opens normally.
        openDevice(activity, "Old Yes Box");
        // Once up to date, the open logs a plain "opened" and reaches the info screen.
        assertEquals("xhl: net:FwOldYes:810003 opened\n", takeDeviceLog());
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void tooOldFirmwareNoClosesTheInfoScreenAndReenumerates() {
        MainActivity activity = launch();
        openDevice(activity, "Old No Box");
        takeDeviceLog();

        answerTooOld(DialogInterface.BUTTON_NEGATIVE);
        settle();
        // Answering No sends nothing to the device.
        assertEquals("", takeDeviceLog());
        assertEquals(R.id.devicesFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("Hardware Tools", activity.getTitle().toString());
        // Closing cleared the list; the enumeration filled it again, each device once.
        assertEquals(Arrays.asList("DMX Devices", "Boot Yes Box", "Boot No Box", "Old Yes Box", "Old No Box", "Fresh Box"),
                rows(activity.findViewById(R.id.device_list_recyclerview)));
        // the request was given up: a healthy device then opens with no too old question
        ShadowAlertDialog.reset();
        openDevice(activity, "Fresh Box");
        assertEquals(R.id.deviceInfoFragment, nav(activity).getCurrentDestination().getId());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The DMX faders entry is clickable again, unlike on the too-old device.
        assertTrue(activity.findViewById(R.id.dmx_faders_layout).isClickable());
    }
}
