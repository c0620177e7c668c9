/*
 * Wraps the YouTube Data API behind a singleton. Each public load method sends one asynchronous
 * request through the Retrofit service built in the static block. It parses the raw JSON string
 * body with org.json into SearchItemResult or TextResult lists and hands them, with the next page
 * token, to a YoutubeResultCallback. Parse exceptions and transport failures both end in
 * callback.onError, and every callback call checks for null first. Detailed video lists go through
 * parseVideos, which shares parseDuration and getThumbnailUrl with the search paths, and playlist
 * loading chains two requests by feeding collected video ids into loadVideoDetails.
 */
package orion.lib.services.youtube;

import android.text.TextUtils;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.SearchItemResult;
import app.ui.nowplaying.TextResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orion.lib.services.ServiceEndpoint;
import orion.lib.services.upload.StringConverter;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class YoutubeVideoRepository {
	
	/**
	 * Initialized before restAdapter and apiService are assigned; the constructor is empty and
	 * reads neither, so this order causes no problem.
	 */
	public static final YoutubeVideoRepository INSTANCE = new YoutubeVideoRepository();
	private static final RestAdapter restAdapter;
	
	/**
	 * Matches durations made of optional hour, minute and second parts in that order, e.g.
	 * PT4M13S; day or week parts and fractional seconds do not match.
	 */
	private final static Pattern DURATION_PATTERN = Pattern.compile("^PT(?:([0-9]+)H)?(?:([0-9]+)M)?(?:([0-9]+)S)?$", Pattern.CASE_INSENSITIVE);

	public final static YoutubeApiService apiService;
	
	/**
	 * Must stay declared above the static block: static initializers run in textual order, so the
	 * builder would otherwise receive null.
	 */
	public static final ServiceEndpoint ENDPOINT = new ServiceEndpoint("https://www.googleapis.com");
	
	static {
		// StringConverter makes every callback receive the raw response body as a String, which
		// each method then parses itself.
		restAdapter = new RestAdapter.Builder()
		.setEndpoint(ENDPOINT)
		.setConverter(new StringConverter())
		.build();
		
		apiService = restAdapter.create(YoutubeApiService.class);
	}
	
	private YoutubeVideoRepository() {
	}
	
	/**
	 * Requests one page of up to 20 video search results; pass the token from the previous result
	 * as nextPageToken to continue, or null for the first page.
	 */
	public void searchVideos(String query, final String nextPageToken, final YoutubeResultCallback<SearchItemResult> callback) {
		apiService.searchYoutubeVideos("snippet", nextPageToken, query, "video", 20, AppSettings.getInstance().getYtApiKey(), new Callback<String>() {
			@Override
			public void success(String json, Response response) {
				Logger.log("Search videos success");
				try {
					final JSONObject obj = new JSONObject(json);
					Logger.log("obj " + obj);
					
					final List<SearchItemResult> results = new ArrayList<SearchItemResult>();
					
					// A null token reported to the callback means there is no further page.
					final String nextPageToken = obj.has("nextPageToken") ? obj.getString("nextPageToken") : null;
					if (obj.has("items")) {
						final JSONArray items = obj.getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {
							final JSONObject itemObj = items.getJSONObject(i);
							
							final SearchItemResult item = new SearchItemResult();
							// getJSONObject throws when a key is absent, so one item without id or
							// snippet sends the whole page to onError instead of being skipped.
							final JSONObject idObj = itemObj.getJSONObject("id");
							if (idObj != null) {
								item.name = idObj.getString("videoId");
								final JSONObject snippet = itemObj.getJSONObject("snippet");
								if (snippet != null) {
									item.title = snippet.getString("title");
									item.thumbnailUrl = getThumbnailUrl(snippet);
									// channelTitle is optional and checked before reading, while a
									// missing title throws.
									if (snippet.has("channelTitle")) {
										item.channelTitle = snippet.getString("channelTitle");
									}
									results.add(item);
								}
							}
						}
					}
					
					// The list is empty when the response has no items.
					if (callback != null) {
						callback.onResult(results, nextPageToken);
					}
				}
				catch (Exception e) {
					Logger.logError("Exception:"+e);
					if (callback != null) {
						callback.onError(e);
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.logError("Search videos failed:"+error);
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
	}
	
	/**
	 * Loads the US most popular chart for one category, 20 per page; contentDetails is requested
	 * so parseVideos can fill in durations.
	 */
	public void loadMostPopularVideos(String categoryId, final String nextPageToken, final YoutubeResultCallback<SearchItemResult> callback) {
		apiService.getVideoForCategoryId("snippet,statistics,contentDetails", "mostPopular", "US", nextPageToken, categoryId, 20, AppSettings.getInstance().getYtApiKey(), new Callback<String>() {
			@Override
			public void success(String json, Response response) {
				Logger.log("Load videos success");
				try {
					final JSONObject obj = new JSONObject(json);
					Logger.log("obj " + obj);
					
					final List<SearchItemResult> results = new ArrayList<SearchItemResult>();
					String nextPageToken = null;
					if (obj.has("nextPageToken")) {
						nextPageToken = obj.getString("nextPageToken");
					}
					if (obj.has("items")) {
						final JSONArray items = obj.getJSONArray("items");
						results.addAll(parseVideos(items));
					}
					if (callback != null) {
						callback.onResult(results, nextPageToken);
					}
				}
				catch (Exception e) {
					Logger.logError("Exception:"+e);
					if (callback != null) {
						callback.onError(e);
					}
				}
			}
			@Override
			public void failure(RetrofitError error) {
				Logger.logError("Search videos failed:"+error);
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
	}
	
	/**
	 * Looks up one channel named after the artist plus VEVO and reports its thumbnail url, so
	 * 'Daft Punk' becomes the query 'DaftPunkVEVO'. The reported list holds one TextResult, or is
	 * empty when no channel or thumbnail url is found, and the page token passed on is always
	 * null.
	 */
	public void findVevoChannel(String artistName, final YoutubeResultCallback<TextResult> callback) {
		String query = String.format("%sVEVO", artistName.replaceAll(" ", ""));
		apiService.searchYoutubeVideos("snippet", null, query, "channel", 1, AppSettings.getInstance().getYtApiKey(), new Callback<String>() {
			@Override
			public void success(String json, Response response) {
				try {
					final JSONObject obj = new JSONObject(json);
					final List<TextResult> results = new ArrayList<TextResult>();
					if (obj.has("items")) {
						final JSONArray items = obj.getJSONArray("items");
						if (items != null && items.length() > 0) {
							final JSONObject item = items.getJSONObject(0);
							JSONObject snippet = item.getJSONObject("snippet");
							final String imgUrl = getThumbnailUrl(snippet);
							if (!TextUtils.isEmpty(imgUrl)) {
								final TextResult result = new TextResult();
								result.value = imgUrl;
								results.add(result);
							}
						}
					}
					if (callback != null) {
						callback.onResult(results, null);
					}
				}
				catch (Exception e) {
					if (callback != null) {
						callback.onError(e);
					}
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
	}
	
	/**
	 * Converts a duration such as PT1H2M3S to 3600 + 120 + 3 = 3723 seconds. Missing parts count
	 * as zero, so a bare PT gives 0. Null or non-matching input returns null, which parseVideos
	 * treats as an unknown duration and leaves unset; number-parsing failures are logged and also
	 * yield null.
	 */
	private Long parseDuration(String duration) {
		Long secs = null;
		
		try {
			if (duration != null) {
				Matcher matcher = DURATION_PATTERN.matcher(duration);
				if (matcher.matches()) {
			          String hours = matcher.group(1);
			          String minutes = matcher.group(2);
			          String seconds = matcher.group(3);
			          long total = 0l;
			          if (hours != null) {
			            total += Long.parseLong(hours) * 60 * 60;
			          }
			          if (minutes != null) {
			            total += Long.parseLong(minutes) * 60;
			          }
			          if (seconds != null) {
			            total += Long.parseLong(seconds);
			          }
			          secs = total;
			        }				
			}
		}
		catch (Exception e) {
			Logger.logError("Exception:" +e.getMessage());
		}
		return secs;
	}
	
	/**
	 * The fields filter keeps only contentDetails and nextPageToken, so playlist items carry just
	 * video ids. This collects up to 20 ids and then fetches their details with a second request.
	 */
	public void loadPlaylistVideos(String playlistId, final String nextPageToken, final YoutubeResultCallback<SearchItemResult> callback) {
		apiService.getVideosForPlaylist("snippet,contentDetails", playlistId, "items/contentDetails,nextPageToken", nextPageToken, 20, AppSettings.getInstance().getYtApiKey(), new Callback<String>() {
			@Override
			public void success(String json, Response response) {
				Logger.log("Load popular videos success");
				try {
					final JSONObject obj = new JSONObject(json);
					Logger.log("obj " + obj);
					
					final List<SearchItemResult> results = new ArrayList<SearchItemResult>();
					String nextToken = null;
					if (obj.has("nextPageToken")) {
						nextToken = obj.getString("nextPageToken");
					}
					
					StringBuilder videoIds = new StringBuilder();
					if (obj.has("items")) {
						final JSONArray items = obj.getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {
							final JSONObject itemObj = items.getJSONObject(i);
							final JSONObject contentObj = itemObj.getJSONObject("contentDetails");
							if (contentObj != null) {
								final String vid = contentObj.getString("videoId");
								if (!TextUtils.isEmpty(vid)) {
									// Builds a comma-separated id list, e.g. abc,def, as the
									// videos endpoint expects.
									if (videoIds.length() > 0) videoIds.append(",");
									videoIds.append(vid);
								}
							}
						}
					}
					// fetch more details
					if (videoIds.length() > 0) {
						// Captures the playlist token, because the wrapper below replaces the
						// details request's token with this one and lets the caller keep paging
						// through the playlist.
						final String def = nextToken;
						YoutubeResultCallback<SearchItemResult> cb = new YoutubeResultCallback<SearchItemResult>() {
							@Override
							public void onResult(List<SearchItemResult> results, String nextPageToken) {
								if (callback != null) {
									callback.onResult(results, def);
								}
							}
							@Override
							public void onError(Throwable error) {
								if (callback != null) {
									callback.onError(error);
								}
							}
						};
						loadVideoDetails(videoIds.toString(), cb);
					}
					else if (callback != null) {
						// A page with no usable ids still reports its token, so paging can
						// continue.
						callback.onResult(results, nextToken);
					}
				}
				catch (Exception e) {
					Logger.logError("Exception:"+e);
					if (callback != null) {
						callback.onError(e);
					}
				}
			}
			@Override
			public void failure(RetrofitError error) {
				Logger.logError("Search videos failed:"+error);
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
	}
	
	/**
	 * videoIds is a comma-separated list of ids. Each returned item is parsed by parseVideos, and
	 * the results keep the order of the response.
	 */
	public void loadVideoDetails(String videoIds, final YoutubeResultCallback<SearchItemResult> callback) {
		apiService.getVideoDetails("snippet,statistics,contentDetails", videoIds, "items(contentDetails,id,snippet,statistics),nextPageToken", AppSettings.getInstance().getYtApiKey(), new Callback<String>() {
			@Override
			public void success(String json, Response response) {
				Logger.log("Load video detail success");
				try {
					final JSONObject obj = new JSONObject(json);
					Logger.log("obj " + obj);
					
					String nextPageToken = null;
					final List<SearchItemResult> results = new ArrayList<SearchItemResult>();
					if (obj.has("nextPageToken")) {
						nextPageToken = obj.getString("nextPageToken");
					}
					
					if (obj.has("items")) {
						final JSONArray items = obj.getJSONArray("items");
						results.addAll(parseVideos(items));
					}
					if (callback != null) {
						callback.onResult(results, nextPageToken);
					}
				}
				catch (Exception e) {
					Logger.logError("Exception:"+e);
					if (callback != null) {
						callback.onError(e);
					}
				}
			}
			@Override
			public void failure(RetrofitError error) {
				Logger.logError("Load video detail failed:"+error);
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
	}

	/**
	 * Parses video resources whose id is a plain string, unlike the id object of search results.
	 * It throws on an item lacking id or snippet, which callers turn into onError. Duration is
	 * stored in seconds and narrowed to int.
	 */
	public List<SearchItemResult> parseVideos(final JSONArray items) throws Exception {
		final List<SearchItemResult> results = new ArrayList<SearchItemResult>();
		for (int i = 0; i < items.length(); i++) {
			final JSONObject itemObj = items.getJSONObject(i);
			final SearchItemResult item = new SearchItemResult();
			
			final String id = itemObj.getString("id");
			if (id != null) {
				item.name = id;
				if (itemObj.has("contentDetails")) {
					final JSONObject contentDetails = itemObj.getJSONObject("contentDetails");
					if (contentDetails.has("duration")) {
						final Long duration = parseDuration(contentDetails.getString("duration"));
						if (duration != null) {
							item.duration = duration.intValue();
						}
					}
				}
				final JSONObject snippet = itemObj.getJSONObject("snippet");
				if (snippet != null) {
					item.title = snippet.getString("title");
					item.thumbnailUrl = getThumbnailUrl(snippet);
					// An item is added only after its title and thumbnail are read, so no
					// half-filled item is returned.
					results.add(item);
				}
			}
		}
		return results;
	}
	
	/**
	 * Returns the url of the 'high' thumbnail, or null when the thumbnails or the high entry is
	 * missing from the snippet.
	 */
	public String getThumbnailUrl(JSONObject snippet) {
		try {
			final JSONObject thumbs = snippet.getJSONObject("thumbnails");
			if (thumbs != null) {
				JSONObject high = thumbs.getJSONObject("high");
				String imgUrl = null;
				if (high != null) {
					imgUrl = high.getString("url");
				}
				if (imgUrl == null) {
					JSONObject small = thumbs.getJSONObject("default");
					if (small != null) imgUrl = small.getString("url");
				}
				if (imgUrl == null) {
					JSONObject medium = thumbs.getJSONObject("medium");
					if (medium != null) imgUrl = medium.getString("url");
				}
				return imgUrl;
			}
		}
		catch (JSONException e) {
			// missing thumbnail data yields no url
		}
		return null;
	}
}
