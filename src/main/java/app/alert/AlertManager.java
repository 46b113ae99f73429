package app.alert;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import functions.BiConsumer;
import functions.Consumer;
import functions.Function4;

import m4.Intrinsics;

import runtime.Unit;

/**
 * Holds shared callbacks and the most recently shown fragment in static fields, so all state is
 * process-wide.
 */
public final class AlertManager {
    private static Consumer<? super AlertDialogFragment, Unit> fragmentCallback;
    private static AlertDialogFragment currentFragment;
    private static Function4<? super AlertType, ? super String, ? super String, Unit> alertCallback;
    private static Consumer<? super String, Unit> titleCallback;
    private static BiConsumer<? super String, ? super String, Unit> inputCallback;

    public static final AlertManager instance;

    static {
        instance = new AlertManager();
    }

    private AlertManager() {
    }

    public final void showAlert(AlertType alertType, String title, String message, FragmentManager supportFragmentManager)
    {
        Intrinsics.e(alertType, "alertType");
        Intrinsics.e(title, "title");
        Intrinsics.e(message, "message");
        Intrinsics.e(supportFragmentManager, "supportFragmentManager");

        // Each call replaces currentFragment; an earlier dialog stays on screen but is no longer
        // referenced here.
        currentFragment = new AlertDialogFragment();
        DialogFragment dialog;
        if (currentFragment != null) {
            dialog = currentFragment;
            // Passing false makes the dialog impossible to dismiss with back or an outside touch.
            dialog.x1(false);
        }

        if (currentFragment != null) {
            // Empty button texts leave the second button out, but the first button is still added
            // with an empty label, and tapping it still runs the action for alertType.
            currentFragment.setTexts(title, message, "", "");
        }

        if (currentFragment != null) {
            currentFragment.setAlertType(alertType);
        }

        if (currentFragment != null) {
            dialog = currentFragment;
            dialog.z1(supportFragmentManager, "fragmentManager");
        }
    }

    public final Consumer<AlertDialogFragment, Unit> getFragmentCallback() {
        return (Consumer<AlertDialogFragment, Unit>) fragmentCallback;
    }

    public final AlertDialogFragment getCurrentFragment() {
        return currentFragment;
    }

    public final Function4<AlertType, String, String, Unit> getAlertCallback() {
        return (Function4<AlertType, String, String, Unit>) alertCallback;
    }

    public final Consumer<String, Unit> getTitleCallback() {
        return (Consumer<String, Unit>) titleCallback;
    }

    public final BiConsumer<String, String, Unit> getInputCallback() {
        return (BiConsumer<String, String, Unit>) inputCallback;
    }

    public final void setFragmentCallback(Consumer<? super AlertDialogFragment, Unit> fragmentCallback) {
        AlertManager.fragmentCallback = fragmentCallback;
    }

    public final void setAlertCallback(Function4<? super AlertType, ? super String, ? super String, Unit> alertCallback) {
        AlertManager.alertCallback = alertCallback;
    }

    public final void setTitleCallback(Consumer<? super String, Unit> titleCallback) {
        AlertManager.titleCallback = titleCallback;
    }

    public final void setInputCallback(BiConsumer<? super String, ? super String, Unit> inputCallback) {
        AlertManager.inputCallback = inputCallback;
    }
}
