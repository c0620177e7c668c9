/*
 * Builds a fresh widget layout for each home-screen widget on a background AsyncTask and pushes it
 * through AppWidgetManager. The layout shows the current album art, the song text and the
 * play/pause state, all read from the PlayerController singleton. doInBackground hands off to
 * updateWidgets, which walks the first widgetCount ids and binds play, next and previous buttons
 * to broadcasts named by the controller's PlayerActions. onPostExecute and onProgressUpdate
 * forward to handleResult and handleProgress. The album art comes from a cached JPEG in the
 * external cache directory, decoded at 450 by 450.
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
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.PlayerActions;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;

public class AlbumArtWidgetUpdater extends AsyncTask {
    private Context context;
    /**
     * Number of leading entries of appWidgetIds to process; a value larger than the array length
     * makes the loop throw ArrayIndexOutOfBoundsException.
     */
    private int widgetCount;
    /**
     * Holds the id of the widget being built, so after the loop it holds the last id;
     * handleProgress reuses it.
     */
    private int appWidgetId;
    private int[] appWidgetIds;
    private AppWidgetManager widgetManager;
    /**
     * Read by handleProgress; updateWidgets declares a local RemoteViews of the same name and does
     * not assign this field.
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

    public AlbumArtWidgetUpdater(Context context,int widgetCount,int[] appWidgetIds,AppWidgetManager widgetManager) {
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
            Intent play = new Intent();
            PlayerActions Act = player.getActions();
            play.setAction(Act.getPlayPauseAction());
            // All three broadcasts use request code 0 and flags 0; PendingIntent keeps them apart
            // only because their actions differ.
            PendingIntent playIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, play, 0);

            Intent next = new Intent();
            next.setAction(Act.getNextAction());
            PendingIntent nextIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, next, 0);

            Intent previous = new Intent();
            previous.setAction(Act.getPreviousAction());
            PendingIntent previousIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, previous, 0);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mp_album_art_widget_layout);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, playIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_previous_track, previousIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_next_track, nextIntent);
            // loadAlbumArt returns null when the service is stopped, so the art view gets a null
            // bitmap.
            remoteViews.setImageViewBitmap(R.id.widget_album_art, loadAlbumArt());

            // Song text, the play icon and the launch target are set only while the service runs;
            // otherwise the layout defaults stay.
            if(player.isServiceRunning()){
                AudioPlaybackService service = player.getService();
                if(service!=null){
                    Song song = service.getCurrentSong();
                    if(song!=null){
                        remoteViews.setTextViewText(R.id.widget_song_title_text, song.getTitle());
                        // Artist and album are joined with no separator, e.g. "Band" and "Hits"
                        // show as "BandHits".
                        remoteViews.setTextViewText(R.id.widget_artist_album_text, song.getArtist() + song.getAlbum());
                    }
                    // Any exception from the media player query is logged, and the play button
                    // keeps its layout icon.
                    try {
                        if (service.getMediaPlayer().isPlaying()) {
                            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_pause);
                        } else {
                            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_play);
                        }
                    }catch (Exception e){Logger.error( e.getMessage() );}
                }
                // Tapping the small image opens the controller's player activity, with both extras
                // set to true for that activity to read.
                Intent launchIntent = new Intent(context, player.getPlayerActivityClass());
                launchIntent.putExtra("CALLED_FROM_FOOTER", true);
                launchIntent.putExtra("CALLED_FROM_NOTIF", true);
                remoteViews.setOnClickPendingIntent(R.id.app_widget_small_image, PendingIntent.getActivity(context, 0, launchIntent, 0));
            }

            //Update widget
            try {
                // A failed update for one widget is logged and the loop moves on to the next id.
                widgetManager.updateAppWidget(appWidgetId, remoteViews);
            }catch (Exception e){Logger.error(e.getMessage());}
        }
        return true;
    }

    /**
     * There are three cases: cached file present with the service running gives decoded art; file
     * missing with the service running gives a transparent placeholder; a stopped service gives
     * null. The controller is fetched again here.
     */
    private Bitmap loadAlbumArt(){
        player = PlayerController.getInstance();

        File albumArtFile = new File(context.getExternalCacheDir() + "/current_album_art.jpg");
        if (albumArtFile.exists() && player.isServiceRunning()) {
            return player.decodeAlbumArt(albumArtFile, 450, 450);
        } else if (!albumArtFile.exists() && player.isServiceRunning()) {
            return player.decodeResource(R.drawable.mp_transparent_drawable, 450, 450);
        }else{
            return null;
        }
    }

    /**
     * Only progress value 0 does anything: it re-sends the remoteViews field for the last
     * appWidgetId. Other values are ignored.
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
     * Passes straight to AsyncTask's default onPostExecute; the Boolean result is not otherwise
     * used.
     */
    protected void handleResult(Boolean a) {
        super.onPostExecute(a);
    }
}
