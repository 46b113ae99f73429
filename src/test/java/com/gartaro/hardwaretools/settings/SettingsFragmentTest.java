/*
 * Checks the device settings screen: rows built from the device's settings under category headers,
 * single edits sent to the device, and the store, read and restore buttons. openSettings sets the
 * activity field that list, shown and value read, so it runs first in every test but the last.
 * shown turns each laid-out row into a string, and value finds a row's input widget by its label.
 * received turns the drained device log into lines without the uid prefix. run taps a button and
 * checks the progress bar before and after the work.
 */
package com.gartaro.hardwaretools.settings;

import static com.gartaro.hardwaretools.AppHarness.dialogText;
import static com.gartaro.hardwaretools.AppHarness.launch;
import static com.gartaro.hardwaretools.AppHarness.nav;
import static com.gartaro.hardwaretools.AppHarness.openDevice;
import static com.gartaro.hardwaretools.AppHarness.rows;
import static com.gartaro.hardwaretools.AppHarness.scrollDownAndBack;
import static com.gartaro.hardwaretools.AppHarness.settle;
import static com.gartaro.hardwaretools.AppHarness.shownDialog;
import static com.gartaro.hardwaretools.AppHarness.takeDeviceLog;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.hardwaretools.AppHarness;
import com.gartaro.hardwaretools.R;
import com.gartaro.hardwaretools.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Set by openSettings, or by launch in the last test; the row helpers read it.
     */
    private MainActivity activity;

    @Rule
    public ExternalResource devices = AppHarness.devices("/settings-devices.txt");

    /** Launches the app, opens the device and its Settings screen. */
    private void openSettings(String device) {
        activity = launch();
        openDevice(activity, device);
        activity.findViewById(R.id.settings_layout).performClick();
        settle();
        assertEquals(R.id.settingsFragment, nav(activity).getCurrentDestination().getId());
        takeDeviceLog();
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.settings_recycler_view);
        rows(list);
        return list;
    }

    /** The row's switch, picker or number field. */
    private static View valueOf(View row) {
        // Tries the switch, then the picker, then the number field, and gives null when the row
        // has none of them.
        View value = row.findViewById(ViewIds.valueSwitch);
        value = value != null ? value : row.findViewById(ViewIds.valueSpinner);
        return value != null ? value : row.findViewById(ViewIds.valueEditText);
    }

    /** Each row as the user sees it: "[Category]", or "Name: value", "(disabled)" when it is. */
    private List<String> shown() {
        RecyclerView list = list();
        List<String> shown = new ArrayList<>();
        // Only the children currently laid out are read, so rows scrolled out of view are left
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(ViewIds.headerText);
            View value = valueOf(row);
            // A header row gives "[name]" and its value is not read. Otherwise a switch gives on
            // or off, a picker gives its selected item, and anything else is cast to EditText. For
            // example, a checked, enabled switch labelled Backlight gives "Backlight: on", and a
            // disabled picker on Off gives "Merge mode: Off (disabled)".
            String text = header != null ? "[" + header.getText() + "]"
                    : ((TextView) row.findViewById(ViewIds.label)).getText() + ": "
                    + (value instanceof SwitchCompat ? ((SwitchCompat) value).isChecked() ? "on" : "off"
                    : value instanceof Spinner ? ((Spinner) value).getSelectedItem() : ((EditText) value).getText())
                    + (value.isEnabled() ? "" : " (disabled)");
            shown.add(text);
        }
        return shown;
    }

    private View value(String label) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(ViewIds.label);
            // contentEquals compares the label String with the CharSequence the TextView holds,
            // character by character.
            if (text != null && label.contentEquals(text.getText())) {
                return valueOf(list.getChildAt(i));
            }
        }
        // Fails the test when no laid-out row has this label.
        throw new AssertionError("no row " + label);
    }

    /** What the device received since the last call, without the "xhl: <uid> " of each line. */
    private static List<String> received() {
        // The pattern drops "xhl: " and the uid after it, so "xhl: <uid> setting Mode = 2" becomes
        // "setting Mode = 2"; an empty log gives an empty list.
        return takeDeviceLog().lines().map(line -> line.replaceFirst("^xhl: \\S+ ", ""))
                .collect(Collectors.toList());
    }

    /** Taps a button, checks the progress bar shows, lets the work finish and checks it is gone. */
    private void run(int button) {
        activity.findViewById(button).performClick();
        // Checked before settle, so the click itself must show the bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_progress_bar).getVisibility());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.settings_progress_bar).getVisibility());
    }

    @Test
    public void listsEverySettingUnderItsCategory() {
        openSettings("Set Node");
        List<String> listed = Arrays.asList("[General]", "Device name display: on", "Language: French", "Screen timeout: 30",
                "[DMX]", "Merge mode: Off (disabled)", "Hold last frame: off (disabled)",
                "[Display]", "Brightness: 80 (disabled)", "Backlight: on");
        assertEquals(listed, shown());
        // Scrolling rebinds the rows; the rebinding must send no setting, and the rows must read
        // the same afterwards.
        scrollDownAndBack(list());
        settle();
        assertEquals(Arrays.asList(), received());
        assertEquals(listed, shown());
    }

    @Test
    public void changesAreStoredReadBackAndRestored() {
        openSettings("Set Store");
        // Tapping the switch turns it on, which is sent as 1.
        value("Blackout").performClick();
        ((Spinner) value("Mode")).setSelection(2);
        EditText hold = (EditText) value("Hold time");
        hold.setText("45");
        // Only IME_ACTION_NEXT sends a number field's value.
        hold.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        settle();
        // Each change reaches the device at once, one line per change, in the order made.
        assertEquals(Arrays.asList("setting Blackout = 1", "setting Mode = 2", "setting Hold time = 45"), received());

        run(R.id.store_settings_button);
        assertEquals("Settings: Settings successfully stored", dialogText());
        assertEquals(Arrays.asList("settings stored: Blackout=1, Mode=2, Hold time=45"), received());
        shownDialog().dismiss();

        // Turns Blackout off again (sent as 0); reading then reloads the stored values, so the row
        // shows on.
        value("Blackout").performClick();
        run(R.id.read_settings_button);
        assertEquals(Arrays.asList("setting Blackout = 0", "settings reloaded: Blackout=1, Mode=2, Hold time=45"), received());
        assertEquals(Arrays.asList("[Output]", "Blackout: on", "[Input]", "Mode: sACN", "[Timing]", "Hold time: 45"), shown());

        run(R.id.restore_settings_button);
        assertEquals("Settings: Settings successfully restore to default", dialogText());
        // Restoring resets Mode and Hold time while Blackout keeps its stored 1.
        assertEquals(Arrays.asList("[Output]", "Blackout: on", "[Input]", "Mode: Art-Net", "[Timing]", "Hold time: 60"), shown());
        assertEquals(Arrays.asList("settings restored to defaults: Blackout=1, Mode=1, Hold time=60"), received());
    }

    @Test
    public void numberRowsSendTheirValueOnlyOnNext() {
        openSettings("Set Edit");
        // Curve is of type 3: any type but switch and picker shows as a number row.
        assertEquals(Arrays.asList("[Levels]", "Fade time: 5", "Curve: 2"), shown());
        EditText fade = (EditText) value("Fade time");
        fade.setText("7");
        // IME_ACTION_DONE sends nothing.
        fade.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(Arrays.asList(), received());
        fade.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        settle();
        assertEquals(Arrays.asList("setting Fade time = 7"), received());
        // A cleared field is not sent.
        fade.setText("");
        fade.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        settle();
        assertEquals(Arrays.asList(), received());
    }

    @Test
    public void aDeviceWithoutSettingsAlerts() {
        activity = launch();
        openDevice(activity, "Set Plain");
        // The alert comes as the device opens, before any Settings screen is reached.
        assertEquals("Settings: An error occurred when loading settings", dialogText());
    }
}
