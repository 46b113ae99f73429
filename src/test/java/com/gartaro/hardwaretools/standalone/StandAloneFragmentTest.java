/*
 * Exercises Stage Node's stand-alone screen: entering and leaving the mode, and the demo, empty
 * and erase show buttons. Each show button opens a confirmation; a negative answer sends nothing,
 * while a positive answer sends the command and opens a result alert. Tests go through
 * openStandAlone, press and answer, and read what the device received with deviceLog. The device
 * object is shared through the DeviceViewState.INSTANCE singleton, which two tests reach directly
 * to take the device out of the mode.
 */
package com.gartaro.hardwaretools.standalone;

import static com.gartaro.hardwaretools.AppHarness.dialogText;
import static com.gartaro.hardwaretools.AppHarness.launch;
import static com.gartaro.hardwaretools.AppHarness.nav;
import static com.gartaro.hardwaretools.AppHarness.openDevice;
import static com.gartaro.hardwaretools.AppHarness.settle;
import static com.gartaro.hardwaretools.AppHarness.shownDialog;
import static com.gartaro.hardwaretools.AppHarness.takeDeviceLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.stream.Collectors;

import com.gartaro.hardwaretools.R;
import com.gartaro.hardwaretools.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.devices.DeviceViewState;

@RunWith(RobolectricTestRunner.class)
public class StandAloneFragmentTest {

    /**
     * dialogText joins title and message with ": ", so confirmations read as the button title, ":
     * " and then this text.
     */
    private static final String CONFIRM = "This action will erase the current show on the device. Are you sure you want to proceed?";

    /** Opens the stand-alone screen of Stage Node (512 channels, 1048576 bytes of show memory). */
    private static MainActivity openStandAlone() {
        MainActivity activity = launch();
        openDevice(activity, "Stage Node");
        View row = activity.findViewById(R.id.stand_alone_layout);
        // A clickable row at full opacity is enabled; a disabled row is not clickable and is drawn
        // at 0.3.
        assertTrue(row.isClickable());
        assertEquals(1f, row.getAlpha(), 0f);
        row.performClick();
        settle();
        assertEquals(R.id.standAloneFragment, nav(activity).getCurrentDestination().getId());
        // Drops what opening logged.
        takeDeviceLog();
        return activity;
    }

    /** What Stage Node received since the last call. */
    private static List<String> deviceLog() {
        // Removes only Stage Node's own prefix, so a line from any other device keeps it and fails
        // the list comparison.
        return takeDeviceLog().lines().map(line -> line.replace("xhl: net:StageNode4:100231 ", ""))
                .collect(Collectors.toList());
    }

    private static Button button(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static void press(MainActivity activity, int id) {
        button(activity, id).performClick();
        settle();
    }

    /**
     * Presses the shown dialog's button named by a DialogInterface constant; the cast needs an
     * androidx AlertDialog.
     */
    private static void answer(int which) {
        ((AlertDialog) shownDialog()).getButton(which).performClick();
        settle();
    }

    @Test
    public void showsAreWrittenAndErasedInStandAloneMode() {
        MainActivity activity = openStandAlone();
        assertEquals("512", ((TextView) activity.findViewById(R.id.stand_alone_channels_value)).getText().toString());
        assertEquals("1048576", ((TextView) activity.findViewById(R.id.device_memory_size_value)).getText().toString());
        // Outside the mode the demo show button starts disabled.
        assertFalse(button(activity, R.id.write_demo_show_button).isEnabled());
        assertTrue(button(activity, R.id.enter_stand_alone_mode_button).isEnabled());

        press(activity, R.id.enter_stand_alone_mode_button);
        assertEquals(List.of("stand-alone mode on"), deviceLog());
        // The same button toggles the mode, and its label says which way the next press goes.
        assertEquals("Leave Stand-Alone Mode", button(activity, R.id.enter_stand_alone_mode_button).getText().toString());

        // The show buttons are enabled when the screen is built in the mode.
        activity.onBackPressed();
        // Going back and reopening rebuilds the screen while the device is in the mode.
        settle();
        activity.findViewById(R.id.stand_alone_layout).performClick();
        settle();
        assertEquals("Leave Stand-Alone Mode", button(activity, R.id.enter_stand_alone_mode_button).getText().toString());
        // Parallel arrays indexed by i: button, confirmation title, logged command and result
        // text.
        int[] buttons = {R.id.write_demo_show_button, R.id.write_empty_show_button, R.id.erase_show_button};
        String[] titles = {"Write Demo Show", "Write Empty Show", "Erase Show"};
        String[] done = {"demo show written", "empty show written", "show erased"};
        String[] results = {"Demo show successfully written", "Empty show successfully written", "Show successfully erased"};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(button(activity, buttons[i]).isEnabled());
            press(activity, buttons[i]);
            assertEquals(titles[i] + ": " + CONFIRM, dialogText());
            // A negative answer closes the confirmation without sending anything.
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertNull(shownDialog());
            assertEquals(List.of(), deviceLog());

            press(activity, buttons[i]);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(List.of(done[i]), deviceLog());
            assertEquals("Stand Alone: " + results[i], dialogText());
            // Closes the result alert before the next button.
            answer(DialogInterface.BUTTON_POSITIVE);
        }

        press(activity, R.id.enter_stand_alone_mode_button);
        assertEquals(List.of("stand-alone mode off"), deviceLog());
        assertEquals("Enter Stand-Alone Mode", button(activity, R.id.enter_stand_alone_mode_button).getText().toString());
    }

    @Test
    public void aConfirmationKeepsItsTextsAndActionWhenTheActivityIsRecreated() {
        MainActivity activity = openStandAlone();
        press(activity, R.id.enter_stand_alone_mode_button);
        activity.onBackPressed();
        settle();
        activity.findViewById(R.id.stand_alone_layout).performClick();
        settle();
        press(activity, R.id.erase_show_button);
        takeDeviceLog();
        // Recreating the activity must bring back the open confirmation with the same texts, and
        // its positive answer must still erase the show.
        activity.recreate();
        settle();
        assertEquals("Erase Show: " + CONFIRM, dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("show erased"), deviceLog());
        // Takes the shared device back out of the mode through the singleton, which outlives this
        // activity.
        DeviceViewState.INSTANCE.getSelectedDevice().getDevice().getDmxComputedStandAlone().leaveStandAloneMode();
    }

    @Test
    public void theRowIsDisabledForADeviceWithoutStandAlone() {
        MainActivity activity = launch();
        openDevice(activity, "Booth Box");
        View row = activity.findViewById(R.id.stand_alone_layout);
        assertFalse(row.isClickable());
        assertEquals(0.3f, row.getAlpha(), 0f);
    }

    @Test
    public void aShowTheDeviceRefusesReportsTheError() {
        MainActivity activity = openStandAlone();
        press(activity, R.id.enter_stand_alone_mode_button);
        // The device leaves the mode by itself: the app still offers the show buttons.
        DeviceViewState.INSTANCE.getSelectedDevice().getDevice().getDmxComputedStandAlone().leaveStandAloneMode();
        // Drops the mode change so only the refused write remains.
        takeDeviceLog();
        press(activity, R.id.write_demo_show_button);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("demo show written refused: not in stand-alone mode"), deviceLog());
        // A refused write shows an error alert instead of the success text.
        assertEquals("Stand Alone: An error occurred while writing the demo show", dialogText());
    }
}
