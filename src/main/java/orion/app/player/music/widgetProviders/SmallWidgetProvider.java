/*
 * Refreshes all small player widgets on any broadcast it receives: onReceive collects every widget
 * id of this provider and passes them to onUpdate. The refresh reuses LargeWidgetUpdateTask and
 * hands it the mp_small_widget_layout resource. The layout resource is the only thing here that
 * makes the result small.
 */
package orion.app.player.music.widgetProviders;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.ui.nowplaying.LargeWidgetUpdateTask;

import orion.app.R;

/**
 * The small player widget. Like LargeWidgetProvider it refreshes every small widget on any
 * broadcast, using the small layout.
 */
public class SmallWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Every placed small widget is refreshed, whatever the broadcast's action.
        int[] allWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, SmallWidgetProvider.class));
        onUpdate(context, widgetManager, allWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        new LargeWidgetUpdateTask(context, appWidgetIds.length, appWidgetIds, appWidgetManager,
                R.layout.mp_small_widget_layout).execute();
    }
}
