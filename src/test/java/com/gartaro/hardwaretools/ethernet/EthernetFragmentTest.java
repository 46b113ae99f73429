/*
 * Robolectric tests of the Ethernet screen on the devices that the rule loads from
 * ethernet-devices.txt. They cover reading a device's addresses, sending a typed configuration,
 * rejecting each badly formed address, the connectivity test and a locked device. openEthernet
 * must run first in each test, because it sets the activity and list fields the row helpers
 * search. Rows are found by label text among the list's laid-out children, and their edit text or
 * switch is reached through ViewIds. What the device got is read from the device log, and what the
 * app kept from the selected device's ipconf array.
 */
package com.gartaro.hardwaretools.ethernet;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.devices.DeviceViewState;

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
public class EthernetFragmentTest {
    /**
     * Both fields are null until openEthernet sets them.
     */
    private MainActivity activity;
    private RecyclerView list;

    @Rule
    public ExternalResource devices = AppHarness.devices("/ethernet-devices.txt");

    /** Launches the app, opens the device and its Ethernet screen. */
    private void openEthernet(String device) {
        activity = launch();
        openDevice(activity, device);
        activity.findViewById(R.id.ethernet_layout).performClick();
        settle();
        assertEquals(R.id.ethernetFragment, nav(activity).getCurrentDestination().getId());
        list = activity.findViewById(R.id.ethernet_recycler_view);
        // Lays the rows out before the helpers search them, and drops the log of opening so
        // received() starts empty.
        rows(list);
        takeDeviceLog();
    }

