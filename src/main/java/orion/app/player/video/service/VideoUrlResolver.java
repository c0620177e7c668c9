/*
 * Turns a music video entry handed over by the playback service into a playable URL and passes it
 * to that service. handleEntry picks one path per entry: a server lookup that plays a stored
 * episode, a URL lookup task for links on two hosts, direct playback of the title, stream
 * extraction by YouTube id, or a YouTube search followed by extraction. Every path ends in playUrl
 * or showError, and both read the VideoPlaybackService singleton at call time and do nothing when
 * it is null. The API request object is built on first use and then reused.
 */
package orion.app.player.video.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.MusicVideoRequestBuilder;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.SearchItemResult;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.SimpleCallback;
import app.ui.nowplaying.TaskExecutor;
import app.ui.nowplaying.UrlTaskParams;
import app.ui.nowplaying.VideoOption;
import app.ui.nowplaying.YouTubeLinkTask;
import app.ui.nowplaying.YouTubeStreamTask;
import orion.lib.services.youtube.YoutubeResultCallback;
import orion.lib.services.youtube.YoutubeVideoRepository;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class VideoUrlResolver implements VideoPlaybackService.EntryHandler {

   private Context context;
   private ApiRequest apiService;

   public VideoUrlResolver(Context context) {
      this.context = context;
   }

   @Override
   public void handleEntry(MusicVideoEntry entry) {
      String displayTitle = entry.getBestTitle();
      // A non-empty genre name wins over every other field, so such entries are always resolved
      // through the server even when the title is already a link.
      if (!TextUtils.isEmpty(entry.genreName) && !TextUtils.isEmpty(entry.genreName)) {
         // load the entry's details from the server
         loadEntryDetails(entry);
      } else if (!TextUtils.isEmpty(displayTitle)) {
         // The title is treated as a link only when it starts with http in any case and the
         // description is non-empty and not "mv"; an http title with description "mv" falls to the
         // direct play below.
         if (displayTitle.toLowerCase().startsWith("http") && !TextUtils.isEmpty(entry.description) && !"mv".equalsIgnoreCase(entry.description)) {
            // http link
            if (displayTitle.contains("musyapp.com") || displayTitle.contains("parseapp.co")) {
               // look up the playable url first
               fetchVideoInfo(displayTitle);
            } else {
               // other link
               playUrl(displayTitle);
            }
         } else {
            playUrl(displayTitle);
         }
      } else if (!TextUtils.isEmpty(entry.channelId)) {
         // The channel id is handed to stream extraction as the YouTube video id.
         extractStreams(entry.channelId);
      } else {
         // With no genre, title or channel id, the channel name becomes the YouTube search text.
         resolveYouTubeLink(entry.channelName);
      }
   }

   /**
    * Built once from the shared client of ServiceLocator and kept in the field, so later loads
    * reuse the same request object.
    */
   protected ApiRequest getApiService() {
      if (apiService == null) {
         MusicVideoRequestBuilder builder = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getClient());
         apiService = builder.build();
      }
      return apiService;
   }

   /**
    * The request is started from a runnable posted to the main looper, so the load call is made on
    * the main thread whatever thread handleEntry ran on.
    */
   private void loadEntryDetails(final MusicVideoEntry entry) {
      Runnable r = new Runnable() {
         @Override
         public void run() {
            // The server is queried by the plain form of the id, as the other loaders of a music
            // video do, and only the first returned entry is used.
            String enId = IdCodec.decode(entry.id);
            JSONObject jsonWhere = JsonUtils.wrap(enId, "id");
            getApiService().load(0, 1, null, jsonWhere, null, new ListCallback<MusicVideoEntry>() {
               @Override
               public void onSuccess(List<MusicVideoEntry> result) {
                  boolean hasLink = false;
                  if (!ListUtils.isEmpty(result)) {
                     MusicVideoEntry mve = result.get(0);

                     // get saved position
                     int currentIndex = 0;
                     VideoPlaybackService playbackService = VideoPlaybackService.getInstance();
                     if (playbackService != null) {
                        currentIndex = playbackService.getSavedPosition();
                     }
                     // The saved position is reset to 0 when it is negative, past the end or there
                     // are no episodes; for example, a saved 5 with 3 episodes plays episode 0.
                     if (currentIndex < 0 || mve.episodes == null || currentIndex >= mve.episodes.size()) {
                        currentIndex = 0;
                     }

                     // note: get url video by index or `first` item in episodes list
                     if (mve.episodes != null && mve.episodes.size() > 0) {
                        String url = mve.episodes.get(currentIndex).videoUrl;
                        if (!TextUtils.isEmpty(url)) {
                           // Only entries whose description is "live" and whose URL is a YouTube
                           // watch link go through the stream task; any other episode URL is
                           // played as is.
                           if (url.contains("youtube.com/watch?v=") &&
                                   "live".equalsIgnoreCase(mve.description)) {
                              // note: take the video id from the watch url's query
                              URI uri = URI.create(url);
                              String query = uri.getQuery();
                              if (query != null) {
                                 // The id is found only when the query holds exactly one "="; for
                                 // example "v=abc123" gives abc123, while "v=abc&t=5" splits into
                                 // three parts, so no link is set and the title fallback below
                                 // runs.
                                 String[] split = query.split("=");
                                 if (split.length == 2) {
                                    String videoId = split[1];
                                    hasLink = true;
                                    new YouTubeStreamTask(videoId, youtubeCallback).execute();
                                 }
                              }
                           } else {
                              // note: play the url directly
                              playUrl(url);
                              hasLink = true;
                           }
                        }
                     }

                     // Reached when there are no episodes, the chosen episode URL is empty, or no
                     // id could be read from the query; the best title is then played instead.
                     if (!hasLink) {
                        String title = mve.getBestTitle();
                        if (!TextUtils.isEmpty(title)) {
                           playUrl(title);
                        } else {
                           showError("Can not play video");
                        }
                     }
                  } else {
                     showError("Can not play video");
                  }
               }

               @Override
               public void onError(Throwable error) {
                  Logger.logError("Load music video detail has error:" + error);
                  showError("Can not play video");
               }
            });
         }
      };
      // Posting to the main looper makes the load run later, after handleEntry has returned.
      new Handler(Looper.getMainLooper()).post(r);
   }

   /**
    * The message is wrapped in a RuntimeException for the service; with no service instance the
    * error is dropped.
    */
   private void showError(String errorMsg) {
      VideoPlaybackService playbackService = VideoPlaybackService.getInstance();
      if (playbackService != null) {
         playbackService.notifyError(new RuntimeException(errorMsg));
      }
   }

   private void fetchVideoInfo(String videoId) {
      // The link is passed in a UrlTaskParams together with lookupCallback, which receives the
      // task outcome.
      TaskExecutor.executeTask(new UrlTaskParams(videoId, lookupCallback));
   }

   /**
    * onResult plays the URL carried in the result, while onSuccess reports "Video not found"
    * instead of playing.
    */
   private SimpleCallback<UrlTaskParams> lookupCallback = new SimpleCallback<UrlTaskParams>() {
      @Override
      public void onResult(UrlTaskParams result) {
         String url = result.url;
         playUrl(url);
      }

      @Override
      public void onSuccess(UrlTaskParams result) {
         showError("Video not found");
      }
   };

   /**
    * Shared by every YouTubeStreamTask started in loadEntryDetails; onResult plays the task's
    * streamUrl and onSuccess reports "Video not found".
    */
   SimpleCallback<YouTubeStreamTask> youtubeCallback = new SimpleCallback<YouTubeStreamTask>() {
      @Override
      public void onResult(YouTubeStreamTask result) {
         String url = result.streamUrl;
         playUrl(url);
      }

      @Override
      public void onSuccess(YouTubeStreamTask result) {
         showError("Video not found");
      }
   };

   private void resolveYouTubeLink(String videoTitle) {
      // Only the first search result is used, and its name is passed on as the YouTube video id
      // for stream extraction.
      YoutubeVideoRepository.INSTANCE.searchVideos(videoTitle, null, new YoutubeResultCallback<SearchItemResult>() {
         @Override
         public void onResult(List<SearchItemResult> children, String error) {
            if (!ListUtils.isEmpty(children)) {
               SearchItemResult videoEntry = children.get(0);
               extractStreams(videoEntry.name);
            } else {
               Logger.log("YouTube link: NOT FOUND");
               showError("Video not found");
            }
         }

         @Override
         public void onError(Throwable error) {
            Logger.log("YouTube link: NOT FOUND");
            showError("Video not found");
         }
      });
   }

   private void extractStreams(String youTubeVideoId) {
      // Each call creates a new anonymous task whose onExtractionComplete picks the format to
      // play.
      YouTubeLinkTask youTubeLinkTask = new YouTubeLinkTask(context) {

         @Override
         public void onExtractionComplete(String youtubeLink, SparseArray<VideoOption> ytFiles) {
            Logger.log("YouTube link for videoId:" + youtubeLink);
            if (ytFiles != null && ytFiles.size() != 0) {
               String url = null;
               // SparseArray keeps keys in ascending order, so formats are checked by key; the
               // first one with height -1 or at least 360 and a non-empty URL wins, for example
               // heights 240 then 360 pick the 360 one.
               for (int i = 0; i < ytFiles.size(); i++) {
                  int key = ytFiles.keyAt(i);
                  // get the object by the key.
                  VideoOption ytFile = ytFiles.get(key);
                  // take the first usable url of unknown height or at least 360
                  if (ytFile.getInfo().getHeight() == -1 || ytFile.getInfo().getHeight() >= 360) {
                     url = ytFile.getUrl();
                     if (!TextUtils.isEmpty(url)) {
                        break;
                     }
                  }
               }
               // url stays empty when no format qualified or every qualifying format had an empty
               // URL, which ends in "Video not found".
               if (!TextUtils.isEmpty(url)) {
                  playUrl(url);
               } else {
                  Logger.log("YouTube link: NOT FOUND");
                  showError("Video not found");
               }
            } else {
               Logger.log("YouTube link: NOT FOUND");
               showError("Video not found");
            }
         }
      };
      // Both options are set before execute, so the extraction runs with web formats left out and
      // manifest parsing on.
      youTubeLinkTask.setIncludeWebFormats(false);
      youTubeLinkTask.setParseManifest(true);
      youTubeLinkTask.execute(youTubeVideoId);
   }

   /**
    * Playback is delegated to whichever service instance exists when the URL is ready; if none
    * exists the URL is ignored.
    */
   private void playUrl(String url) {
      VideoPlaybackService playbackService = VideoPlaybackService.getInstance();
      if (playbackService != null) {
         playbackService.playUrl(url);
      }
   }

}
