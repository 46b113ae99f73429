/*
 * Holds the Ethernet settings screen's state in static fields behind one shared instance. refresh
 * rebuilds the ordered item list from the selected device, and SettingsAdapter and the items read
 * and write that same list. applyConfiguration validates the four address fields and sends them on
 * a background thread. Later code reads the switches at positions 4 and 5 and the addresses at 6
 * to 9, positions that exist only after refresh has run. Results reach the UI through the
 * registered callbacks and the shared alert callback, each called only when set, while runTest
 * reports through status.
 */
package ethernet.settings;

import android.util.Log;

import com.gartaro.hardwaretools.ethernet.EthernetFieldType;
import com.gartaro.xhl.EthernetInterface;
import com.gartaro.xhl.HostAddress;
import com.gartaro.xhl.XHL_Device;

import app.alert.AlertManager;
import app.alert.AlertType;
import app.devices.DeviceViewState;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class EthernetSettings {
    /**
     * Created once in the static block. All state is static, so every caller shares one item list,
     * one device and one set of callbacks.
     */
    public static final EthernetSettings instance;
    /**
     * Ethernet interface of the selected device, replaced on each refresh. When it is null,
     * sendConfiguration and runTest take their failure branches.
     */
    private static EthernetInterface device;
    private static List<SettingsItem> items;
    private static String status;
    private static Function0<Unit> valueChangedCallback;
    private static Function0<Unit> completionCallback;
    private static Function0<Unit> beforeSendCallback;
    /**
     * Set by refresh from canModifyIpConf(0), and null when there is no device. Checks compare
     * against Boolean.FALSE, so only an explicit false locks the controls and blocks
     * applyConfiguration, while null lets both through.
     */
    private static Boolean available;

    private EthernetSettings() {
    }

    private final boolean isValidIpAddress(String ipAddress) {
        String regex = "\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
                "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
                "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
                "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b";

        return new Regex(regex).matches(ipAddress);
    }

    /**
     * Wraps the title and value in the item class for the field kind and appends it. An
     * EditTextItem gets the list size before the add as its index, which is its own position: the
     * IP field added after six rows gets index 6.
     */
    private final void addItem(String theTitle, String theValue, EthernetFieldType theEthernetFieldType) {
        int theIndex;
        switch (theEthernetFieldType) {
            case Text:
                items.add(new TextItem(theTitle, theValue));
                break;
            case Switch:
                items.add(new SwitchItem(theTitle, theValue));
                break;
            case EditText:
                theIndex = items.size();
                items.add(new EditTextItem(theTitle, theValue, theIndex));
                break;
        }
    }

    /**
     * Clears the list and rebuilds it in a fixed order: header, three read-only texts, two
     * switches, then four address fields, at positions 0 to 9. The defaults are replaced only when
     * available is true and the device returns a non-empty configuration; otherwise an error alert
     * is shown and the defaults stay.
     */
    public final void refresh() {
        items.clear();
        XHL_Device selectedDevice = DeviceViewState.INSTANCE.getSelectedDevice().getDevice();
        // With no selected device, device stays null and available becomes null below.
        device = selectedDevice == null ? null : selectedDevice.getEthernet();

        items.add(new HeaderItem("Ethernet Information",""));

        // Interface number 0 is queried here, the same number sendConfiguration passes to
        // setIpConfWithHandles.
        available = device == null ? null : device.canModifyIpConf(0);

        String localNetworkAddress = String.valueOf(device == null ? null : device.getLocalNetworkAddress());
        addItem("Current IP Address", localNetworkAddress, EthernetFieldType.Text);

        String networkMask = String.valueOf(device == null ? null : device.getNetworkMask());
        addItem("Current Network Mask", networkMask, EthernetFieldType.Text);

        addItem("MAC", "Functionality not supported", EthernetFieldType.Text);

        // Switch values are the strings "true" or "false"; SwitchItem shows itself as checked only
        // for exactly "true".
        addItem("Ethernet configuration", "false", EthernetFieldType.Switch);
        addItem("DHCP", "false", EthernetFieldType.Switch);

        // The placeholder passes isValidIpAddress and parses to four zero parts.
        addItem("IP", "000.000.000.000", EthernetFieldType.EditText);
        addItem("Network mask", "000.000.000.000", EthernetFieldType.EditText);
        addItem("Gateway", "000.000.000.000", EthernetFieldType.EditText);
        addItem("DNS Server", "000.000.000.000", EthernetFieldType.EditText);

        if (Intrinsics.areEqual(available, Boolean.TRUE)) {
            ArrayList<String> ipConfDataArray;
            if (device == null) {
                ipConfDataArray = null;
            } else {
                ipConfDataArray = device.getIpConfAsArray();
            }

            ArrayList<String> ipConfDataArrayToUse;
            // A null array is treated like an empty one, so both reach the error alert below.
            if (ipConfDataArray == null) {
                ipConfDataArrayToUse = new ArrayList<>();
            } else {
                ipConfDataArrayToUse = ipConfDataArray;
            }

            // The array is read as six strings in order: configuration flag, DHCP flag, IP, mask,
            // gateway, DNS.
            if (ipConfDataArrayToUse.size() > 0) {
                String configEnabledValue, dhcpValue, ipValue, maskValue, gatewayValue, dnsValue;
                configEnabledValue = ipConfDataArrayToUse.get(0);
                Intrinsics.checkNotNullExpressionValue(configEnabledValue, "ipConfDataArray[0]");
                dhcpValue = ipConfDataArrayToUse.get(1);
                Intrinsics.checkNotNullExpressionValue(dhcpValue, "ipConfDataArray[1]");
                ipValue = ipConfDataArrayToUse.get(2);
                Intrinsics.checkNotNullExpressionValue(ipValue, "ipConfDataArray[2]");
                maskValue = ipConfDataArrayToUse.get(3);
                Intrinsics.checkNotNullExpressionValue(maskValue, "ipConfDataArray[3]");
                gatewayValue = ipConfDataArrayToUse.get(4);
                Intrinsics.checkNotNullExpressionValue(gatewayValue, "ipConfDataArray[4]");
                dnsValue = ipConfDataArrayToUse.get(5);
                Intrinsics.checkNotNullExpressionValue(dnsValue, "ipConfDataArray[5]");

                // Items 4 and 5 are the switches, items 6 to 9 the editable addresses
                EthernetSettings.instance.getItems().get(4).setValue(configEnabledValue);
                EthernetSettings.instance.getItems().get(5).setValue(dhcpValue);
                EthernetSettings.instance.getItems().get(6).setValue(ipValue);
                EthernetSettings.instance.getItems().get(7).setValue(maskValue);
                EthernetSettings.instance.getItems().get(8).setValue(gatewayValue);
                EthernetSettings.instance.getItems().get(9).setValue(dnsValue);
            } else {
                Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
                if (alertCallback != null) {
                    alertCallback.invoke(AlertType.Error, "Ethernet", "An error occurred while retrieving IP configuration");
                }
            }
        }
    }

    public final Boolean getAvailable() {
        return available;
    }

    public final List<SettingsItem> getItems() {
        return items;
    }

    public final String getStatus() {
        return status;
    }

    public final Function0<Unit> getBeforeSendCallback() {
        return beforeSendCallback;
    }

    public final void setBeforeSendCallback(Function0<Unit> callback) {
        beforeSendCallback = callback;
    }

    public final void setCompletionCallback(Function0<Unit> callback) {
        completionCallback = callback;
    }

    public final void setValueChangedCallback(Function0<Unit> callback) {
        valueChangedCallback = callback;
    }

    /**
     * The completion callback runs once before validation. The fields are then checked in the
     * order IP, mask, gateway, DNS, and the first bad one raises its own alert and stops the
     * method. When all pass, each field is split on dots: IP, mask and gateway become HostAddress
     * objects, and DNS stays as four ints. Then beforeSendCallback runs, the send starts on a new
     * thread, and the completion callback runs again without waiting for the send.
     */
    public final void applyConfiguration() {
        if (Intrinsics.areEqual(available, Boolean.FALSE)) return;

        invokeRefreshCallback(true);
        // Read from positions 6 to 9, which the EditTextItem watchers keep in step with what is
        // typed.
        String ip = items.get(6).getValue();
        String mask = items.get(7).getValue();
        String gateway = items.get(8).getValue();
        String dns = items.get(9).getValue();

        Log.d("here at ip", ip);
        Log.d("here at mask", mask);
        Log.d("here at gateway", gateway);
        Log.d("here at dns", dns);
        // After a failed check, nothing is sent and the second completion callback call is
        // skipped.
        if (!isValidIpAddress(ip)) {
            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Error, "Ethernet", "IP address is in an incorrect format");
            }
            return;
        }

        if (!isValidIpAddress(mask)) {
            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Error, "Network Mask", "Network Mask is in an incorrect format");
            }
            return;
        }

        if (!isValidIpAddress(gateway)) {
            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Error, "Gateway", "Gateway is in an incorrect format");
            }
            return;
        }

        if (!isValidIpAddress(dns)) {
            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Error, "DNS", "DNS is in an incorrect format");
            }
            return;
        }

        // Having passed validation, each field splits into four numeric parts of 0 to 255. A limit
        // of 0 keeps every part.
        List<String> ipPieces = StringsKt.split(items.get(6).getValue(), new String[]{"."}, false, 0);
        List<String> maskPieces = StringsKt.split(items.get(7).getValue(), new String[]{"."}, false, 0);
        List<String> gatewayPieces = StringsKt.split(items.get(8).getValue(), new String[]{"."}, false, 0);
        List<String> dnsPieces = StringsKt.split(items.get(9).getValue(), new String[]{"."}, false, 0);

        // DNS parts are passed on as plain ints instead of being turned into a HostAddress.
        int[] dnsIntParts = new int[4];
        dnsIntParts[0] = Integer.parseInt(dnsPieces.get(0));
        dnsIntParts[1] = Integer.parseInt(dnsPieces.get(1));
        dnsIntParts[2] = Integer.parseInt(dnsPieces.get(2));
        dnsIntParts[3] = Integer.parseInt(dnsPieces.get(3));

        Ref.ObjectRef ipAddress = new Ref.ObjectRef();
        // The byte cast keeps the low eight bits, so parts above 127 turn negative with the same
        // bit pattern: 192 becomes -64.
        ipAddress.element = new HostAddress((byte) Integer.parseInt(ipPieces.get(0)), (byte) Integer.parseInt(ipPieces.get(1)), (byte) Integer.parseInt(ipPieces.get(2)), (byte) Integer.parseInt(ipPieces.get(3)));
        Ref.ObjectRef maskAddress = new Ref.ObjectRef();
        maskAddress.element = new HostAddress((byte) Integer.parseInt(maskPieces.get(0)), (byte) Integer.parseInt(maskPieces.get(1)), (byte) Integer.parseInt(maskPieces.get(2)), (byte) Integer.parseInt(maskPieces.get(3)));
        Ref.ObjectRef gatewayAddress = new Ref.ObjectRef();
        gatewayAddress.element = new HostAddress((byte) Integer.parseInt(gatewayPieces.get(0)), (byte) Integer.parseInt(gatewayPieces.get(1)), (byte) Integer.parseInt(gatewayPieces.get(2)), (byte) Integer.parseInt(gatewayPieces.get(3)));

        Function0<Unit> action = beforeSendCallback;
        if (action != null) action.invoke();

        // The send runs off the calling thread, so its callback and alerts are invoked from that
        // new thread.
        new Thread(() -> sendConfiguration(ipAddress, maskAddress, gatewayAddress, dnsIntParts)).start();
        invokeRefreshCallback(false);
    }

    /**
     * With no device nothing is sent, and the failure alert is shown.
     */
    private static final void sendConfiguration(Ref.ObjectRef ip, Ref.ObjectRef mask, Ref.ObjectRef gateway, int[] dnsIntParts) {
        Intrinsics.checkNotNullParameter(ip, "$ip");
        Intrinsics.checkNotNullParameter(mask, "$mask");
        Intrinsics.checkNotNullParameter(gateway, "$gateway");
        Intrinsics.checkNotNullParameter(dnsIntParts, "$dnsIntParts");

        EthernetInterface ethernetInterface = device;
        // The DHCP (item 5) and configuration (item 4) switches are sent as the two flags. Gateway
        // handles and DNS octets are passed separately, with an empty array in the slot before the
        // DNS parts.
        boolean ipConfFailed = ethernetInterface == null || !ethernetInterface.setIpConfWithHandles(0, Intrinsics.areEqual(items.get(5).getValue(), "true"), Intrinsics.areEqual(items.get(4).getValue(), "true"), ((HostAddress) ip.element).getHandle(), ((HostAddress) mask.element).getHandle(), ((HostAddress) gateway.element).getHandle(), new int[0], dnsIntParts);

        // Both branches run beforeSendCallback again and then show an alert; only the message
        // differs.
        if (ipConfFailed) {
            Function0<Unit> action = EthernetSettings.instance.getBeforeSendCallback();
            if (action != null) action.invoke();

            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Error, "Ethernet", "An error occurred while sending configuration");
            }
        } else {
            Function0<Unit> action = EthernetSettings.instance.getBeforeSendCallback();
            if (action != null) action.invoke();

            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Error, "Ethernet", "Ethernet configuration sent successfully");
            }
        }
    }

    /**
     * Every status change fires valueChangedCallback once, if it is set.
     */
    public final void setStatus(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        status = value;
        Function0<Unit> action = valueChangedCallback;
        if (action != null) action.invoke();
    }

    /**
     * Runs on the caller's thread while checkNetworkConnection waits. It sets the in-progress
     * status, sets the result status, then shows a "Test completed" alert. A successful result
     * reads "Succeeded : 0 1000.0 ms".
     */
    public final void runTest() {
        setStatus("Performing Test");

        EthernetInterface ethernetInterface = device;
        // With no device the check counts as failed.
        boolean checkFailed = ethernetInterface == null || !ethernetInterface.checkNetworkConnection();
        if (checkFailed) {
            setStatus("Failed: device has not replied in the expected timeframe");
        } else {
            setStatus(new StringBuilder().append("Succeeded : ").append(0).append(" ").append(1000.0d).append(" ms").toString());
        }

        Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
        if (alertCallback != null) {
            alertCallback.invoke(AlertType.Error, "Ethernet", "Test completed");
        }
    }

    /**
     * Runs completionCallback when one is set.
     */
    private final void invokeRefreshCallback(boolean isBusy) {
        Function0<Unit> localRefreshCallback = completionCallback;
        if (localRefreshCallback != null) {
            localRefreshCallback.invoke();
        }
    }

    static {
        // Starts with an empty list, empty status and available false, so applyConfiguration
        // returns at once until refresh has run.
        instance = new EthernetSettings();
        items = new ArrayList();
        status = "";
        available = false;
    }
}
