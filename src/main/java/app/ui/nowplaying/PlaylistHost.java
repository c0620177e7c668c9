/*
 * Runs the now-playing screen. It inflates one of two layouts, binds transport buttons, the seek
 * bar and track details to the singleton PlayerController and its playback service, and hosts a
 * child pager of lyric and queue fragments. The service reaches the UI through a local broadcast
 * receiver, registered in onStart and removed in onStop, whose intent extras start pager setup,
 * icon refreshes and seek bar changes, and through event-bus subscriptions held between onCreate
 * and onDestroy. One shared Handler runs a self-rescheduling runnable that reads position and
 * duration every 500 ms, and most paths remove pending copies before reposting it.
 * onActivityCreated must build the icons and fetch the controller before any update method runs,
 * since those methods read both.
 */
package app.ui.nowplaying;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import orion.app.R;
import orion.app.ui.appbongda.NowPlayingQueueFragment;
import orion.lib.core.BaseFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.AudioEffector;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.FadeAnimator;
import orion.lib.musicplayercore.PlaybackListener;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.PlayerUiCallback;
import orion.lib.musicplayercore.Track;

public class PlaylistHost extends BaseFragment implements PlayerUiCallback {
	/**
	 * Request code used when equalizerClickListener opens the equalizer screen; onFragmentResult
	 * matches it to refresh the equalizer button once that screen returns.
	 */
	static final int EQUALIZER_ACTIVITY_REQUEST_CODE = 1000;
	
    /**
     * Fetched in onActivityCreated. Most listeners and update methods dereference it without a
     * null check, so they depend on that method having run first.
     */
    protected PlayerController       playerController;

    private ViewPager                playlistPager;
    /**
     * Built once, in initPager, on the first InitPager or NewQueueOrder broadcast. Until then it
     * is null, and every method that reaches a child fragment checks for that.
     */
    private PlaylistPagerAdapter     pagerAdapter;
    /**
     * Shown at the end of onActivityCreated and hidden by initPager, so it covers the pager until
     * the first InitPager or NewQueueOrder broadcast.
     */
    private View                     loadingView;

    private ImageView                coverImage;
    private TextView                 titleText;
    private TextView                 albumText;
    private RelativeLayout           seekbarIndicatorParent;
    private RelativeLayout           seekbarIndicator;
    private TextView                 seekbarIndicatorText;
    private ImageButton              playlistButton;

    private TextView                 trackCurrPositionText;
    private TextView                 trackDurationText;
    private SeekBar                  seekBar;
    private View                     streamingProgressBar;
    private ImageButton              playPauseButton;
    private ImageButton              nextButton;
    private ImageButton              previousButton;
    private ImageButton              minimizeButton;
    private ImageButton              shuffleButton;
    private ImageButton              repeatButton;
    private ImageButton              lyricButton;
    private ImageButton              equalizerButton;
    private ImageButton              sleepTimerButton;
    
    /**
     * loadIcons builds icons in tint families. The plain names carry the primary color and mark a
     * pressed button or an active mode. The Light names carry the resting color that depends on
     * the layout. The White names are plain white, and equalizerIconDisabled uses a fixed literal
     * color.
     */
    private Drawable                 playIcon;
    private Drawable                 pauseIcon;
    private Drawable                 nextIcon;
    private Drawable                 previousIcon;
    private Drawable                 shuffleIcon;
    private Drawable                 equalizerIcon;
    private Drawable 				 sleepTimerIcon;
    private Drawable				 hideTabbarIcon;
    private Drawable                 pauseIconLight;
    private Drawable                 playIconLight;
    private Drawable                 nextIconLight;
    private Drawable                 previousIconLight;
    private Drawable                 shuffleIconLight;
    private Drawable                 equalizerIconWhite;
    private Drawable 				 sleepTimerIconWhite;
    private Drawable				 hideTabbarIconWhite;
    private Drawable                 ccModeIcon;
    private Drawable                 ccModeIconWhite;
    private Drawable                 equalizerIconDisabled;
    private Drawable                 repeatIcon;
    private Drawable                 repeatOneIcon;
    private Drawable                 repeatOffIcon;
    private Drawable                 seekThumb;
    private Drawable				 playlistIcon;
    private Drawable				 playlistIconWhite;
    
    private final int                onValue      = 1;
    /**
     * Repeat mode value compared with the service's mode in repeatClickListener and
     * updateRepeatIcon; the other two modes appear there only as the literals 1 and 2.
     */
    private final int                offValue     = 0;

    /**
     * Holds the last progress animation started by updateSeekBarProgress, so the next call and the
     * ServiceStopping broadcast can cancel it before it moves the bar further.
     */
    private ObjectAnimator           seekAnimator;

    /**
     * Poll period of seekBarUpdateRunnable in ms. It is also the delay before the first poll after
     * HideStreamingBar, setSeekBarMax and onResume.
     */
    private static final int         DURATION_TO_UPDATE_SEEKBAR = 500;
    /**
     * Bound to the looper of the thread that constructs the fragment. Because every runnable here
     * shares it, a single removeCallbacks(seekBarUpdateRunnable) clears copies posted from any
     * method.
     */
    private Handler                  handler                    = new Handler();

    /**
     * First item of the options menu, captured in onPrepareMenu; null until the menu is first
     * prepared, which updateMenuIcon checks.
     */
    private MenuItem                 lyricMenuItem;
    private boolean                  isFirstResume              = true;
    /**
     * Taken from the controller in onActivityCreated; onResume uses it to start the service once
     * when the launch intent asks for it.
     */
    private PlaybackListener         playbackListener;


