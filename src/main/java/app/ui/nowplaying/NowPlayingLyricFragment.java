/*
 * Loads lyrics for PlayerController's current song into a LyricListAdapter and highlights the line
 * matching the playback position. loadLyric only does work when the song's URL differs from the
 * last loaded one. It then fetches the song's own lyrics key, or first searches the lyric API by
 * title, album and artist to get a URL. A LyricsParseTask yields parsed lyrics, and its callback
 * starts a LyricsLayoutTask sized to the screen's shorter side, whose callback hands the result to
 * the adapter. Each reset method cancels its task and builds a fresh callback, and every view
 * change made from a callback goes through runOnUiThread.
 */
package app.ui.nowplaying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.core.widget.SwipeRefreshLayout;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;

public class NowPlayingLyricFragment extends BaseFragment implements LyricListAdapter.Listener, SwipeRefreshLayout.OnPullToRefreshListener {
	protected SwipeRefreshLayout refreshLayout;
	protected ListView listView;
    protected TextView emptyView;
	protected View loadingView;

	/**
	 * The URL of this song is compared in loadLyric to skip reloading; it is set even when the
	 * lookup ends with no lyrics.
	 */
	private Song lastSong;
    private LyricListAdapter lyricAdapter;
	private PlayerController playerManager;

	private LyricApi lyricApi;
	/**
	 * fetchTask is built from a lyric URL and yields parsed lyrics; parseTask takes those lyrics
	 * with a pixel width, text size and typeface. At most one of each is kept, and the previous
	 * one is cancelled before a new one is stored.
	 */
	private LyricsParseTask fetchTask;
	private LyricsLayoutTask parseTask;
	/**
	 * Each task captures the callback object passed at construction, so the reset methods replace
	 * these before a new task is built.
	 */
	private SimpleCallback<LyricsParseTask> fetchCallback;
	private SimpleCallback<LyricsLayoutTask> parseCallback;

	/**
	 * Only the UpdatePagerPosition extra triggers a reload; loadLyric's URL check makes repeated
	 * broadcasts for the same song cheap.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			if (i.hasExtra("UpdatePagerPosition")) {
				loadLyric();
			}
		}
	};

	/**
	 * Only a non-null result in onResult fills the adapter. Every other path clears the adapter
	 * and restores the no-lyrics text, and both methods end by hiding the loading view.
	 */
	private void createParseCallback() {
		parseCallback = null;
		parseCallback = new SimpleCallback<LyricsLayoutTask>() {
			@Override
			public void onResult(LyricsLayoutTask task) {
				LrcParser res = task.getLyrics();
				if (res != null) {
					lyricAdapter.setLyrics(res);
				}else {
					lyricAdapter.clear();
					clearLyricText(true);//empty view still should show
				}
				setLoadingVisible(false);
			}

			@Override
			public void onSuccess(LyricsLayoutTask task) {
				Logger.d("LyricTextParserTask failed");
				lyricAdapter.clear();
				clearLyricText(true);//empty view still should show
				setLoadingVisible(false);
			}
		};
	}

	/**
	 * The API is built lazily on first use and then reused, from the client held by
	 * ServiceLocator.
	 */
	protected LyricApi getLyricApi() {
		if (lyricApi == null) {
			lyricApi = new LyricApiBuilder(ServiceLocator.getInstance().getApiClient()).build();
		}
		return lyricApi;
	}

	/**
	 * With parsed lyrics, onResult starts the layout step; with none, or in onSuccess, it clears
	 * the list, shows the no-lyrics text and hides the loading view.
	 */
	private void createFetchCallback() {
		fetchCallback = null;
		fetchCallback = new SimpleCallback<LyricsParseTask>() {
			@Override
			public void onResult(LyricsParseTask task) {
				LrcParser res = task.getParsedLyrics();
				if (res != null) {

					// This must come before parseTask is built, because it cancels any running
					// layout task and creates the parseCallback passed to the new one.
					resetParseTask();
					//use the shorter screen side
					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Taking the shorter side gives the same width in portrait and landscape. On a
					// 1080×1920 screen with a 16 px margin, screenWidth is 1080 − 32 = 1048.
					int shortWidth = Math.min(dm.widthPixels, dm.heightPixels);

					int screenWidth = shortWidth - getResources().getDimensionPixelOffset(R.dimen.MusicPlayer_ViewMargin) * 2;
					parseTask = new LyricsLayoutTask(res, screenWidth, getResources().getDimensionPixelSize(R.dimen.MusicPlayerActivity_LyricTextSize), Typeface.DEFAULT, parseCallback);
					TaskExecutor.executeTask(parseTask, new Void[0]);
				} else {
					lyricAdapter.clear();
					clearLyricText(true);//empty view still should show
					setLoadingVisible(false);
				}
			}

			@Override
			public void onSuccess(LyricsParseTask task) {
				Logger.d("LyricTextParserTask failed");
				lyricAdapter.clear();
				clearLyricText(true);//empty view still should show
				setLoadingVisible(false);
			}
		};
	}

