/*
 * Shows a list dialog of fixed durations and schedules one shared Runnable on the main-thread
 * Handler, which pauses the player when it fires. Every pick first removes the pending runnable,
 * so at most one timer is ever waiting.
 */
package app.ui.nowplaying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.PlayerController;

/**
 * Lets the user pick a time after which the music is paused. Picking again replaces the timer,
 * and "Off" cancels it.
 */
public class SleepTimerDialog {
    /**
     * 0 stands for Off, and the others are minutes, each shown as "N min".
     */
    private static final int[] MINUTES = {0, 15, 30, 45, 60, 90};
    /**
     * Static, so a scheduled pause outlives the activity and the dialog that set it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            AudioPlaybackService service = PlayerController.getInstance().getService();
            // If no service is available when the timer fires, nothing happens and the timer is
            // spent.
            if (service != null) {
                service.pause();
            }
        }
    };

    public static void show(Activity activity) {
        String[] items = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            items[i] = MINUTES[i] == 0 ? "Off" : MINUTES[i] + " min";
        }
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing first makes every choice, including Off, cancel the earlier
                        // timer.
                        handler.removeCallbacks(sleepTask);
                        if (MINUTES[which] > 0) {
                            // For example, 45 gives 45 * 60000L = 2,700,000 ms, a long as
                            // postDelayed expects.
                            handler.postDelayed(sleepTask, MINUTES[which] * 60000L);
                        }
                    }
                })
                .show();
    }
}
