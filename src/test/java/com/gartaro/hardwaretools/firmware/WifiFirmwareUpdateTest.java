/*
 * Drives, under Robolectric, the firmware update of devices that must first join a wifi network,
 * and checks the device log, the network sheet, alerts and the progress bar. Each test starts with
 * updateFirmware, which opens the device's firmware screen and calls tapUpdate. tapUpdate settles
 * until the sheet or a new alert appears, and join then picks a network in the sheet and answers
 * the password dialog. Timed steps are reached by moving the main looper clock forward with
 * idleFor. takeDeviceLog is called between checks so each assertion sees only the lines logged
 * since the previous call.
 */
package com.gartaro.hardwaretools.firmware;

import static android.os.Looper.getMainLooper;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.hardwaretools.AppHarness;
import com.gartaro.hardwaretools.R;
import com.gartaro.hardwaretools.activities.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowAlertDialog;

import app.wifi.ui.WifiListDialogFragment;

/**
 * Issue 9: a network device on no wifi network is joined to one from the firmware screen, then
 * updated. Its devices file (src/test/resources/wifi-devices.txt) has uids of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiFirmwareUpdateTest {
    /**
     * A new directory for each test; the last test creates an empty device list file in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rule from AppHarness.devices that wraps each test with the device list from this resource.
     */
    @Rule
    public ExternalResource devices = AppHarness.devices("/wifi-devices.txt");

    /** Opens the device, goes to its firmware screen and taps "update firmware". */
    private static MainActivity updateFirmware(String device) {
        MainActivity activity = launch();
        openDevice(activity, device);
        activity.findViewById(R.id.firmware_layout).performClick();
        settle();
        // Takes what opening and navigating logged, so the checks after the tap see only the
        // update's lines.
        takeDeviceLog();
        tapUpdate(activity);
        return activity;
    }

    /** Taps "update firmware" and waits for the network sheet or an alert (the server probe may be slow to fail). */
    private static void tapUpdate(MainActivity activity) {
        // The dialog shown before the tap; the loop below compares dialogs by reference to spot a
        // new one.
        Dialog before = shownDialog();
        activity.findViewById(R.id.update_firmware_button).performClick();
        // Runs at most 20 settle rounds and stops early once the sheet is added or another dialog
        // object is shown. If neither comes, it returns quietly and the caller's assertions fail.
        for (int i = 0; i < 20 && networkSheet(activity) == null && shownDialog() == before; i++) {
            settle();
        }
    }

    /**
     * Returns the added WifiListDialogFragment among the children of the devices_main_fragment
     * host, or null when none is added; the tests read null as the sheet being closed.
     */
    private static WifiListDialogFragment networkSheet(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.devices_main_fragment);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof WifiListDialogFragment && fragment.isAdded()) {
                return (WifiListDialogFragment) fragment;
            }
        }
        return null;
    }

    /** Taps the network in the sheet, then answers the password dialog with this password. */
    private static void join(MainActivity activity, String network, String password) {
        // Needs the sheet to be showing: with none, networkSheet returns null and this line
        // throws.
        RecyclerView list = networkSheet(activity).getView().findViewById(R.id.wifi_list_recycler_view);
        // A network missing from the list gives index -1, so getChildAt returns null and the click
        // throws.
        list.getChildAt(rows(list).indexOf(network)).performClick();
        settle();
        assertNull("the sheet closes", networkSheet(activity));
        // The password dialog is taken as the latest alert created after the row tap.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter password", shadowOf(dialog).getTitle().toString());
        assertEquals(network, shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static boolean progressShown(MainActivity activity) {
        return activity.findViewById(R.id.find_wifi_networks_progress_bar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aDeviceOnNoWifiJoinsTheChosenNetworkThenUpdates() {
        MainActivity activity = updateFirmware("Wifi Node");
        assertTrue(takeDeviceLog().contains("xhl: net:WifiNode:910001 firmware update refused: network is unreachable"));
        RecyclerView list = networkSheet(activity).getView().findViewById(R.id.wifi_list_recycler_view);
        assertEquals(List.of("Studio", "Backstage"), rows(list));

        join(activity, "Backstage", "backstage-2024");
        String log = takeDeviceLog();
        assertTrue(log, log.contains("xhl: net:WifiNode:910001 wifi joined Backstage\nxhl: net:WifiNode:910001 closed"));
        // For 19 seconds after the join nothing new is logged; the alert below shows only once the
        // clock reaches 20 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        settle();
        assertEquals("", takeDeviceLog());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("Tablet Network: Please connect this tablet to the wifi network Backstage", dialogText());
        // Kept to check that this alert closes once the update has run.
        Dialog connectTablet = shownDialog();

        // Pauses and resumes the activity as when the user returns from the wifi settings; after
        // the resume the update runs and the log shows the new firmware.
        ActivityReflector lifecycle = reflector(ActivityReflector.class, activity);
        lifecycle.performPause();
        lifecycle.performResume(false, "back from the wifi settings");
        settle();
        log = takeDeviceLog();
        assertTrue(log, log.contains("xhl: net:WifiNode:910001 firmware updated to 1.5"));
        assertFalse(connectTablet.isShowing());
        assertEquals("Firmware Update: Firmware updated successfully", dialogText());
        assertEquals(R.id.devicesFragment, nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void aWrongPasswordOrACancelledSheetStopsTheProgress() {
        MainActivity activity = updateFirmware("Wifi Box");
        // The progress bar shows while the sheet is open.
        assertTrue(progressShown(activity));
        join(activity, "Booth", "not-the-password");
        // The refusal must be the last logged line.
        assertTrue(takeDeviceLog().endsWith("xhl: net:WifiBox:910002 wifi join Booth refused: wrong password\n"));
        assertFalse(progressShown(activity));
        assertEquals("Device Wifi: Connection to wifi failed", dialogText());
        shownDialog().dismiss();

        tapUpdate(activity);
        assertTrue(progressShown(activity));
        // Cancelling the sheet's dialog, as a back press would, must also hide the progress bar.
        networkSheet(activity).getDialog().cancel();
        settle();
        assertFalse(progressShown(activity));
    }

    @Test
    public void aDeviceWithoutWifiOrGoneAfterTheJoinEndsTheWifiPath() throws Exception {
        MainActivity activity = updateFirmware("Cable Box");
        // Cable Box has no wifi networks: no sheet opens, an alert asks to reopen the device and
        // the app returns to the device list.
        assertNull(networkSheet(activity));
        assertEquals("Device Networks: Please re open your device to detect wifi networks", dialogText());
        assertEquals(R.id.devicesFragment, nav(activity).getCurrentDestination().getId());

        activity = updateFirmware("Lost Box");
        join(activity, "Attic", "attic-pass");
        // Points the xhl.devices property at an empty file, after which Lost Box is no longer
        // found when the step 20 seconds after the join runs.
        System.setProperty("xhl.devices", folder.newFile("none.txt").getAbsolutePath());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
        assertFalse(progressShown(activity));
        assertEquals("Device Connection: Lost connection to device", dialogText());
    }
}
