/*
 * Stand-ins for the outside content servers that the app names by host, which can't be reached
 * here. BackendServer serves them beside the backend, each under its own path prefix, from
 * collections of the same data file; every answer is computed from the stored records and the
 * request:
 *   /googleapis/youtube/v3/search|videos|playlistItems   YouTube Data API v3 (www.googleapis.com)
 *   /youtube/get_video_info                              YouTube's video-info answer (www.youtube.com)
 *   /itunes/search, /itunes/lookup, /itunes/CC/rss/topsongs|topalbums/.../xml   (itunes.apple.com)
 *   /soundcloud/tracks                                   SoundCloud track search (api.soundcloud.com)
 *   /billboard/rss/charts/artist-100                     Billboard's artist chart (www.billboard.com)
 * Media links taken from data (musyapp.com, parseapp.co) reach it as an HTTP proxy (http.proxyHost):
 * a link of mediaLinks redirects to its streamUrl, which answers with an empty body.
 * The YouTube and SoundCloud keys are accepted only when a stored app config (apps, extras) carries them.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Routes a request by its absolute URL (proxied media links) or by its path to one handler,
 * holding the backend's lock while it reads stored records. A null answer becomes a 404, and a
 * refusal, a JSON failure or a runtime exception such as a bad number is sent as a JSON error,
 * whatever content type the endpoint normally uses.
 */
class ContentServers {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";

    private final BackendServer backend;

    ContentServers(BackendServer backend) {
        this.backend = backend;
    }

