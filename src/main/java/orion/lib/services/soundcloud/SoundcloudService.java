/*
 * Searches SoundCloud for tracks through Retrofit and gives the results to a callback as SongEntry
 * objects. The static adapter and API proxy are built once, when the class loads, and every caller
 * shares them. getTrackListByQuery passes its query values to the proxy and returns before the
 * answer arrives. On success it turns each track that has artwork into a SongEntry and delivers
 * the list. On failure it passes the Retrofit error on unchanged.
 */
package orion.lib.services.soundcloud;

import android.text.TextUtils;

import app.ui.nowplaying.ListUtils;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.ServiceEndpoint;
import orion.lib.services.itunes.ITunesServiceCallback;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.soundcloud.model.SoundCloudTrack;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SoundcloudService {
    /**
     * Base address for every request made through the proxy below.
     */
    public static final ServiceEndpoint ENDPOINT = new ServiceEndpoint("http://api.soundcloud.com");
    private static final RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(ENDPOINT)
            .build();

    /**
     * Proxy generated from the annotated SoundcloudApiService interface; each of its calls goes
     * through the shared adapter above.
     */
    public static final SoundcloudApiService service = restAdapter.create(SoundcloudApiService.class);

    // Singleton instance
    public static final SoundcloudService singleton = new SoundcloudService();

    /**
     * The callback must be non-null, because both the success path and the failure path call it
     * without a check.
     */
    public void getTrackListByQuery(Integer limit, Integer offset, String title, String artist, String q, final ITunesServiceCallback<SongEntry> callback) {
        service.getTrackListByQuery(limit, offset, title, artist, q, new Callback<List<SoundCloudTrack>>() {
            @Override
            public void success(List<SoundCloudTrack> tracks, Response response) {
                List<SongEntry> entries = new ArrayList<SongEntry>();
                // A null or empty track list still produces a call with an empty list, so
                // loadedItems never receives null.
                if(!ListUtils.isEmpty(tracks)){
                    // copy fields from SoundCloudTrack TO SongEntry object.
                    for (SoundCloudTrack track : tracks) {
                        String albumArtUrl = track.artwork_url;
                        // Tracks with a null or empty artwork_url are dropped, so the result can
                        // be shorter than the input: 10 tracks with 3 lacking artwork give 7
                        // entries.
                        if(!TextUtils.isEmpty(albumArtUrl)) {
                            SongEntry entry = new SongEntry();
                            entry.id = track.id;
                            entry.isSoundCloud = true;
                            // SoundCloud's track id fills both id and soundCloudId.
                            entry.soundCloudId = track.id;

                            entry.artistName = track.artist;
                            entry.title = track.title;
                            // Milliseconds to whole seconds, truncated by the int cast: 215999 ms
                            // gives 215.
                            entry.duration = (int)(track.duration/1000);//sec
                            entry.artworkUrl = albumArtUrl;
                            entries.add(entry);
                        }
                    }
                }
                // Reached on every successful response, even when no track had artwork.
                callback.loadedItems(entries);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onFailed(retrofitError);
            }
        });
    }
}