    /**
     * Only laid-out children are searched, so a label not currently bound fails the test with an
     * AssertionError.
     */
    private View row(String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(ViewIds.label);
            // contentEquals compares against whatever CharSequence the TextView holds, so the
            // check also works when the text is spanned rather than a String.
            if (text != null && label.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private void type(String label, String text) {
        ((EditText) row(label).findViewById(ViewIds.editText)).setText(text);
    }

    private boolean switchOn(String label) {
        return ((SwitchCompat) row(label).findViewById(ViewIds.switchView)).isChecked();
    }

    /**
     * The order matches the four address rows: IP, mask, gateway, DNS.
     */
    private void typeAll(String ip, String mask, String gateway, String dns) {
        type("IP", ip);
        type("Network mask", mask);
        type("Gateway", gateway);
        type("DNS Server", dns);
    }

    /**
     * The stored configuration as strings: the configuration flag, the DHCP flag, then IP, mask,
     * gateway and DNS, as the expectations below show.
     */
    private List<String> ipConf() {
        return DeviceViewState.INSTANCE.getSelectedDevice().getDevice().getEthernet().getIpConfAsArray();
    }

    /** The lines the stand-in printed since the last call. */
    private static List<String> received() {
        return takeDeviceLog().lines().collect(Collectors.toList());
    }

    private void send() {
        activity.findViewById(R.id.send_config_button).performClick();
    }

    @Test
    public void readShowsTheDeviceAddressesAndConfiguration() {
        openEthernet("Eth Node");
        // The two rows with nothing after the bar hold the switches; this device reports MAC as
        // unsupported.
        List<String> read = Arrays.asList("Ethernet Information", "Current IP Address | 192.168.5.40",
                "Current Network Mask | 255.255.255.0", "MAC | Functionality not supported",
                "Ethernet configuration | ", "DHCP | ", "IP | 192.168.5.40", "Network mask | 255.255.255.0",
                "Gateway | 192.168.5.1", "DNS Server | 1.1.1.1");
        assertEquals(read, rows(list));
        assertTrue(switchOn("Ethernet configuration"));
        assertFalse(switchOn("DHCP"));

        // Scrolling away and back rebinds recycled rows, so the values and switch states must
        // survive it.
        scrollDownAndBack(list);
        assertEquals(read, rows(list));
        assertTrue(switchOn("Ethernet configuration"));
        assertFalse(switchOn("DHCP"));
    }

    @Test
    public void sendStoresTheTypedAddresses() {
        openEthernet("Eth Send");
        View progress = activity.findViewById(R.id.ethernet_progress_bar);
        // The device reads configuration and DHCP off; the user turns DHCP on.
        row("DHCP").findViewById(ViewIds.switchView).performClick();
        typeAll("10.2.0.5", "255.255.0.0", "10.2.0.1", "9.9.9.9");
        send();
        // The progress bar is visible right after the click and is hidden again only once settle
        // lets the send finish.
        assertEquals(View.VISIBLE, progress.getVisibility());
        settle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Ethernet: Ethernet configuration sent successfully", dialogText());
        // The flags are sent as 0 or 1 ahead of the addresses; enabled=0 because the configuration
        // switch was left off.
        assertEquals(Arrays.asList("xhl: net:EthSend:710002 ipconf enabled=0 dhcp=1 ip=10.2.0.5 mask=255.255.0.0 gateway=10.2.0.1 dns=9.9.9.9"),
                received());
        // The stored configuration now matches what was sent, with the flags as "false" and
        // "true".
        assertEquals(Arrays.asList("false", "true", "10.2.0.5", "255.255.0.0", "10.2.0.1", "9.9.9.9"), ipConf());
    }

    @Test
    public void testConnectivityShowsTheDeviceAnswer() {
        openEthernet("Eth Node");
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.connectivity_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }
            public void afterTextChanged(Editable s) { }
        });
        activity.findViewById(R.id.test_connectivity).performClick();
        settle();
        assertEquals(Arrays.asList("Performing Test", "Succeeded : 0 1000.0 ms"), shown);
        assertEquals(Arrays.asList("xhl: net:EthNode:710001 network test succeeded"), received());
        assertEquals("Ethernet: Test completed", dialogText());
    }

    @Test
    public void eachMalformedFieldIsNamedAndNothingIsSent() {
        openEthernet("Eth Send");
        // Each case breaks one field and keeps the others valid: 300 and 256 are over 255,
        // "10.3.0" has too few octets and "10.3.0.1.5" too many.
        String[][] cases = {
                {"300.1.2.3", "255.255.255.0", "10.3.0.1", "10.3.0.1", "Ethernet: IP address is in an incorrect format"},
                {"10.3.0.199", "255.255.256.0", "10.3.0.1", "10.3.0.1", "Network Mask: Network Mask is in an incorrect format"},
                {"10.3.0.199", "255.255.255.0", "10.3.0", "10.3.0.1", "Gateway: Gateway is in an incorrect format"},
                {"10.3.0.199", "255.255.255.0", "10.3.0.1", "10.3.0.1.5", "DNS: DNS is in an incorrect format"},
        };
        for (String[] c : cases) {
            typeAll(c[0], c[1], c[2], c[3]);
            send();
            settle();
            assertEquals(c[4], dialogText());
            // Dismissing before the next case lets dialogText read that case's own dialog.
            shownDialog().dismiss();
            settle();
            assertEquals(View.GONE, activity.findViewById(R.id.ethernet_progress_bar).getVisibility());
            // A rejected field sends nothing to the device.
            assertEquals(Arrays.asList(), received());
        }
        // Octets of one to three digits up to 255 (0, 99, 100, 199, 250) are accepted in every place.
        typeAll("10.3.0.199", "255.255.255.0", "10.3.0.100", "0.99.250.255");
        send();
        settle();
        assertEquals("Ethernet: Ethernet configuration sent successfully", dialogText());
        // The flags are compared with the switches' current states, since this test never sets
        // them.
        assertEquals(Arrays.asList(String.valueOf(switchOn("Ethernet configuration")), String.valueOf(switchOn("DHCP")),
                "10.3.0.199", "255.255.255.0", "10.3.0.100", "0.99.250.255"), ipConf());
    }

    @Test
    public void aLockedDeviceKeepsTheDefaultsSendsNothingAndReportsAFailedTest() {
        openEthernet("Eth Locked");
        // A locked device still shows its current address, but the configuration rows keep their
        // zero-filled defaults and the configuration switch is off.
        assertEquals(Arrays.asList("Ethernet Information", "Current IP Address | 172.20.0.7",
                "Current Network Mask | 255.255.255.0", "MAC | Functionality not supported",
                "Ethernet configuration | ", "DHCP | ", "IP | 000.000.000.000", "Network mask | 000.000.000.000",
                "Gateway | 000.000.000.000", "DNS Server | 000.000.000.000"), rows(list));
        assertFalse(switchOn("Ethernet configuration"));
        // The IP field cannot take focus, so it cannot be edited.
        assertFalse(row("IP").findViewById(ViewIds.editText).isFocusable());
        send();
        settle();
        // Sending on a locked device shows neither a dialog nor the progress bar.
        assertNull(shownDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.ethernet_progress_bar).getVisibility());
        activity.findViewById(R.id.test_connectivity).performClick();
        settle();
        assertEquals("Failed: device has not replied in the expected timeframe",
                ((TextView) activity.findViewById(R.id.connectivity_status)).getText().toString());
        // The connectivity test still reaches the device, which logs the failure matching the
        // status text.
        assertEquals(Arrays.asList("xhl: net:EthLocked:710003 network test failed"), received());
    }
}
