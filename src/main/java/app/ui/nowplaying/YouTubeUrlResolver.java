/*
 * Turns a Song into a playable Uri and reports it, or a failure, to a Callback2 listener. resolve
 * tries three sources in order. First is the song's stream URL, passed through an asynchronous URL
 * task. Second is a known youtubeId, extracted by YouTubeLinkTask. Third is up to three title
 * searches, whose first hit's id is extracted the same way. The searchAttempt counter is the state
 * shared across these asynchronous callbacks and decides the query for each retry.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.List;

import orion.lib.musicplayercore.Song;
import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.YoutubeVideoRepository;

public class YouTubeUrlResolver {

    public interface Callback2 {
        public void onUrlResolved(Uri url);
        public void onError(Exception exception);
    }

    private Song song;
    private Context context;
    private Callback2 listener;

    public YouTubeUrlResolver(Context context, Song song, Callback2 listener){
        this.context = context;
        this.song = song;
        this.listener = listener;
    }

    /**
     * Counts failed searches: 0 adds the album to the query, 1 adds the artist, 2 uses the bare
     * title, and above 2 the search gives up.
     */
    private int searchAttempt = 0;

    /**
     * Sources are tried in order: an existing stream URL, then the song's youtubeId, then a title
     * search.
     */
    public void resolve(){
        String url = song.getStreamUrl();
        if(url!=null){
            fetchUrl(url);
        }else{

            // A YouTube entry with a non-empty youtubeId skips searching; any other song, or an
            // empty id, falls through to the title search.
            if(song instanceof YouTubeSongEntry){
                YouTubeSongEntry entry = (YouTubeSongEntry) song;
                if(!TextUtils.isEmpty(entry.youtubeId)){
                    resolveByVideoId(entry.youtubeId);
                    return;
                }
            }

            searchByTitle();

        }
    }

    /**
     * Extraction runs asynchronously; a failure here goes straight to listener.onError and does
     * not trigger another search attempt.
     */
    private void resolveByVideoId(final String videoId){
        YouTubeLinkTask task = new YouTubeLinkTask(context){
            @Override
            public void onExtractionComplete(String ytFile, SparseArray<VideoOption> files) {
                Logger.debug("YouTube link for videoId:" + ytFile);
                if(files!=null && files.size()!=0){
                    String resultUrl = null;
                    if(TextUtils.isEmpty(resultUrl)){
                        int size = files.size();
                        for(int i=0;i<size;i++){
                            VideoOption format = files.get(files.keyAt(i));
                            // Takes the first format in SparseArray key order whose height is
                            // unknown (-1) or at least 360 and whose URL is non-empty; e.g.
                            // heights 240, 720, 360 in key order pick the 720 format.
                            if(format.getInfo().getHeight() == -1 || format.getInfo().getHeight() >= 360){
                                resultUrl = format.getUrl();
                                if(!TextUtils.isEmpty(resultUrl)){
                                    break;
                                }
                            }
                        }
                    }

                    // Any non-empty URL is parsed into a Uri for the listener; otherwise the same
                    // not-found error as for an empty format list is reported.
                    boolean found = !TextUtils.isEmpty(resultUrl);
                    if(found){
                        listener.onUrlResolved(Uri.parse(resultUrl));
                    }else{
                        Logger.debug("YouTube link: NOT FOUND");
                        listener.onError(new RuntimeException("URL NOT FOUND"));
                    }
                }else{
                    Logger.debug("YouTube link: NOT FOUND");
                    listener.onError(new RuntimeException("URL NOT FOUND"));
                }
            }
        };
        task.setUseCache(false);
        task.setVerbose(true);
        task.execute(videoId);
    }

    private void searchByTitle(){
        // An empty title ends resolution with an error immediately, whatever the attempt number.
        if(TextUtils.isEmpty(song.getTitle())){
            if(listener!=null){
                listener.onError(new RuntimeException("URL not found") );
            }
            return;
        }
        String query = song.getTitle();
        // E.g. with title "Song", artist "Band" and album "Hits", attempt 0 queries "Song Hits", 1
        // queries "Song Band" and 2 queries "Song".
        if(searchAttempt==1){
            if(!TextUtils.isEmpty(song.getArtist())){
                query = String.format("%s %s",query,song.getArtist());
            }
        }else if(searchAttempt==2){
            query = song.getTitle();
        }else{
            if(!TextUtils.isEmpty(song.getAlbum())){
                query = String.format("%s %s",query, song.getAlbum());
            }
        }
        Logger.debug("YouTube searching for query:" + query);
        searchAndResolve(query);
    }

    private void searchAndResolve(String query){

        // The first result's name is used as the video id and stored on a YouTubeSongEntry, so a
        // later resolve of that entry can use it; empty results or a search error move on to the
        // next attempt.
        YoutubeVideoRepository.INSTANCE.searchVideos(query, null, new YoutubeResultCallback<SearchItemResult>() {

            @Override
            public void onResult(List<SearchItemResult> results, String str) {
                if(!ListUtils.isEmpty(results)){
                    SearchItemResult item = results.get(0);
                    if(song instanceof YouTubeSongEntry){
                        ((YouTubeSongEntry)song).youtubeId = item.name;
                    }
                    resolveByVideoId(item.name);
                }else{
                    nextAttempt();
                }
            }

            @Override
            public void onError(Throwable err) {
                nextAttempt();
            }
        });
    }

    private void nextAttempt() {
        // The increment comes before the check, so attempts 0, 1 and 2 run and the third failure
        // reports the error.
        searchAttempt++;
        if(searchAttempt > 2){
            listener.onError(new RuntimeException("URL NOT FOUND"));
        }else{
            searchByTitle();
        }
    }

    private void fetchUrl(String url){
        // Hands the existing URL to TaskExecutor together with this class's callback; the result
        // arrives later on that callback.
        TaskExecutor.executeTask(new UrlTaskParams(url, callback), new Void[0]);
    }

    /**
     * onResult reports the container's url and onSuccess reports its backupUrl; which one fires is
     * up to the task.
     */
    private SimpleCallback<UrlTaskParams> callback = new SimpleCallback<UrlTaskParams>() {
        @Override
        public void onResult(UrlTaskParams container) {
            String url = container.url;
            if(listener!=null){
                listener.onUrlResolved(Uri.parse(url));
            }
        }

        @Override
        public void onSuccess(UrlTaskParams container) {
            String url = container.backupUrl;
            if(listener!=null){
                listener.onUrlResolved(Uri.parse(url));
            }
        }

    };
}
