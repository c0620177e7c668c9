/*
 * Singleton that shows a non-cancelable "Upgrade Pro" prompt on the main thread, again and again,
 * while AppSettings says an upgrade is possible. init must run first: before it, handler is null
 * so every scheduling call does nothing, and context is null so the prompt is skipped. Choosing
 * Cancel schedules the next prompt, while choosing Upgrade Pro opens the pro URL and ends the
 * cycle.
 */
package app.ui.nowplaying;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.AlertDialogWrapper;

public class UpgradeDialog {
    private static UpgradeDialog instance;

    public static UpgradeDialog getInstance() {
        if (instance == null) {
            instance = new UpgradeDialog();
        }
        return instance;
    }

    /**
     * Static, so the context given to init is shared across instances.
     */
    private static Context context;
    private Handler handler;
    private Dialog dialog;

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the prompt if no context is set or an earlier prompt is still showing, so
            // overlapping posts never stack dialogs.
            if (context != null && (dialog == null || !dialog.isShowing())) {
                // A one-element array lets the button listeners change a value that the dismiss
                // listener reads. It starts true, so any close other than Upgrade Pro leads to a
                // reschedule.
                final boolean[] remindLater = {true};
                String message = AppSettings.getInstance().getUpgradeToProMessage();
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
                builder.setTitle("Upgrade Pro");
                builder.setMessage(message);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remindLater[0] = true;

                    }
                });
                builder.setPositiveButton("Upgrade Pro", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remindLater[0] = false;
                        AppSettings.getInstance().openProVersionUrl();
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (remindLater[0]) {
                            scheduleUpgradeBox();
                        }
                    }
                });
                Dialog d = builder.create();
                d.setCancelable(false);
                dialog = d;
                d.show();
            }
        }
    };

    public UpgradeDialog() {
    }

    public void init(Context ctx) {
        context = ctx;
        handler = new Handler(Looper.getMainLooper());
    }

    public void scheduleDelayed(long delaySeconds) {
        // When no upgrade applies, any prompt already queued is also withdrawn.
        if (!AppSettings.getInstance().canUpgradeToPro()) {
            Logger.info("This is Pro version. Don't need show upgrade box");
            if (handler != null) {
                handler.removeCallbacks(showRunnable);
            }
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(showRunnable);
            // Removing first leaves at most one pending prompt; for example, delaySeconds of 30
            // posts it 30,000 ms later.
            handler.postDelayed(showRunnable, 1000 * delaySeconds);
        }
    }

    public void scheduleUpgradeBox() {
        if (!AppSettings.getInstance().canUpgradeToPro()) {
            Logger.info("This is Pro version. Don't need show upgrade box");
            if (handler != null) {
                handler.removeCallbacks(showRunnable);
            }
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(showRunnable);
            // The delay is AppSettings' next upgrade time in seconds, so a value of 3600 gives
            // 3,600,000 ms.
            long delay = 1000 * AppSettings.getInstance().getNextProUpgradeTime();
            handler.postDelayed(showRunnable, delay);
        }
    }
}
