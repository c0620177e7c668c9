/*
 * Updates home-screen widgets with the blurred-background layout on a background AsyncTask,
 * following the same steps as the album-art updater. doInBackground runs updateWidgets, which
 * handles each of the first widgetCount ids in turn. For each one it binds the play, next and
 * previous broadcasts and sets a blurred album bitmap, the song text, the play/pause icon and a
 * launch target, then pushes the views through AppWidgetManager. Playback state is read through
 * PlayerController.getInstance() on every check. The art is either the cached JPEG decoded at 150
 * by 150 or a transparent 450 by 450 placeholder, and in both cases it is passed through
 * BlurUtils.blur.
 */
package app.ui.nowplaying;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import java.io.File;

import orion.app.R;
import orion.lib.musicplayercore.BlurUtils;
import orion.lib.musicplayercore.PlayerActions;
import orion.lib.musicplayercore.PlayerController;

public class BlurredWidgetUpdater extends AsyncTask {
    private Context context;
    private int widgetCount;
    /**
     * Set by each loop pass; after the loop it holds the last widget id, which handleProgress
     * uses.
     */
    private int appWidgetId;
    private int[] appWidgetIds;
    private AppWidgetManager widgetManager;
    /**
     * Only handleProgress reads this field; the loop builds a local RemoteViews with the same
     * name.
     */
    private RemoteViews remoteViews = null;
    private PlayerController player;

    @Override
    protected Object doInBackground(Object[] params) {
        return updateWidgets();
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Boolean)o);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        handleProgress((Integer[])values);
    }

    public BlurredWidgetUpdater(Context context, int widgetCount, int[] appWidgetIds, AppWidgetManager widgetManager) {
        super();
        this.context = context;
        this.player = PlayerController.getInstance();
        this.appWidgetIds = appWidgetIds;
        this.widgetManager = widgetManager;
        this.widgetCount = widgetCount;
    }

    @SuppressLint("NewApi")
    protected Boolean updateWidgets(String... params) {
        for (int i = 0; i < this.widgetCount ; i++) {
            appWidgetId = appWidgetIds[i];

            // when the user clicks on the play button, you need to play the Media
            Intent playAction = new Intent();
            PlayerActions Act = player.getActions();
            playAction.setAction(Act.getPlayPauseAction());
            // The three broadcasts share request code 0 and flags 0, and are told apart only by
            // their differing actions.
            PendingIntent playIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, playAction, 0);

            Intent nextAction = new Intent();
            nextAction.setAction(Act.getNextAction());
            PendingIntent nextIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, nextAction, 0);

            Intent previousAction = new Intent();
            previousAction.setAction(Act.getPreviousAction());
            PendingIntent previousIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, previousAction, 0);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mp_blurred_widget_layout);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, playIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_previous_track, previousIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_next_track, nextIntent);
            // Null when the service is stopped, which leaves the art view with no bitmap.
            Bitmap albumArt = loadAlbumArt();
            remoteViews.setImageViewBitmap(R.id.widget_album_art, albumArt);
            // Song text is set only while the service runs and has a current song.
            if (player.isServiceRunning() && player.getService() != null && player.getService().getCurrentSong() != null) {
                remoteViews.setTextViewText(R.id.widget_song_title_text, player.getService().getCurrentSong().getTitle());
                // Title and album strings are concatenated directly, e.g. "Band" + "Hits" gives
                // "BandHits".
                remoteViews.setTextViewText(R.id.widget_artist_album_text, player.getService().getCurrentSong().getArtist() + player.getService().getCurrentSong().getAlbum());
            }

            // Only the running flag is checked here, so any exception from the service or the
            // media player is caught and logged, and the button keeps its layout icon.
            if(player.isServiceRunning()){
                try {
                    if (player.getService().getMediaPlayer().isPlaying()) {
                        remoteViews.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_pause);
                    } else {
                        remoteViews.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_play);
                    }
                } catch(Exception e){Logger.error("Exception:"+e);}
            }
            // The small image opens the player activity only while the service runs; both extras
            // are true.
            if(player.isServiceRunning()){
                Intent appIntent = new Intent(context, player.getPlayerActivityClass());
                appIntent.putExtra("CALLED_FROM_FOOTER", true);
                appIntent.putExtra("CALLED_FROM_NOTIF", true);
                remoteViews.setOnClickPendingIntent(R.id.app_widget_small_image, PendingIntent.getActivity(context, 0, appIntent, 0));
            }

            //Update widget
            try {
                // A failure for one widget is logged without stopping the remaining ids.
                widgetManager.updateAppWidget(appWidgetId, remoteViews);
            }catch (Exception e){Logger.error(e.getMessage());}
        }
        return true;
    }

    /**
     * Returns null as soon as the service is stopped, so the blur step runs only when there is a
     * bitmap from one of the two running-service branches.
     */
    private Bitmap loadAlbumArt(){
        player = PlayerController.getInstance();
        Bitmap albumArt;

        File file = new File(context.getExternalCacheDir() + "/current_album_art.jpg");

        if (file.exists() && player.isServiceRunning()) {
            // The cached file is decoded at 150 by 150, while the placeholder below uses 450 by
            // 450; both then get the same blur.
            albumArt = player.decodeAlbumArt(file, 150, 150);
        } else if (!file.exists() && player.isServiceRunning()) {
            albumArt = player.decodeResource(R.drawable.mp_transparent_drawable, 450, 450);
        }else{
            return null;
        }

        // Blur radius 5 is applied through BlurUtils, which also receives the context; the blurred
        // bitmap replaces the decoded one.
        albumArt = BlurUtils.blur(context, albumArt, 5);

        return albumArt;
    }

    /**
     * Progress value 0 re-sends the remoteViews field to the last appWidgetId; any other value
     * does nothing.
     */
    public void handleProgress(Integer... a) {
        super.onProgressUpdate(a);
        switch (a[0]) {
            case 0: {
                try {
                    widgetManager.updateAppWidget(appWidgetId, remoteViews);
                }catch (Exception e){Logger.error("Exception:" + e);}
                break;	}
        }
    }

    /**
     * Only forwards to AsyncTask's onPostExecute; the result value is unused.
     */
    protected void handleResult(Boolean a) {
        super.onPostExecute(a);
    }
}
