package com.gartaro.hardwaretools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.hardwaretools.activities.MainActivity;
import com.gartaro.hardwaretools.devicelist.DeviceListAction;
import com.gartaro.xhl.XHL;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.devices.DeviceViewState;

/**
 * Runs the app as a person would under Robolectric, with the native library's stand-in (stubs/xhl):
 * starts MainActivity, lets the worker threads and the main looper settle, reads and taps rows, and
 * records what the stand-in prints of each change a device receives.
 */
public final class AppHarness {
    /**
     * Shared by all tests; takeDeviceLog empties it.
     */
    private static final ByteArrayOutputStream deviceLog = new ByteArrayOutputStream();
    /** Standard error, with the stand-in's lines also kept for takeDeviceLog. */
    private static final PrintStream deviceLogTee = new PrintStream(System.err, true) {
        @Override
        public void println(String line) {
            // Only println(String) is filtered. Lines starting "xhl: " are kept, and everything
            // still reaches standard error.
            if (line != null && line.startsWith("xhl: ")) {
                deviceLog.writeBytes((line + "\n").getBytes());
            }
            super.println(line);
        }
    };

    private AppHarness() {
    }

    /** Starts MainActivity on a device list of its own, as after a fresh start of the app. */
    public static MainActivity launch() {
        DeviceViewState state = DeviceViewState.INSTANCE;
        // DeviceViewState is a process-wide singleton. Each test resets the list and flags that an
        // earlier test may have changed.
        state.getDevices().clear();
        state.setTitle("Hardware Tools");
        // the activities of earlier tests no longer listen to the library
        ReflectionHelpers.<List<?>>getField(XHL.getInstance(), "enumerateListeners").clear();
        ReflectionHelpers.<List<?>>getField(XHL.getInstance(), "deviceListeners").clear();
        state.setViewMode(DeviceListAction.RELOAD_FRAGMENT);
        state.setShowHeader(true);
        state.setOpening(false);
        state.setBootloaderRequested(false);
        System.setErr(deviceLogTee);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * A rule that has the stand-in enumerate the devices of this test resource, with uids of their
     * own, during each test, then the sample devices again.
     */
    public static ExternalResource devices(String resource) {
        return new ExternalResource() {
            @Override
            protected void before() {
                // A resource that cannot be found fails here with a NullPointerException.
                System.setProperty("xhl.devices", AppHarness.class.getResource(resource).getPath());
            }

            @Override
            protected void after() {
                System.clearProperty("xhl.devices");
            }
        };
    }

    /** Idles the main looper while the app's worker threads finish (device open, enumeration). */
    public static void settle() {
        // Thirty rounds of idle plus 50 ms sleep give the worker threads about 1.5 s.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything posted during the last sleep.
        shadowOf(getMainLooper()).idle();
    }

    /** What the stand-in printed since the last call. */
    public static String takeDeviceLog() {
        String log = deviceLog.toString();
        deviceLog.reset();
        return log;
    }

    public static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.devices_main_fragment);
    }

    /** The texts of a list's rows, each row's text views joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        // 20000 px is tall enough that every row is laid out, so the children are all the rows.
        // Rows past that height are missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collectText(list.getChildAt(i), text);
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * Scrolls a list down and back on a screen one row high, as on a small phone, so rows are bound
     * to views that other rows left.
     */
    public static void scrollDownAndBack(RecyclerView list) {
        // The list is 60 steps of 20 px, 1200 px down and then back up. Rows beyond 1200 px are
        // never reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60);
        for (int dy : new int[]{20, -20}) {
            for (int i = 0; i < 60; i++) {
                list.scrollBy(0, dy);
            }
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // Hidden text views are skipped. Nested groups are read depth first.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Taps the device row with this name in the device list, then lets the open finish. */
    public static void openDevice(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.device_list_recyclerview);
        // Called for its layout, so the rows exist as children before the search.
        rows(list);
        View row = null;
        // No break, so the last row with a matching name is the one tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.device_text);
            if (text != null && name.contentEquals(text.getText())) {
                row = text;
            }
        }
        assertNotNull("no row " + name, row);
        row.performClick();
        settle();
    }

    /**
     * Plugs in a USB interface (vendor 0x6244) with permission granted, and broadcasts its
     * attachment as the system does.
     */
    public static UsbDevice attachUsb(String productName, String serial) {
        // The serial is also the last part of the device path.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + serial, 0x6244, 0x0001, 0, 0, 0, "GartaRo",
                productName, "1.0", new UsbConfiguration[0], serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        // The device is added with permission before the broadcast, so receivers find it in
        // UsbManager.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        broadcastUsb(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
        return device;
    }

    /** Unplugs a USB interface that attachUsb plugged in. */
    public static void detachUsb(UsbDevice device) {
        // Removed before the broadcast, so receivers no longer find it.
        shadowOf(usbManager()).removeUsbDevice(device);
        broadcastUsb(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    private static void broadcastUsb(String action, UsbDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        settle();
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null once the last dialog has been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The title and message of the dialog shown last, "title: message". */
    public static String dialogText() {
        Dialog dialog = shownDialog();
        assertNotNull("no dialog", dialog);
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        // A missing title or message reads as empty. For example, a dialog with only a message
        // gives ": message".
        return (title == null ? "" : title.getText()) + ": " + (message == null ? "" : message.getText());
    }
}
