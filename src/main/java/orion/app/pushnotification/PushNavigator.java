/*
 * Turns a push launch Intent into an in-app destination. handlePushIntent reads the GcmResponse
 * packed by GcmIntentService and, after one second, routeResponse chooses by action code. It may
 * open content by event type and item id, show the message in a dialog, open the URL through an
 * OpenWebEvent, or, for type "App", fetch that app's config and send the user to the store or an
 * APK download. Most screens open in SimpleFragmentActivity with the fragment class in "frmtClzz";
 * videos and photos are first loaded through API requests cached on this instance.
 */
package orion.app.pushnotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui.nowplaying.ActionDialog;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.AppConfig;
import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.BaseListFragment;
import app.ui.nowplaying.BaseTrackListFragment;
import app.ui.nowplaying.DialogUtils;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.GroupFragment;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.MusicVideoRequestBuilder;
import app.ui.nowplaying.NewsFragment;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.OpenWebEvent;
import app.ui.nowplaying.PhotoRequestBuilder;
import app.ui.nowplaying.PostFragment;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.ViewCounter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.app.ui.photo.PhotoInAlbumFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.musicvideo.model.EpisodeVideoEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoEntry;

public class PushNavigator {

    /**
     * Context for every dialog, toast, event and started screen.
     */
    Activity activity;

    public PushNavigator(Activity mainActivity){
        this.activity = mainActivity;
    }

