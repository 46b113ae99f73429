/*
 * Shows a modal alert built from four text fields and an AlertType, and on the positive button
 * calls one FirmwareManager method chosen by that type. Callers fill the fields through setTexts
 * and setAlertType and then show the fragment, and onCreateDialog builds the AlertDialog from
 * those fields. Of the nine types, only Write_Empty_Show, Write_Demo_Show and Erase_Show run an
 * action. Any other type just closes the dialog.
 */
package app.alert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import firmware.FirmwareManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog whose primary button runs a firmware action picked by alertType; texts and type must be
 * set before the dialog is created, and are kept in the saved state when the activity is recreated.
 */
public final class AlertDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private String button1Text;
    private String button2Text;

    private AlertType alertType;

    public AlertDialogFragment() {
        title = "";
        message = "";
        button1Text = "";
        button2Text = "";
        // The default type is Write_Demo_Show, so a fragment shown without setAlertType runs
        // writeDemo when its primary button is pressed.
        alertType = AlertType.Write_Demo_Show;
    }

    /**
     * The type is read when the button is clicked, not when the dialog is built, so a later
     * setAlertType still changes which action runs.
     */
    private static void onAlertButtonClick(AlertDialogFragment fragment, DialogInterface dialogInterface, int i)
    {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        switch (fragment.getAlertType()) {
        case Write_Empty_Show:
            FirmwareManager.INSTANCE.writeEmpty();
            break;

        case Write_Demo_Show:
            FirmwareManager.INSTANCE.writeDemo();
            break;

        case Erase_Show:
            FirmwareManager.INSTANCE.erase();
            break;

        // Error, Connect_To_Internet and the other remaining types do nothing here, and the click
        // only dismisses the dialog.
        default:
            break;
        }
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getTitle() {
        return this.title;
    }

    public final AlertType getAlertType() {
        return this.alertType;
    }

    public final String getButton1Text() {
        return this.button1Text;
    }

    public final String getButton2Text() {
        return this.button2Text;
    }

    /**
     * All four values must be non-null, but an empty string is allowed: in onCreateDialog an empty
     * message drops the message area and an empty button2Text drops the negative button.
     */
    public final void setTexts(final String alertTitle, final String alertMessage, final String button1Text, final String button2Text) {
        Intrinsics.checkNotNullParameter(alertTitle, "alertTitle");
        Intrinsics.checkNotNullParameter(alertMessage, "alertMessage");
        Intrinsics.checkNotNullParameter(button1Text, "button1Text");
        Intrinsics.checkNotNullParameter(button2Text, "button2Text");

        this.title = alertTitle;
        this.message = alertMessage;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
    }

    public final void setAlertType(AlertType alertType) {
        Intrinsics.checkNotNullParameter(alertType, "<set-?>");
        this.alertType = alertType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The array order is title, message, button1, button2, and onCreateDialog reads indexes 0
        // to 3 back in that same order.
        outState.putStringArray("texts", new String[]{title, message, button1Text, button2Text});
        // The constant is saved by name and restored with valueOf, so renaming an AlertType
        // constant breaks restoring a dialog saved under the old name.
        outState.putString("alertType", alertType.name());
    }

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        // A dialog rebuilt with its activity takes back the texts and type it was shown with.
        if (bundle != null && bundle.getStringArray("texts") != null) {
            String[] texts = bundle.getStringArray("texts");
            setTexts(texts[0], texts[1], texts[2], texts[3]);
            setAlertType(AlertType.valueOf(bundle.getString("alertType")));
        }
        final FragmentActivity activity = this.getActivity();
        AlertDialog alertDialog = null;
        if (activity != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The title is always set, even when empty, but the message is added only when it is
            // non-empty.
            if (!Intrinsics.areEqual(this.getMessage(), ""))
                builder.setMessage(this.getMessage());

            // For example, AlertDialogs passes "" as button2Text for Error alerts, so they show
            // only the OK button.
            if (!Intrinsics.areEqual(this.getButton2Text(), ""))
                builder.setNegativeButton(this.getButton2Text(), (dialogInterface, i) -> {
                    ignoreClick(dialogInterface, i);
                });

            builder.setTitle(this.getTitle()).setPositiveButton(this.getButton1Text(), (dialogInterface, i) -> {
                onAlertButtonClick(this, dialogInterface, i);
            });
            alertDialog = builder.create();
        }
        // Without an attached activity there is no context to build the dialog, so this throws
        // instead of returning null.
        if (alertDialog == null)
            throw new IllegalStateException("Activity cannot be null");

        return alertDialog;
    }

    /**
     * The negative button needs a listener but does nothing extra, because the dialog dismisses
     * itself on any button.
     */
    private static void ignoreClick(DialogInterface dialogInterface, int i)
    {
    }
}
