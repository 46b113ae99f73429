/*
 * Hosts the device list screen and wires the app's shared singletons to it. onCreate prepares the
 * swipe-to-refresh layout, registers navigation, alert and enumeration callbacks on
 * DeviceViewState, DeviceInfoHolder, DeviceActions, AlertManager and its own XHLManager, then
 * initializes that loader with itself as listener. Enumeration results come back through
 * EnumerateDoneCallback into enumerateDevices, which rebuilds DeviceViewState's device list from
 * the XHL singleton on the UI thread. Navigation goes through navigateWithTitle, which acts only
 * when the given screen is current, and the visible flag, cleared when state is saved, gates the
 * dialogs the alert callbacks show or dismiss.
 */
package com.gartaro.hardwaretools.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;

import com.gartaro.hardwaretools.R;
import com.gartaro.hardwaretools.devicelist.DeviceListAction;
import com.gartaro.hardwaretools.helpers.LifeCycleHelper;
import com.gartaro.xhl.BtDeviceType;
import com.gartaro.xhl.SupportStatus;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Device;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import deviceinfo.DeviceInfoFragmentDirections;
import app.device.info.DeviceInfoHolder;
import app.devices.DeviceViewState;
import app.devices.DevicesFragmentDirections;
import app.alert.AlertDialogFragment;
import app.alert.AlertDialogs;
import app.alert.AlertManager;
import app.alert.AlertType;
import app.hardware.XHLManager;

import model.DeviceItem;

import tracking.ActivityTracker;

import actions.DeviceActions;
import firmware.FirmwareFragmentDirections;

public final class MainActivity extends AppCompatActivity implements com.gartaro.xhl.DeviceEventListener, com.gartaro.xhl.BusDeviceListener, LifecycleOwner {

    /**
     * Assigned in onCreate from the layout; the callback classes read it through
     * getSwipeRefreshLayout and throw Kotlin's uninitialized-property exception if it is still
     * null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The activity's own loader, used by pull-to-refresh, the init callbacks and
     * InitCallbackAction; onBackToDevices enumerates on a separate new XHLManager instead.
     */
    private final XHLManager dataLoader = new XHLManager();
    /**
     * Read by the alert callbacks through isVisible; it is true from construction and set true
     * again in onCreate, onStart and onResume, and only onSaveInstanceState clears it, so onStop
     * leaves it true.
     */
    private boolean visible = true;