    /**
     * Each branch keys only on whether an extra is present, so one intent can trigger several
     * branches, and they run top to bottom. For example, an intent with both InitPager and
     * UpdatePagerPosition builds the adapter before updateTrackInfo asks it for the queue
     * fragment. Numeric values arrive as strings and are parsed here.
     */
    BroadcastReceiver                playbackReceiver           = new BroadcastReceiver() {
                                                                    @Override
                                                                    public void onReceive(Context context, Intent intent) {
                                                                        Bundle extraInfo = intent.getExtras();
                                                                        if (intent.hasExtra("InitPager")
                                                                                || intent.hasExtra("NewQueueOrder")) {
                                                                            // Both a first setup and a reordered queue come
                                                                            // here; once the adapter exists, initPager only
                                                                            // hides the loading view, so the pager is not
                                                                            // rebuilt on a new order.
                                                                            initPager();
                                                                        }
                                                                        if (intent.hasExtra("UpdatePagerPosition")) {
                                                                            // A track change restarts polling at once instead of
                                                                            // waiting a period, redraws the details, and calls
                                                                            // sendSongAnalytics once for each such broadcast.
                                                                            handler.removeCallbacks(seekBarUpdateRunnable);
                                                                            handler.post(seekBarUpdateRunnable);
                                                                            updateTrackInfo();
                                                                            sendSongAnalytics();
                                                                        }
                                                                        if (intent.hasExtra("LoadingUrl")) {
                                                                            // A new stream URL restarts polling but leaves the
                                                                            // track details and icons alone.
                                                                            handler.removeCallbacks(seekBarUpdateRunnable);
                                                                            handler.post(seekBarUpdateRunnable);
                                                                        }
                                                                        if (intent.hasExtra("UpdatePlabackControls")) {
                                                                            // Re-reads every control icon from the service
                                                                            // state. The key must match the sender's spelling
                                                                            // exactly, because hasExtra compares the strings.
                                                                            updateTrackInfo();
                                                                            updatePlayPauseIcon();
                                                                            updateRepeatIcon();
                                                                            updateShuffleIcon();
                                                                            updateEqualizerButton();
	                                                                        updateSleepTimerIcon();
	                                                                        updateMinimizeIcon();
                                                                        }
                                                                        if (intent.hasExtra("AudiobookToast")) {
                                                                            // The value is a position in ms as a decimal string,
                                                                            // for example "95000", which showResumeMessage
                                                                            // formats into a snackbar.
                                                                            showResumeMessage(Long.parseLong(extraInfo
                                                                                    .getString("AudiobookToast")));
                                                                        }
                                                                        if (intent.hasExtra("UpdateSeekbarDuration")) {
                                                                            // The parsed value goes straight to setSeekBarMax,
                                                                            // which sets the max, snaps the progress and
                                                                            // restarts polling after one period.
                                                                            setSeekBarMax(Integer.parseInt(extraInfo
                                                                                    .getString("UpdateSeekbarDuration")));
                                                                        }
                                                                        if (intent.hasExtra("ShowStreamingBar")) {
                                                                            // While a stream starts, the bar is swapped for the
                                                                            // streaming progress view and polling stops.
                                                                            // HideStreamingBar below reverses both and resumes
                                                                            // polling after 500 ms.
                                                                            seekBar.setVisibility(View.INVISIBLE);
                                                                            streamingProgressBar
                                                                                    .setVisibility(View.VISIBLE);
                                                                            handler.removeCallbacks(seekBarUpdateRunnable);
                                                                        }
                                                                        if (intent.hasExtra("HideStreamingBar")) {
                                                                            handler.removeCallbacks(seekBarUpdateRunnable);
                                                                            seekBar.setVisibility(View.VISIBLE);
                                                                            streamingProgressBar
                                                                                    .setVisibility(View.INVISIBLE);
                                                                            handler.postDelayed(seekBarUpdateRunnable,
                                                                                    DURATION_TO_UPDATE_SEEKBAR);
                                                                        }
                                                                        if (intent.hasExtra("UpdateBufferingProgress")) {
                                                                            // The buffering value is set as secondary progress
                                                                            // as is, with no scaling, so it is read in the same
                                                                            // units as the bar's current max.
                                                                            seekBar.setSecondaryProgress(Integer
                                                                                    .parseInt(extraInfo
                                                                                            .getString("UpdateBufferingProgress")));
                                                                        }
                                                                        if (intent.hasExtra("ServiceStopping")) {
                                                                            // Cancels the running progress animation and ends
                                                                            // the poll loop, so the bar stops moving while the
                                                                            // service shuts down.
                                                                            if (seekAnimator != null) {
                                                                                seekAnimator.cancel();
                                                                            }
                                                                            handler.removeCallbacks(seekBarUpdateRunnable);
                                                                        }
                                                                    }
                                                                };

