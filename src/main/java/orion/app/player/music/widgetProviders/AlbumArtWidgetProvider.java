/*
 * Refreshes every album-art widget this provider owns whenever it gets any broadcast, not only the
 * update action. onReceive looks up all of the provider's widget ids and routes them through
 * onUpdate. onUpdate hands the ids and their count to an AlbumArtWidgetUpdater task and starts it
 * at once.
 */
package orion.app.player.music.widgetProviders;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.ui.nowplaying.AlbumArtWidgetUpdater;

/**
 * The album-art player widget; every broadcast refreshes all of them through
 * AlbumArtWidgetUpdater.
 */
public class AlbumArtWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets the base class dispatch the standard widget actions before the refresh below runs
        // for every intent.
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // All placed widgets of this provider, not just those an intent names; an empty array when
        // none is placed.
        int[] allWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, AlbumArtWidgetProvider.class));
        onUpdate(context, widgetManager, allWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The count passed always equals appWidgetIds.length, and the task is started with an
        // empty string array.
        new AlbumArtWidgetUpdater(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute(new String[0]);
    }
}