    /**
     * Ignores intents without the push flag or without an event type. new Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one, normally the main
     * thread. Routing then happens one second after this call returns.
     */
    public void handlePushIntent(Intent intent){
        if(intent != null && intent.getBooleanExtra("orion_push_intent", false)){
            final GcmResponse response = intent.getParcelableExtra("extras");
            if(response != null && !TextUtils.isEmpty(response.eventType)){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        routeResponse(response);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Action codes 1 and 2 need both an event type and an item id and go to openContent, where 2
     * also asks an album to start playing. Code 3 needs a message and 4 a URL. Any other code, or
     * a code whose required field is empty, does nothing.
     */
    private void routeResponse(GcmResponse response){
        String eventType = response.eventType;
        String message = response.message;
        String itemId = response.itemId;
        String url = response.url;
        int action = ActionResolver.resolve(response.action);
        if((!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(itemId) && action == 2)
                || (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(itemId) && action == 1)){
            openContent(eventType, itemId, action);
        }else if(action == 3){
            if(!TextUtils.isEmpty(message)){
                showMessage(message);
            }
        }else if(action == 4){
            if(!TextUtils.isEmpty(url)){
                openUrl(url);
            }
        }
    }

    private void showMessage(String msg){
        DialogUtils.showDialog(activity, null, msg, -1, R.string.Commons_Ok, null);
    }

    private void openUrl(String url){
        OpenWebEvent event = new OpenWebEvent(activity, url, url);
        EventBus.getInstance().post(event);
    }

    /**
     * Matches the type without case, and each screen gets the item id under its own extra key; an
     * unknown type or an empty id opens nothing. "MusicVideo" and "Photo" need a server lookup
     * first, and "App" goes through the config-driven install flow.
     */
    private void openContent(String deepType, String itemId, int action){
        Intent intent;
        if(!TextUtils.isEmpty(itemId)) {
            if ("Album".equalsIgnoreCase(deepType)) {
                intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("frmtClzz", BaseTrackListFragment.class);
                intent.putExtra("mAlbumId", itemId);
                // True only for action code 2, telling the track list to start playback once
                // loaded.
                intent.putExtra("playAfterLoad", (action == 2) ? true : false);
                activity.startActivity(intent);
            }else if("MusicVideo".equalsIgnoreCase(deepType)){
                loadMusicVideo(activity, itemId);
            }else if("Song".equalsIgnoreCase(deepType)){
                intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("frmtClzz", BaseListFragment.class);
                intent.putExtra("songId", itemId);
                activity.startActivity(intent);
            }else if("PhotoAlbum".equalsIgnoreCase(deepType)){
                intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("frmtClzz", PhotoInAlbumFragment.class);
                intent.putExtra("albumId", itemId);
                activity.startActivity(intent);
            }else if("Photo".equalsIgnoreCase(deepType)){
                loadPhoto(activity, itemId);
            }else if("News".equalsIgnoreCase(deepType)){
                intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("frmtClzz", NewsFragment.class);
                intent.putExtra("newsId", itemId);
                activity.startActivity(intent);
            }else if("Post".equalsIgnoreCase(deepType)){
                intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("frmtClzz", PostFragment.class);
                intent.putExtra("postId", itemId);
                activity.startActivity(intent);
            }else if("Group".equalsIgnoreCase(deepType)){
                intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("frmtClzz", GroupFragment.class);
                intent.putExtra("groupId", itemId);
                activity.startActivity(intent);
            }else if("App".equalsIgnoreCase(deepType)){
                openApp(itemId);
            }
        }
    }

    /**
     * Built on first use and reused for later pushes handled by this navigator.
     */
    private ApiRequest musicVideoLoader;
    private void loadMusicVideo(final Context context, String itemId){
        if(musicVideoLoader == null) {
            musicVideoLoader = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getClient()).build();
        }

        // The pushed id goes through IdCodec.decode before being wrapped as the "id" criterion of
        // the query.
        String videoId = IdCodec.decode(itemId);

        JSONObject criteria = JsonUtils.wrap(videoId, "id");

        // Only the first returned entry is used; an empty result does nothing.
        musicVideoLoader.load(0, 1, null, criteria, null, new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(final List<MusicVideoEntry> entries) {
                if (!ListUtils.isEmpty(entries)) {
                    final MusicVideoEntry entry = entries.get(0);

                    ArrayList<String> episodeNames = new ArrayList<>();
                    final ArrayList<String> titles;
                    // With episodes, the choices are every episode title plus a trailing Cancel
                    // label. With 3 episodes there are 4 choices, Cancel sits at index 3, and the
                    // check index < 3 drops it, so Cancel opens nothing. indexOf returns the first
                    // match, so two episodes with the same title both open the earlier one.
                    if (entry.episodes != null && entry.episodes.size() > 0) {
                        for(EpisodeVideoEntry episode : entry.episodes){
                            episodeNames.add(episode.title);
                        }
                        episodeNames.add(activity.getResources().getString(R.string.Commons_Cancel));
                        titles = episodeNames;
                        ActionDialog.show(activity, titles, new ActionDialog.ActionCallback() {
                            @Override
                            public void onActionSelected(String title) {
                                int index = titles.indexOf(title);
                                if(index < entry.episodes.size()){
                                    openEntry(entry, index);
                                }
                            }
                        });
                    } else {
                        openEntry(entry, -1);
                    }
                }
            }

            // Opens the single entry at list position 0, with episodePosition as the seek position
            // (-1 when the video has no episodes). A description of "live" in any case marks the
            // event live, and a view is counted for the entry.
            void openEntry(MusicVideoEntry entry, int episodePosition){
                List<Object> entries = new ArrayList<>();
                entries.add(entry);
                OpenVideoEvent event = new OpenVideoEvent(activity, entries, 0 , true);
                event.seekPosition = episodePosition;
                event.live = "live".equalsIgnoreCase(entry.description);
                EventBus.getInstance().post(event);

                ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("Load photo detail has error:" + error);
            }
        });
    }

    private ApiRequest photoLoader;

    /**
     * Same lookup pattern as loadMusicVideo; the first match becomes a one-photo list shown at
     * index 0 in PhotoAlbumViewActivity.
     */
    private void loadPhoto(final Context context, String itemId){
        if(photoLoader == null) {
            photoLoader = new PhotoRequestBuilder(ServiceLocator.getInstance().getClient()).build();
        }

        String photoId = IdCodec.decode(itemId);

        JSONObject criteria = JsonUtils.wrap(photoId, "id");

        photoLoader.load(0, 1, null, criteria, null, new ListCallback<PhotoEntry>() {
            @Override
            public void onSuccess(List<PhotoEntry> entries) {
                if (!ListUtils.isEmpty(entries)) {
                    List<PhotoEntry> photoEntries = new ArrayList<>();
                    photoEntries.add(entries.get(0));
                    int currentIndex = 0;
                    Intent intent = new Intent(context, PhotoAlbumViewActivity.class);
                    // The cast holds because photoEntries was created as an ArrayList just above.
                    intent.putParcelableArrayListExtra(PhotoAlbumViewActivity.EXTRA_PHOTO_ENTRY_LIST, (ArrayList<PhotoEntry>)photoEntries);
                    intent.putExtra(PhotoAlbumViewActivity.EXTRA_CURRENT_INDEX, currentIndex);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("Load photo detail has error:" + error);
            }
        });

    }

    /**
     * Prefers the Play Store app among the handlers of a market: link and targets its activity
     * directly. When no handler belongs to that package, the same app id opens as the web store
     * page through a generic VIEW intent.
     */
    public void openMarket(Context context, String app_package){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package));

        List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
        boolean opened = false;
        for (ResolveInfo otherApp: otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it doesn't get attached
                // to our other Activities
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(componentName);
                context.startActivity(intent);
                opened = true;
                break;
            }
        }
        if(!opened){
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + app_package)));
        }
    }

    private void openApp(String packageName){
        openAppWithRetry(packageName, 0);
    }

    /**
     * attemptTime counts from 0, and a retry is scheduled while it is below 5. One persistently
     * failing call therefore makes at most six config fetches, separated by 500 ms delays
     * totalling 2500 ms. A fetch counts as failed when it reports an error or no update.
     */
    private void openAppWithRetry(final String packageName, final int attemptTime){
        int limitRetry = 5;// retry 5 times, we have been waiting for 2500ms
        long durationPerRetryingInMs = 500;

        AppConfig2.getInstance().fetchConfig(packageName, new AppConfig2.ConfigCallback() {
            @Override
            public void onResult(boolean updated, AppConfig config, Throwable ex) {
                if(ex == null && updated){
                    boolean opened = false;
                    String androidUrl = config.androidAppstoreUrl;
                    // The store link's "id" query parameter is the package passed to openMarket.
                    // Without a store link, or without that parameter, the in-house URL is
                    // downloaded instead, if there is one.
                    if(!TextUtils.isEmpty(androidUrl)){
                        Uri uri = Uri.parse(androidUrl);
                        String querId = uri.getQueryParameter("id");
                        if(!TextUtils.isEmpty(querId)) {
                            openMarket(activity, querId);
                            opened = true;
                        }
                    }
                    if(!opened && !TextUtils.isEmpty(config.androidInhouseUrl)){
                        downloadApk(config.androidInhouseUrl);
                    }
                }else{
                    if(attemptTime < limitRetry){
                        // Bound to the main Looper, so retries run on the main thread whatever
                        // thread delivered the callback.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openAppWithRetry(packageName, attemptTime + 1);
                            }
                        }, durationPerRetryingInMs);
                    }
                }
            }
        });
    }

    /**
     * Downloads the file on a background thread, then asks the system to open it as an Android
     * package archive. The target field carries the saved file from doInBackground to
     * onPostExecute, which AsyncTask runs on the main thread after the background work.
     */
    public void downloadApk(final String url) {
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getResources().getString(R.string.Commons_Loading), Toast.LENGTH_LONG).show();
                    }
                });
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("GET");
                    // The file is saved in the download directory of external storage under the
                    // URL's last path segment. A URL ending in /app.apk is saved as
                    // download/app.apk, replacing any earlier file of that name.
                    String baseDir = Environment.getExternalStorageDirectory() + "/download/";

                    File fileDir = new File(baseDir);

                    fileDir.mkdirs();

                    Uri uri=Uri.parse(url);

                    String apkName = uri.getLastPathSegment();

                    target = new File(fileDir, apkName);

                    if (target.exists()) {
                        target.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(target);

                    InputStream is = con.getInputStream();
                    // Copies the response in chunks of up to 1024 bytes until read returns -1 at
                    // end of stream.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    is.close();

                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.Commons_Error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return null;
            }

            File target;
            @Override
            protected void onPostExecute(Void aVoid) {

                // onPostExecute already runs on the main thread, so runOnUiThread here runs the
                // Runnable at once. A failure to start the installer, for example when no activity
                // handles the type, is caught and shown as an error toast.
                if(target != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                activity.startActivity(intent);
                            } catch (Throwable ex) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.Commons_Error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }.execute();
    }
}