    /**
     * Reads the same alternate-layout setting that loadIcons reads to choose the resting icon
     * color, so the icons match the layout that was inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	//Dynamically load different layout
    	return AppSettings.getInstance().isAlternateLayout() ? inflater.inflate(R.layout.mp_activity_now_playing_3, container, false) :
    		inflater.inflate(R.layout.mp_activity_now_playing_2, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means the @Subscribe methods receive
        // events for the whole fragment life, including while stopped and after the view is torn
        // down.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        View view = getView();
        // The lookups below need the view returned by onCreateView. On Android this assert is only
        // checked when assertions are enabled.
        assert view != null;
        
        // Must come before the setImageDrawable calls and setThumb below, which read the icon
        // fields this fills.
        loadIcons();

        playerController = PlayerController.getInstance();
        // The activity attached here is released in onPause, but only when the activity is
        // finishing.
        playerController.attachActivity(getActivity());
        setPlaybackListener(playerController.getPlaybackListener());
        // While this activity is in front, the hardware volume keys change the music stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
        playlistPager = (ViewPager) view.findViewById(R.id.nowPlayingPlaylistPager);
        loadingView = view.findViewById(R.id.loadingView);
        
        seekbarIndicatorParent = (RelativeLayout) view.findViewById(R.id.seekbarIndicatorParent);
        seekbarIndicator = (RelativeLayout) view.findViewById(R.id.seekbarIndicator);
        seekbarIndicatorText = (TextView) view.findViewById(R.id.seekbarIndicatorText);
        // The drag indicator stays hidden until onStartTrackingTouch shows it.
        seekbarIndicatorParent.setVisibility(View.GONE);
        
        playPauseButton = (ImageButton) view.findViewById(R.id.playPauseButton);
        nextButton = (ImageButton) view.findViewById(R.id.nextButton);
        previousButton = (ImageButton) view.findViewById(R.id.previousButton);

        minimizeButton = (ImageButton) view.findViewById(R.id.minimizeButton);
        
        shuffleButton = (ImageButton) view.findViewById(R.id.shuffleButton);
        repeatButton = (ImageButton) view.findViewById(R.id.repeatButton);
        equalizerButton = (ImageButton) view.findViewById(R.id.equalizerButton);
        lyricButton = (ImageButton) view.findViewById(R.id.lyricButton);
        sleepTimerButton = (ImageButton) view.findViewById(R.id.sleepTimerButton);
        
        playlistButton = (ImageButton) view.findViewById(R.id.now_playing_list_button);
        
        // lyric button and pager are only shown to trusted users
        if (AppSettings.getInstance().isTrustedUser()) {
        	lyricButton.setVisibility(View.VISIBLE);
        	playlistPager.setVisibility(View.VISIBLE);
        } else {
        	lyricButton.setVisibility(View.GONE);
        	playlistPager.setVisibility(View.GONE);
        }

        trackCurrPositionText = (TextView) view.findViewById(R.id.trackCurrPosition);
        trackDurationText = (TextView) view.findViewById(R.id.trackDuration);
        seekBar = (SeekBar) view.findViewById(R.id.nowPlayingSeekBar);
        streamingProgressBar = view.findViewById(R.id.startingStreamProgressBar);
        // Stays hidden until a ShowStreamingBar broadcast arrives.
        streamingProgressBar.setVisibility(View.GONE);
        
        coverImage = (ImageView) view.findViewById(R.id.nowPlayingCoverImageView);
        titleText = (TextView) view.findViewById(R.id.now_playing_track_title);
        albumText = (TextView) view.findViewById(R.id.now_playing_track_album);

        // If setThumb throws, the exception is logged and the layout's own thumb stays.
        try {
            seekBar.setThumb(seekThumb);
        } catch (Exception e) {
            Logger.debug("Exception:" + e);
        }
        
        // Sets resting icons first; the update calls below then replace them from the service
        // state. With no running service, play/pause keeps the pause icon set here, because
        // updatePlayPauseIcon then changes nothing.
        playPauseButton.setImageDrawable(pauseIconLight);
        nextButton.setImageDrawable(nextIconLight);
        previousButton.setImageDrawable(previousIconLight);
        shuffleButton.setImageDrawable(shuffleIconLight);
        repeatButton.setImageDrawable(repeatOffIcon);
        if (lyricButton != null) {
        	lyricButton.setImageDrawable(ccModeIconWhite);
        }
        
        if (minimizeButton != null) {
        	minimizeButton.setImageDrawable(pauseIconLight);
        }

        updatePlayPauseIcon();
        updateShuffleIcon();
        updateRepeatIcon();
        updateEqualizerButton();
        updateSleepTimerIcon();
        updateMinimizeIcon();
        updateLyricButton();

        // Every touch listener returns false, so the click listener on the same button still gets
        // the tap after the tint swap.
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        nextButton.setOnClickListener(nextClickListener);
        nextButton.setOnTouchListener(nextTouchListener);
        previousButton.setOnClickListener(previousClickListener);
        previousButton.setOnTouchListener(previousTouchListener);
        playPauseButton.setOnClickListener(playPauseClickListener);
        playPauseButton.setOnTouchListener(playPauseTouchListener);
        shuffleButton.setOnClickListener(shuffleClickListener);
        repeatButton.setOnClickListener(repeatClickListener);
        lyricButton.setOnClickListener(lyricClickListener);
        equalizerButton.setOnClickListener(equalizerClickListener);
        equalizerButton.setOnTouchListener(equalizerTouchListener);
        playlistButton.setOnClickListener(playlistClickListener);
        playlistButton.setOnTouchListener(playlistTouchListener);
        playlistButton.setImageDrawable(playlistIconWhite);

        sleepTimerButton.setOnClickListener(sleepTimerClickListener);
        sleepTimerButton.setOnTouchListener(sleepTimerTouchListener);

        if (minimizeButton != null) {
        	minimizeButton.setOnClickListener(minimizeClickListener);
        	minimizeButton.setOnTouchListener(minimizeTouchListener);
        }

        // performHapticFeedback in playPauseClickListener takes effect only while haptic feedback
        // is enabled on the view, which this call ensures.
        playPauseButton.setHapticFeedbackEnabled(true);

        // Shows the loading view until initPager, then draws the details of the current song, or
        // of the last song when nothing is current.
        setLoadingVisible(true);
        updateTrackInfo();
    }

	/**
	 * Fills the ad container from app settings. The container is hidden when banners are off, or
	 * when neither advertiser branch has its settings: code 4 needs both an app id and an API key,
	 * and code 1 needs a banner id. Nothing happens without a view or a container.
	 */
	public void loadAds() {
		if (getView() != null) {
	        ViewGroup parent = (ViewGroup) getView().findViewById(R.id.AdViewContainer);
	        if (parent != null) {
		        boolean isShowAds = AppSettings.getInstance().isBannerEnabled();
		        if (!isShowAds) {
		        	parent.setVisibility(View.GONE);
		        } else {
			        parent.setVisibility(View.VISIBLE);
			        
	
			        if (AppSettings.getInstance().getAdvertiser() == 4
			        		&& !TextUtils.isEmpty(AppSettings.getInstance().getAirpushAppId())
			        		&& !TextUtils.isEmpty(AppSettings.getInstance().getAirpushApiKey())) {
			        	AdManager.getInstance().initBanner(AdProvider.AIRPUSH, 
								    		AppSettings.getInstance().getAirpushApiKey(), 
								    		AppSettings.getInstance().getAirpushAppId());
						// The banner is loaded only after a view was obtained and added at full
						// width and content height; a null view leaves the container visible but
						// empty.
						View adView = AdManager.getInstance().getBannerView(context);
						if (adView != null) {
							parent.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                        ViewGroup.LayoutParams.WRAP_CONTENT));
							AdManager.getInstance().loadBanner(context);
						}
			        } else if (AppSettings.getInstance().getAdvertiser() == 1
			        		&& !TextUtils.isEmpty(AppSettings.getInstance().getAdmobBannerId())) {
			        	// This branch passes the banner id and the interstitial id; the branch
			        	// above passes the API key and the app id.
			        	AdManager.getInstance().initBanner(AdProvider.ADMOD,
								    		AppSettings.getInstance().getAdmobBannerId(),
								    		AppSettings.getInstance().getAdmobInterstitialId());
						View adView = AdManager.getInstance().getBannerView(context);
						if (adView != null) {
							parent.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                        ViewGroup.LayoutParams.WRAP_CONTENT));
							AdManager.getInstance().loadBanner(context);
						}
			        } else {
			        	parent.setVisibility(View.GONE);
			        }
		        }
	        }
		}
    }
    
    @SuppressWarnings("deprecation")
	private void setLoadingVisible(boolean visible) {
        // Null-checked because it can run before onActivityCreated has found the view.
        if (loadingView != null) {
        	loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    @SuppressWarnings("deprecation")
	private void loadIcons() {
    	// The resting color for the transport buttons depends on the layout: color2 for the
    	// alternate layout, white otherwise. Pressed and active icons always use color1.
    	boolean isAlternateLayout = AppSettings.getInstance().isAlternateLayout();
    	int primaryColor = getResources().getColor(R.color.color1);
    	pauseIcon = IconTinter.tint(context, R.drawable.ic_48_pause, primaryColor);
        playIcon = IconTinter.tint(context, R.drawable.ic_48_play, primaryColor);
        nextIcon = IconTinter.tint(context, R.drawable.ic_32_next, primaryColor);
        previousIcon = IconTinter.tint(context, R.drawable.ic_32_previous, primaryColor);
        shuffleIcon = IconTinter.tint(context, R.drawable.ic_22_shuffle, primaryColor);
        equalizerIcon = IconTinter.tint(context, R.drawable.ic_22_equalizer, primaryColor);
        sleepTimerIcon = IconTinter.tint(context, R.drawable.ic_22_sleep_timer, primaryColor);
        hideTabbarIcon = IconTinter.tint(context, R.drawable.ic_22_hide_tabbar, primaryColor);
        
        int playIconColor = getResources().getColor(android.R.color.white);
        int iconColor = isAlternateLayout ? getResources().getColor(R.color.color2) : getResources().getColor(android.R.color.white);
        pauseIconLight = IconTinter.tint(context, R.drawable.ic_48_pause, iconColor);
        playIconLight = IconTinter.tint(context, R.drawable.ic_48_play, iconColor);
        nextIconLight = IconTinter.tint(context, R.drawable.ic_32_next, iconColor);
        previousIconLight = IconTinter.tint(context, R.drawable.ic_32_previous, iconColor);
        shuffleIconLight = IconTinter.tint(context, R.drawable.ic_22_shuffle, iconColor);
        equalizerIconWhite = IconTinter.tint(context, R.drawable.ic_22_equalizer, playIconColor);
        sleepTimerIconWhite = IconTinter.tint(context, R.drawable.ic_22_sleep_timer, playIconColor);
        hideTabbarIconWhite = IconTinter.tint(context, R.drawable.ic_22_hide_tabbar, playIconColor);
        ccModeIcon = IconTinter.tint(context, R.drawable.ic_22_cc_mode, primaryColor);
        ccModeIconWhite = IconTinter.tint(context, R.drawable.ic_22_cc_mode, playIconColor);
        equalizerIconDisabled = IconTinter.tint(context, R.drawable.ic_22_equalizer, Color.parseColor("#d0d0d0"));
        repeatIcon = IconTinter.tint(context, R.drawable.ic_22_repeat, primaryColor);
        repeatOneIcon = IconTinter.tint(context, R.drawable.ic_22_repeat_one, primaryColor);
        repeatOffIcon = IconTinter.tint(context, R.drawable.ic_22_repeat, iconColor);
        // Unlike the IconTinter calls, this passes a color resource id rather than a color value
        // that was already resolved.
        seekThumb = TabIconUtils.getAltTintedDrawable(context, R.drawable.ic_10_progress_thumb, R.color.MusicPlayer_SeekBarThumbColor);
        playlistIconWhite = IconTinter.tint(context, R.drawable.ic_22_now_playing_list, playIconColor);
        playlistIcon = IconTinter.tint(context, R.drawable.ic_22_now_playing_list, primaryColor);
        
    }
    
    @Override
    public boolean onPrepareMenu(Menu menu) {
        // The menu is cleared and inflated again on every prepare, so lyricMenuItem is always the
        // fresh item 0, and its icon then follows the pager page.
        if (menu != null) {
            final MenuInflater menuInflater = getActivity().getMenuInflater();
            menu.clear();
            menuInflater.inflate(R.menu.mp_now_playing_option_menu, menu);

            lyricMenuItem = menu.getItem(0);
            updateMenuIcon();
        }
        // Returns true even for a null menu, reporting it as prepared.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        final int menuItemID = item.getItemId();
        boolean handled = false;

        // The home, done and back actions all end in closeScreen.
        if (menuItemID == android.R.id.home) {
            closeScreen();
            return true;
        } else if (menuItemID == R.id.action_done) {
            closeScreen();
            return true;
        } else if (menuItemID == R.id.MusicPlayerActivity_Menu_ToggleLyric) {
            handled = true;
        }

        return handled;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sends results that arrive by the activity path through the same handler as results that
		// arrive by the fragment path.
		onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		
		// Only the equalizer request code is handled; any other code reports false.
		if (requestCode == EQUALIZER_ACTIVITY_REQUEST_CODE) {
	        updateEqualizerButton();
	        handled = true;
		}
		
		return handled;
	}
	
    @Override
    public boolean onBackPressed() {
        closeScreen();
        return true;
    }

    private void closeScreen() {
        // Finishes the whole hosting activity. onPause then sees isFinishing() and detaches the
        // activity from the controller.
        getActivity().finish();
    }

    private void updateMenuIcon() {
        Drawable lyricIcon;
        // Only pager position 1 counts as viewing the lyric here; a null pager gives the
        // playing-list icon.
        boolean isViewingLyric = (playlistPager != null) && (playlistPager.getCurrentItem() == 1);
        if (isViewingLyric) {
            lyricIcon = TabIconUtils.getTintedDrawable(context, R.drawable.ic_22_lyric, android.R.color.white);
        } else {
            lyricIcon = TabIconUtils.getTintedDrawable(context, R.drawable.ic_22_playing_list, android.R.color.white);
        }

        if (lyricMenuItem != null) {
            lyricMenuItem.setIcon(lyricIcon);
        }
    }

    private void initPager() {
        setLoadingVisible(false);
        // Guarded by the adapter check, so the setup runs at most once; later calls only hide the
        // loading view.
        if (playlistPager != null && pagerAdapter == null) {
            try {
                pagerAdapter = new PlaylistPagerAdapter(getChildFragmentManager());
                // ViewPager raises a limit below 1 to 1. The delayed runnable below lifts it to 2
                // one second later.
                playlistPager.setOffscreenPageLimit(0);
                playlistPager.addOnPageChangeListener(pageChangeListener);
                playlistPager.setAdapter(pagerAdapter);
                playlistPager.setCurrentItem(0);
                
                // Fades the pager in from alpha 0 to 1 over 600 ms, using DECELERATE_FACTOR 2.0.
                new FadeAnimator(playlistPager, 600L, 0f, 1f, 
                		new DecelerateInterpolator(DECELERATE_FACTOR)).start();
            } catch (IllegalStateException e) {}
            // Sits outside the try, so it runs even when setup threw. It uses its own Handler, so
            // onStop's removeCallbacks does not cancel it.
            new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					playlistPager.setOffscreenPageLimit(2);
				}
       	  	}, 1000);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        	//Post event to inform whether it is lyric page or not
            EventBus.getInstance().post(new PageSelectedEvent(position == 1));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    
    /**
     * Keeps its own position-to-fragment cache so the host can reach child fragments directly
     * through getFragment, without going through the fragment manager.
     */
    public final class PlaylistPagerAdapter extends FragmentPagerAdapter {
        static final int QUEUE_PAGE          = 1;
        static final int LYRICS_PAGE         = 0;

        private SparseArray<BaseFragment> fragmentCache = new SparseArray<BaseFragment>();

        public PlaylistPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * Creates each fragment on first request and caches it by position. Position 0 gets a
         * lyric fragment; position 1 and any other position, for example 5, get their own
         * NowPlayingFragment.
         */
        public BaseFragment getFragment(int position) {
            BaseFragment f = fragmentCache.get(position);
            switch (position) {
                case LYRICS_PAGE:
                    if (f == null) {
                        f = new NowPlayingLyricFragment();
                        fragmentCache.put(position, f);
                    }
                break;
                case QUEUE_PAGE:
                default:
                    if (f == null) {
                        f = new NowPlayingFragment();
                        fragmentCache.put(position, f);
                    }
                break;
            }
            return f;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment it restored by tag instead of calling
            // getItem. Overwriting the cache with the returned item keeps getFragment pointing at
            // the fragment that is actually attached.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                fragmentCache.put(position, (BaseFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            // With one page, the pager shows only position 0, the lyric fragment. Position 1
            // exists only when getFragment is asked for it directly, as showTrackDetails and
            // refreshLyrics do.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return getString(R.string.MusicPlayer_Tab_Lyric);

                default:
                    return getString(R.string.MusicPlayer_Tab_Songs);
            }
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds each page fragment's tag from this id, so with stable
            // positions a page finds its fragment again after recreation.
            return position;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener   = new SeekBar.OnSeekBarChangeListener() {
                                                                  @Override
                                                                  public void onProgressChanged(SeekBar seekBar, int progress,
                                                                          boolean fromUser) {
                                                                      try {
                                                                          if (playerController.getService() != null) {
                                                                              // Max is recomputed in whole seconds on each
                                                                              // progress change. For example, a duration of 215400
                                                                              // ms gives 215. It is 0 while the service is not
                                                                              // running, and any exception is only logged.
                                                                              seekBar.setMax((playerController.isServiceRunning() ? playerController
                                                                                      .getService().getDuration() : 0) / 1000);
                                                                              if (fromUser) {
                                                                                  // Only user drags update the indicator. Progress 75
                                                                                  // is turned back to 75000 ms before formatting.
                                                                                  seekbarIndicatorText.setText(TimeFormatter
                                                                                          .formatMillis(seekBar.getProgress() * 1000));
                                                                              }
                                                                          }
                                                                      } catch (Exception e) {
                                                                          Logger.debug("seekBarChangeListener Exception: " + e);
                                                                      }
                                                                  }

                                                                  @Override
                                                                  public void onStartTrackingTouch(SeekBar seekBar) {
                                                                      // Stops polling so updates do not pull the bar away
                                                                      // from the finger, cancels a pending fade, and shows
                                                                      // the indicator fully opaque with its inner box at
                                                                      // 0.8 alpha.
                                                                      handler.removeCallbacks(seekBarUpdateRunnable);
                                                                      handler.removeCallbacks(hideIndicatorRunnable);
                                                                      seekbarIndicatorParent.setVisibility(View.VISIBLE);
                                                                      seekbarIndicatorParent.setAlpha(1f);
                                                                      seekbarIndicator.setAlpha(0.8f);
                                                                  }

                                                                  @Override
                                                                  public void onStopTrackingTouch(SeekBar seekBar) {
                                                                      // The bar holds seconds, so the seek target is
                                                                      // progress times 1000; for example, 75 seeks to
                                                                      // 75000 ms. Polling then restarts at once, and the
                                                                      // indicator fades one second later.
                                                                      int seekPosition = seekBar.getProgress();
                                                                      if (playerController.getService() != null) {
                                                                          playerController.getService().getMediaPlayer().seekTo(seekPosition * 1000);
                                                                      }
                                                                      handler.post(seekBarUpdateRunnable);

                                                                      handler.postDelayed(hideIndicatorRunnable, 1000);
                                                                  }
                                                              };

    private Runnable                 hideIndicatorRunnable    = new Runnable() {

                                                                  @Override
                                                                  public void run() {
                                                                      // Fades the indicator from 0.9 to 0 alpha over 300
                                                                      // ms. The next drag sets the alpha back to 1.
                                                                      new FadeAnimator(seekbarIndicatorParent, 300L, 0.9f,
                                                                              0f, null).start();
                                                                  }
                                                              };
    private View.OnClickListener      repeatClickListener         = new View.OnClickListener() {
                                                                  public void onClick(View v) {

                                                                      if (playerController.getService() != null) {

                                                                          // Cycles the service's repeat mode 0 to 1 to 2 and
                                                                          // back to 0. updateRepeatIcon then sets the icon
                                                                          // from the mode the service now reports, or to the
                                                                          // off icon when the service is not running.
                                                                          if (playerController.getService().getRepeatMode() == offValue) {
                                                                              repeatButton.setImageDrawable(repeatOffIcon);
                                                                              playerController.getService().setRepeatMode(1);
                                                                          } else if (playerController.getService().getRepeatMode() == 1) {
                                                                              repeatButton.setImageDrawable(repeatIcon);
                                                                              playerController.getService().setRepeatMode(2);
                                                                          } else {
                                                                              repeatButton.setImageDrawable(repeatOneIcon);
                                                                              playerController.getService().setRepeatMode(offValue);
                                                                          }
                                                                      }
                                                                      updateRepeatIcon();
                                                                  }
                                                              };

    private View.OnClickListener      lyricClickListener          = new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                	  // Does nothing until the adapter exists and page 0
                                                                	  // holds a lyric fragment; after that, the button
                                                                	  // icon is re-read from the fragment's display mode.
                                                                	  if (lyricButton != null && playlistPager != null) {
                                                                          NowPlayingLyricFragment fragment = getPlaylistFragment();
                                                                          if (fragment != null) {
                                                                        	  fragment.stopScrolling();
                                                                        	  //Update lyric button image
                                                                        	  updateLyricButton();
                                                                          }
                                                                      }
                                                                  }
                                                              };
    private View.OnClickListener      shuffleClickListener        = new View.OnClickListener() {
                                                                  public void onClick(View v) {
                                                                      if (playerController.getService() != null) {
                                                                          // toggleShuffle returns the new state.
                                                                          // updateShuffleIcon then re-reads it from the
                                                                          // service, and shows the resting icon if the service
                                                                          // is not running.
                                                                          boolean shuffleEnabled = playerController.getService()
                                                                                  .toggleShuffle();
                                                                          if (shuffleEnabled) {
                                                                              shuffleButton.setImageDrawable(shuffleIcon);
                                                                          } else {
                                                                              shuffleButton.setImageDrawable(shuffleIconLight);

                                                                          }
                                                                          updateShuffleIcon();
                                                                      }
                                                                  }
                                                              };
    // play pause
    private View.OnClickListener      playPauseClickListener      = new View.OnClickListener() {
                                                                  public void onClick(View view) {
                                                                      view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                                                      // The branch is chosen from the state before the
                                                                      // toggle. While playing, polling stops and view
                                                                      // counting pauses for the current track id.
                                                                      // Otherwise polling restarts and counting resumes.
                                                                      if (playerController.getService() != null
                                                                              && playerController.getService().isPlaying()) {
                                                                          handler.removeCallbacks(seekBarUpdateRunnable);

                                                                          NowPlayingLyricFragment fragment = getPlaylistFragment();
                                                                          if (fragment != null && fragment.isAdded()) {
                                                                        	  	fragment.resumeScrolling();
                                                                          }

                                                                          // Pause view count update when player pause
                                                                          Track track = playerController.getCurrentSong();
                                                                          if (track != null) {
                                                                              ViewCounter.getInstance().pauseUpdate(track.getTrackId());
                                                                          }
                                                                      } else {
                                                                          handler.post(seekBarUpdateRunnable);
                                                                          
                                                                          NowPlayingLyricFragment fragment = getPlaylistFragment();
                                                                          if (fragment != null && fragment.isAdded()) {
                                                                        	  fragment.pauseScrolling();
                                                                          }

                                                                          // Start/continue view count update when player start playing
                                                                          Track track = playerController.getCurrentSong();
                                                                          if (track != null) {
                                                                              ViewCounter.getInstance().resumeUpdate(track.getTrackId());
                                                                          }
                                                                      }

                                                                      // togglePlayback runs on an AsyncTask worker, so the
                                                                      // UI changes above may happen before the service has
                                                                      // switched state.
                                                                      new AsyncTask() {
                                                                          @Override
                                                                          protected Object doInBackground(Object[] params) {
                                                                              if (playerController.getService() != null) {
                                                                                  playerController.getService().togglePlayback();
                                                                              }
                                                                              return null;
                                                                          }
                                                                      }.execute();
                                                                  }
                                                              };

    private View.OnTouchListener                playPauseTouchListener      = new View.OnTouchListener() {
                                                                  @Override
                                                                  public boolean onTouch(View view, MotionEvent event) {
                                                                      int action = event.getAction();
                                                                      if (playerController.getService() != null) {
                                                                          // Down, hover-enter, move and pointer-down show the
                                                                          // pressed tint for the current play state; any other
                                                                          // action, such as up or cancel, restores the resting
                                                                          // tint. With no service, the icon is left unchanged.
                                                                          if (action == MotionEvent.ACTION_DOWN
                                                                                  || action == MotionEvent.ACTION_HOVER_ENTER
                                                                                  || action == MotionEvent.ACTION_MOVE
                                                                                  || action == MotionEvent.ACTION_POINTER_DOWN) {
                                                                              if (playerController.getService().isPlaying()) {
                                                                                  playPauseButton
                                                                                          .setImageDrawable(pauseIcon);
                                                                              } else {
                                                                                  playPauseButton
                                                                                          .setImageDrawable(playIcon);
                                                                              }
                                                                          } else {
                                                                              if (playerController.getService().isPlaying()) {
                                                                                  playPauseButton
                                                                                          .setImageDrawable(pauseIconLight);
                                                                              } else {
                                                                                  playPauseButton
                                                                                          .setImageDrawable(playIconLight);
                                                                              }
                                                                          }
                                                                      }
                                                                      return false;
                                                                  }
                                                              };

    private View.OnTouchListener                previousTouchListener       = new View.OnTouchListener() {
                                                                  @Override
                                                                  public boolean onTouch(View view, MotionEvent event) {
                                                                      int action = event.getAction();
                                                                      // Same pressed and resting rule as the play/pause
                                                                      // button, but with no dependence on the service.
                                                                      if (action == MotionEvent.ACTION_DOWN
                                                                              || action == MotionEvent.ACTION_HOVER_ENTER
                                                                              || action == MotionEvent.ACTION_MOVE
                                                                              || action == MotionEvent.ACTION_POINTER_DOWN) {
                                                                          previousButton.setImageDrawable(previousIcon);
                                                                      } else {
                                                                          previousButton
                                                                                  .setImageDrawable(previousIconLight);
                                                                      }
                                                                      return false;
                                                                  }

                                                              };

    private View.OnClickListener      previousClickListener       = new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View view) {
                                                                      // The return value of playPrevious gates the
                                                                      // refresh. When it is false, polling and the details
                                                                      // are left untouched. When it is true, polling stays
                                                                      // stopped until a broadcast such as
                                                                      // UpdatePagerPosition reposts it.
                                                                      if ((playerController.getService() != null)
                                                                              && playerController.getService().playPrevious()) {
                                                                          handler.removeCallbacks(seekBarUpdateRunnable);
                                                                          updateTrackInfo();
                                                                      }
                                                                  }
                                                              };
    private View.OnClickListener      nextClickListener           = new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View view) {
                                                                      // Same gating as previousClickListener, using the
                                                                      // return value of playNext.
                                                                      if ((playerController.getService() != null)
                                                                              && playerController.getService().playNext()) {
                                                                          handler.removeCallbacks(seekBarUpdateRunnable);
                                                                          updateTrackInfo();
                                                                      }
                                                                  }
                                                              };

    private View.OnTouchListener                nextTouchListener           = new View.OnTouchListener() {
                                                                  @Override
                                                                  public boolean onTouch(View v, MotionEvent event) {
                                                                      int action = event.getAction();
                                                                      if (action == MotionEvent.ACTION_DOWN
                                                                              || action == MotionEvent.ACTION_HOVER_ENTER
                                                                              || action == MotionEvent.ACTION_MOVE
                                                                              || action == MotionEvent.ACTION_POINTER_DOWN) {
                                                                          nextButton.setImageDrawable(nextIcon);
                                                                      } else {
                                                                          nextButton.setImageDrawable(nextIconLight);
                                                                      }
                                                                      return false;
                                                                  }
                                                              };

    private View.OnClickListener      equalizerClickListener      = new View.OnClickListener() {

                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      // Opens the generic host activity with the equalizer
                                                                      // fragment class and a title id; the result comes
                                                                      // back under EQUALIZER_ACTIVITY_REQUEST_CODE.
                                                                      Intent intent = new Intent(context, SimpleFragmentActivity.class);
																	intent.putExtra("frmtClzz", EqualizerFragment.class);

																	intent.putExtra("titleRsId", R.string.equalizer);

																	startActivityForResult(intent, EQUALIZER_ACTIVITY_REQUEST_CODE);
                                                                  }
                                                              };

    private View.OnClickListener      playlistClickListener      = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the queue screen in the same host activity, without asking for a result.
			final Intent intent = new Intent(context, SimpleFragmentActivity.class);
			intent.putExtra("frmtClzz", NowPlayingQueueFragment.class);
			intent.putExtra("titleRsId", R.string.now_playing);

			startActivity(intent);
		}
	};

    private View.OnTouchListener                equalizerTouchListener      = new View.OnTouchListener() {

                                                                  @Override
                                                                  public boolean onTouch(View v, MotionEvent event) {
                                                                      int action = event.getAction();
                                                                      if (action == MotionEvent.ACTION_DOWN
                                                                              || action == MotionEvent.ACTION_HOVER_ENTER
                                                                              || action == MotionEvent.ACTION_MOVE
                                                                              || action == MotionEvent.ACTION_POINTER_DOWN) {
                                                                          // The pressed tint depends on whether the service is
                                                                          // running; on release, updateEqualizerButton
                                                                          // restores the icon and the enabled state.
                                                                          if (playerController.isServiceRunning()) {
                                                                              equalizerButton
                                                                                      .setImageDrawable(equalizerIcon);
                                                                          } else {
                                                                              equalizerButton
                                                                                      .setImageDrawable(equalizerIconWhite);
                                                                          }
                                                                      } else {
                                                                          updateEqualizerButton();
                                                                      }
                                                                      return false;
                                                                  }
                                                              };

    private View.OnTouchListener                playlistTouchListener      = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_HOVER_ENTER
                    || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_POINTER_DOWN) {
                // Pressed actions show the primary-tinted list icon; every other action restores
                // the white one.
                playlistButton.setImageDrawable(playlistIcon);
            } else {
                playlistButton.setImageDrawable(playlistIconWhite);
            }
            return false;
        }
    };

    private View.OnTouchListener                sleepTimerTouchListener     = new View.OnTouchListener() {
                                                                  @Override
                                                                  public boolean onTouch(View v, MotionEvent event) {
                                                                      int action = event.getAction();
                                                                      if (action == MotionEvent.ACTION_DOWN
                                                                              || action == MotionEvent.ACTION_HOVER_ENTER
                                                                              || action == MotionEvent.ACTION_MOVE
                                                                              || action == MotionEvent.ACTION_POINTER_DOWN) {
                                                                          // On release, updateSleepTimerIcon restores the
                                                                          // white resting icon.
                                                                          sleepTimerButton.setImageDrawable(sleepTimerIcon);
                                                                      } else {
                                                                          updateSleepTimerIcon();
                                                                      }
                                                                      return false;
                                                                  }
                                                              };
    
    private View.OnClickListener 		minimizeClickListener	= new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// Hands the maximize or minimize state of the player panel to PlayerPanelManager.
    		PlayerPanelManager.getInstance().toggleMaximize();
    	}
    };
    
    private View.OnTouchListener		minimizeTouchListener	= new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_HOVER_ENTER
                    || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_POINTER_DOWN) {
            	// On release, updateMinimizeIcon restores the white resting icon.
            	minimizeButton.setImageDrawable(hideTabbarIcon);
            } else {
                updateMinimizeIcon();
            }
			return false;
		}
	};
    
    private View.OnClickListener      sleepTimerClickListener     = new View.OnClickListener() {
                                                                  public void onClick(View v) {
                                                                  	SleepTimerDialog.show(getActivity());
                                                                  }
                                                              };
    
    public Runnable                 seekBarUpdateRunnable     = new Runnable() {
                                                                  @Override
                                                                  public void run() {
    																	try {
                                                                      // With no service, the runnable neither updates nor
                                                                      // reposts itself, so the loop ends until another
                                                                      // path posts it again.
                                                                      if (playerController.getService() != null) {
                                                                          int mCurrentDuration = playerController.getService().getDuration();
	
                                                                          int progressPos = playerController.getService().getCurrentPosition();
                                                                          // The bar works in seconds, so 83450 ms becomes
                                                                          // progress 83 and is animated there by
                                                                          // updateSeekBarProgress.
                                                                          updateSeekBarProgress(progressPos / 1000);
	
                                                                          // Negative values are clamped to 0 before
                                                                          // formatting, so the labels never show a negative
                                                                          // time.
                                                                          trackCurrPositionText.setText(TimeFormatter.formatMillis(Math.max(0, progressPos)));
                                                                          trackDurationText.setText(TimeFormatter.formatMillis(Math.max(0, mCurrentDuration)));
	
                                                                          updateLyricPosition(progressPos);
	
                                                                          // Reposts itself every 500 ms for as long as the
                                                                          // service exists and no exception occurs.
                                                                          handler.postDelayed(this, DURATION_TO_UPDATE_SEEKBAR);
                                                                      }
                                                                  } catch (Exception e) {
                                                                  	Logger.debug("mSeekBarUpdateRunnable Exception: " + e);
                                                                      // Any exception is logged and ends the loop by
                                                                      // removing queued copies.
                                                                      handler.removeCallbacks(seekBarUpdateRunnable);
                                                                  }
                                                                  }
                                                              };

    /**
     * The value must already be in the bar's units; onResume, for example, passes 215400 / 1000 =
     * 215. Progress is snapped to the current second, and polling restarts after one period.
     */
    private void setSeekBarMax(int duration) {
        if (seekBar != null) {
            seekBar.setMax(duration);
            if (playerController.getService() != null) {
                seekBar.setProgress(playerController.getService().getCurrentPosition() / 1000);
            }
            handler.removeCallbacks(seekBarUpdateRunnable);
            handler.postDelayed(seekBarUpdateRunnable, DURATION_TO_UPDATE_SEEKBAR);
        }
    }

    private void updatePlayPauseIcon() {
        // Changes nothing while the service is not running, so the icon set by the caller stays.
        if (playerController.isServiceRunning() && playerController.getService() != null) {
            if (playerController.getService().isPlaying()) {
                playPauseButton.setImageDrawable(pauseIconLight);
            } else {
                playPauseButton.setImageDrawable(playIconLight);
            }

        }
    }
    
    private void updateTrackInfo() {
    	// When nothing is current, the controller's last track is shown, so the screen is not
    	// blank after playback ends.
    	if (playerController != null) {
    		Track song = playerController.getCurrentSong();
    		if (song == null) {
    			song = PlayerController.getInstance().getLastTrack();
    		}
    		showTrackDetails(song);
    	}
    }

    /**
     * The first non-empty field decides the counted id and type: youtubeId, then encryptedTitle,
     * then local path, then remote URL. Tracks that are not YouTubeSongEntry, or that have none of
     * these fields, are not counted. This runs only on UpdatePagerPosition.
     */
    private void sendSongAnalytics() {
        if (playerController != null) {
            Track track = playerController.getCurrentSong();
            if (track != null) {
                // Send song view count
                if (track instanceof YouTubeSongEntry) {
                    YouTubeSongEntry song = (YouTubeSongEntry) track;
                    if (!TextUtils.isEmpty(song.youtubeId)) {
                        ViewCounter.getInstance().updateViews(song.youtubeId, "YouTubeVideo");
                    } else if (!TextUtils.isEmpty(song.encryptedTitle)) {
                        ViewCounter.getInstance().updateViews(song.encryptedTitle, "SoundCloudTrack");
                    } else if (!TextUtils.isEmpty(song.getLocalPath())) {  // Local Song
                        ViewCounter.getInstance().updateViews(song.getTrackId(), "LocalSong");
                    } else if (!TextUtils.isEmpty(song.getStreamUrl())) {
                        ViewCounter.getInstance().updateViews(song.getTrackId(), "Song");
                    }
                }
            }
        }
    }

    /**
     * Only YouTubeSongEntry tracks are drawn; null or other track types leave every view as it
     * was.
     */
    protected void showTrackDetails(Track track) {
        if (track != null && track instanceof YouTubeSongEntry) {
            if (pagerAdapter != null && pagerAdapter.getCount() >= 0) {
                // Asking for position 1 creates and caches the queue fragment if it is absent; it
                // is notified only when that fragment exists.
                NowPlayingFragment nowPlayingFragment = (NowPlayingFragment) pagerAdapter.getFragment(PlaylistPagerAdapter.QUEUE_PAGE);
                if (nowPlayingFragment != null) {
                    nowPlayingFragment.notifyAdapterChanged();
                }
            }
            if (coverImage != null) {
                String coverUrl = ((YouTubeSongEntry) track).artworkUrl;
                // The artwork URL wins, with the thumbnail URL as fallback; when both are empty,
                // the placeholder drawable is shown.
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = ((YouTubeSongEntry) track).thumbnailUrl;
                }
                // Use the larger SoundCloud artwork size
                if (!TextUtils.isEmpty(coverUrl) && coverUrl.contains("-large.jpg") && coverUrl.contains("i1.sndcdn.com")) {
                    coverUrl = coverUrl.replace("-large.jpg", "-t500x500.jpg");
                }
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoader.getInstance().load(coverImage, coverUrl, R.drawable.circle_default_drawable);
                } else {
                    coverImage.setImageResource(R.drawable.circle_default_drawable);
                }
            }
            if (titleText != null) {
                titleText.setText(track.getTitle());
            }
            if (albumText != null) {
                // The subtitle falls back from album to artist to album artist. For example, an
                // empty album and the artist "X" show "X"; when all three are empty, the line is
                // hidden.
                String subtitle = track.getAlbum();
                if (TextUtils.isEmpty(subtitle)) {
                    subtitle = track.getArtist();
                }
                if (TextUtils.isEmpty(subtitle)) {
                    subtitle = track.getAlbumArtist();
                }
                if (!TextUtils.isEmpty(subtitle)) {
                    albumText.setText(subtitle);
                    albumText.setVisibility(View.VISIBLE);
                } else {
                    albumText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateRepeatIcon() {
        if (playerController.isServiceRunning() && playerController.getService() != null) {
            // Modes 0, 1 and 2 map to the off, repeat and repeat-one icons; any other value leaves
            // the icon as it was. With no running service, the off icon is shown.
            int repeatState = playerController.getService().getRepeatMode();
            if (repeatState == offValue) {
                repeatButton.setImageDrawable(repeatOffIcon);
            } else if (repeatState == 1) {
                repeatButton.setImageDrawable(repeatIcon);
            } else if (repeatState == 2) {
                repeatButton.setImageDrawable(repeatOneIcon);
            }
        } else {
            repeatButton.setImageDrawable(repeatOffIcon);
        }
    }

    private void updateEqualizerButton() {
        // The button is enabled only while the service runs and an audio effector exists and
        // reports itself enabled; with no running service it is disabled and shows the disabled
        // icon.
        if (playerController.isServiceRunning()) {
        	AudioEffector mAudioEffector = playerController.getAudioEffector();
        	boolean isEnable = mAudioEffector != null && mAudioEffector.isEnabled();
        	equalizerButton.setEnabled(isEnable);
        	if (isEnable) {
            	equalizerButton.setImageDrawable(equalizerIconWhite);
            } else {
            	equalizerButton.setImageDrawable(equalizerIconDisabled);
            }
        		
            equalizerButton.setImageDrawable(equalizerIconWhite);
        } else {
        	equalizerButton.setEnabled(false);
        	equalizerButton.setImageDrawable(equalizerIconDisabled);
        }
    }
    
    private void updateLyricButton() {
    	if (lyricButton != null && playlistPager != null) {
            NowPlayingLyricFragment fragment = getPlaylistFragment();
            if (fragment != null) {
            	LyricDisplayMode mode = fragment.getLyricState();
            	// LYRIC mode shows the white icon, and every other mode shows the primary-tinted
            	// one; nothing changes until the lyric fragment exists.
            	if (mode == LyricDisplayMode.LYRIC) {
            		lyricButton.setImageDrawable(ccModeIconWhite);
            	} else {
            		lyricButton.setImageDrawable(ccModeIcon);
            	}
            }
        }
    }

    private void updateSleepTimerIcon() {
    		sleepTimerButton.setImageDrawable(sleepTimerIconWhite);
    }

    private void updateMinimizeIcon() {
    	if (minimizeButton != null) {
    		minimizeButton.setImageDrawable(hideTabbarIconWhite);
    	}
    }
    
    private void updateShuffleIcon() {
        if (playerController.isServiceRunning() && playerController.getService() != null) {
            boolean shuffleEnabled = playerController.getService().isShuffleOn();
            if (shuffleEnabled) {
                shuffleButton.setImageDrawable(shuffleIcon);
            } else {
                shuffleButton.setImageDrawable(shuffleIconLight);
            }
        } else {
            shuffleButton.setImageDrawable(shuffleIconLight);
        }
    }

    private void updateSeekBarProgress(int newProgress) {
        // Cancels the previous animation so two animators never drive the bar at once. The new one
        // moves the bar, for example from 41 to 42, over 200 ms with deceleration.
        if (seekAnimator != null) {
            seekAnimator.cancel();
        }
        ObjectAnimator seekAnimator = ObjectAnimator.ofInt(seekBar, "progress", newProgress);
        seekAnimator.setDuration(200l);
        seekAnimator.setInterpolator(new DecelerateInterpolator());
        seekAnimator.start();
        this.seekAnimator = seekAnimator;
    }

    /**
     * If lyric page is being displayed, this will update the current time to
     * its position.
     * 
     * @param currentPosition current playing position (in ms.).
     */
    private void updateLyricPosition(int currentPosition) {
        if (playlistPager != null) {
            int currentItem = playlistPager.getCurrentItem();
            if (currentItem == PlaylistPagerAdapter.LYRICS_PAGE) {
                NowPlayingLyricFragment fragment = getPlaylistFragment();
                // Highlighting is sent only while the pager shows page 0 and the fragment is not
                // in LYRIC mode.
                if (fragment != null && fragment.getLyricState() != LyricDisplayMode.LYRIC) {
                    fragment.highlightLyricAt(currentPosition);
                }
            }
        }
    }

    protected NowPlayingLyricFragment getPlaylistFragment() {
        // Asking for page 0 creates and caches the lyric fragment if it is absent; any other type
        // at that position returns null.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            BaseFragment fragment = pagerAdapter.getFragment(PlaylistPagerAdapter.LYRICS_PAGE);
            if (fragment instanceof NowPlayingLyricFragment) {
                return (NowPlayingLyricFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onPlaybackCleared() {
    }

    public void playTrack(final Track track) {
        // Stops polling and animates the bar to 0 first. The 200 ms delay equals the animation
        // length, so the bar reaches 0 before the service starts the track. Any error from
        // playTrack is swallowed.
        handler.removeCallbacks(seekBarUpdateRunnable);
        updateSeekBarProgress(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                	if (playerController.getService() != null) {
                		playerController.getService().playTrack(track);
                	}
                } catch (Throwable e) {
                }
            }
        }, 200);
    }

    public void onDraggableMaximized() {
        Logger.info("on draggable player maximized");
        // Only maximizing redraws the details; minimizing only logs.
        updateTrackInfo();
    }

    public void onDraggableMinimized() {
        Logger.info("on draggable player minimized");
    }

    public void onDraggableClosedLeft() {
        Logger.info("on draggable player closed to left");

        // Closing to either side stops playback; this does nothing when no service exists.
        stopService();
    }

    public void onDraggableClosedRight() {
        Logger.info("on draggable player closed to right");

        stopService();
    }
    
    private void stopService() {
    	AudioPlaybackService service = PlayerController.getInstance().getService();
    	if (service != null) {
    		service.stopPlayback();
    	}
    }

    public void onDragOffset(float offset) {
    }
    
    static final float DECELERATE_FACTOR = 2.0f;
    
    public void showResumeMessage(long resumeTo) {
        try {
            // Builds the resuming text plus the formatted position and a period, and shows it only
            // while the fragment has a view; errors are logged.
            final String msg = context.getResources()
                    .getString(R.string.resuming_from)
                    + " "
                    + TimeFormatter.formatMillis(resumeTo)
                    + ".";
            if (getView() != null) {
                Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.debug("Exception:" + e);
        }
    }

    public PlaybackListener getPlaybackListener() {
        return playbackListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstResume) {
            handler.postDelayed(seekBarUpdateRunnable, DURATION_TO_UPDATE_SEEKBAR);
            isFirstResume = false;
        }

        try {
            if (playerController.getService() != null) {
                // Duration arrives in ms and is turned into seconds for the bar, so 215400 becomes
                // a max of 215.
                setSeekBarMax(playerController.getService().getDuration() / 1000);
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        handler.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        	}
        }, 1000);
        
        Intent launchIntent = getActivity().getIntent();
        // The extra is removed after onStartService runs, so a later resume of the same activity
        // does not start the service again.
        if (launchIntent.hasExtra("StartService") && getPlaybackListener() != null) {
        	getPlaybackListener().onStartService();
        	launchIntent.removeExtra("StartService");
    	}
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a finishing activity is released; a plain pause leaves it attached.
        if (getActivity().isFinishing()) {
            /* unAttach calling activity. */
            playerController.attachActivity(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        /* Listen for the playback action broadcast */
        LocalBroadcastManager.getInstance(context).registerReceiver(playbackReceiver,
                new IntentFilter(PlaybackNotifier.UPDATE_UI_BROADCAST));

        // Initial updates are requested only when a service is running and has a playlist;
        // otherwise the screen keeps its state until broadcasts arrive.
        if (playerController.isServiceRunning() && (playerController.getService() != null)
                && (playerController.getService().getCurrentPlaylist() != null)) {
            /* Get playback details and update UI. */
            final String initialActions[] = { "UpdatePagerPosition", "UpdateSeekbarDuration", "HideStreamingBar",
                    "InitPager", "UpdatePlabackControls", "UpdateEQFragment" };
            // The two arrays pair by index: UpdatePagerPosition gets "0", UpdateSeekbarDuration
            // gets the duration in ms as a string, and the rest get empty strings.
            final String initialValues[] = { "0", playerController.getService().getDuration() + "", "", "", "", "" };
            playerController.sendUiUpdates(initialActions, initialValues);
        }
    }

    @Override
    public void onStop() {
        // Undoes the registration from onStart and ends the poll loop, so nothing updates the UI
        // while it is not visible.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(playbackReceiver);
        handler.removeCallbacks(seekBarUpdateRunnable);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are written as true on every save, whichever path launched the screen.
        outState.putBoolean("CALLED_FROM_FOOTER", true);
        outState.putBoolean("CALLED_FROM_NOTIF", true);
    }

    @Subscribe
    public void changedCommentCountEvent(CommentCountEvent event) {
        String trackNumber = event.objectId;
        String type = event.objectType;
        // Matches only events of type Song, compared without case, against the track id of the
        // service's current YouTubeSongEntry, and redraws its details on a match.
        if (type.equalsIgnoreCase("Song") && playerController!=null && playerController.getService()!=null) {
            Track playbackSong = playerController.getService().getCurrentSong();
            if (playbackSong != null && playbackSong instanceof YouTubeSongEntry) {
                YouTubeSongEntry entry = (YouTubeSongEntry) playbackSong;
                if (entry.getTrackId() != null && trackNumber.equalsIgnoreCase(entry.getTrackId())) {
                    entry.addedTime += event.added ? 1 : -1;
                    showTrackDetails(playbackSong);
                }

            }
        }
    }

    @Subscribe
    public void openMusicPlayerItem(MusicPlayerItemEvent event) {
    }
    
    public void refreshLyrics() {
    	// Refreshes the queue of the position-1 fragment only when that fragment is added; the
    	// lookup creates and caches it if it is absent.
    	if (pagerAdapter != null && pagerAdapter.getCount() >= 1) {
    		NowPlayingFragment nowPlayingFragment = (NowPlayingFragment) pagerAdapter.getFragment(PlaylistPagerAdapter.QUEUE_PAGE);
    		if (nowPlayingFragment != null && nowPlayingFragment.isAdded()) {
    			nowPlayingFragment.refreshQueue();
    		}
    	}
    }
}