	/**
	 * Restores the no-lyrics text when clear is true, or blanks the empty view's text otherwise,
	 * on the UI thread, so it can be called from task and search callbacks. Does nothing once the
	 * fragment has no activity or view.
	 */
	private void clearLyricText(final boolean clear){
        if(activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(emptyView != null){
                        if (clear) {
                            emptyView.setText(R.string.MusicPlayer_NoLyrics);
                        } else {
                            emptyView.setText("");
                        }
                    }
                }
            });
    }

	/**
	 * Posted to the UI thread, so task and API callbacks can call it; it does nothing once the
	 * activity or loadingView is gone.
	 */
	private void setLoadingVisible(final boolean visible) {
		if(activity != null)
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingView != null) {
						loadingView.setVisibility(visible?View.VISIBLE:View.GONE);
					}
				}
			});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created in onCreate, so it outlives view recreation; onActivityCreated
		// attaches it to each new ListView.
		lyricAdapter = new LyricListAdapter(activity);
		lyricAdapter.listener = this;
		playerManager = PlayerController.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mp_lyric_list_fragment, parent, false);
		bindViews(root);
		return root;
	}

	public void bindViews(final View rootView) {
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.AudioPlayerActivity_SwipeRefreshView);
		listView = (ListView) rootView.findViewById(R.id.AudioPlayerActivity_ListView);
		emptyView = (TextView) rootView.findViewById(R.id.AudioPlayerActivity_EmptyView);
		loadingView = rootView.findViewById(R.id.AudioPlayerActivity_LoadingView);
        // This text is overwritten a few lines below by the no-lyrics string, so the later setText
        // decides what is shown.
        emptyView.setText(getEmptyText());

		/** Refresh View**/
		refreshLayout.setColorSchemeResources(R.color.RefreshView_Color1, R.color.RefreshView_Color2, R.color.RefreshView_Color3, R.color.RefreshView_Color4);
		refreshLayout.setOnRefreshListener(this);
		// Swipe is disabled, so the pull-to-refresh path into loadLyric is not reachable by
		// gesture while this stays false.
		refreshLayout.setEnabled(false);//Disable swipe
		//Empty text
		emptyView.setText(getString(R.string.MusicPlayer_NoLyrics));
		// The ListView shows emptyView whenever the adapter has no rows, so clearLyricText
		// controls what an empty list displays.
		listView.setEmptyView(emptyView);


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A fresh ListView has no adapter, so it is attached; if one is already set, the list is
		// only refreshed.
		if (listView.getAdapter() == null) {
			listView.setAdapter(lyricAdapter);
		} else {
			lyricAdapter.notifyDataSetChanged();
		}

		// Since lastSong survives view recreation, this reloads only if the song has changed since
		// the last load.
		loadLyric();
	}


	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered in onStart and unregistered in onStop, so song changes are
		// missed while stopped; the URL check in loadLyric catches up on the next call.
		LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, new IntentFilter(PlaybackNotifier.UPDATE_UI_BROADCAST));
	}

	@Override
	public void onStop() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
		super.onStop();
	}

	@Override
	public void onDestroy(){
		// Both tasks are cancelled; the reset methods also create new callbacks, which are dropped
		// just after.
		super.onDestroy();
		resetParseTask();
		resetFetchTask();
		parseCallback = null;
		fetchCallback = null;
	}

	private void resetParseTask() {
		if(parseTask != null) {
			parseTask.cancel(true);
			parseTask = null;
		}
		createParseCallback();
	}

	private void resetFetchTask() {
		if(fetchTask != null) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
		createFetchCallback();
	}

	/**
	 * The loading view is shown first and hidden again at once if the URL has not changed. For a
	 * new URL, a non-empty lyrics key is fetched directly. Otherwise an API search runs only when
	 * title, album and artist are all non-empty, and any missing field shows the empty state.
	 * lastSong is set before the search returns, so a second call for the same song starts no
	 * second search. lastSong is only stored when its URL is non-null, which keeps the equals call
	 * valid.
	 */
	public void loadLyric() {
		setLoadingVisible(true);
		final Song song = playerManager.getCurrentSong();

		//if the url is not the same
		if (song != null && song.getUrl() != null && (lastSong == null || !lastSong.getUrl().equals(song.getUrl()))) {
			//remove lyric display mode when change to download a new lyric
			lyricAdapter.setLyrics((LrcParser) null);
			String url = song.getLyricsKey();// get url

			if(!TextUtils.isEmpty(url)) {//update url retrieved currently
                // Blanks the empty text so "no lyrics" is not shown while the fetch is still
                // pending.
                clearLyricText(false);//lyric may not fetched immediately
				resetFetchTask();
				fetchTask = new LyricsParseTask(url,
						fetchCallback);
				TaskExecutor.executeTask(fetchTask, new Void[0]);

			}else {//fetch lyric online
				String title = song.getTitle();
				String album = song.getAlbum();
				String artist = song.getArtist();

				if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(album) && !TextUtils.isEmpty(artist)) {
					HashMap<String, String> parameters = new HashMap<>();
					MapUtils.put(parameters, "songTitle", song.getTitle());
					MapUtils.put(parameters, "albumTitle", song.getAlbum());
					MapUtils.put(parameters, "artistName", song.getArtist());
					Logger.info("Get lyric parameters:" + parameters.toString());
					// The search answers asynchronously, so both outcomes first check, by URL,
					// that the song is still current and drop the result otherwise.
					getLyricApi().search(parameters, new ApiCallback2<orion.lib.services.song.model.LyricInfo>() {
						@Override
						public void onSuccess(orion.lib.services.song.model.LyricInfo qqLyric) {
							if (!isCurrentSong(song)) {
								return;
							}
							if (!TextUtils.isEmpty(qqLyric.url)) {
                                clearLyricText(false);//lyric may not fetched immediately
								resetFetchTask();
								fetchTask = new LyricsParseTask(qqLyric.url,
										fetchCallback);
								TaskExecutor.executeTask(fetchTask, new Void[0]);
							} else {
								showEmptyLyric();
							}
						}

						@Override
						public void onError(Throwable t) {
							if (!isCurrentSong(song)) {
								return;
							}
							showEmptyLyric();
						}
					});
				}else {
					showEmptyLyric();
				}
			}
			lastSong = song;
		}else {
			setLoadingVisible(false);
		}
		// Ends any refresh indicator on every call, including the unchanged-song path.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Songs are matched by URL equality; a current song with no URL never matches.
	 */
	private boolean isCurrentSong(Song song) {
		Song current = playerManager.getCurrentSong();
		return current != null && current.getUrl() != null && current.getUrl().equals(song.getUrl());
	}

	/**
	 * Posted to the UI thread because it runs from API callbacks and touches the adapter directly.
	 */
	private void showEmptyLyric() {
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lyricAdapter.clear();
					clearLyricText(true);//empty view still should show
					setLoadingVisible(false);
				}
			});
		}
	}

	@Override
	public void onPullToRefresh() {
		loadLyric();
	}
	
	/**
	 * The currentPostion argument is ignored; the position is read from the player, and only while
	 * it is playing. Any exception from the player is logged and the tick is skipped.
	 */
	@Override
	public void onPlaybackTick(int currentPostion, View rootView) {
		try {
			if(playerManager.getPlayer().isPlaying()) {
				highlightLyricAt(playerManager.getPlayer().getCurrentPosition());
			}
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
	}
	
	//highlight the lyric line at the given playback time
	public void highlightLyricAt(int time) {
		if(lyricAdapter != null && lyricAdapter.lyrics != null) {
			ArrayList<LyricLine> lines = lyricAdapter.lyrics.getLines();
			LyricLine exactLine = findLyricLine(lines, time, 0, lines.size()-1);
			
			if(exactLine != null && exactLine.getIndex() != lyricAdapter.currentIndex) {
				lyricAdapter.highlight(exactLine, time, listView);
			}
		}
	}
	
	//binary search lyric line
	public static LyricLine findLyricLine(ArrayList<LyricLine> lines, long startTime, int i, int j) {
        int index = (i + j) / 2;
        LyricLine line = lines.get(index);
        while(line != null && i <= j) {
            if(startTime >= line.getStartTime() && startTime <= line.getEndTime()) {
                return line;
            }else if(startTime < line.getStartTime()) {
                j = index-1;
            }else{
            	i = index+1;
            }
            index = (i + j) / 2;
            line = lines.get(index);
        }
        if(i <= j) return line;
        return null;
    }

	/**
	 * Scrolling control is passed to the adapter, which acts on this fragment's listView.
	 */
	public void resumeScrolling() {
		lyricAdapter.resume(listView);
	}

	public void pauseScrolling() {
		lyricAdapter.pause(listView);
	}
	
	public void stopScrolling() {
		lyricAdapter.stop(listView);
	}
	
	public LyricDisplayMode getLyricState() {
		return lyricAdapter.getDisplayMode();
	}



}
