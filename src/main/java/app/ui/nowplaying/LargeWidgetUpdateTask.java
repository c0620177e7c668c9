/*
 * For each of the first widgetCount ids, builds a fresh RemoteViews from layoutId and pushes it
 * with updateAppWidget, replacing the widget's whole view. The play, next and previous buttons
 * always get broadcast PendingIntents for the player's actions; text, play icon, album art and a
 * tap-to-open intent depend on whether the service has a current song. All widgets show the same
 * player state and differ only in their colour.
 */
package app.ui.nowplaying;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import java.io.File;

import orion.app.R;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.PlayerActions;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;

/**
 * Rebuilds the large (or, with its layout, the small) player widgets off the UI thread: controls,
 * current song and album art, in the colour each widget was configured with ("LIGHT" or "DARK"
 * stored under its id).
 */
public class LargeWidgetUpdateTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final int widgetCount;
    private final int[] appWidgetIds;
    private final AppWidgetManager widgetManager;
    private final int layoutId;

    public LargeWidgetUpdateTask(Context context, int widgetCount, int[] appWidgetIds, AppWidgetManager widgetManager) {
        // Without a layout id the large widget layout is used.
        this(context, widgetCount, appWidgetIds, widgetManager, R.layout.mp_large_widget_layout);
    }

    public LargeWidgetUpdateTask(Context context, int widgetCount, int[] appWidgetIds, AppWidgetManager widgetManager, int layoutId) {
        this.context = context;
        this.widgetCount = widgetCount;
        this.appWidgetIds = appWidgetIds;
        this.widgetManager = widgetManager;
        this.layoutId = layoutId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PlayerController player = PlayerController.getInstance();
        PlayerActions actions = player.getActions();
        // Loops to widgetCount, not appWidgetIds.length, so the caller decides how many ids are
        // updated.
        for (int i = 0; i < widgetCount; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            views.setOnClickPendingIntent(R.id.widget_play, broadcast(actions.getPlayPauseAction()));
            views.setOnClickPendingIntent(R.id.widget_next_track, broadcast(actions.getNextAction()));
            views.setOnClickPendingIntent(R.id.widget_previous_track, broadcast(actions.getPreviousAction()));

            // The colour is drawn as the background of the album-art view, which fills the widget.
            boolean dark = "DARK".equals(player.getPreferences().getString("" + appWidgetId, "LIGHT"));
            int textColor = dark ? Color.WHITE : Color.BLACK;
            // RemoteViews invokes setBackgroundColor on the view by name when the widget is drawn.
            views.setInt(R.id.widget_album_art, "setBackgroundColor", dark ? 0xFF212121 : 0xFFFAFAFA);
            views.setTextColor(R.id.widget_song_title_text, textColor);
            views.setTextColor(R.id.widget_artist_album_text, textColor);

            AudioPlaybackService service = player.getService();
            // No service and no current song both lead to the empty state below.
            Song song = service != null ? service.getCurrentSong() : null;
            if (song != null) {
                views.setTextViewText(R.id.widget_song_title_text, song.getTitle());
                views.setTextViewText(R.id.widget_artist_album_text, song.getArtist());
                views.setImageViewResource(R.id.widget_play,
                        service.isPlaying() ? R.drawable.ic_32_music_widget_pause : R.drawable.ic_32_music_widget_play);
                // The art comes from one fixed file in the external cache directory, not from the
                // song object itself.
                File albumArt = new File(context.getExternalCacheDir() + "/current_album_art.jpg");
                if (albumArt.exists()) {
                    views.setImageViewBitmap(R.id.widget_album_art, player.decodeAlbumArt(albumArt, 150, 150));
                } else {
                    views.setImageViewResource(R.id.widget_album_art, R.drawable.circle_default_drawable);
                }
                Intent launchIntent = new Intent(context, player.getPlayerActivityClass());
                // Only set while a song is present, and since each RemoteViews is built fresh, an
                // idle widget keeps no earlier launch intent.
                views.setOnClickPendingIntent(R.id.app_widget_small_image,
                        PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
            } else {
                views.setTextViewText(R.id.widget_song_title_text, "");
                views.setTextViewText(R.id.widget_artist_album_text, "");
                views.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_play);
                views.setImageViewResource(R.id.widget_album_art, R.drawable.circle_default_drawable);
            }
            widgetManager.updateAppWidget(appWidgetId, views);
        }
        return null;
    }

    private PendingIntent broadcast(String action) {
        // Request code 0 is shared, but the Intents differ by action, so each button gets its own
        // PendingIntent; FLAG_IMMUTABLE keeps senders from changing the Intent.
        return PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }
}
