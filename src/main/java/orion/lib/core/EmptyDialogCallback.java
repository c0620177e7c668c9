package orion.lib.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * An empty dialog manager call back that has no implementation for the methods in
 * <see>orion.lib.core.DialogCallback</see>, except that the positive button is disabled when the
 * dialog is created. This is for convenience when creating new dialog callback instance.
 *
 */
public abstract class EmptyDialogCallback implements DialogCallback {

	@Override
	public String transformText(String text) {
		// Default callbacks do nothing: null text and failed validation.
		return null;
	}

	@Override
	public boolean onValidate(String content, boolean input) {
		return false;
	}

	@Override
	public void onDialogInput(DialogInterface dialog, String text) {
	}

	@Override
	public void onDialogShow(DialogInterface dialog) {
	}

	@Override
	public void onDialogDismiss(DialogInterface dialog) {
	}

    public void onDialogCancel(DialogInterface dialog) {
    }

	@Override
	public void onViewReady(View view) {
	}

    @Override
    public void onDialogCreated(AlertDialog dialog) {
        // The positive button starts disabled. A subclass must enable it later or override this
        // method to allow confirming.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

}
