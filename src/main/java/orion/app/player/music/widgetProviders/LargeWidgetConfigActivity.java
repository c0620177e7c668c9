/*
 * Lets the user pick a light or dark color for a newly placed large widget, stores that choice and
 * reports the widget as configured. onCreate first sets a cancelled result, reads the widget id
 * from the launching intent and shows a non-cancelable single-choice dialog. A tap on an item
 * stores the color under the widget id in the player's shared preferences and calls updateWidget.
 * updateWidget pushes a layout to that id, sets an OK result carrying the id, broadcasts an update
 * to every large widget and finishes the activity.
 */
package orion.app.player.music.widgetProviders;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.ui.nowplaying.Logger;

import orion.app.R;
import orion.lib.musicplayercore.PlayerController;

public class LargeWidgetConfigActivity extends Activity {

    /**
     * Stays 0 from the field default when the intent has no extras, and becomes
     * INVALID_APPWIDGET_ID when the extras lack the id.
     */
    private int appWidgetId;
    /**
     * The color is stored under the widget id turned into a string, so id 42 gives the key "42".
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // default theme to apply
        setTheme(android.R.style.Theme_Holo_Dialog);
        super.onCreate(savedInstanceState);
        Intent resultIntent = new Intent();
        // The cancelled result is set first so that leaving without a choice reports the widget as
        // not configured, and the host then drops it.
        setResult(Activity.RESULT_CANCELED, resultIntent);
        Intent startingIntent = getIntent();

        // getting preference service.
        preferences = PlayerController.getInstance().getPreferences();
        // if starting intent contain extra
        Bundle extras = startingIntent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_widget_color);
        // The back key cannot dismiss the dialog, so picking an item is the only way to finish
        // through it.
        builder.setCancelable(false);

        // -1 preselects no item. Index 0 stores LIGHT and index 1 stores DARK; any other index
        // stores nothing but still completes configuration.
        builder.setSingleChoiceItems(R.array.widget_color_options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    preferences.edit().putString("" + appWidgetId, "LIGHT").apply();
                } else if (which == 1) {
                    preferences.edit().putString("" + appWidgetId, "DARK").apply();
                }
                // Runs on every pick, so the first tap ends the activity.
                updateWidget();
            }
        });

        builder.create().show();
    }

    /**
     * Mark the widget with number appWidgetId as configured.
     *
     */
    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(this);

        // A bare layout with no content bound; the broadcast below hands the real refresh to the
        // provider.
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.mp_large_widget_layout);

        // tell the AppWidgetManager to perform an update on the current
        // widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);

        // Replaces the cancelled result from onCreate, telling the host that configuration
        // succeeded for this id.
        setResult(RESULT_OK, resultValue);
        broadcastWidgetUpdate();

        finish();
    }

    private void broadcastWidgetUpdate() {
        try {
            Context context = LargeWidgetConfigActivity.this;
            Intent intent = new Intent(context, LargeWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Takes the ids of all large widgets, not only the configured one, so every instance
            // is refreshed.
            int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, LargeWidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);
        } catch (Exception ex) {
            Logger.d("Exception:" + ex);
        }
    }
}
