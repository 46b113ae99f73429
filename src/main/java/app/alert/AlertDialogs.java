/*
 * Shared singleton that builds the app's alerts: fragment-based alerts for firmware actions and
 * errors, a Wi-Fi password prompt, and a Yes/No dialog that can start a firmware update. showAlert
 * passes Connect_To_Internet on to AlertManager and builds an AlertDialogFragment itself for every
 * other type. The password and confirm dialogs are plain AlertDialogs built on the given Context.
 * The confirm dialog's handlers read shared state when a button is clicked: the selected device
 * from DeviceViewState, the callbacks in DeviceInfoHolder and DeviceActions, and AlertManager's
 * alert callback.
 */
package app.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import actions.DeviceActions;

import com.gartaro.xhl.BtDeviceType;
import com.gartaro.xhl.XHL_Device;

import app.device.info.DeviceInfoHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import app.devices.DeviceViewState;

import app.wifi.WifiConnectionManager;

public final class AlertDialogs {
    public static final AlertDialogs instance;

    static
        { instance = new AlertDialogs(); }

    private AlertDialogs() {
    }

    /**
     * The field's text is read when OK is clicked and passed on as typed, even when empty, to a
     * new WifiConnectionManager created on each click.
     */
    private static void onPasswordEntered(EditText passwordInput, DialogInterface dialogInterface, int i)
    {
        Intrinsics.checkNotNullParameter(passwordInput, "$passwordInput");
        String password = passwordInput.getText().toString();
        new WifiConnectionManager().connectController(password);
    }

    public final void showAlert(final String title, final String message, final FragmentManager supportFragmentManager, final AlertType alertType) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(supportFragmentManager, "supportFragmentManager");
        Intrinsics.checkNotNullParameter(alertType, "alertType");

        AlertDialogFragment fragment = new AlertDialogFragment();
        // An Error alert gets an empty second button text, so the fragment shows only OK.
        if (alertType == AlertType.Error) {
            fragment.setTexts(title, message, "OK", "");
        }
        else if (alertType == AlertType.Connect_To_Internet) {
            // This type returns early, so the fragment created above is left unused and
            // AlertManager shows its own non-cancelable one.
            AlertManager.instance.showAlert(alertType, title, message, supportFragmentManager);
            return;
        }
        else {
            // Every other type gets OK and Cancel; OK runs the firmware action only for
            // Write_Empty_Show, Write_Demo_Show and Erase_Show.
            fragment.setTexts(title, message, "OK", "Cancel");
        }
        fragment.setAlertType(alertType);
        fragment.show(supportFragmentManager, "fragmentManager");
    }

    public final void showPasswordDialog(final String wifiName, final Context context) {
        Intrinsics.checkNotNullParameter(wifiName, "wifiName");
        Intrinsics.checkNotNullParameter(context, "context");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enter password");
        builder.setMessage(wifiName);

        final EditText passwordInput = new EditText(context);
        // Combining the text class with the password variation makes the field hide the typed
        // characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        builder.setView(passwordInput);

        builder.setPositiveButton("OK", (dialogInterface, i) -> {
            onPasswordEntered(passwordInput, dialogInterface, i);
        });

        builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
            onCancelClicked(dialogInterface, i);
        });

        builder.create().show();
    }

    /**
     * No action is needed, because the dialog dismisses itself when Cancel is pressed.
     */
    private static void onCancelClicked(DialogInterface dialogInterface, int i)
    {
    }

    /**
     * USB-attached devices need Android 8.0 (API 26) or later to update; older systems close the
     * info view, report through the alert callback and skip the firmware update.
     */
    private static void onConnectYesClicked(DialogInterface dialogInterface, int i)
    {
        int sdkVersion = Build.VERSION.SDK_INT;
        XHL_Device device = DeviceViewState.INSTANCE.getSelectedDevice().getDevice();
        // A null device gives a null bus type, which fails this check, so the code goes on to the
        // update path.
        if ((device == null ? null : device.getBusType()) == BtDeviceType.BT_DasUsb) {
            // For example, SDK 25 with a USB device stops here, while SDK 26 (VERSION_CODES.O)
            // continues to the update.
            if (sdkVersion < Build.VERSION_CODES.O) {
                Function0<Unit> onClose = DeviceInfoHolder.INSTANCE.getOnClose();
                if (onClose != null) {
                    onClose.invoke();
                }

                // The callback receives the type, title and message; each callback slot is skipped
                // when it has not been set.
                Function3<AlertType, String, String, Unit> alertCallback = AlertManager.instance.getAlertCallback();
                if (alertCallback != null) {
                    alertCallback.invoke(
                        AlertType.Device_Permission, "USB Connection", "The version of Android on this device is " +
                        "too low to update over USB. Please update over Wifi or use an Android device with version 8.0 or higher"
                    );
                }

                // Returning here skips both the open-firmware callback and the update action.
                return;
            }
        }

        // The open-firmware callback runs before the firmware update action; either may be unset and is
        // then skipped.
        Function0<Unit> onOpenFirmware = DeviceInfoHolder.INSTANCE.getOnOpenFirmware();
        if (onOpenFirmware != null) {
            onOpenFirmware.invoke();
        }

        Function0<Unit> firmwareUpdateAction = DeviceActions.INSTANCE.getFirmwareUpdateAction();
        if (firmwareUpdateAction != null) {
            firmwareUpdateAction.invoke();
        }
    }

    private static void onConnectNoClicked(DialogInterface dialogInterface, int i)
    {
        // No only closes the info view and starts nothing else.
        Function0<Unit> onClose = DeviceInfoHolder.INSTANCE.getOnClose();
        if (onClose != null) {
            onClose.invoke();
        }
    }

    /**
     * The Yes and No handlers ignore the dialog and button arguments and act only on shared state.
     */
    public final void showConfirmDialog(String title, String message, Context context) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(context, "context");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            onConnectYesClicked(dialogInterface, i);
        });

        builder.setNegativeButton("No", (dialogInterface, i) -> {
            onConnectNoClicked(dialogInterface, i);
        });

        // builder.show creates and displays the dialog in one call.
        builder.show();
    }
}
