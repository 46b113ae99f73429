/*
 * Keeps the device list's shared runtime state in static fields behind a single INSTANCE: the
 * device items, the selected device, mode flags and optional callbacks. getDeviceNames builds the
 * strings the list adapter shows, with a header first. It also prunes disconnected items from the
 * same list, so adapter row n maps to devices index n - 1. selectDevice stores a choice and, in
 * RELOAD_FRAGMENT mode, reloads the dependent managers before posting loadCallback to the main
 * thread. The adapter calls it from a worker thread, so that post is what reaches the UI thread.
 */
package app.devices;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;

import com.gartaro.hardwaretools.devicelist.DeviceListAction;

import java.util.ArrayList;
import java.util.Objects;

import app.wifi.ui.HardwareManager;

import app.device.info.DeviceInfoHolder;

import app.settings.SettingsManager;

import ethernet.settings.EthernetSettings;

import kotlin.jvm.functions.Function0;

import model.DeviceItem;

import actions.DeviceActions;

import firmware.FirmwareManager;

import app.offline.OfflineInfo;

// Singleton holding the runtime state of the device list.
public final class DeviceViewState {

    public static final DeviceViewState INSTANCE = new DeviceViewState();

    private DeviceViewState() {
    }

    /**
     * getDevices returns this same list object, and getDeviceNames edits it, so every holder of
     * the list sees the removals.
     */
    private static ArrayList<DeviceItem> devices = new ArrayList<>();

    public final ArrayList<DeviceItem> getDevices() {
        return devices;
    }

    /**
     * Pruning is a side effect here. After a call, devices holds only the items whose names were
     * added, in the same order, which keeps names[i] matching devices.get(i - 1). Example: items
     * A, "Device Disconnected", B give ["DMX Devices", A, B], and devices becomes [A, B].
     */
    public final String[] getDeviceNames() {
        // the first entry is the list header; disconnected devices are dropped
        ArrayList<String> deviceNames = new ArrayList<>();
        deviceNames.add("DMX Devices");
        // Removal waits for a second loop because removing from devices during the for-each over
        // it would throw ConcurrentModificationException.
        ArrayList<DeviceItem> toRemove = new ArrayList<>();
        for (DeviceItem device :devices) {
            if (Objects.equals(device.getName(), "Device Disconnected")) {
                toRemove.add(device);
            } else {
                deviceNames.add(device.getName());
            }
        }
        for (DeviceItem item : toRemove) {
            devices.remove(item);
        }

        // toArray fills the presized array. With an empty device list the result holds only the
        // header.
        String[] outList = new String[deviceNames.size()];
        deviceNames.toArray(outList);
        return outList;
    }


    /**
     * Starts as an empty item, so getSelectedDevice returns a non-null item until the first
     * selectDevice call.
     */
    private static DeviceItem selectedDevice = new DeviceItem();

    public final DeviceItem getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * HardwareManager updates in every view mode. The other reloads and the load callback run only
     * in RELOAD_FRAGMENT mode, so other modes trigger no navigation.
     */
    public final void selectDevice(DeviceItem deviceItem) {
        selectedDevice = deviceItem;
        // re-read everything that depends on the selected device
        HardwareManager.INSTANCE.update();
        if(viewMode == DeviceListAction.RELOAD_FRAGMENT) {
            DeviceInfoHolder.INSTANCE.loadDeviceInfo();
            EthernetSettings.instance.refresh();
            SettingsManager.INSTANCE.loadSettings();
            OfflineInfo.INSTANCE.initSushi();
            FirmwareManager.INSTANCE.reset();

            var deviceActions = DeviceActions.INSTANCE;
            // Actions are cleared before the id is set. If the item has no device or no uid, they
            // stay cleared with no id set.
            deviceActions.clear();
            String deviceId;
            if (selectedDevice.getDevice() != null && selectedDevice.getDevice().getUid() != null) {
                deviceId = selectedDevice.getDevice().getUid();
                if (deviceId == null) {
                    deviceId = "No id";
                }
                deviceActions.setDeviceId(deviceId);
            }

            // The reload is done: open the device info screen on the main thread, as navigation
            // must not run on the adapter's worker thread.
            Function0<Unit> onLoaded = loadCallback;
            // The callback was copied into a local first, so the posted lambda runs the callback
            // present at selection time even if the field changes before the post runs.
            if (onLoaded != null) {
                new Handler(Looper.getMainLooper()).post(() -> onLoaded.invoke());
            }
        }
    }