    /**
     * Looks the layout up by id again rather than using the field, then stops the spinner;
     * onDeviceRemoved posts it to the UI thread.
     */
    private static final void hideRefreshSpinner(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.devicesSwipeRefresh);
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "findViewById(R.id.devicesSwipeRefresh)");
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * These static bridges let the callback classes in this package reach the activity's private
     * state and methods.
     */
    public static final void returnToDevices(MainActivity activity) {
        activity.onBackToDevices();
    }

    public static final boolean isVisible(MainActivity activity) {
        return activity.visible;
    }

    public static final SwipeRefreshLayout getSwipeRefreshLayout(MainActivity activity) {
        return activity.swipeRefreshLayout;
    }

    public static final XHLManager getDataLoader(MainActivity activity) {
        return activity.dataLoader;
    }

    public static final void navigateToFragment(MainActivity activity, int destinationId, String screenTitle, NavDirections action) {
        activity.navigateWithTitle(destinationId, screenTitle, action);
    }

    public static final void refreshDevices(MainActivity activity) {
        activity.enumerateDevices();
    }

    /**
     * Null devices are skipped, not stored as placeholders, so list positions can drift from XHL
     * indices: with three devices where index 1 is null, list item 1 holds XHL device 2.
     */
    private final void addDevice(int deviceIndex) {
        XHL_Device device = XHL.getInstance().getDevice(deviceIndex);
        if (device != null) {
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            DeviceViewState.INSTANCE.getDevices().add(deviceItem);
        }
    }

    /**
     * Clears the shared list and marks the list fragment for reload before a new enumeration
     * starts, so stale entries are gone before new ones arrive; the enumeration runs on a fresh
     * XHLManager rather than dataLoader.
     */
    private final void onBackToDevices() {
        Log.d("navigated back to", "devices");
        DeviceViewState.INSTANCE.getDevices().clear();
        DeviceViewState.INSTANCE.setViewMode(DeviceListAction.RELOAD_FRAGMENT);
        XHLManager dataLoader = new XHLManager();
        dataLoader.xhlEnumerate();
    }

    private final boolean isCurrentFragment(int destinationId) {
        // Uses the controller of the nav host R.id.devices_main_fragment; with no current
        // destination, as before a graph is set, the answer is false.
        NavController navController = Navigation.findNavController(this, R.id.devices_main_fragment);
        NavDestination currentDestination = navController.getCurrentDestination();
        if (currentDestination == null) {
            return false;
        }
        return currentDestination.getId() == destinationId;
    }

    /**
     * Acts only if the source screen is current; otherwise neither the navigation nor either title
     * changes. For example, a call with R.id.deviceInfoFragment while the device list is showing
     * does nothing.
     */
    private final void navigateWithTitle(int destinationId, String screenTitle, NavDirections action) {
        if (isCurrentFragment(destinationId)) {
            NavController navController = Navigation.findNavController(this, R.id.devices_main_fragment);
            navController.navigate(action);
            // The window title change is posted to the UI thread while the stored title is set at
            // once; onCreate reads that stored title back when the activity is recreated.
            runOnUiThread(() -> setActivityTitle(this, screenTitle));
            DeviceViewState.INSTANCE.setTitle(screenTitle);
        }
    }

    private static final void setActivityTitle(MainActivity activity, String screenTitle) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(screenTitle, "$screenTitle");
        activity.setTitle(screenTitle);
    }

    private static final void refreshData(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.dataLoader.xhlEnumerate();
    }

    /**
     * Clears the list on the calling thread and posts the refill; runOnUiThread runs it inline if
     * already on the UI thread. The logged count is read before waitForEnumerate, so it can differ
     * from what is added.
     */
    private final void enumerateDevices() {
        DeviceViewState.INSTANCE.getDevices().clear();
        Log.d("number of xhl devices: ", String.valueOf(XHL.getInstance().getDeviceCount()));
        runOnUiThread(() -> addAllDevices(this));
    }

    /**
     * Runs on the UI thread and blocks it in waitForEnumerate until enumeration finishes; if
     * waitForEnumerate returns false the list stays empty, but the enumeration-done callback
     * still runs.
     */
    private static final void addAllDevices(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (XHL.getInstance().waitForEnumerate()) {
            int deviceCount = XHL.getInstance().getDeviceCount();
            if (deviceCount > 0) {
                // A count of 3 adds indices 0, 1 and 2; zero or a negative count adds nothing,
                // because the do-while sits behind the positive check.
                int i = 0;

                do {
                    activity.addDevice(i);
                    ++i;
                } while (i < deviceCount);
            }
        }

        // May be null, in which case nothing is called.
        Function0<Unit> enumerationDoneCallback = DeviceViewState.INSTANCE.getEnumerationDoneCallback();
        if (enumerationDoneCallback != null) {
            enumerationDoneCallback.invoke();
        }
    }

    /**
     * Creates one callback per hook and hands each to its shared holder; each captures this
     * activity instance, so every onCreate binds the hooks to the newest activity. The
     * DeviceInfoHolder navigation hooks all name R.id.deviceInfoFragment as source, so they do
     * nothing unless that screen is showing.
     */
    private final void setupNavigationActions() {
        final class DmxTestingNavigation extends Lambda implements Function0 {
            public final void execute() {
                NavDirections action = DeviceInfoFragmentDirections.companion.actionDmxTesting();
                String screenTitle = MainActivity.this.getString(R.string.dmx_testing);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.dmx_testing)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.deviceInfoFragment, screenTitle, action);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            DmxTestingNavigation() {
                super(0);
            }
        }
        DeviceInfoHolder.INSTANCE.setOnOpenDmxFaders(new DmxTestingNavigation());
        final class StandAloneNavigation extends Lambda implements Function0 {
            public final void execute() {
                NavDirections action = DeviceInfoFragmentDirections.companion.actionStandAlone();
                String screenTitle = MainActivity.this.getString(R.string.stand_alone);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.stand_alone)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.deviceInfoFragment, screenTitle, action);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            StandAloneNavigation() {
                super(0);
            }
        }
        DeviceInfoHolder.INSTANCE.setOnOpenStandAlone(new StandAloneNavigation());
        final class SettingsNavigation extends Lambda implements Function0 {
            public final void execute() {
                NavDirections action = DeviceInfoFragmentDirections.companion.actionSettings();
                String screenTitle = MainActivity.this.getString(R.string.settings);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.settings)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.deviceInfoFragment, screenTitle, action);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            SettingsNavigation() {
                super(0);
            }
        }
        DeviceInfoHolder.INSTANCE.setOnOpenSettings(new SettingsNavigation());
        final class EthernetNavigation extends Lambda implements Function0 {
            public final void execute() {
                NavDirections action = DeviceInfoFragmentDirections.companion.actionEthernet();
                String screenTitle = MainActivity.this.getString(R.string.ethernet);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.ethernet)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.deviceInfoFragment, screenTitle, action);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            EthernetNavigation() {
                super(0);
            }
        }
        DeviceInfoHolder.INSTANCE.setOnOpenEthernet(new EthernetNavigation());
        final class SutNavigation extends Lambda implements Function0 {
            public final void execute() {
                NavDirections action = DeviceInfoFragmentDirections.companion.actionSut();
                String screenTitle = MainActivity.this.getString(R.string.sut);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.sut)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.deviceInfoFragment, screenTitle, action);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            SutNavigation() {
                super(0);
            }
        }
        DeviceInfoHolder.INSTANCE.setOnOpenSut(new SutNavigation());
        final class FirmwareInfoNavigation extends Lambda implements Function0 {
            public final void execute() {
                NavDirections action = DeviceInfoFragmentDirections.companion.actionFirmware();
                String screenTitle = MainActivity.this.getString(R.string.firmware);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.firmware)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.deviceInfoFragment, screenTitle, action);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            FirmwareInfoNavigation() {
                super(0);
            }
        }
        DeviceInfoHolder.INSTANCE.setOnOpenFirmware(new FirmwareInfoNavigation());
        final class DevicesNavigation extends Lambda implements Function0 {
            private static final void disableSwipeRefresh(MainActivity activity) {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SwipeRefreshLayout layout = MainActivity.getSwipeRefreshLayout(activity);
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                }

                layout.setEnabled(false);
            }

            /**
             * Opens device info from the list, titled with the selected device's name, then
             * disables pull-to-refresh on the UI thread; the disable happens even when navigation
             * was skipped because the list was not current.
             */
            public final void execute() {
                NavDirections action = DevicesFragmentDirections.companion.getActionToDeviceInfo();
                MainActivity.navigateToFragment(MainActivity.this, R.id.devicesFragment, DeviceViewState.INSTANCE.getSelectedDevice().getName(), action);
                MainActivity.this.runOnUiThread(() -> disableSwipeRefresh(MainActivity.this));
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            DevicesNavigation() {
                super(0);
            }
        }
        DeviceViewState.INSTANCE.setLoadCallback(new DevicesNavigation());
        final class FirmwareNavigation extends Lambda implements Function0 {
            public final void execute() {
                NavDirections action = FirmwareFragmentDirections.companion.actionFirmware();
                String screenTitle = MainActivity.this.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.app_name)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.firmwareFragment, screenTitle, action);
                // Runs whether or not the navigation above acted, clearing the list and starting a
                // new enumeration.
                MainActivity.returnToDevices(MainActivity.this);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            FirmwareNavigation() {
                super(0);
            }
        }
        DeviceActions.INSTANCE.setFirmwareAction(new FirmwareNavigation());
        final class CloseNavigation extends Lambda implements Function0 {
            public final void execute() {
                // Leaves the info screen; returnToDevices starts the one enumeration.
                // The bootloader request is given up here.
                DeviceViewState.INSTANCE.setBootloaderRequested(false);
                NavDirections action = DeviceInfoFragmentDirections.companion.actionAppName();
                String screenTitle = MainActivity.this.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(screenTitle, "getString(R.string.app_name)");
                MainActivity.navigateToFragment(MainActivity.this, R.id.deviceInfoFragment, screenTitle, action);
                // Called even when navigateWithTitle skipped the navigation because device info
                // was not current.
                MainActivity.returnToDevices(MainActivity.this);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            CloseNavigation() {
                super(0);
            }
        }
        DeviceInfoHolder.INSTANCE.setOnClose(new CloseNavigation());
        // The firmware-update hook is a stateless singleton, so unlike the other hooks it holds no
        // activity.
        DeviceActions.INSTANCE.setFirmwareUpdateAction(FirmwareUpdateAction.INSTANCE);
        final class FirmwareDoneCallback extends Lambda implements Function0 {
            /**
             * Resets both the window title and the stored title to the app name and re-enables
             * pull-to-refresh, undoing what DevicesNavigation disabled.
             */
            public final void execute() {
                MainActivity.this.setTitle(MainActivity.this.getString(R.string.app_name));
                DeviceViewState.INSTANCE.setTitle(MainActivity.this.getString(R.string.app_name));
                SwipeRefreshLayout layout = MainActivity.getSwipeRefreshLayout(MainActivity.this);
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                }

                layout.setEnabled(true);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            FirmwareDoneCallback() {
                super(0);
            }
        }
        DeviceViewState.INSTANCE.setFirmwareCallback(new FirmwareDoneCallback());
        final class TitleUpdateCallback extends Lambda implements Function0 {
            public final void execute() {
                // Changes only the window title; DeviceViewState's stored title stays as it was,
                // so a recreated activity shows the stored one.
                MainActivity.this.setTitle(DeviceViewState.INSTANCE.getSelectedDevice().getName());
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            TitleUpdateCallback() {
                super(0);
            }
        }
        DeviceViewState.INSTANCE.setUpdateCallback(new TitleUpdateCallback());
        final class AlertCallback extends Lambda implements Function3 {
            /**
             * While the activity is not visible the alert is dropped, not queued, so no dialog
             * fragment is shown after state has been saved.
             */
            public final void showAlert(AlertType alertType, String title, String message) {
                Intrinsics.checkNotNullParameter(alertType, "alertType");
                Intrinsics.checkNotNullParameter(title, "title");
                Intrinsics.checkNotNullParameter(message, "message");
                if (MainActivity.isVisible(MainActivity.this)) {
                    AlertDialogs dialogs = AlertDialogs.instance;
                    FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "this.supportFragmentManager");
                    dialogs.showAlert(title, message, fragmentManager, alertType);
                }

            }

            @Override
            public Object invoke(Object alertType, Object title, Object message) {
                this.showAlert((AlertType) alertType, (String) title, (String) message);
                return Unit.INSTANCE;
            }

            AlertCallback() {
                // The Lambda arity passed here matches the three parameters of Function3; the
                // other callbacks pass 0, 1 or 2 likewise.
                super(3);
            }
        }
        AlertManager.instance.setAlertCallback(new AlertCallback());
        final class ConfirmCallback extends Lambda implements Function2 {
            public final void showMessage(String title, String message) {
                Intrinsics.checkNotNullParameter(title, "title");
                Intrinsics.checkNotNullParameter(message, "message");
                if (MainActivity.isVisible(MainActivity.this)) {
                    // Same visibility gate as the alerts; the activity itself is handed to the
                    // dialog helper.
                    AlertDialogs.instance.showConfirmDialog(title, message, MainActivity.this);
                }
            }

            @Override
            public Object invoke(Object title, Object message) {
                this.showMessage((String) title, (String) message);
                return Unit.INSTANCE;
            }

            ConfirmCallback() {
                super(2);
            }
        }
        AlertManager.instance.setInputCallback(new ConfirmCallback());
        final class PasswordCallback extends Lambda implements Function1 {
            public final void showWifiAlert(String wifiName) {
                Intrinsics.checkNotNullParameter(wifiName, "wifiName");
                if (MainActivity.isVisible(MainActivity.this)) {
                    // Shows the password dialog for the given network name, again only while
                    // visible.
                    AlertDialogs.instance.showPasswordDialog(wifiName, MainActivity.this);
                }
            }

            @Override
            public Object invoke(Object wifiName) {
                this.showWifiAlert((String) wifiName);
                return Unit.INSTANCE;
            }

            PasswordCallback() {
                super(1);
            }
        }
        AlertManager.instance.setTitleCallback(new PasswordCallback());
        final class DismissCallback extends Lambda implements Function1 {
            public final void dismissAlert(AlertDialogFragment alert) {
                Intrinsics.checkNotNullParameter(alert, "alert");
                if (MainActivity.isVisible(MainActivity.this)) {
                    // When not visible the alert is left open; nothing dismisses it later from
                    // here.
                    alert.dismiss();
                }
            }

            @Override
            public Object invoke(Object alert) {
                this.dismissAlert((AlertDialogFragment) alert);
                return Unit.INSTANCE;
            }

            DismissCallback() {
                super(1);
            }
        }
        AlertManager.instance.setFragmentCallback(new DismissCallback());
        final class EnumerateDoneCallback extends Lambda implements Function0 {
            private static final void stopRefreshSpinner(MainActivity activity) {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.devicesSwipeRefresh);
                Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "findViewById(R.id.devicesSwipeRefresh)");
                swipeRefreshLayout.setRefreshing(false);
            }

            /**
             * Both calls post to the UI thread in this order, or run inline there, so the spinner
             * stops only after addAllDevices has refilled the list.
             */
            public final void execute() {
                Log.d("here at", "end enumerate");
                MainActivity.refreshDevices(MainActivity.this);
                MainActivity.this.runOnUiThread(() -> stopRefreshSpinner(MainActivity.this));
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            EnumerateDoneCallback() {
                super(0);
            }
        }
        // Registered before onCreate calls dataLoader.initialize.
        dataLoader.setInitCallback(new EnumerateDoneCallback());
    }

    private final void lockPortraitOnSmallScreen() {

        // Uses the system-wide display metrics, not this activity's resources.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        int densityDpi = displayMetrics.densityDpi;
        // Both divisions are integer, giving whole inches: 1080 by 2340 pixels at 420 dpi yields 2
        // and 5, a diagonal of about 5.39, which locks portrait.
        int screenWidthInches = widthPixels / densityDpi;
        int screenHeightInches = heightPixels / densityDpi;
        // Just sq root of (w^2 + h^2)
        double diagonal = Math.sqrt(Math.pow(screenWidthInches, 2) + Math.pow(screenHeightInches, 2));
        double threshold = 5.5;
        // Screens at or under 5.5 inches are locked to portrait; larger ones keep the default
        // orientation behavior.
        if (diagonal <= threshold) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDeviceRemoved(XHL.ErrorCode error) {
        Log.d("here at end enumerate", "");
        if (!DeviceViewState.INSTANCE.isDeviceConnected()) {
            enumerateDevices();
            runOnUiThread(() -> hideRefreshSpinner(this));
        }

        DeviceViewState.INSTANCE.setDeviceConnected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DevicesFragment reloads the list by detaching and attaching itself in one transaction,
        // which rebuilds its view only under the fragment library's older state manager.
        FragmentManager.enableNewStateManager(false);
        super.onCreate(savedInstanceState);
        lockPortraitOnSmallScreen();
        setContentView(R.layout.activity_main);
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.devicesSwipeRefresh);
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "findViewById(R.id.devicesSwipeRefresh)");
        this.swipeRefreshLayout = swipeRefreshLayout;
        if (swipeRefreshLayout == null) Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
        // Pull-to-refresh starts disabled; InitialEnumerateAction or FirmwareDoneCallback enables
        // it and DevicesNavigation disables it again.
        swipeRefreshLayout.setEnabled(false);
        // Restores the title stored by navigateWithTitle or FirmwareDoneCallback, so a recreated
        // activity keeps the current screen's title.
        setTitle(DeviceViewState.INSTANCE.getTitle());
        // All hooks are registered before dataLoader.initialize below, so they already point at
        // this activity when initialization starts.
        setupNavigationActions();
        (new LifeCycleHelper()).register(this.getLifecycle());
        // call back to xhlEnumerate() to refresh devices
        swipeRefreshLayout.setOnRefreshListener(() -> refreshData(this));
        // Turns the spinner on when DeviceViewState reports a refresh starting; it does not enable
        // the pull gesture itself.
        final class StartRefreshingCallback extends Lambda implements Function0 {
            public final void execute() {
                SwipeRefreshLayout layout = MainActivity.getSwipeRefreshLayout(MainActivity.this);
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                }

                layout.setRefreshing(true);
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            StartRefreshingCallback() {
                super(0);
            }
        }
        DeviceViewState.INSTANCE.setRefreshStartCallback(new StartRefreshingCallback());
        // InitialEnumerateAction acts only when this bundle is null, so after a recreation the
        // error hook does nothing.
        DeviceViewState.INSTANCE.setErrorCallback(new InitialEnumerateAction(savedInstanceState, this));
        final class EnumerateCallback extends Lambda implements Function0 {
            public final void execute() {
                MainActivity.getDataLoader(MainActivity.this).xhlEnumerate();
            }

            @Override
            public Object invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            EnumerateCallback() {
                super(0);
            }
        }
        // The activity serves as all three listeners; the fourth argument enumerates through the
        // same loader.
        dataLoader.initialize(this, this, this, new EnumerateCallback());
        visible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Cleared after the superclass has saved state; dialogs stay suppressed until onStart or
        // onResume sets the flag again.
        visible = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
        // ActivityTracker's start and stop are paired with this activity's start and stop.
        ActivityTracker.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.stop();
    }

    @Override
    public void onMessage(SupportStatus status, String firmwareVersion, String interfaceFamily) {
    }

    @Override
    public void onBusDeviceAdded(BtDeviceType deviceType, XHL.ErrorCode error) {

    }

    @Override
    public void onBusChange(XHL_Device xhlDevice, BtDeviceType deviceType) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onNotify(XHL_Device device, SupportStatus status, BtDeviceType deviceType, String firmwareVersion, String familyName) {

    }
}
