/*
 * Base fragment that owns a spinner ProgressDialog, which subclasses show while loading or
 * updating. The dialog is created in onActivityCreated, which first dismisses any earlier
 * instance, so the show methods do nothing before that point. setCancelable(false) stops the user
 * from cancelling it, so subclasses dismiss it through dismissProgressDialog. onDestroy also
 * dismisses it.
 */
package orion.app.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;

import orion.app.R;
import orion.lib.core.BaseFragment;

public class ProgressFragment extends BaseFragment {
    protected ProgressDialog progressDialog;

    private void initProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Commons_Loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Both show methods set the message before showing, so a dialog already on screen switches its
     * text between loading and updating without being shown twice.
     */
    protected void showLoadingMessage() {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.Commons_Loading));
            showProgressDialog();
        }
    }

    protected void showUpdatingMessage() {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.Commons_Updating));
            showProgressDialog();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();
    }
}
