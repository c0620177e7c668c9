/*
 * Receives broadcasts for the large widget and refreshes every placed instance on each one,
 * whatever its action. onReceive first lets the base class dispatch the intent, then looks up all
 * ids for this provider and calls onUpdate. onUpdate passes the ids and their count to a
 * LargeWidgetUpdateTask and executes it.
 */
package orion.app.player.music.widgetProviders;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.ui.nowplaying.LargeWidgetUpdateTask;

/**
 * This class is the implementation of the widget.
 *
 */

public class LargeWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget actions to their callbacks before the full
        // refresh below.
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] allWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context
                .getPackageName(), LargeWidgetProvider.class.getName()));
        onUpdate(context, widgetManager, allWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        int N = appWidgetIds.length;

        // The count and the array come from the same ids, so they always agree.
        LargeWidgetUpdateTask largeWidgetExcecutor = new LargeWidgetUpdateTask(context, N, appWidgetIds, appWidgetManager);
        largeWidgetExcecutor.execute();
    }
}
