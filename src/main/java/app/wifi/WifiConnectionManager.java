/*
 * Joins a hardware controller to a wifi network, checks the result, and reports progress through
 * optional callbacks read from shared singletons. connectController joins the network picked in
 * HardwareManager with the given password. On success it closes the selected device, signals the
 * connection and queues a device enumeration 20 seconds later on the main thread; on failure it
 * reports an error. checkConnection then compares the device's current access point with the
 * network name stored in DeviceActions, and either prompts the tablet user to join that network or
 * reports a wrong password. Each callback is skipped when it is null.
 */
package app.wifi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kotlin.Unit;

import com.gartaro.hardwaretools.devicelist.DeviceListAction;
import com.gartaro.hardwaretools.helpers.WifiMode;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.WifiInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import app.wifi.ui.HardwareManager;

import kotlin.jvm.internal.Intrinsics;

import app.alert.AlertType;
import app.alert.AlertManager;

import app.device.info.DeviceInfoHolder;

import actions.DeviceActions;

import app.hardware.XHLManager;

import app.devices.DeviceViewState;

public final class WifiConnectionManager {
    public final void checkConnection() {
        // If saved devices can't be reconnected, it hides progress, closes the wifi list and
        // raises a Lost_Device_Connection alert, then stops before any SSID check.
        if (!new FirmwareHelper().reconnectToSavedDevices()) {
            Function0<Unit> onError = DeviceActions.INSTANCE.getOnHideProgress();
            if (onError != null) {
                onError.invoke();
            }

            Function0<Unit> onDismiss = DeviceActions.INSTANCE.getOnDismissWifiList();
            if (onDismiss != null) {
                onDismiss.invoke();
            }

            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Lost_Device_Connection, "Device Connection", "Lost connection to device");
                return;
            }
            return;
        }

        // Refreshes the shared wifi interface from the selected device; with no device it becomes
        // null, which makes currentSsid null below.
        XHL_Device device = DeviceViewState.INSTANCE.getSelectedDevice().getDevice();
        HardwareManager.INSTANCE.setWifiInterface(device == null ? null : device.getWifi());

        WifiInterface wifiInterface = HardwareManager.INSTANCE.getWifiInterface();
        String currentSsid;
        if (wifiInterface != null) {
            currentSsid = wifiInterface.getCurrentAccessPoint();
        } else {
            currentSsid = null;
        }

        String desiredSsid = DeviceActions.INSTANCE.getWifiNetwork();
        // The comparison is null-safe, so a null current SSID matches only a null desired name. A
        // missing interface with a stored name such as "Lab" therefore goes to the wrong-password
        // branch.
        boolean ssidsMatch = Intrinsics.areEqual(currentSsid, desiredSsid);

        if (ssidsMatch) {
            // reconnectToDevice reads the stored network name for its alert text, so it must run
            // before the name is cleared on the next line.
            this.reconnectToDevice();
            DeviceActions.INSTANCE.setWifiNetwork("");
        } else {
            // The name is cleared first here because the wrong-password alert does not use it.
            DeviceActions.INSTANCE.setWifiNetwork("");
            Function0<Unit> onWrongPassword = DeviceActions.INSTANCE.getOnHideProgress();
            if (onWrongPassword != null) {
                onWrongPassword.invoke();
            }

            Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
            if (alertCallback != null) {
                alertCallback.invoke(AlertType.Wrong_Password, "Wifi Password", "Incorrect wifi password");
            }
        }

    }

    /**
     * Failure path of connectController, used when the join fails or there is no wifi interface:
     * it hides progress, sets RELOAD_FRAGMENT, logs and shows a generic error alert.
     */
    private final void reportNoNetwork() {
        Function0<Unit> onError = DeviceActions.INSTANCE.getOnHideProgress();
        if (onError != null) {
            onError.invoke();
        }

        DeviceViewState.INSTANCE.setViewMode(DeviceListAction.RELOAD_FRAGMENT);
        Log.d("current device network:", "No network");
        Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
        if (alertCallback != null) {
            alertCallback.invoke(AlertType.Error, "Device Wifi", "Connection to wifi failed");
        }
    }

    /**
     * Switches the view to RECONNECT_TO_DEVICE, closes the selected device if there is one, and
     * asks the user to connect the tablet to the stored network.
     */
    private final void reconnectToDevice() {
        DeviceViewState.INSTANCE.setViewMode(DeviceListAction.RECONNECT_TO_DEVICE);

        XHL_Device device = DeviceViewState.INSTANCE.getSelectedDevice().getDevice();
        if (device != null) {
            device.close();
        }

        Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
        if (alertCallback != null) {
            alertCallback.invoke(AlertType.Connect_To_Internet, "Tablet Network",
              Intrinsics.stringPlus("Please connect this tablet to the wifi network ", DeviceActions.INSTANCE.getWifiNetwork()));
        }

    }

    /**
     * Runs a fresh device enumeration through a new XHLManager; connectController schedules it
     * after a delay.
     */
    private static final void checkDeviceWifi() {
        (new XHLManager()).xhlEnumerate();
    }

    public final void connectController(String password) {
        // A null password throws here, before any callback runs.
        Intrinsics.checkNotNullParameter(password, "password");
        Function0<Unit> onDismiss = DeviceActions.INSTANCE.getOnDismissWifiList();
        if (onDismiss != null) {
            onDismiss.invoke();
        }

        Function1<String, Unit> onMessage = DeviceInfoHolder.INSTANCE.getOnMessage();
        if (onMessage != null) {
            // The message names the network stored in DeviceActions, while the join below uses the
            // name read from HardwareManager; the two come from separate sources.
            onMessage.invoke(Intrinsics.stringPlus("Connecting controller to ", DeviceActions.INSTANCE.getWifiNetwork()));
        }

        HardwareManager hardwareManager = HardwareManager.INSTANCE;
        String network = hardwareManager.getNetworkNames().get(hardwareManager.getSelectedNetwork());
        // joined stays false when there is no wifi interface, so a missing interface is reported
        // the same way as a failed join.
        boolean joined = false;
        WifiInterface wifiInterface = hardwareManager.getWifiInterface();
        if (wifiInterface != null) {
            joined = wifiInterface.joinAccessPoint(network, password, true);
        }

        if (joined) {
            XHL_Device device = DeviceViewState.INSTANCE.getSelectedDevice().getDevice();
            if (device != null) {
                device.close();
            }

            Function0<Unit> onConnected = hardwareManager.getOnConnected();
            if (onConnected != null) {
                onConnected.invoke();
            }

            // The view mode is set before the enumeration is queued on the main looper. No Handler
            // reference is kept, so the pending run can't be removed from this class.
            DeviceViewState.INSTANCE.setViewMode(DeviceListAction.CHECK_DEVICE_WIFI);
            // enumerate the devices again 20 seconds after joining the network
            (new Handler(Looper.getMainLooper())).postDelayed(() -> checkDeviceWifi(), 20000L);
        } else {
            this.reportNoNetwork();
        }

    }

    /**
     * Maps the helper enum onto the interface's own enum, with ACCESS becoming ACCESS_POINT. Each
     * case does nothing when there is no wifi interface, and any other value falls to the default
     * and is ignored.
     */
    public final void setWifiMode(WifiMode modeType) {
        Intrinsics.checkNotNullParameter(modeType, "modeType");
        switch (modeType) {
            case NONE:
                WifiInterface wifiInterface = HardwareManager.INSTANCE.getWifiInterface();
                if (wifiInterface == null) {
                    return;
                }

                wifiInterface.setWifiMode(WifiInterface.WifiMode.NONE);

                return;
            case STATION:
                // wifiInterface is declared in the NONE case and reused here, which is legal
                // because all switch cases share one scope.
                wifiInterface = HardwareManager.INSTANCE.getWifiInterface();
                if (wifiInterface == null) {
                    return;
                }

                wifiInterface.setWifiMode(WifiInterface.WifiMode.STATION);

                return;
            case ACCESS:
                wifiInterface = HardwareManager.INSTANCE.getWifiInterface();
                if (wifiInterface == null) {
                    return;
                }

                wifiInterface.setWifiMode(WifiInterface.WifiMode.ACCESS_POINT);

                return;
            case DUAL:
                wifiInterface = HardwareManager.INSTANCE.getWifiInterface();
                if (wifiInterface == null) {
                    return;
                }

                wifiInterface.setWifiMode(WifiInterface.WifiMode.DUAL);

                return;
            default:
                break;
        }

    }
}
