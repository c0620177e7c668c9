/*
 * Reacts to connectivity broadcasts by showing an alert when the device goes offline, then asks
 * the shared network monitor to refresh. The receiver keeps the last seen status and the open
 * dialog between broadcasts. An alert therefore appears only on a change into the offline state,
 * and only while none is showing.
 */
package orion.lib.core.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import app.ui.nowplaying.NetworkMonitor;

import orion.app.R;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Non-null while the alert is showing; the button and the dismissal both clear it, so a later
     * change into the offline state can show a new one.
     */
    AlertDialog dialog;

    int lastNetworkState;

    @Override
    public void onReceive(final Context context, final Intent intent) {


        int status = NetworkUtil.getConnectivityStatus(context);
        if (status == NetworkUtil.TYPE_WIFI) {

        } else if (status == NetworkUtil.TYPE_MOBILE) {

        } else if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
            //dialog with no network
            if (dialog != null) {
                // While an alert is up the method returns here, so this broadcast updates neither
                // lastNetworkState nor the monitor.
                return;
            }

            // Repeated offline broadcasts leave the status unchanged and show nothing more.
            if (lastNetworkState != status) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.no_internet_connection);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog = null;
                    }
                });

                dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        NetworkChangeReceiver.this.dialog = null;
                    }
                });

                // The system alert window type lets the dialog show from a receiver context, which
                // has no activity window.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                dialog.show();
            }
        }

        lastNetworkState = status;

        // The shared monitor tells its listeners of the change.
        NetworkMonitor.getInstance(context).refresh();

    }
}