    /** Answers a request for one of the content servers; false when it is none of theirs. */
    boolean serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String[] parts = path.split("/");
        Map<String, String> params = BackendServer.query(uri.getRawQuery());
        String type = JSON;
        String answer = null;
        String location = null;
        int status = 200;
        try {
            synchronized (backend) {
                if (uri.getHost() != null) {
                    type = "video/mp4";
                    answer = "";
                    location = mediaLink(uri.toString());
                    status = location != null ? 302 : 200;
                } else if (path.startsWith("/googleapis/youtube/v3/") && parts.length == 5) {
                    answer = youtube(parts[4], params);
                } else if ("/youtube/get_video_info".equals(path)) {
                    type = "application/x-www-form-urlencoded";
                    answer = videoInfo(params.get("video_id"));
                } else if ("/itunes/search".equals(path) || "/itunes/lookup".equals(path)) {
                    answer = itunes(parts[2], params);
                } else if (path.startsWith("/itunes/") && parts.length > 5 && "rss".equals(parts[3])) {
                    type = XML;
                    answer = itunesFeed(parts);
                } else if ("/soundcloud/tracks".equals(path)) {
                    answer = soundcloudTracks(params);
                } else if ("/billboard/rss/charts/artist-100".equals(path)) {
                    type = XML;
                    answer = artistChart();
                } else {
                    return false;
                }
            }
            if (answer == null) {
                throw new BackendServer.RefusedException(404, "not found");
            }
        } catch (BackendServer.RefusedException e) {
            type = JSON;
            status = e.status;
            answer = BackendServer.error(e.status, e.getMessage());
        } catch (JSONException | RuntimeException e) {
            type = JSON;
            status = 500;
            answer = BackendServer.error(500, String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    /** The redirect target of a stored link; a stored streamUrl itself answers 200 (null location). */
    private String mediaLink(String url) {
        for (JSONObject link : backend.records("mediaLinks")) {
            if (url.equals(link.optString("url"))) {
                return link.optString("streamUrl");
            }
            if (url.equals(link.optString("streamUrl"))) {
                return null;
            }
        }
        throw new BackendServer.RefusedException(404, "no such link");
    }

    // YouTube

    /** search (videos, or channels with type=channel), videos (by id, or the chart) and playlistItems. */
    private String youtube(String resource, Map<String, String> params) throws JSONException {
        checkKey(params.get("key"), "ytApiKey", 400);
        List<JSONObject> items = new ArrayList<>();
        if ("search".equals(resource)) {
            boolean channels = "channel".equals(params.get("type"));
            for (JSONObject record : backend.records(channels ? "youtubeChannels" : "youtubeVideos")) {
                if (matches(params.get("q"), record, "title", "description", "channelTitle")) {
                    JSONObject id = channels ? new JSONObject().put("kind", "youtube#channel").put("channelId", record.get("id"))
                            : new JSONObject().put("kind", "youtube#video").put("videoId", record.get("id"));
                    items.add(new JSONObject().put("kind", "youtube#searchResult").put("id", id).put("snippet", snippet(record)));
                }
            }
        } else if ("videos".equals(resource) && params.containsKey("id")) {
            for (String id : params.get("id").split(",")) {
                JSONObject record = find("youtubeVideos", "id", id);
                if (record != null) {
                    items.add(video(record));
                }
            }
        } else if ("videos".equals(resource) && "mostPopular".equals(params.get("chart"))) {
            List<JSONObject> chart = new ArrayList<>();
            for (JSONObject record : backend.records("youtubeVideos")) {
                String category = params.get("videoCategoryId");
                if (category == null || category.equals(record.optString("categoryId"))) {
                    chart.add(record);
                }
            }
            Collections.sort(chart, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.optLong("viewCount"), a.optLong("viewCount"));
                }
            });
            for (JSONObject record : chart) {
                items.add(video(record));
            }
        } else if ("playlistItems".equals(resource)) {
            JSONObject playlist = find("youtubePlaylists", "id", params.get("playlistId"));
            if (playlist == null) {
                throw new BackendServer.RefusedException(404, "playlistNotFound");
            }
            JSONArray ids = playlist.getJSONArray("videoIds");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject record = find("youtubeVideos", "id", ids.getString(i));
                JSONObject snippet = (record == null ? new JSONObject() : snippet(record)).put("playlistId", playlist.get("id"))
                        .put("position", i).put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", ids.get(i)));
                items.add(new JSONObject().put("kind", "youtube#playlistItem").put("snippet", snippet)
                        .put("contentDetails", new JSONObject().put("videoId", ids.get(i))));
            }
        } else {
            return null;
        }
        // A page token is the offset of the page it names; videos by id come all on one page.
        int skip = params.containsKey("pageToken") ? Integer.parseInt(params.get("pageToken")) : 0;
        int max = params.containsKey("id") ? items.size()
                : Math.min(params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5, 50);
        JSONObject answer = new JSONObject().put("kind", "youtube#" + resource + "ListResponse")
                .put("pageInfo", new JSONObject().put("totalResults", items.size()).put("resultsPerPage", max));
        if (skip + max < items.size()) {
            answer.put("nextPageToken", String.valueOf(skip + max));
        }
        if (skip > 0) {
            answer.put("prevPageToken", String.valueOf(Math.max(skip - max, 0)));
        }
        return answer.put("items", new JSONArray(items.subList(Math.min(skip, items.size()), Math.min(skip + max, items.size())))).toString();
    }

    private static JSONObject video(JSONObject record) throws JSONException {
        return new JSONObject().put("kind", "youtube#video").put("id", record.get("id")).put("snippet", snippet(record))
                .put("contentDetails", new JSONObject().put("duration", record.optString("duration", "PT0S")))
                .put("statistics", new JSONObject().put("viewCount", String.valueOf(record.optLong("viewCount"))));
    }

    private static JSONObject snippet(JSONObject record) throws JSONException {
        JSONObject snippet = new JSONObject();
        for (String key : new String[] {"title", "description", "channelId", "channelTitle", "publishedAt", "categoryId"}) {
            snippet.putOpt(key, record.opt(key));
        }
        JSONObject thumbnail = new JSONObject().put("url", record.optString("thumbnailUrl"));
        return snippet.put("thumbnails", new JSONObject().put("default", thumbnail).put("medium", thumbnail).put("high", thumbnail));
    }

    /** The form-encoded video info: its streams (and adaptive streams) and, for a live video, hlsvp. */
    private String videoInfo(String id) throws JSONException {
        JSONObject video = find("youtubeVideos", "id", id);
        if (video == null) {
            return "status=fail&errorcode=100&reason=" + encode("This video is unavailable.");
        }
        StringBuilder answer = new StringBuilder("status=ok&video_id=").append(encode(id))
                .append("&title=").append(encode(video.optString("title")));
        String[][] lists = {{"streams", "url_encoded_fmt_stream_map"}, {"adaptiveStreams", "adaptive_fmts"}};
        for (String[] list : lists) {
            JSONArray streams = video.optJSONArray(list[0]);
            StringBuilder text = new StringBuilder();
            for (int i = 0; streams != null && i < streams.length(); i++) {
                text.append(i > 0 ? "," : "").append(form(streams.getJSONObject(i)));
            }
            answer.append('&').append(list[1]).append('=').append(encode(text.toString()));
        }
        if (video.has("hlsvp")) {
            answer.append("&hlsvp=").append(encode(video.getString("hlsvp")));
        }
        return answer.toString();
    }

    // iTunes

    /** search by term and entity, or lookup by id with the items of an entity (the artist's albums, the album's songs). */
    private String itunes(String call, Map<String, String> params) throws JSONException {
        String country = params.containsKey("country") ? params.get("country") : "us";
        String entity = params.get("entity");
        JSONArray results = new JSONArray();
        if ("search".equals(call)) {
            // The real iTunes Search API caps limit at 200; this stub applies any limit it is
            // given, without an upper bound.
            int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 50;
            for (JSONObject record : backend.records(itunesCollection(entity))) {
                if (results.length() < limit && inCountry(record, country)
                        && matches(params.get("term"), record, "artistName", "collectionName", "trackName")) {
                    results.put(itunesResult(record, itunesCollection(entity)));
                }
            }
        } else {
            // The id names an artist, an album or a song; the items of the entity follow an artist or an album.
            String id = params.get("id");
            String[][] kinds = {{"itunesArtists", "artistId"}, {"itunesAlbums", "collectionId"}, {"itunesSongs", "trackId"}};
            for (String[] kind : kinds) {
                // The real lookup accepts several comma-separated ids in one call, but this stub
                // compares the id whole, so such a list matches no record and gives an empty
                // result.
                JSONObject found = find(kind[0], kind[1], id);
                if (found != null && inCountry(found, country) && results.length() == 0) {
                    results.put(itunesResult(found, kind[0]));
                    for (JSONObject record : entity == null ? new ArrayList<JSONObject>() : backend.records(itunesCollection(entity))) {
                        if (!kind[0].equals(itunesCollection(entity)) && id.equals(String.valueOf(record.opt(kind[1])))
                                && inCountry(record, country)) {
                            results.put(itunesResult(record, itunesCollection(entity)));
                        }
                    }
                }
            }
        }
        return new JSONObject().put("resultCount", results.length()).put("results", results).toString();
    }

    private static JSONObject itunesResult(JSONObject record, String collection) throws JSONException {
        String wrapper = "itunesArtists".equals(collection) ? "artist" : "itunesAlbums".equals(collection) ? "collection" : "track";
        return new JSONObject(record.toString()).put("wrapperType", wrapper);
    }

    private static String itunesCollection(String entity) {
        return "musicArtist".equals(entity) ? "itunesArtists" : "album".equals(entity) ? "itunesAlbums" : "itunesSongs";
    }

    /** An Atom feed /CC/rss/topsongs|topalbums/limit=N[/genre=G]/xml: the country's records in stored order. */
    private String itunesFeed(String[] parts) throws JSONException {
        boolean songs = "topsongs".equals(parts[4]);
        if (!songs && !"topalbums".equals(parts[4]) || !"xml".equals(parts[parts.length - 1])) {
            return null;
        }
        int limit = 100;
        String genre = null;
        for (int i = 5; i < parts.length - 1; i++) {
            if (parts[i].startsWith("limit=")) {
                limit = Integer.parseInt(parts[i].substring(6));
            } else if (parts[i].startsWith("genre=")) {
                genre = parts[i].substring(6);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<feed xmlns:im=\"http://itunes.apple.com/rss\" xmlns=\"http://www.w3.org/2005/Atom\" xml:lang=\"en\">\n"
                + "<title>iTunes Store: Top " + (songs ? "Songs" : "Albums") + "</title>\n");
        int count = 0;
        for (JSONObject record : backend.records(songs ? "itunesSongs" : "itunesAlbums")) {
            if (count < limit && inCountry(record, parts[2]) && (genre == null || genre.equals(record.optString("genreId")))) {
                count++;
                String id = String.valueOf(record.opt(songs ? "trackId" : "collectionId"));
                String name = record.optString(songs ? "trackName" : "collectionName");
                xml.append("<entry><id im:id=\"").append(escape(id)).append("\">").append(escape(id)).append("</id>")
                        .append("<title>").append(escape(name + " - " + record.optString("artistName"))).append("</title>")
                        .append("<im:name>").append(escape(name)).append("</im:name>")
                        .append("<im:artist>").append(escape(record.optString("artistName"))).append("</im:artist>")
                        .append("<category im:id=\"").append(escape(record.optString("genreId"))).append("\"/>")
                        .append("<im:image height=\"100\">").append(escape(record.optString("artworkUrl100"))).append("</im:image>")
                        .append(songs ? "<im:collection><im:name>" + escape(record.optString("collectionName")) + "</im:name></im:collection>"
                                : "<im:itemCount>" + record.optInt("trackCount") + "</im:itemCount>")
                        .append("</entry>\n");
            }
        }
        return xml.append("</feed>\n").toString();
    }

    private static boolean inCountry(JSONObject record, String country) {
        return !record.has("country") || record.optString("country").equalsIgnoreCase(country);
    }

    // SoundCloud and Billboard

    /** Tracks matching q, narrowed by filter (downloadable, streamable), paged by offset and limit. */
    private String soundcloudTracks(Map<String, String> params) throws JSONException {
        checkKey(params.get("client_id"), "soundCloudApiKey", 401);
        String filter = params.get("filter");
        int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 50;
        JSONArray answer = new JSONArray();
        int seen = 0;
        for (JSONObject track : backend.records("soundcloudTracks")) {
            boolean kept = !"downloadable".equals(filter) && !"streamable".equals(filter) || track.optBoolean(filter);
            if (kept && matches(params.get("q"), track, "title", "artist", "genre") && seen++ >= offset && answer.length() < limit) {
                answer.put(track);
            }
        }
        return answer.toString();
    }

    /** The Artist 100 chart as RSS items, by rank. */
    private String artistChart() {
        List<JSONObject> chart = new ArrayList<>(backend.records("billboardArtists"));
        Collections.sort(chart, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("rank") - b.optInt("rank");
            }
        });
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<rss version=\"2.0\"><channel><title>Billboard Artist 100</title>\n");
        for (JSONObject artist : chart) {
            String name = escape(artist.optString("name"));
            xml.append("<item><title>").append(artist.optInt("rank")).append(": ").append(name).append("</title><artist>")
                    .append(name).append("</artist><rank_this_week>").append(artist.optInt("rank")).append("</rank_this_week></item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    // Shared

    /** A key is accepted only when a stored app config carries it in extras under name. */
    private void checkKey(String key, String name, int status) {
        for (JSONObject app : backend.records("apps")) {
            JSONObject extras = app.optJSONObject("extras");
            if (key != null && extras != null && key.equals(extras.optString(name))) {
                return;
            }
        }
        throw new BackendServer.RefusedException(status, "keyInvalid");
    }

    /** Every word of the query is found in one of the fields, ignoring case; no query matches all. */
    private static boolean matches(String query, JSONObject record, String... fields) {
        StringBuilder text = new StringBuilder();
        for (String field : fields) {
            text.append(record.optString(field)).append(' ');
        }
        String haystack = text.toString().toLowerCase();
        for (String word : query == null ? new String[0] : query.toLowerCase().trim().split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private JSONObject find(String collection, String key, String value) {
        for (JSONObject record : backend.records(collection)) {
            if (value != null && value.equals(String.valueOf(record.opt(key)))) {
                return record;
            }
        }
        return null;
    }

    private static String form(JSONObject fields) throws JSONException {
        StringBuilder text = new StringBuilder();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(encode(String.valueOf(fields.get(key))));
        }
        return text.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
