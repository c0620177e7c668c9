package app.ui.nowplaying;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.player.video.service.VideoPlaybackController;
import orion.app.player.video.views.VideoPlayerControllerView;
import orion.app.ui.common.HighlightTextView;
import orion.lib.core.BaseFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Video now-playing screen. It hosts the video surface and controller view, reacts to playback
 * events, auto-hides the controls and runs the ad auto-close timer. It also forwards pause,
 * resume, touch and prepared events to LyricsSyncListeners such as LyricController.
 */
public class NowPlayingFragment3 extends BaseFragment implements
        MediaControls {
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	
	private LyricController lyricController;
	
	/**
	 * The toolbar at the top of all screens
	 */
	private Toolbar toolbar;
	
	/**
	 * The surface for the video to be displayed.
	 */
    private SurfaceView videoSurface;

	/**
	 * Media controller for current video.
	 */
    private VideoPlayerControllerView controllerView;

	/**
	 * the video container for the video surface
	 */
    private RelativeLayout videoContainer;

	/**
	 * the waiting progress while streaming the video
	 */
    private View loadingProgress;

	/**
	 * Bound to the thread that constructs the fragment. hideControlsRunnable is posted here.
	 */
	private final Handler handler = new Handler();

	/**
	 * A set, so a listener added twice is notified once. Notification order is unspecified.
	 */
	private final HashSet<LyricsSyncListener> listeners = new HashSet<LyricsSyncListener>();

	private final Runnable hideControlsRunnable = new Runnable() {
		@Override
		public void run() {
			setControlsVisible(false);
		}
	};

	private boolean controlsVisible = true;
	
	/**
	 * If the video has been prepared
	 */
    private boolean prepared;

	/**
	 * Applied once in onPrepared when it is greater than 0, then reset to 0.
	 */
	private int pendingSeek = 0;
	
	/**
	 * Receives auto-close timeouts from the Timer thread, so onAutoCloseTimeout runs on this
	 * handler's thread.
	 */
	private final Handler timerHandler = new Handler();

    private Timer autoCloseTimer;

    private TimerTask autoCloseTask;

	/**
	 * the button to close the companion ad
	 */
    private ImageButton closeAdButton;

	private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            PlayerPanelManager.getInstance().toggleMaximize();
		}
	};

	/**
	 * MENU CONTROLS
     */
    private MenuItem.OnMenuItemClickListener menuClickListener = new MenuItem.OnMenuItemClickListener()
    {
        // Clicks are ignored while the toolbar is hidden, and the event is always consumed.
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            // if the page is still visible
            if (toolbar.getVisibility() == View.VISIBLE)
            {
                if (item.getItemId() == R.id.VideoPlayer_Menu_Share)
                {
                    MusicVideoEntry currentVideoEntry = VideoPlaybackController.getInstance()
                            .getCurrentEntry();

                    ActionMenu.ItemCallback callback = new ActionMenu.ItemCallback()
                    {
                        @Override
                        public void onItemSelected(String callbackTag)
                        {
                            // fullscreen is read when a share target is chosen, not when the menu
                            // opened.
                            if (fullscreen)
                            {
                                // always exit fullscreen after sharing
                                toggleFullScreen();
                            }
                        }
                    };

                    ShareHelper.showShareMenu(context, currentVideoEntry, callback);
                }
            }

            return true;
        }
    };

    private boolean fullscreen;

    private boolean minimized;

    private ViewGroup adContainer;

    private boolean adClosed;

    /**
     * Listener for the playback events.
     */
    private final PlaybackEventListener playbackListener = new PlaybackEventListener() {
        @Override
        public void onPrepared() {
            // Only an entry that is not already playing gets the pending seek and a play or pause
            // decision. A closed panel always gets a pause.
            prepared = true;

            // player needs to pause if the panel has already collapsed
            boolean isPlaying = VideoPlaybackController.getInstance().isPlaying();
            if (!isPlaying) {
                // seek if necessary
                if (pendingSeek > 0) {
                    VideoPlaybackController.getInstance().seekTo(pendingSeek);
                    pendingSeek = 0;
                }

                // do not start playing while the panel is closed
                if (PlayerPanelManager.getInstance().isClosed()) {
                    VideoPlaybackController.getInstance().pause();
                } else {
                    VideoPlaybackController.getInstance().play();
                }
            }

            if (controllerView != null) {
                // turn on the media controller.
                controllerView.updateButtonControl();
            }

            // check load
            setLoading(false);
            refreshDuration();
            // Listeners are notified last, after loading ends, so a LyricController reloads lyrics
            // for the prepared entry.
            for (LyricsSyncListener listener : listeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onCompletion() {
            // Tracking stops before playNext moves on with next(). Playback restarts only
            // if next() returns true.
            if (lyricController != null) {
                lyricController.stopTracking();
            }

            playNext();
        }

        @Override
        public void onBufferingChanged(boolean buffering) {
            Logger.info("Video is buffering:" + buffering);
            setLoading(buffering);
        }

        @Override
        public void onPreparing() {
            Logger.info("Video is preparing");
            setLoading(true);
        }

        @Override
        public void onError(Exception e) {
            Logger.error("Error preparing current track:" + e);
        }
    };

    protected void refreshDuration() {
        // refresh the duration display if there is a current entry.
        MusicVideoEntry currentVideoEntry = VideoPlaybackController.getInstance()
                .getCurrentEntry();

        if (currentVideoEntry != null) {
            if (controllerView != null) {
                controllerView.updateTotalDuration();
            }

            // refresh the draggable panel.
            PlayerPanelManager.getInstance().refreshAll();
        }
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		//
		// Initialize inflate the new layout.
		//
		View v =  inflater.inflate(R.layout.vp_nowplaying, container, false);
		
		//
		// Initialize toolbar
		//
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
      //
		// Initialize the video and the loading status
		//
        videoSurface = (SurfaceView) v.findViewById(R.id.videoSurface);
        loadingProgress = v.findViewById(R.id.VideoPlayer_LoadingView)
                .findViewById(R.id.VideoPlayer_ProgressBar);
        videoContainer = (RelativeLayout) v.findViewById(R.id.videoSurfaceContainer);
        
        closeAdButton = (ImageButton) v.findViewById(R.id.CloseAdButton); 
        adContainer = (ViewGroup) v.findViewById(R.id.AdViewContainer);
        
        return v;
	}

    /**
     * The controller view is created once and reused. prepared goes false before the prepare task
     * starts, so getCurrentPosition and getDuration report 0 until onPrepared.
     */
    public void startPlayback() {
        if (controllerView == null) {
            // create the controller view positioned at the video surface
            controllerView = new VideoPlayerControllerView(context);
            controllerView.setAnchorView(videoContainer);
            controllerView.setMediaPlayer(this);
            // deploy
            controllerView.onFinishInflate();
        }

        // reset the old controls
        controllerView.resetPlayerControlForNewVideo();

        // show the controls.
        setLoading(true);
        setControlsVisible(true);

        // run the prepare task which prepares to play
        prepared = false;
        new PrepareMediaTask().execute();

        // only refresh it when we really load a video, no matter who wants to refresh
        // this
        refreshDuration();
    }

    /**
     * Once prepared, this only resumes a paused player, and never while the panel is closed.
     * Before that, it starts the full prepare.
     */
    public void playOrPrepare() {
        if (prepared) {
            // check for pause
            if (VideoPlaybackController.getInstance() != null) {
                // if we haven't paused it, auto start it.
                if (!VideoPlaybackController.getInstance().isPlaying() &&
						!PlayerPanelManager.getInstance().isClosed()) {

                    VideoPlaybackController.getInstance().play();
                }
            }
        } else {
            // we haven't prepared before, just start now.
            startPlayback();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Volume keys adjust the music stream while this screen is shown.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // create surface
        SurfaceHolder holder = videoSurface.getHolder();
        VideoPlaybackController.getInstance().setSurfaceHolder(holder);

        // bind the buttons
        if (toolbar.getNavigationIcon() == null) {
            Drawable tintedDrawable = TabIconUtils.getTintedDrawable(context,
                    R.drawable.ic_22_hide_tabbar, android.R.color.white);
            toolbar.setNavigationIcon(tintedDrawable);
        }
        toolbar.setNavigationOnClickListener(navigationClickListener);
        
        closeAdButton.setOnClickListener(closeAdClickListener);

        // Remove the old listener before we register again to prevent duplicate notifications.
        VideoPlaybackController.getInstance().removeListener(playbackListener);
        VideoPlaybackController.getInstance().addListener(playbackListener);

        scheduleHideControls();

        // attempt to refresh the duration
        refreshDuration();

        // create the menu
        updateMenu();

        // show spinning while we're waiting for videos to load.
        setLoading(true);
        
        // event bus
        EventBus.getInstance().register(this);
        
        // reset screen status
        resetScreenState(); 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// event bus
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (lyricController != null) {
            lyricController.release();
        }

        // the player will run in the background, just remove ourself from the listener
        VideoPlaybackController.getInstance().removeListener(playbackListener);

        // cancel any pending auto close
        cancelAutoClose();

        EventBus.getInstance().unregister(this);
    }

    /**
     * In the extended or alternate layout the toolbar menu stays empty after it is cleared.
     */
    public void updateMenu()
    {
        // Method to inflate app menu items.
        Menu menu = toolbar.getMenu();
        if(menu != null)
        {
        	menu.clear();
        	// inflate menu
            if (!AppConfig2.getInstance().isExtendedLayout()
                    && !AppConfig2.getInstance().isAlternateLayout())
            {
            	getActivity().getMenuInflater().inflate(R.menu.vp_now_playing_option_menu, menu);
            
            // load the customize share icon
                Drawable drawable = TabIconUtils.getTintedDrawable(context, 
                        R.drawable.ic_25_share, android.R.color.white);
                
            // set icons
                MenuItem mi = menu.findItem(R.id.VideoPlayer_Menu_Share);
                mi.setIcon(drawable);
            
            // bind listeners
                mi.setOnMenuItemClickListener(menuClickListener);
            }
        }
    
    }
    
    /**
     * The menu passed in is emptied. This fragment's actions live on its own toolbar, which
     * updateMenu fills.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	if(menu != null) {
    		menu.clear();
    	}
    	super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Showing the controls also schedules them to hide after AUTO_HIDE_DELAY_MILLIS (3000 ms).
     */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;

        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (controllerView != null) {
            if (visible) {
                // refresh anyway or sometimes it does not get updated.
                controllerView.show();
            } else {
                controllerView.hide();
            }

            // call show / hide lyric view too
            controllerView.showHideLyricView();

            if (visible) {
                // also schedule to hide ourself after a moment
                scheduleHideControls();
            }
        }
    }

    private void cancelHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Removing first leaves a single pending hide, so the 3 s count restarts on each call.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, AUTO_HIDE_DELAY_MILLIS);
    }

    public void addListener(LyricsSyncListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LyricsSyncListener listener) {
        listeners.remove(listener);
    }

    public void clearLyricView() {
        if (controllerView != null) {
            controllerView.clearLyricView();
        }
    }

    /**
     * Runs through runOnUiThread so callers on other threads can use it. Ending loading also hides
     * the controls. Nothing happens while the fragment is detached.
     */
    private void setLoading(final boolean loading) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controllerView != null) {
                        controllerView.setLoading(loading);
                    }
                    loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);

                    // hide the controls once the video is not loading.
                    if (!loading) {
                        setControlsVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Called from the background thread of PrepareMediaTask, so the work is posted to the UI
     * thread. The controller is created once and reused.
     */
    public void startLyrics() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lyricController == null) {
                        lyricController = new LyricController(NowPlayingFragment3.this);
                    }

                    // re-load the lyrics
                    lyricController.loadLyrics();
                }
            });
        }
    }

    /**
     * Both getters return null until startPlayback has created the controller view.
     */
    public HighlightTextView getLyricLine1() {
        return controllerView != null ? controllerView.mLyricLine1 : null;
    }

    public HighlightTextView getLyricLine2() {
        return controllerView != null ? controllerView.mLyricLine2 : null;
    }


    /**
     * {@link MediaControls} interface implementation
     */

    @Override
    public int getCurrentPosition() {
        // Returns 0 before prepare, or when the controller throws. The error is logged, not
        // rethrown.
        int position = 0;

        // only return position is we have been prepared
        if (prepared) {
            try {
                position = VideoPlaybackController.getInstance().getPosition();
            } catch (Exception e) {
                Logger.error("Get Current position has error:" + e.getMessage());
            }
        }

        return position;
    }

    @Override
    public int getDuration() {
        int duration = 0;

        // only return position is we have been prepared
        if (prepared) {
            try {
                duration = VideoPlaybackController.getInstance().getDuration();
            } catch (Exception e) {
                Logger.error("Get duration has error:" + e.getMessage());
            }
        }

        return duration;
    }

    @Override
    public boolean isPlaying() {
        return VideoPlaybackController.getInstance() != null &&
                VideoPlaybackController.getInstance().isPlaying();
    }

    /**
     * Order of steps: view counting is paused, the player is paused, listeners are told
     * (LyricController saves the highlight progress), then tracking is also stopped directly.
     */
    @Override
    public void pause() {
        MusicVideoEntry entry = VideoPlaybackController.getInstance().getCurrentEntry();
        if (entry != null) {
            ViewCounter.getInstance().pauseUpdate(entry.id);
        }

        VideoPlaybackController.getInstance().pause();

        for (LyricsSyncListener listener : listeners) {
            listener.onPause();
        }

        if (lyricController != null) {
            lyricController.stopTracking();
        }

        VideoPlaybackController.getInstance().cancelRetry();
    }

    /**
     * Moves to the previous entry through previous(). Playback restarts only when it returns true.
     */
    @Override
    public void playPrevious() {
        // goto next or prev
        if (VideoPlaybackController.getInstance().previous()) {
            startPlayback();
            PlayerPanelManager.getInstance().refreshAll();
        }
    }

    /**
     * Moves to the next entry through next(). Playback restarts only when it returns true.
     */
    @Override
    public void playNext() {
        // goto next or prev
        if (VideoPlaybackController.getInstance().next()) {
            startPlayback();
            PlayerPanelManager.getInstance().refreshAll();
        }
    }

    @Override
    public void seekTo(int position) {
        // only seek if there is a playback controller
        if (VideoPlaybackController.getInstance() != null) {
            VideoPlaybackController.getInstance().seekTo(position);
        }
    }

    /**
     * Resumes view counting, and resumes playback unless the panel is closed. Listeners then
     * resume lyric highlighting, adClosed is reset and the ad is hidden.
     */
    @Override
    public void start() {
        MusicVideoEntry entry = VideoPlaybackController.getInstance().getCurrentEntry();
        if (entry != null) {
            ViewCounter.getInstance().resumeUpdate(entry.id);
        }

        if (VideoPlaybackController.getInstance() != null) {
            // unpause the player
            if (PlayerPanelManager.getInstance().isClosed()) {
                // we are supposed to be closed, so never auto play
                VideoPlaybackController.getInstance().pause();
            } else {
                VideoPlaybackController.getInstance().play();
            }
        }

        for (LyricsSyncListener listener : listeners) {
            listener.onResume();
        }

		adClosed = false;
		hideAdAndNotify();
    }

    @Override
    public void toggleFullScreen() {
    	
    	if(fullscreen) {
    		fullscreen = false;
    		// Requesting portrait and then unspecified rotates the screen out of landscape and
    		// afterwards leaves the orientation to the system.
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	else {
    		fullscreen = true;
    		adClosed= false;
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	
        // update the fullscreen button
        if (controllerView != null) {
            controllerView.updateFullscreenButton(fullscreen);
        }

        // also set the title on the toolbar
        if (toolbar != null) {
            if (fullscreen) {
                MusicVideoEntry current = VideoPlaybackController.getInstance().getCurrentEntry();
                if (current != null) {
                    toolbar.setTitle(current.channelName);
                }
            } else {
                toolbar.setTitle(null);
            }
        }

        // notify the player panel that we've changed the fullscreen state.
        PlayerPanelManager.getInstance().setFullscreen(fullscreen);
    }

    @Override
    public void onControllerTap() {
        // do not toggle controls if we are minimized.
        if (!minimized) {
            setControlsVisible(!controlsVisible);
        }
    }

    /**
     * A touch suspends both the auto-hide and lyric tracking. stopSeeking restarts both.
     */
    @Override
    public void startSeeking() {
        // cancel any hide controls timer
        cancelHideControls();

        for (LyricsSyncListener listener : listeners) {
            listener.onTouchStart();
        }
    }

    @Override
    public void stopSeeking() {
        // reschedule a new timer
        scheduleHideControls();

        for (LyricsSyncListener listener : listeners) {
            listener.onTouchEnd();
        }
    }

    public void onDraggableMaximized() {
        Logger.info("on draggable player maximized");
        setControlsVisible(true);

        // we are not minimized anymore
        minimized = false;

        // always reset the screen state if the panel has been maximized
        resetScreenState();
    }

    public void onDraggableMinimized() {
        Logger.info("on draggable player minimized");
        // hide the controls
        setControlsVisible(false);

        minimized = true;

        // hide ad
        hideAdAndNotify();
    }

    /**
     * Both close directions pause playback, reset adClosed, hide the ad and stop the auto-close
     * timer.
     */
    public void onDraggableClosedLeft() {
        Logger.info("on draggable player closed to left");
        setControlsVisible(false);

        // unconditionally pause the player
        pause();

        adClosed = false;
        
		// hide the ad
		hideAdAndNotify();
        // cancel any pending autocloses
        cancelAutoClose();
    }

    public void onDraggableClosedRight() {
        Logger.info("on draggable player closed to right");
        setControlsVisible(false);

        // unconditionally pause the player
        pause();

        adClosed = false;
        // hide the ad
        hideAdAndNotify();

        // cancel any pending autocloses
        cancelAutoClose();
    }

    /********************************************************
     --------------------EVENT BUS-----------------------
     ********************************************************/
    
    

    @Subscribe
    public void playMusicVideoFromPositionEvent(PlayMusicVideoFromPositionEvent event) {
        // With showControlsOnly set, only the controls are shown. Otherwise the entry at
        // event.position becomes current and playback restarts.
        if (event.showControlsOnly) {
            setControlsVisible(true);
        } else {
            // start the video from the selected index.
            VideoPlaybackController.getInstance().setCurrentIndex(event.position);

            // start playback
            startPlayback();

            // make sure the duration controls are updated
            refreshDuration();
        }
    }



    private void resetScreenState() {
    }

	private void hideAdAndNotify() {
		if(closeAdButton != null) {
			closeAdButton.setVisibility(View.GONE);
		}
		
		FragmentActivity activity = getActivity();
        // Only a MainActivity host shows its banner again.
        if (activity != null && activity instanceof MainActivity) {
        	((MainActivity)activity).loadBannerAd();
        }
    }
	

	/**
	 * Listener for the close button.
	 */	
	private View.OnClickListener closeAdClickListener = new View.OnClickListener()
    {
        // Hides the ad container and the button, marks the ad closed and starts the auto-close
        // countdown.
        @Override
        public void onClick(View v)
        {
            if (getView() != null)
            {
                ViewGroup adContainer = (ViewGroup) getView().findViewById(R.id.AdViewContainer);
                if (adContainer != null)
                {
                    adContainer.setVisibility(View.GONE);
                }
            }

            closeAdButton.setVisibility(View.GONE);
            adClosed = true;

            // start the auto close timer
            startAutoClose();
        }
    };

    private void cancelAutoClose() {
        if (autoCloseTask != null) {
            autoCloseTask.cancel();
            autoCloseTask = null;
        }

        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }
    }

    /**
     * The configured delay is in seconds, and 0 means 120 s. For example, 120 gives 120 * 1000 =
     * 120000 ms, a product computed in int. The delay must not be negative, because Timer.schedule
     * rejects negative delays.
     */
    private void startAutoClose() {
        cancelAutoClose();

        createAutoCloseTask();

        // A new Timer is made for each start. cancelAutoClose above cancels the previous one.
        autoCloseTimer = new Timer();

        // default value
        int delaySeconds = AppConfig2.getInstance().getAutoCloseDelay();
        if (delaySeconds == 0) {
            // 2 minutes delays
            delaySeconds = 2 * 60;
        }

        autoCloseTimer.schedule(autoCloseTask, delaySeconds * 1000);
    }

    private void createAutoCloseTask() {
        if (autoCloseTask != null) {
            autoCloseTask.cancel();
            autoCloseTask = null;
        }

        // A TimerTask runs on the Timer's own thread, so the timeout is posted to timerHandler.
        autoCloseTask = new TimerTask() {
            @Override
            public void run() {
                // handle the timeout on the UI thread
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAutoCloseTimeout();
                    }
                });
            }
        };
    }

    /**
     * Called on the UI thread when the auto close delay has passed.
     */
	private void onAutoCloseTimeout() {
        cancelAutoClose();
        // Resetting adClosed lets the ad be treated as open again once the delay has passed.
        adClosed = false;

        if (PlayerPanelManager.getInstance().isMaximized()) {
            resetScreenState();
        }
	}

    /**
     * Runs switchEntry off the UI thread. The first non-empty field among channelId, displayTitle
     * and id picks the view kind. Only the channelId case records channelId; the other cases
     * record id.
     */
    private class PrepareMediaTask extends
            AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            // get the current index and get we ready to play
            MusicVideoEntry current = VideoPlaybackController.getInstance()
                    .getCurrentEntry();

            if (current != null) {
                // switch to the current entry
                VideoPlaybackController.getInstance()
                        .switchEntry(current);

                // record the view
                if (!TextUtils.isEmpty(current.channelId)) {
                    ViewCounter.getInstance()
                            .updateViews(current.channelId, "YouTubeVideo");
                } else if (!TextUtils.isEmpty(current.displayTitle)) {
                    ViewCounter.getInstance()
                            .updateViews(current.id, "LocalVideo");
                } else if (!TextUtils.isEmpty(current.id)) {
                    ViewCounter.getInstance()
                            .updateViews(current.id, "MusicVideo");
                }

                // load the lyrics for the current entry
                startLyrics();
            }

            return null;
        }
    }
}