    private static String title = "Hardware Tools";

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String _title) {
        title = _title;
    }

    /**
     * RELOAD_FRAGMENT by default, which makes selectDevice run the full reload.
     */
    private static DeviceListAction viewMode = DeviceListAction.RELOAD_FRAGMENT;

    public final DeviceListAction getViewMode() {
        return viewMode;
    }

    public final void setViewMode(DeviceListAction _mode) {
        viewMode = _mode;
    }

    /**
     * The adapter sets this to true when an open starts, and it ignores row taps while it is true.
     * It goes back to false when an open fails or when the bootloader update is chosen.
     */
    private static boolean opening = false;

    public final boolean isOpening() {
        return opening;
    }

    public final void setOpening(boolean _opening) {
        opening = _opening;
    }

    /**
     * selectDevice posts this to the main thread in RELOAD_FRAGMENT mode. While it is null, no
     * navigation follows a selection.
     */
    private static Function0<Unit> loadCallback;

    public final Function0<Unit> getLoadCallback() {
        return loadCallback;
    }

    public final void setLoadCallback(Function0<Unit> _loadCallback)
    {
        loadCallback = _loadCallback;
    }

    private static Function0<Unit> enumerationDoneCallback;

    public final Function0<Unit> getEnumerationDoneCallback() {
        return enumerationDoneCallback;
    }

    public final void setEnumerationDoneCallback(Function0<Unit> _enumerationDoneCallback)
    {
        enumerationDoneCallback = _enumerationDoneCallback;
    }

    private static boolean deviceConnected = false;

    public final boolean isDeviceConnected() {
        return deviceConnected;
    }

    public final void setDeviceConnected(boolean _deviceConnected) {
        deviceConnected = _deviceConnected;
    }

    /**
     * The adapter sets this when an open fails with a firmware-too-old error, just before it
     * selects that device.
     */
    private static boolean bootloaderRequested = false;

    public final boolean isBootloaderRequested() {
        return bootloaderRequested;
    }

    public final void setBootloaderRequested(boolean _bootloaderRequested)
    {
        bootloaderRequested = _bootloaderRequested;
    }

    private static boolean showHeader = true;

    public final boolean isShowHeader() {
        return showHeader;
    }

    public final void setShowHeader(boolean _showHeader)
    {
        showHeader = _showHeader;
    }

    private static Function0<Unit> errorCallback;

    public final Function0<Unit> getErrorCallback() {
        return errorCallback;
    }

    public final void setErrorCallback(Function0<Unit> _errorCallback)
    {
        errorCallback = _errorCallback;
    }

    private static Function0<Unit> updateCallback;

    public final Function0<Unit> getUpdateCallback() {
        return updateCallback;
    }

    public final void setUpdateCallback(Function0<Unit> _updateCallback)
    {
        updateCallback = _updateCallback;
    }

        private static Function0<Unit> firmwareCallback;

    public final Function0<Unit> getFirmwareCallback() {
        return firmwareCallback;
    }

    public final void setFirmwareCallback(Function0<Unit> _firmwareCallback)
    {
        firmwareCallback = _firmwareCallback;
    }

    private static Function0<Unit> refreshStartCallback;

    public final Function0<Unit> getRefreshStartCallback() {
        return refreshStartCallback;
    }

    public final void setRefreshStartCallback(Function0<Unit> _refreshStartCallback)
    {
        refreshStartCallback = _refreshStartCallback;
    }

    /**
     * If set, the adapter invokes this before a new device open begins.
     */
    private static Function0<Unit> closeCallback;

    public final Function0<Unit> getCloseCallback() {
        return closeCallback;
    }

    public final void setCloseCallback(Function0<Unit> _closeCallback)
    {
        closeCallback = _closeCallback;
    }

    private static boolean selectionChanged = false;

    public final boolean isSelectionChanged() {
        return selectionChanged;
    }

    public final void setSelectionChanged(boolean _selectionChanged) {
        selectionChanged = _selectionChanged;
    }
}
