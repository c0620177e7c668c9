/*
 * Coordinates two DraggablePanel views, one for video and one for music, through a process-wide
 * singleton. initialize must create it before getInstance returns anything but null. The musicMode
 * flag records which panel is current: showPanel switches to music and showVideoPanel switches to
 * video, and each hides the other panel and pauses the other player. toggleMaximize, isMaximized
 * and isClosed act on the panel that the flag selects. The panel listeners forward drag and close
 * events to the fragments held in the fields.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.github.pedrovgs.fork.DraggablePanel;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.ui.appbongda.MusicVideoPlaybackFragment;
import orion.app.ui.appbongda.MusicVideoPlayerFragment;
import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.PlayerController;

public class PlayerPanelManager {
    private DraggablePanel videoPanel;
    private DraggablePanel musicPanel;

    private Context context;
    /**
     * False at first and after showVideoPanel, true after showPanel; it decides which panel the
     * toggle and query methods use.
     */
    private boolean musicMode;

    /**
     * Declared as NowPlayingFragment3 but filled by createTopFragment, which may return a
     * MusicVideoPlaybackFragment instead.
     */
    private NowPlayingFragment3 videoTopFragment;
    private MiniPlayerFragment musicTopFragment;
    /**
     * At most one of musicVideoFragment and videoInfoFragment is non-null, because
     * createBottomFragment is the only place that sets them and it clears one while setting the
     * other.
     */
    private MusicVideoPlayerFragment musicVideoFragment;

    private NowPlayingFragment4 videoInfoFragment;
    private PlaylistHost musicBottomFragment;
    /**
     * Stored by setFullscreen; isFullscreen reports it only while musicMode is false.
     */
    private boolean fullscreen;

    /**
     * Null until the first initialize call, and replaced by each later one.
     */
    private static PlayerPanelManager instance;

    /**
     * Each call builds a new manager that sets fragments and listeners on both panels again.
     */
    public static void initialize(Context context, DraggablePanel videoPanel,
                                  DraggablePanel musicPanel, FragmentManager fragmentManager) {
        instance = new PlayerPanelManager(context, videoPanel, musicPanel, fragmentManager);
    }

    public static PlayerPanelManager getInstance() {
        return instance;
    }

    private PlayerPanelManager(Context context, DraggablePanel videoPanel,
                               DraggablePanel musicPanel, FragmentManager fragmentManager) {
        this.context = context;
        this.musicMode = false;
        this.videoPanel = videoPanel;
        this.musicPanel = musicPanel;

        // musicMode is false here, so the video panel starts with a MusicVideoPlaybackFragment on
        // top and a NowPlayingFragment4 below.
        this.videoTopFragment = createTopFragment(musicMode);
        BaseFragment bottomFragment = createBottomFragment(musicMode);

        this.videoPanel.setFragmentManager(fragmentManager);
        this.videoPanel.setTopFragment(videoTopFragment);
        this.videoPanel.setBottomFragment(bottomFragment);
        this.videoPanel.setDraggableListener(videoPanelListener);
        this.videoPanel.initializeVideoView();
        // Both panels start hidden and minimized, so nothing shows until showPanel or
        // showVideoPanel runs.
        this.videoPanel.setVisibility(View.GONE);
        this.videoPanel.minimize();

        this.musicTopFragment = new MiniPlayerFragment();
        this.musicBottomFragment = new PlaylistHost();

        this.musicPanel.setFragmentManager(fragmentManager);
        this.musicPanel.setTopFragment(musicTopFragment);
        this.musicPanel.setBottomFragment(musicBottomFragment);
        this.musicPanel.setDraggableListener(musicPanelListener);
        this.musicPanel.initializeMusicView();
        this.musicPanel.setVisibility(View.GONE);
        this.musicPanel.minimize();
    }

    /**
     * Flips the maximized state of the current panel only; the other panel is left untouched.
     */
    public void toggleMaximize() {
        if (musicMode) {
            if (musicPanel.isMaximized()) {
                musicPanel.minimize();
            }
            else {
                musicPanel.maximize();
            }
        }
        else {
            if (videoPanel.isMaximized()) {
                videoPanel.minimize();
            }
            else {
                videoPanel.maximize();
            }
        }
    }

    /**
     * Hides and closes the music panel without changing musicMode or touching playback.
     */
    public void hideMusicPanel() {
        if (musicPanel != null) {
            musicPanel.setVisibility(View.GONE);
            musicPanel.closeToLeft();
        }
    }

    public void showMusicPanelMaximized() {
        if (musicPanel != null) {
            // showPanel(true) makes the panel visible without starting or resuming playback; the
            // maximize call below then refreshes the lyrics in its a().
            showPanel(true);
            musicPanel.maximize(new com.github.pedrovgs.a() {
                @Override
                public void a() {
                    if (musicBottomFragment != null) {
                        musicBottomFragment.refreshLyrics();
                    }
                }
            });
        } else {
            showPanel(false);
        }
    }

    /**
     * With autoPlay true, playback is left alone. With false, AudioPlaybackService is started if
     * it is not running, or its playback manager resumes if it is. Either way, switching to music
     * mode hides the video panel and pauses its top fragment.
     */
    public void showPanel(final boolean autoPlay) {
        musicMode = true;
        videoPanel.setVisibility(View.GONE);
        if (videoTopFragment != null) {
            videoTopFragment.pause();
        }
        // The height is applied only when the music fragments are rebuilt below.
        int panelHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.VideoPlayerActivity_MusicPlayerHeight);
        // The music fragments are rebuilt only when musicTopFragment is null; the constructor
        // always sets it.
        if (musicTopFragment == null) {
            musicTopFragment = new MiniPlayerFragment();
            musicBottomFragment = new PlaylistHost();
            musicPanel.setTopViewHeight(panelHeight);
            musicPanel.setTopFragment(musicTopFragment);
            musicPanel.setBottomFragment(musicBottomFragment);
        }
        // hidden and minimized are read before the panel is made visible, because reading them
        // after setVisibility would always see VISIBLE. For example, a GONE but minimized panel
        // counts as hidden, so it is maximized rather than left minimized.
        boolean hidden = musicPanel.isClosed() || musicPanel.getVisibility() == View.GONE
                || musicPanel.getVisibility() == View.INVISIBLE;
        boolean minimized = musicPanel.isMinimized();
        musicPanel.setVisibility(View.VISIBLE);
        // A visible, minimized panel stays minimized and only playback is handled. Every other
        // state goes through maximize, whose a() handles playback and then refreshes the lyrics.
        if (!hidden && minimized == true) {
            if (!autoPlay) {
                if (!PlayerController.getInstance().isServiceRunning()) {
                    Intent playMusic = new Intent(context, AudioPlaybackService.class);
                    context.startService(playMusic);
                } else {
                    PlayerController.getInstance().getService().getPlaybackManager()
                            .resume(PlayerController.getInstance().getService());
                }
            }
        } else {
            musicPanel.maximize(new com.github.pedrovgs.a() {
                @Override
                public void a() {
                    if (!autoPlay) {
                        if (!PlayerController.getInstance().isServiceRunning()) {
                            Intent playMusic = new Intent(context, AudioPlaybackService.class);
                            context.startService(playMusic);
                        } else {
                            PlayerController.getInstance().getService().getPlaybackManager()
                                    .resume(PlayerController.getInstance().getService());
                        }
                    }
                    if (musicBottomFragment != null) {
                        musicBottomFragment.refreshLyrics();
                    }
                }
            });
        }
    }

    /**
     * forMusicVideo picks the bottom fragment on every call, but the top fragment only when
     * videoTopFragment is null. startPlaying chooses startPlayback over playOrPrepare, and only
     * when it is true is musicVideoFragment reloaded.
     */
    public void showVideoPanel(final boolean startPlaying, boolean forMusicVideo) {
        musicMode = false;
        musicPanel.setVisibility(View.GONE);
        // Pauses the audio service if it is playing, then requests lasting audio focus on the
        // music stream with a null listener, so focus changes are not reported back here.
        AudioPlaybackService svc = PlayerController.getInstance().getService();
        if (svc != null && svc.isPlaying()) {
            svc.pause();
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        int panelHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.VideoPlayerActivity_VideoPlayerHeight);
        if (videoTopFragment == null) {
            videoTopFragment = createTopFragment(forMusicVideo);
            videoPanel.setTopViewHeight(panelHeight);
            videoPanel.setTopFragment(videoTopFragment);
        }
        // The outgoing bottom fragment's view is made invisible so its content is not seen while
        // the new fragment is set.
        Fragment f = videoPanel.getBottomFragment();
        if (f != null && f.getView() != null) {
            f.getView().setVisibility(View.INVISIBLE);
        }
        // A new bottom fragment is created on every call, which also points videoInfoFragment or
        // musicVideoFragment at it and nulls the other.
        BaseFragment bottomFragment = createBottomFragment(forMusicVideo);
        videoPanel.setBottomFragment(bottomFragment);
        // Read before setVisibility, for the same reason as in showPanel.
        boolean hidden = videoPanel.isClosed() || videoPanel.getVisibility() == View.GONE
                || videoPanel.getVisibility() == View.INVISIBLE;
        boolean minimized = videoPanel.isMinimized();
        videoPanel.setVisibility(View.VISIBLE);
        if (!hidden && minimized == true) {
            // The isAdded checks skip fragments that are not yet attached; in the maximize path
            // the same checks run in a().
            if (videoTopFragment != null && videoTopFragment.isAdded()) {
                if (startPlaying) {
                    videoTopFragment.startPlayback();
                } else {
                    videoTopFragment.playOrPrepare();
                }
            }
            if (videoInfoFragment != null && videoInfoFragment.isAdded()) {
                videoInfoFragment.refreshVideoList();
            }
            if (startPlaying && musicVideoFragment != null && musicVideoFragment.isAdded()) {
                musicVideoFragment.reload();
            }
        } else {
            videoPanel.maximize(new com.github.pedrovgs.a() {
                @Override
                public void a() {
                    if (videoTopFragment != null && videoTopFragment.isAdded()) {
                        if (startPlaying) {
                            videoTopFragment.startPlayback();
                        } else {
                            videoTopFragment.playOrPrepare();
                        }
                    }
                    if (videoInfoFragment != null && videoInfoFragment.isAdded()) {
                        videoInfoFragment.refreshVideoList();
                    }
                    if (musicVideoFragment != null && musicVideoFragment.isAdded() && startPlaying) {
                        musicVideoFragment.reload();
                    }
                }
            });
        }
    }

    /**
     * Despite its name, this toggles full screen on the video top fragment, and only in video
     * mode.
     */
    public void refreshTopFragment() {
        if (!musicMode) {
            if (videoTopFragment != null) {
                videoTopFragment.toggleFullScreen();
            }
        }
    }

    /**
     * Forwards to the video panel even in music mode; isFullscreen masks the flag while musicMode
     * is true.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        videoPanel.onChangedFullscreen(fullscreen);
    }

    public boolean isFullscreen() {
        return (musicMode ? false : fullscreen);
    }

    /**
     * A panel that reports itself maximized but is closed counts as not maximized.
     */
    public boolean isMaximized() {
        if (musicMode) {
            return musicPanel.isMaximized() && !musicPanel.isClosed();
        }
        return videoPanel.isMaximized() && !videoPanel.isClosed();
    }

    public boolean isClosed() {
        if (musicMode) {
            return musicPanel.isClosed();
        }
        return videoPanel.isClosed();
    }

    /**
     * The music panel is minimized only in music mode, while the video panel is minimized in
     * either mode.
     */
    public void minimizeAll() {
        if (musicMode) {
            musicPanel.minimize();
        }
        videoPanel.minimize();
    }

    /**
     * Refreshes the music bottom fragment's lyrics without the isAdded check that
     * refreshMusicBottom applies.
     */
    public void refreshVideoBottom() {
        if (musicBottomFragment != null) {
            musicBottomFragment.refreshLyrics();
        }
    }

    public void refreshVideoTop() {
        if (videoTopFragment != null) {
            videoTopFragment.pause();
        }
    }

    public void refreshMusicBottom() {
        if (musicBottomFragment != null) {
            if (musicBottomFragment.isAdded()) {
                musicBottomFragment.refreshLyrics();
            }
        }
    }

    /**
     * Since at most one of these two fields is set, only the current bottom fragment is refreshed
     * or reloaded.
     */
    public void refreshAll() {
        if (videoInfoFragment != null) {
            videoInfoFragment.refreshVideoList();
        }
        if (musicVideoFragment != null) {
            musicVideoFragment.reload();
        }
    }

    /**
     * true returns a NowPlayingFragment3 and false returns a MusicVideoPlaybackFragment; the
     * constructor passes false.
     */
    private NowPlayingFragment3 createTopFragment(boolean forMusicVideo) {
        if (forMusicVideo) {
            return new NowPlayingFragment3();
        }
        return new MusicVideoPlaybackFragment();
    }

    /**
     * Clearing the unused field stops the refresh methods from reaching a fragment that is no
     * longer in the panel.
     */
    private BaseFragment createBottomFragment(boolean forMusicVideo) {
        BaseFragment result;
        if (forMusicVideo) {
            videoInfoFragment = null;
            musicVideoFragment = new MusicVideoPlayerFragment();
            result = musicVideoFragment;
        } else {
            musicVideoFragment = null;
            videoInfoFragment = new NowPlayingFragment4();
            result = videoInfoFragment;
        }
        return result;
    }

    /**
     * onMinimized, onClosedToLeft and onClosedToRight notify MainActivity after forwarding to the
     * fragments. onMaximized only forwards, and the slide callback a(float) does nothing.
     */
    private final com.github.pedrovgs.b videoPanelListener = new com.github.pedrovgs.b() {
        // The top fragment is told first, then the info list is refreshed; musicVideoFragment gets
        // nothing here.
        @Override
        public void onMaximized() {
            if (videoTopFragment != null) {
                videoTopFragment.onDraggableMaximized();
            }
            if (videoInfoFragment != null) {
                videoInfoFragment.refreshVideoList();
            }
        }

        // Casting context to MainActivity requires initialize to receive a MainActivity; any other
        // Context throws ClassCastException at the first minimize or close.
        @Override
        public void onMinimized() {
            if (videoTopFragment != null) {
                videoTopFragment.onDraggableMinimized();
            }
            ((MainActivity) context).loadBannerAd();
        }

        @Override
        public void onClosedToLeft() {
            if (videoTopFragment != null) {
                videoTopFragment.onDraggableClosedLeft();
            }
            ((MainActivity) context).loadBannerAd();
        }

        @Override
        public void onClosedToRight() {
            if (videoTopFragment != null) {
                videoTopFragment.onDraggableClosedRight();
            }
            ((MainActivity) context).loadBannerAd();
        }

        @Override
        public void a(float slideOffset) {

        }
    };

    /**
     * Every event, slide offsets included, is forwarded to both music fragments, bottom fragment
     * first, and each callback except a(float) also asks MainActivity to load a banner ad.
     */
    private final com.github.pedrovgs.b musicPanelListener = new com.github.pedrovgs.b() {
        @Override
        public void onMaximized() {
            if (musicBottomFragment != null) {
                musicBottomFragment.onDraggableMaximized();
            }
            if (musicTopFragment != null) {
                musicTopFragment.onPlayerMaximized();
            }
            // Lyrics are refreshed only after both fragments have been told about the maximize.
            if (musicBottomFragment != null) {
                musicBottomFragment.refreshLyrics();
            }
        }

        // The same MainActivity cast requirement applies to this listener.
        @Override
        public void onMinimized() {
            if (musicBottomFragment != null) {
                musicBottomFragment.onDraggableMinimized();
            }
            if (musicTopFragment != null) {
                musicTopFragment.onPlayerMinimized();
            }
            ((MainActivity) context).loadBannerAd();
        }

        @Override
        public void onClosedToLeft() {
            if (musicBottomFragment != null) {
                musicBottomFragment.onDraggableClosedLeft();
            }
            if (musicTopFragment != null) {
                musicTopFragment.onClosedToLeft();
            }
            ((MainActivity) context).loadBannerAd();
        }

        @Override
        public void onClosedToRight() {
            if (musicBottomFragment != null) {
                musicBottomFragment.onDraggableClosedRight();
            }
            if (musicTopFragment != null) {
                musicTopFragment.onClosedToRight();
            }
            ((MainActivity) context).loadBannerAd();
        }

        // slideOffset is passed unchanged to both fragments.
        @Override
        public void a(float slideOffset) {
            if (musicBottomFragment != null) {
                musicBottomFragment.onDragOffset(slideOffset);
            }
            if (musicTopFragment != null) {
                musicTopFragment.onDragOffset(slideOffset);
            }
        }
    };
}
