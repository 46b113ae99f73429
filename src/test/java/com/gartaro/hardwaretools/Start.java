package com.gartaro.hardwaretools;

import android.widget.TextView;

import com.gartaro.hardwaretools.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: builds MainActivity under Robolectric with the native library's stand-in and
 * the devices of stubs/xhl/devices.txt (or -Dxhl.devices=FILE), then prints its first screen.
 * Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // launch() resets the shared state and settles, so the rows below include the devices
        // found at start.
        MainActivity activity = AppHarness.launch();
        System.out.println("title:   " + activity.getTitle());
        System.out.println("version: " + ((TextView) activity.findViewById(R.id.version_text)).getText());
        for (String row : AppHarness.rows(activity.findViewById(R.id.device_list_recyclerview))) {
            System.out.println("row:     " + row);
        }
    }
}
