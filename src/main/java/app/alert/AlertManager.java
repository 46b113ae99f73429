/*
 * Shared singleton holding static callback slots and the last fragment shown by showAlert.
 * showAlert builds a non-cancelable AlertDialogFragment with empty button texts, stores it in
 * currentFragment and shows it. Each new call replaces the stored reference. The callback slots
 * are only stored and returned here; other code reads them, for example AlertDialogs reads
 * alertCallback and invokes it when it is set.
 */
package app.alert;

import androidx.fragment.app.FragmentManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class AlertManager {
    /**
     * The fields are static, so every caller shares the same slots, and each slot stays null until
     * its setter is called.
     */
    private static Function1<? super AlertDialogFragment, Unit> fragmentCallback;
    /**
     * This is null until the first showAlert and afterwards holds only the most recent fragment.
     */
    private static AlertDialogFragment currentFragment;
    private static Function3<? super AlertType, ? super String, ? super String, Unit> alertCallback;
    private static Function1<? super String, Unit> titleCallback;
    private static Function2<? super String, ? super String, Unit> inputCallback;

    public static final AlertManager instance;

    static {
        instance = new AlertManager();
    }

    private AlertManager() {
    }

    public final void showAlert(AlertType alertType, String title, String message, FragmentManager supportFragmentManager)
    {
        Intrinsics.checkNotNullParameter(alertType, "alertType");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(supportFragmentManager, "supportFragmentManager");

        currentFragment = new AlertDialogFragment();
        if (currentFragment != null) {
            // A non-cancelable dialog cannot be closed with Back or by touching outside it.
            currentFragment.setCancelable(false);
        }

        if (currentFragment != null) {
            // Both button texts are empty, so AlertDialogFragment adds no negative button, and the
            // positive button gets an empty label.
            currentFragment.setTexts(title, message, "", "");
        }

        if (currentFragment != null) {
            currentFragment.setAlertType(alertType);
        }

        if (currentFragment != null) {
            currentFragment.show(supportFragmentManager, "fragmentManager");
        }
    }

    public final Function1<AlertDialogFragment, Unit> getFragmentCallback() {
        // The getters cast the stored wildcard type to the exact type; generics are erased, so
        // nothing is checked at runtime.
        return (Function1<AlertDialogFragment, Unit>) fragmentCallback;
    }

    public final AlertDialogFragment getCurrentFragment() {
        return currentFragment;
    }

    public final Function3<AlertType, String, String, Unit> getAlertCallback() {
        return (Function3<AlertType, String, String, Unit>) alertCallback;
    }

    public final Function1<String, Unit> getTitleCallback() {
        return (Function1<String, Unit>) titleCallback;
    }

    public final Function2<String, String, Unit> getInputCallback() {
        return (Function2<String, String, Unit>) inputCallback;
    }

    public final void setFragmentCallback(Function1<? super AlertDialogFragment, Unit> fragmentCallback) {
        AlertManager.fragmentCallback = fragmentCallback;
    }

    public final void setAlertCallback(Function3<? super AlertType, ? super String, ? super String, Unit> alertCallback) {
        AlertManager.alertCallback = alertCallback;
    }

    public final void setTitleCallback(Function1<? super String, Unit> titleCallback) {
        AlertManager.titleCallback = titleCallback;
    }

    public final void setInputCallback(Function2<? super String, ? super String, Unit> inputCallback) {
        AlertManager.inputCallback = inputCallback;
    }
}
