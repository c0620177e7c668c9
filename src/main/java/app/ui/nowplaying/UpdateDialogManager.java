/*
 * Shows one of three dialogs that send the user to a store page: download required, update
 * required, or optional update. Each show method does nothing if its own dialog is already
 * showing; otherwise it calls dismissAll first and then builds and shows its dialog, so this
 * manager shows at most one dialog at a time. The two required dialogs cannot be cancelled, and
 * their single button opens the store URL. The optional dialog adds a cancel button and can be
 * dismissed with back. Accepting builds a URL from app settings and the session and opens it with
 * a view intent.
 */
package app.ui.nowplaying;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import orion.app.R;

public class UpdateDialogManager {

    // Singleton
    private static UpdateDialogManager instance;

    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    /**
     * The last dialog of each kind; null until first shown and kept after dismissal, so isShowing
     * decides whether a new one is built.
     */
    private Dialog downloadDialog;
    private Dialog updateDialog;
    private Dialog shouldUpdateDialog;

    public UpdateDialogManager() {

    }

    /**
     * Skips dialogs that were never created or are no longer showing.
     */
    public void dismissAll() {
        if (downloadDialog != null && downloadDialog.isShowing()) downloadDialog.dismiss();
        if (updateDialog != null && updateDialog.isShowing()) updateDialog.dismiss();
        if (shouldUpdateDialog != null && shouldUpdateDialog.isShowing()) shouldUpdateDialog.dismiss();
    }

    public void showDownloadRequired(final Context context) {
        Logger.info("showDownloadRequiredBox");
        // Repeat calls while this dialog is open are ignored, so no second copy is stacked on top.
        if (this.downloadDialog == null || !this.downloadDialog.isShowing()) {
            // Closes a dialog of another kind before this one is built, so switching types never
            // leaves two open.
            this.dismissAll();
            String title = context.getResources().getString(R.string.Commons_Download);
            String message = context.getResources().getString(R.string.LocalizedRequiredDownloadNewAppMessage);

            com.afollestad.materialdialogs.AlertDialogWrapper.Builder builder = new com.afollestad.materialdialogs.AlertDialogWrapper.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // The only button is the negative one, labelled with the title; it opens the store URL
            // with isDownload true.
            builder.setNegativeButton(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openStoreUrl(context, true);
                }
            });
            Dialog dialog = builder.create();
            // Not cancelable, so the back key does not close it and the store button is the only
            // action offered.
            dialog.setCancelable(false);
            this.downloadDialog = dialog;
            this.downloadDialog.show();
        }
    }


    public void showUpdateRequired(final Context context) {
        Logger.info("showUpdateRequiredBox");
        if (this.updateDialog == null || !this.updateDialog.isShowing()) {
            this.dismissAll();
            String title = context.getResources().getString(R.string.Commons_Update);
            String message = context.getResources().getString(R.string.LocalizedForcedRequiredUpdateMessage);

            com.afollestad.materialdialogs.AlertDialogWrapper.Builder builder = new com.afollestad.materialdialogs.AlertDialogWrapper.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // Same single-button layout as the download dialog, but the store URL is opened with
            // isDownload false.
            builder.setNegativeButton(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openStoreUrl(context, false);
                }
            });
            Dialog dialog = builder.create();
            // Not cancelable, for the same reason as the download dialog.
            dialog.setCancelable(false);
            this.updateDialog = dialog;
            this.updateDialog.show();
        }
    }


    public void showShouldUpdate(final Context context) {
        Logger.info("showShouldUpdateBox");
        if (this.shouldUpdateDialog == null || !this.shouldUpdateDialog.isShowing()) {
            this.dismissAll();
            String title = context.getResources().getString(R.string.Commons_Update);
            String message = context.getResources().getString(R.string.LocalizedRequiredUpdateMessage);
            String cancelTitle = context.getResources().getString(R.string.LocalizedUpdateCancelButton);
            com.afollestad.materialdialogs.AlertDialogWrapper.Builder builder = new com.afollestad.materialdialogs.AlertDialogWrapper.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // Unlike the required dialogs, this one has a cancel button that only dismisses, and
            // the store action is the positive button.
            builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openStoreUrl(context, false);
                }
            });
            Dialog dialog = builder.create();
            // Cancelable, so the back key also closes this dialog.
            dialog.setCancelable(true);
            this.shouldUpdateDialog = dialog;
            this.shouldUpdateDialog.show();
        } // End if shouldUpdateDialog
    }

    private void openStoreUrl(Context context, boolean isDownload) {
        String url = this.buildUpdateUrl(isDownload);
        // Any failure to start the activity, for example when no app can handle the URL, is logged
        // and swallowed so the button click does not crash.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.error("Cannot open url:" + url);
        }
    }

    private String buildUpdateUrl(boolean isDownload) {
        String baseUrl = AppSettings.getInstance().getApiBaseUrl();
        String uid = SessionManager.getInstance().getUserId();
        String tk = AppSettings.getInstance().getDeviceToken();
        // Falls back to the vendor id when no device token is stored, so the token parameter still
        // carries a device value.
        if (TextUtils.isEmpty(tk)) {
            tk = AppSettings.getInstance().getVendorId();
        }
        // Because this is a HashMap, the parameters can appear in any order in the final query
        // string.
        Map<String, String> params = new HashMap<String, String>();
        MapUtils.put(params, "uid", uid);
        MapUtils.put(params, "os", "android");
        MapUtils.put(params, "aid", AppSettings.getInstance().getAppId());
        MapUtils.put(params, "type", AppSettings.getInstance().getStoreName());
        MapUtils.put(params, "token", tk);
        String encodedParams = this.encodeParams(params);

        // For a base of B, the result is B/ar?uid=…&os=android&…, with the parameters in map
        // order.
        String url = String.format("%s/ar?%s", baseUrl, encodedParams);
        Logger.info("Update/Download URL page: " + url);
        return url;

    } // End buildUpdateUrl

    private String encodeParams(Map<String, String> params) {
        List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        // Encodes each name and value in UTF-8 form encoding, so a space becomes + and reserved
        // characters are percent-escaped, then joins the pairs with &.
        return URLEncodedUtils.format(nameValuePairs, "utf-8");
    }

}
