/*
 * Builds and shows AlertDialogs. showTextFieldDialog inflates a one-field editor whose every edit
 * is sent to DialogCallback.onValidate, which enables or disables the positive button and can fill
 * an error line. Pressing Enter or Done submits the field just as the positive button does.
 * showDialog builds a non-cancelable message dialog with optional buttons, and the other helpers
 * resolve resource ids and forward to these two builders.
 */
package app.ui.nowplaying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import orion.app.R;
import orion.lib.core.DialogCallback;
import orion.lib.core.widget.SimpleTextWatcher;

/**
 * Utility for creating dialog
 */
public class DialogUtils {
    /**
     * The string argument becomes the dialog title. The initial text is null and the hint is -1,
     * so the field starts empty with no hint.
     */
    public static AlertDialog showConfirmDialog(Context context, String hintRes, DialogCallback callback) {
        return showTextFieldDialog(context, hintRes, null, -1, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * The message argument becomes the field's initial editable text, not a separate message line.
     */
    public static AlertDialog showConfirmDialogWithTitleRes(Context context, int titleRes, String message, DialogCallback callback) {
        return showTextFieldDialog(context, context.getString(titleRes), message, -1, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Callback order: onViewReady runs before the dialog exists, and onDialogCreated runs after
     * show. onDialogInput fires on the positive button or on Enter/Done, and onDialogCancel fires
     * on the negative button. Every callback is skipped when callback is null.
     */
    public static AlertDialog showTextFieldDialog(final Context context, String titleStr, final String text, int hintRes, int submitText, int cancelTitle, final DialogCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setTitle(titleStr);
        View editableDialog = LayoutInflater.from(context).inflate(R.layout.cc_one_field_editor_dialog, null);
        final EditText editText = (EditText) editableDialog.findViewById(R.id.Commons_TextField);
        final TextView messageTextView = (TextView) editableDialog.findViewById(R.id.Commons_Message);

        builder.setView(editableDialog);
        // A negative hintRes means no hint is set, and the confirm helpers pass -1.
        if (hintRes >= 0)
            editText.setHint(hintRes);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // The cursor is placed after the prefilled text, so for "abc" the selection is 3.
            editText.setSelection(text.length());
        }

        if (callback != null) {
            callback.onViewReady(editText);
        }
        builder.setPositiveButton(submitText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callback != null)
                    callback.onDialogInput(dialog, editText.getText().toString());
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden after the input is delivered, and AlertDialog's own
                // button handling then dismisses the dialog.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callback != null)
                    callback.onDialogCancel(dialog);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });


        // The dialog is created before the listeners so that both of them can look up its positive
        // button.
        final AlertDialog dialog = builder.create();
        // This watcher is attached after the initial setText, so the prefilled text is not
        // validated and the positive button stays enabled until the first edit.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String typedContent = editText.getText().toString();
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (callback != null) {
                    // leaveText is true while the field still equals the initial text. No error is
                    // shown then, even when onValidate returns false.
                    boolean leaveText = typedContent.equals(text);
                    boolean valid = callback.onValidate(typedContent, leaveText);
                    positiveButton.setEnabled(valid);
                    if (!valid && !leaveText) {
                        // transformText supplies the error text. An empty result leaves the
                        // message view as it was, so an earlier error can stay visible.
                        String errorMsg = callback.transformText(typedContent);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            messageTextView.setVisibility(View.VISIBLE);
                            messageTextView.setText(errorMsg);
                        }
                    } else
                        messageTextView.setVisibility(View.GONE);
                }
            }


        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the inner test reads (event non-null and ENTER) or
                // IME_ACTION_DONE. Only key down is handled, and only while the input is valid.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
                        && dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                    // This follows the positive-button path but dismisses explicitly, because no
                    // button click is involved.
                    if (callback != null)
                        callback.onDialogInput(dialog, editText.getText().toString());
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                }
                // Returning false leaves the editor's default handling of the action in place,
                // even after the dialog was submitted.
                return false;
            }

        });
        // getButton returns buttons only after show, which is why onDialogCreated comes afterwards.
        dialog.show();
        if (callback != null) {
            callback.onDialogCreated(dialog);
        }
        return dialog;
    }

    /**
     * A titleRes of zero or less gives a dialog without a title.
     */
    public static AlertDialog showDialogWithTitleRes(final Context context, int titleRes, String message, int positiveMessageRes, int negativeMessageRes, final DialogCallback callback) {
        return showDialog(context, titleRes > 0 ? context.getString(titleRes) : null, message, positiveMessageRes, negativeMessageRes, callback);
    }

    public static AlertDialog showMessageDialogRes(final Context context, int titleRes, int messageRes, int positiveMessageRes, int negativeMessageRes, final DialogCallback callback) {
        return showDialog(context, titleRes > 0 ? context.getString(titleRes) : null, context.getString(messageRes), positiveMessageRes, negativeMessageRes, callback);
    }

    /**
     * A button resource below zero leaves that button out. Because setCancelable(false) blocks
     * back and outside touches, the dialog closes only through its buttons or code.
     */
    public static AlertDialog showDialog(final Context context, String title, String message, int positiveMessageRes, int negativeMessageRes, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        if (positiveMessageRes >= 0)
            builder.setPositiveButton(positiveMessageRes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The positive button reports onDialogShow, not onDialogInput, and AlertDialog
                    // dismisses the dialog after this listener.
                    if (callback != null)
                        callback.onDialogShow(dialog);
                }
            });
        if (negativeMessageRes >= 0)
            builder.setNegativeButton(negativeMessageRes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callback != null)
                        callback.onDialogCancel(dialog);
                    dialog.dismiss();
                }
            });

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // The dialog is shown only for an Activity that isn't finishing. A plain Context or a
        // finishing Activity gets the created but unshown dialog back.
        if (context instanceof Activity && !((Activity) context).isFinishing())
            dialog.show();
        return dialog;
    }

    /**
     * show simple Alert
     * @param context  Activity
     * @param titleRes  Title reource
     * @param messageRes  message resource
     */
    public static void showSimpleAlert(Context context, int titleRes, int messageRes) {
        // The dialog has a single OK button with no listener, so tapping it just closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.Commons_Ok, null)
                .show();
    }


    // toast
    public static void showToast(Context context, int messageRes){
        // A short toast from a string resource, shown at once with no reference kept.
        Toast toast = Toast.makeText(context, messageRes, Toast.LENGTH_SHORT);
        toast.show();
    }


}
