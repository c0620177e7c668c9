/*
 * Callbacks that a dialog reports to: one pair checks typed text and supplies an error for it, one
 * gives the confirmed text, and the rest report button taps and hand over the text field and the
 * shown dialog. The shown dialog arrives when its buttons can be set up. An implementer must
 * define every method unless it extends the empty implementation.
 */
package orion.lib.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Hears the dialogs that DialogUtils builds. EmptyDialogCallback gives every method a default.
 */
public interface DialogCallback {

    /**
     * The error to show for text that onValidate rejected, or null to show none.
     */
    String transformText(String text);

    /**
     * Whether the typed content may be confirmed; input is true while it still equals the text
     * the dialog opened with.
     */
    boolean onValidate(String content, boolean input);

    /**
     * The text field dialog was confirmed with this text.
     */
    void onDialogInput(DialogInterface dialog, String text);

    /**
     * The positive button of a message dialog was tapped.
     */
    void onDialogShow(DialogInterface dialog);

    void onDialogDismiss(DialogInterface dialog);

    /**
     * The negative button was tapped.
     */
    void onDialogCancel(DialogInterface dialog);

    /**
     * The text field of a text field dialog, before the dialog is created.
     */
    void onViewReady(View view);

    /**
     * The text field dialog right after it was shown, when its buttons exist.
     */
    void onDialogCreated(AlertDialog dialog);
}
