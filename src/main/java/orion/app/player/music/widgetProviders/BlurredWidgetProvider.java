/*
 * Refreshes the blurred-art widgets on every broadcast, but only while PlayerController reports a
 * current song. onReceive gathers all of the provider's widget ids and sends them through
 * onUpdate. onUpdate starts a BlurredWidgetUpdater task with the ids and their count.
 */
package orion.app.player.music.widgetProviders;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.ui.nowplaying.BlurredWidgetUpdater;

import orion.lib.musicplayercore.PlayerController;

/**
 * The blurred-art player widget. The widgets are refreshed only while a song is loaded.
 */
public class BlurredWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Covers every placed widget of this provider, whatever the intent's action or extras.
        int[] allWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, BlurredWidgetProvider.class));
        onUpdate(context, widgetManager, allWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With no song loaded no task starts, and each widget keeps what it last showed; this
        // holds for the system's own update requests as well.
        if (PlayerController.getInstance().getCurrentSong() != null) {
            new BlurredWidgetUpdater(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute(new String[0]);
        }
    }
}
