/*
 * Builds and drives an on-screen playback controller that sits over a video, with play/pause,
 * previous/next and fullscreen buttons, a seek bar with elapsed and total time, a lyric toggle and
 * two lyric lines. setAnchorView inflates the layout, wires the listeners and attaches the view to
 * the anchor. setMediaPlayer supplies the MediaControls that the buttons, keys and seek actions
 * forward to. show and hide switch the controls' visibility. show also starts a handler loop that
 * refreshes the seek bar about once per second while playback runs and the view is visible. Live
 * status comes from the shared VideoPlaybackController and lyric state from UserSettings.
 */
package orion.app.player.video.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.MediaControls;
import app.ui.nowplaying.TabIconUtils;
import app.ui.nowplaying.TimeFormatter;
import app.ui.nowplaying.UserSettings;

import java.lang.ref.WeakReference;

import orion.app.R;
import orion.app.player.video.service.VideoPlaybackController;
import orion.app.ui.common.HighlightTextView;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * The lyric lines and the play/pause, previous and next buttons are public fields, so other
 * classes can set their text or visibility directly. They stay null until initControllerView runs.
 */
public class VideoPlayerControllerView extends RelativeLayout
{
    /**
     * Null until setMediaPlayer is called. Most methods return early while it is null, and the
     * handler drops its messages.
     */
    private MediaControls mPlayer;
    /**
     * Runs the SHOW_PROGRESS refresh loop on the thread that constructed the view.
     */
    private final Handler mHandler = new ControllerHandler(this);
    private final Context mContext;
    /**
     * Set only by makeControllerView. updatePausePlay does nothing until it is non-null, and
     * onFinishInflate uses it only if the layout was already built.
     */
    private View mRoot = null;
    private ViewGroup mAnchor;
    public ImageButton mPlayPauseButton;
    private ImageButton mFullscreenButton;
    public ImageButton mPrevButton;
    public ImageButton mNextButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    /**
     * True between the seek bar's start and stop tracking. While it is set, setProgress and
     * updateTotalDuration return without touching the widgets, and the refresh loop does not
     * reschedule.
     */
    private boolean mDragging;
    /**
     * Mirrors the last value passed to updateFullscreenButton. The fullscreen touch listener reads
     * it to choose between the enter and exit icons.
     */
    private boolean mIsFullscreen;
    /**
     * Set by setLoading. While it is true, show keeps play/pause, previous and next hidden.
     */
    private boolean mIsLoading;
    private View mBottomControls;

    private View mCCContainerView;
    private ImageView mCCImageView;
    private TextView mCCTextView;

    // Button drawables for the highlighted and normal states
    private Drawable mHighlightPlayButtonDrawable, mHighlightPauseButtonDrawable;
    private Drawable mHighlightFullButtonDrawable, mHighlightExitFullButtonDrawable;
    private Drawable mHighlightPrevButtonDrawable, mHighlightNextButtonDrawable;
    private Drawable mNormalPlayButtonDrawable, mNormalPauseButtonDrawable;
    private Drawable mNormalFullButtonDrawable, mNormalExitFullButtonDrawable;
    private Drawable mNormalPrevButtonDrawable, mNormalNextButtonDrawable;
    private Drawable mScrubberThumbDrawable;

    public HighlightTextView mLyricLine1;
    public HighlightTextView mLyricLine2;
    public View mLyricView;
    /**
     * Alternates between 0 and 1 on each up event in onTouchEvent, so only every other up event is
     * forwarded as a controller tap.
     */
    private int numberOfActionUp = 0;
    /**
     * Message codes handled by ControllerHandler. SHOW_PROGRESS drives the periodic seek bar and
     * time refresh.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    public VideoPlayerControllerView(final Context context)
    {
        super(context);
        mContext = context;
    }

    /**
     * When this view is inflated from XML, mRoot is still null at this point. The widgets are
     * wired here only if makeControllerView has already run.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        if (mRoot != null)
        {
            initControllerView(mRoot);
        }
    }

    public VideoPlayerControllerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;
    }

    /**
     * The icon refresh has an effect only once the controller view exists; otherwise the next
     * show() sets the icon.
     */
    public void setMediaPlayer(final MediaControls player)
    {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * Removing any pending SHOW_PROGRESS first keeps a single refresh message queued, so repeated
     * calls do not start parallel loops.
     */
    public void updateButtonControl()
    {
        updatePausePlay();

        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * 
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(final ViewGroup view)
    {
        mAnchor = view;
        final RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        // Dropping the children from an earlier call means repeated calls leave exactly one
        // inflated controller inside this layout.
        removeAllViews();
        final View v = makeControllerView();
        addView(v, frameParams);

        // Attaches this view to the new anchor and starts the progress refresh.
        show();
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     * 
     * @return The controller view.
     * 
     */
    View makeControllerView()
    {
        // Inflated with attachToRoot false so that setAnchorView can add the view with its own
        // fill-parent layout params.
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflate.inflate(R.layout.vp_video_player_controller, this, false);

        initControllerView(mRoot);

        return mRoot;
    }

    /**
     * The drawables are built first because the buttons receive them during the lookups below. A
     * widget missing from the layout stays null, and the null checks here and in the other methods
     * skip it.
     */
    private void initControllerView(final View v)
    {
        // Set up theme first
        setupTheme(mContext);

        mBottomControls = v.findViewById(R.id.VideoPlayer_BottomControls);

        mLyricView = v.findViewById(R.id.VideoPlayer_LyricView);

        mLyricLine1 = (HighlightTextView) v.findViewById(R.id.lyricLine1);
        mLyricLine2 = (HighlightTextView) v.findViewById(R.id.lyricLine2);

        mPlayPauseButton = (ImageButton) v.findViewById(R.id.pause);
        if (mPlayPauseButton != null)
        {
            // Both play/pause and fullscreen request focus in turn. When both exist, the later
            // fullscreen request is the one that holds.
            mPlayPauseButton.requestFocus();
            mPlayPauseButton.setOnClickListener(mPauseListener);
            mPlayPauseButton.setOnTouchListener(mOnTouchPlayPauseButtonListener);
            if (null != mNormalPlayButtonDrawable)
            {
                mPlayPauseButton.setImageDrawable(mNormalPlayButtonDrawable);
            }
        }

        mFullscreenButton = (ImageButton) v.findViewById(R.id.fullscreen);
        if (mFullscreenButton != null)
        {
            mFullscreenButton.requestFocus();
            mFullscreenButton.setOnClickListener(mFullscreenListener);
            mFullscreenButton.setOnTouchListener(mOnTouchFullscreenButtonListener);
            if (null != mNormalFullButtonDrawable)
            {
                mFullscreenButton.setImageDrawable(mNormalFullButtonDrawable);
            }
        }

        mPrevButton = (ImageButton) v.findViewById(R.id.previousButton);
        mNextButton = (ImageButton) v.findViewById(R.id.nextButton);
        if (mPrevButton != null)
        {
            mPrevButton.setImageDrawable(mNormalPrevButtonDrawable);
            // Previous and next start hidden. show reveals them only when the playlist has more
            // than one entry and nothing is loading.
            mPrevButton.setVisibility(View.GONE);
            mPrevButton.setOnClickListener(mPrevListener);
            mPrevButton.setOnTouchListener(mOnTouchPrevButtonListener);
        }
        if (mNextButton != null)
        {
            mNextButton.setImageDrawable(mNormalNextButtonDrawable);
            mNextButton.setVisibility(View.GONE);
            mNextButton.setOnClickListener(mNextListener);
            mNextButton.setOnTouchListener(mOnTouchNextButtonListener);
        }

        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null)
        {
            // The bar is always set up, so a later non-live entry can seek. For live entries it
            // is hidden here; resetPlayerControlForNewVideo updates this per entry.
            mProgress.setOnSeekBarChangeListener(mSeekListener);
            // A maximum of 1000 makes progress a per-mille value. setProgress maps the playback
            // position onto this range, and onProgressChanged maps it back to milliseconds.
            mProgress.setMax(1000);
            mProgress.setProgress(0);

            // A failure while setting the thumb is only logged, so the rest of the setup
            // continues.
            try
            {
                mProgress.setThumb(mScrubberThumbDrawable);
            }
            catch (Exception e)
            {
                Logger.debug("Exception:" + e);
            }

            if (isLiveStreaming())
            {
                mProgress.setVisibility(View.INVISIBLE);
            }
        }

        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
        mTotalTime = (TextView) v.findViewById(R.id.time_total);

        // Enable lyric
        mCCContainerView = v.findViewById(R.id.VideoPlayer_CCContentView);
        mCCImageView = (ImageView) v.findViewById(R.id.VideoPlayer_EnableLyric);
        mCCTextView = (TextView) v.findViewById(R.id.VideoPlayer_EnableLyricText);
        mCCImageView.setOnClickListener(mOnLyricSettingClickListener);
        // The caption reflects the saved lyric setting at build time. show refreshes it again on
        // every call.
        configLyricSettingsButton(UserSettings.getInstance().getVideoLyricEnabled());
        TabIconUtils.applyDarkTabIcon(mContext, mCCImageView, R.drawable.ic_32_mv_lyric);

    }

    /**
     * Each button icon gets two forms: a highlighted one, used while the button is pressed or
     * hovered, and a white-tinted normal one.
     */
    private void setupTheme(final Context context)
    {
        // Setup highlighted and white-tinted button drawables
        mHighlightPlayButtonDrawable = TabIconUtils.getHighlightedDrawable(context, R.drawable.ic_48_play);
        mHighlightPauseButtonDrawable = TabIconUtils.getHighlightedDrawable(context, R.drawable.ic_48_pause);
        mHighlightFullButtonDrawable = TabIconUtils.getHighlightedDrawable(context, R.drawable.ic_22_fullcreen);
        mHighlightExitFullButtonDrawable = TabIconUtils.getHighlightedDrawable(context, R.drawable.ic_22_fullcreen_exit);
        mHighlightPrevButtonDrawable = TabIconUtils.getHighlightedDrawable(context, R.drawable.ic_32_previous);
        mHighlightNextButtonDrawable = TabIconUtils.getHighlightedDrawable(context, R.drawable.ic_32_next);

        mNormalPlayButtonDrawable = TabIconUtils.getTintedDrawable(context, R.drawable.ic_48_play, android.R.color.white);
        mNormalPauseButtonDrawable = TabIconUtils.getTintedDrawable(context, R.drawable.ic_48_pause, android.R.color.white);
        mNormalFullButtonDrawable = TabIconUtils.getTintedDrawable(context, R.drawable.ic_22_fullcreen, android.R.color.white);
        mNormalExitFullButtonDrawable = TabIconUtils.getTintedDrawable(context, R.drawable.ic_22_fullcreen_exit, android.R.color.white);
        mNormalPrevButtonDrawable = TabIconUtils.getTintedDrawable(context, R.drawable.ic_32_previous, android.R.color.white);
        mNormalNextButtonDrawable = TabIconUtils.getTintedDrawable(context, R.drawable.ic_32_next, android.R.color.white);

        mScrubberThumbDrawable = TabIconUtils.getAltTintedDrawable(mContext, R.drawable.ic_10_progress_thumb,
                R.color.VideoPlayerActivity_SeekBarThumbColor);
    }

    /**
     * Called by the host after a fullscreen change. The click listener only asks the player to
     * toggle, so the stored state and the icon change only here. The fullscreen button is used
     * directly, so the controller view must already be built.
     */
    public void updateFullscreenButton(final boolean isFullScreen)
    {
        mIsFullscreen = isFullScreen;

        if (isFullScreen)
        {
            mFullscreenButton.setImageDrawable(mNormalExitFullButtonDrawable);
        }
        else
        {
            mFullscreenButton.setImageDrawable(mNormalFullButtonDrawable);
        }
    }

    /**
     * Visibility is judged by the play/pause button alone. Because show sets that button GONE
     * while loading, this reports false during loading even when the bottom controls are visible.
     */
    public boolean isShowing()
    {
        if (mPlayPauseButton != null)
        {
            return (mPlayPauseButton.getVisibility() == View.VISIBLE);
        }
        else
        {
            return false;
        }
    }

    /**
     * Whether the flag is true or false, this call hides play/pause, previous and next. They
     * return only on the next show, which checks the stored flag.
     */
    public void setLoading(final boolean isLoading)
    {
        mIsLoading = isLoading;

        if (mPlayPauseButton != null && mPlayPauseButton.getVisibility() == View.VISIBLE)
        {
            mPlayPauseButton.setVisibility(View.INVISIBLE);
        }

        if (mPrevButton != null)
        {
            mPrevButton.setVisibility(View.INVISIBLE);
        }

        if (mNextButton != null)
        {
            mNextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show the controller on screen.
     */
    public void show()
    {
        // Without an anchor, only the icon update, total time update and refresh message at the
        // end of the method run.
        if (mAnchor != null)
        {
            setProgress();
            if (mFullscreenButton != null)
            {
                mFullscreenButton.requestFocus();
            }

            // If the view has a parent other than the anchor, removal is attempted through the
            // anchor and any IllegalArgumentException is logged. The view is added to the anchor
            // only when it has no parent, so an already anchored view is not added twice.
            if (getParent() != null && getParent() != mAnchor)
            {
                try
                {
                    mAnchor.removeView(this);
                }
                catch (final IllegalArgumentException e)
                {
                    Logger.debug("Cannot remove anchor view:" + e);
                }
            }

            if (getParent() == null)
            {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT);
                mAnchor.addView(this, frameParams);
            }

            if (mBottomControls != null)
            {
                mBottomControls.setVisibility(View.VISIBLE);
                mBottomControls.requestLayout();
            }

            if (mPlayPauseButton != null)
            {
                mPlayPauseButton.setVisibility(mIsLoading ? GONE : VISIBLE);
            }

            // For example, with a playlist of 3 entries and no load in progress, both buttons are
            // VISIBLE; with 1 entry, both are GONE.
            final int playlistSize = VideoPlaybackController.getInstance().getPlaylistSize();
            if (null != mPrevButton)
            {
                mPrevButton.setVisibility(!mIsLoading && playlistSize > 1 ? VISIBLE : GONE);
            }
            if (null != mNextButton)
            {
                mNextButton.setVisibility(!mIsLoading && playlistSize > 1 ? VISIBLE : GONE);
            }

            if (mCCContainerView != null)
            {
                final boolean isExtendLayout = AppSettings.getInstance().isExtendedLayout();
                // The CC container is shown only in the extended layout, and hidden otherwise.
                mCCContainerView.setVisibility(isExtendLayout ? VISIBLE : GONE);
            }

            if (mCCTextView != null)
            {
                final boolean enabled = UserSettings.getInstance().getVideoLyricEnabled();
                mCCTextView.setText(enabled ?
                    getResources().getString(R.string.PushTargetFragment_Use_Ringtone_On) : getResources().getString(R.string.PushTargetFragment_Use_Ringtone_Off));
            }
        }

        // These calls run even without an anchor, and each returns early while no player is set.
        // The message starts the refresh loop, which then reschedules itself.
        updatePausePlay();
        updateTotalDuration();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Hide the controls.
     */
    public void hide()
    {
        // Only hides widgets; the view stays attached to the anchor. Removing SHOW_PROGRESS ends
        // the refresh loop until the next show. Does nothing when no anchor has been set.
        if (mAnchor != null)
        {
            try
            {
                if (mBottomControls != null)
                {
                    mBottomControls.setVisibility(View.GONE);
                }

                if (mPlayPauseButton != null)
                {
                    mPlayPauseButton.setVisibility(View.GONE);
                }
                if (mPrevButton != null)
                {
                    mPrevButton.setVisibility(View.GONE);
                }
                if (mNextButton != null)
                {
                    mNextButton.setVisibility(View.GONE);
                }

                if (mCCContainerView != null)
                {
                    mCCContainerView.setVisibility(View.GONE);
                }

                mHandler.removeMessages(SHOW_PROGRESS);
            }
            catch (final IllegalArgumentException e)
            {
                Logger.debug("IllegalArgumentException:" + e);
            }
        }
    }

    /**
     * Resets progress and both time labels to their initial strings. It then shows or hides the
     * bar and total time according to whether the new current entry is live. The widgets are used
     * without null checks, so the controller view must be built first.
     */
    public void resetPlayerControlForNewVideo()
    {
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(0);
        mCurrentTime.setText(this.getResources().getString(R.string.currPositionInitialValue));
        mTotalTime.setText(this.getResources().getString(R.string.durationInitialValue));

        if (isLiveStreaming())
        {
            mProgress.setVisibility(View.INVISIBLE);
            mTotalTime.setVisibility(View.INVISIBLE);
        }
        else
        {
            mProgress.setVisibility(View.VISIBLE);
            mTotalTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the lyric container when lyrics are enabled in UserSettings and removes it from layout
     * otherwise.
     */
    public void showHideLyricView()
    {
        boolean enabled = UserSettings.getInstance().getVideoLyricEnabled();
        if (mLyricView != null)
        {
            mLyricView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empties and hides both lyric lines as well as their container.
     */
    public void clearLyricView()
    {
        if (mLyricView != null)
        {
            mLyricView.setVisibility(View.GONE);
        }
        if (mLyricLine1 != null)
        {
            mLyricLine1.setText("");
            mLyricLine1.setVisibility(View.GONE);
        }
        if (mLyricLine2 != null)
        {
            mLyricLine2.setText("");
            mLyricLine2.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the current position in milliseconds, which the handler uses to schedule the next
     * tick. While no player is set or a drag is in progress, it returns 0 and updates nothing.
     */
    private int setProgress()
    {
        int position = 0;
        if (mPlayer == null || mDragging)
        {
            return 0;
        }
        position = mPlayer.getCurrentPosition();
        final int duration = mPlayer.getDuration();
        if (mProgress != null)
        {
            if (duration > 0)
            {
                // use long to avoid overflow
                long progressValue = 1000L * position / duration;
                mProgress.setProgress((int) progressValue);
            }
            else
            {
                mProgress.setProgress(0);
            }

            final int percent = 0;
            mProgress.setSecondaryProgress(percent * 10);
        }

        if (mCurrentTime != null)
        {
            if (isLiveStreaming())
            {
                // Live entries show a fixed label instead of a clock.
                mCurrentTime.setText("Live");
            }
            else
            {
                // A position of 0 or less, or exactly Integer.MAX_VALUE, shows the initial
                // placeholder string.
                if (position < Integer.MAX_VALUE && position > 0)
                {
                    mCurrentTime.setText(TimeFormatter.formatMillis(position));
                }
                else
                {
                    mCurrentTime.setText(this.getResources().getString(R.string.currPositionInitialValue));
                }
            }
        }
        return position;
    }

    /**
     * An entry counts as live when its description is "live" or "tv" in any letter case, so "TV"
     * matches too. No current entry, or an entry without a description, counts as not live.
     */
    private boolean isLiveStreaming()
    {
        final MusicVideoEntry currentlyPlaying = VideoPlaybackController.getInstance().getCurrentEntry();
        if (currentlyPlaying == null || currentlyPlaying.description == null)
        {
            return false;
        }
        return "live".equalsIgnoreCase(currentlyPlaying.description) ||
                "tv".equalsIgnoreCase(currentlyPlaying.description);
    }

    /**
     * Sets the total time label from the player's duration. The label is hidden for live entries,
     * and the method is skipped entirely during a drag or when no player is set.
     */
    public void updateTotalDuration()
    {
        if (mPlayer == null || mDragging)
        {
            return;
        }

        final int duration = mPlayer.getDuration();
        if (mTotalTime != null)
        {
            if (isLiveStreaming())
            {
                mTotalTime.setVisibility(View.INVISIBLE);
            }
            else
            {
                // A duration of 0 or less, or exactly Integer.MAX_VALUE, shows the placeholder
                // string instead of a formatted time.
                if (duration < Integer.MAX_VALUE && duration > 0)
                {
                    mTotalTime.setText(TimeFormatter.formatMillis(duration));
                }
                else
                {
                    mTotalTime.setText(this.getResources().getString(R.string.durationInitialValue));
                }
            }
        }
    }

    /**
     * Consumes every touch event. With a player set, the first up or pointer-up event after a
     * reset calls onControllerTap, and the next one only resets the counter. A single-finger tap
     * produces one up event, so every other such tap reaches the player.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) && mPlayer != null)
        {
            if (numberOfActionUp == 0)
            {
                numberOfActionUp++;
                mPlayer.onControllerTap();
            }
            else
            {
                numberOfActionUp = 0;
            }
        }
        return true;
    }

    /**
     * Returns true, consuming the key, unless the event is passed to super for volume keys and
     * unlisted keys. With no player set, every key is consumed and ignored. uniqueDown limits the
     * actions to the first down press, so key repeats and up events do nothing.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        boolean ret = true;

        if (mPlayer == null)
        {
            return ret;
        }

        final int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        // The headset hook, media play/pause and space keys all toggle playback and then show the
        // controls.
        if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            || keyCode == KeyEvent.KEYCODE_SPACE)
        {
            if (uniqueDown)
            {
                doPauseResume();
                show();
                if (mFullscreenButton != null)
                {
                    mFullscreenButton.requestFocus();
                }
            }
            return ret;
        }
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
        {
            // Play starts playback only when it is paused, and pause or stop pauses only while
            // playing, so repeated presses do not re-issue the call.
            if (uniqueDown && !mPlayer.isPlaying())
            {
                mPlayer.start();
                updatePausePlay();
                show();
            }
            return ret;
        }
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
        {
            if (uniqueDown && mPlayer.isPlaying())
            {
                mPlayer.pause();
                updatePausePlay();
                show();
            }
            return ret;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
        {
            // Volume keys go straight to normal dispatch without showing the controls.
            ret = super.dispatchKeyEvent(event);
        }
        else
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_MENU)
                {
                    // Back and menu hide the controls and are consumed, so they never reach the
                    // default handling while a player is set.
                    if (uniqueDown)
                    {
                        hide();
                    }
                }
                else
                {
                    // Any other key shows the controls first and then goes to normal dispatch.
                    show();
                    ret = super.dispatchKeyEvent(event);
                }
        return ret;
    }

    /**
     * Sets the lyric caption to the on or off string for the given state. Without a caption view,
     * it does nothing.
     */
    private void configLyricSettingsButton(final boolean enabled)
    {
        if (mCCTextView != null)
        {
            mCCTextView.setText(enabled ?
                getResources().getString(R.string.PushTargetFragment_Use_Ringtone_On) :
                getResources().getString(R.string.PushTargetFragment_Use_Ringtone_Off));
        }
    }

    /**
     * The icon shows the next action: pause while playing and play while paused. If the inflated
     * view, the button or the player is missing, the icon is left as is.
     */
    void updatePausePlay()
    {
        if (mRoot == null || mPlayPauseButton == null || mPlayer == null)
        {
            return;
        }

        if (mPlayer.isPlaying())
        {
            mPlayPauseButton.setImageDrawable(mNormalPauseButtonDrawable);
        }
        else
        {
            mPlayPauseButton.setImageDrawable(mNormalPlayButtonDrawable);
        }
    }

    /**
     * Flips between playing and paused on the player, then updates the icon to match.
     */
    private void doPauseResume()
    {
        if (mPlayer == null)
        {
            return;
        }

        if (mPlayer.isPlaying())
        {
            mPlayer.pause();
        }
        else
        {
            mPlayer.start();
        }
        updatePausePlay();

    }

    /**
     * Only asks the player to toggle. The icon changes when the host calls updateFullscreenButton.
     */
    private void doToggleFullscreen()
    {
        if (mPlayer == null)
        {
            return;
        }

        mPlayer.toggleFullScreen();
    }

    /**
     * Enabling or disabling reaches only the fullscreen button and the seek bar. Play/pause,
     * previous, next and the lyric toggle keep their own enabled state.
     */
    @Override
    public void setEnabled(final boolean enabled)
    {
        if (mFullscreenButton != null)
        {
            mFullscreenButton.setEnabled(enabled);
        }
        if (mProgress != null)
        {
            mProgress.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    /**
     * Holds the view through a WeakReference so queued messages do not keep the view reachable.
     * Messages that arrive after the view is collected, or before a player is set, are dropped.
     */
    private static class ControllerHandler extends Handler
    {
        private final WeakReference<VideoPlayerControllerView> viewRef;

        ControllerHandler(final VideoPlayerControllerView view)
        {
            viewRef = new WeakReference<VideoPlayerControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            int pos;
            final VideoPlayerControllerView view = viewRef.get();

            if (null == view || null == view.mPlayer)
            {
                return;
            }

            switch (msg.what)
            {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = view.setProgress();
                    // Reschedules only while not dragging, visible and playing. Otherwise the loop
                    // stops until show, updateButtonControl or the end of a seek sends
                    // SHOW_PROGRESS again.
                    if (!view.mDragging && view.getVisibility() == VISIBLE && view.mPlayer.isPlaying())
                    {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay aligns ticks to whole seconds of playback. At position 12,345
                        // ms the delay is 1000 - 345 = 655 ms, so the next update lands near
                        // 13,000 ms. At an exact second, the delay is a full 1000 ms.
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each button click ends with show, which refreshes the icons and visibility and restarts the
     * progress loop.
     */
    private final OnClickListener mPauseListener = new OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            doPauseResume();
            show();
        }
    };

    /**
     * Asks the player to move back in its playlist; show then refreshes the buttons and times.
     */
    private final OnClickListener mPrevListener = new OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            mPlayer.playPrevious();
            show();
        }
    };

    /**
     * Asks the player to move forward in its playlist; show then refreshes the buttons and times.
     */
    private final OnClickListener mNextListener = new OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            mPlayer.playNext();
            show();
        }
    };

    private final OnClickListener mFullscreenListener = new OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            doToggleFullscreen();
            show();
        }
    };

    /**
     * Flips and saves the lyric setting, then updates the caption and the lyric container to
     * match.
     */
    private final OnClickListener mOnLyricSettingClickListener = new OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            final boolean enabled = !UserSettings.getInstance().getVideoLyricEnabled();
            UserSettings.getInstance().setVideoLyricEnabled(enabled);
            configLyricSettingsButton(enabled);
            showHideLyricView();
        }
    };

    /**
     * Swaps in the highlighted icon on down, move, pointer-down and hover-enter, and restores the
     * normal icon on any other action. Returning false lets the button's own handling run, so the
     * click listener still fires on release.
     */
    private final OnTouchListener mOnTouchFullscreenButtonListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(final View v, final MotionEvent event)
        {
            if (mFullscreenButton != null)
            {
                final int action = event.getAction();
                final boolean isHover = action == MotionEvent.ACTION_DOWN
                                || action == MotionEvent.ACTION_HOVER_ENTER
                                || action == MotionEvent.ACTION_MOVE
                                || action == MotionEvent.ACTION_POINTER_DOWN;

                if (isHover)
                {
                    mFullscreenButton.setImageDrawable(mIsFullscreen ? mHighlightExitFullButtonDrawable : mHighlightFullButtonDrawable);
                }
                else
                {
                    mFullscreenButton.setImageDrawable(mIsFullscreen ? mNormalExitFullButtonDrawable : mNormalFullButtonDrawable);
                }
            }

            return false;
        }
    };

    /**
     * On release, updatePausePlay restores the normal icon for the current state. The click that
     * follows toggles playback and updates the icon again.
     */
    private final OnTouchListener mOnTouchPlayPauseButtonListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(final View v, final MotionEvent event)
        {
            if (mPlayPauseButton != null && mPlayer != null)
            {
                final int action = event.getAction();
                final boolean isHover = action == MotionEvent.ACTION_DOWN
                                || action == MotionEvent.ACTION_HOVER_ENTER
                                || action == MotionEvent.ACTION_MOVE
                                || action == MotionEvent.ACTION_POINTER_DOWN;
                if (isHover)
                {

                    if (mPlayer.isPlaying())
                    {
                        mPlayPauseButton.setImageDrawable(mHighlightPauseButtonDrawable);
                    }
                    else
                    {
                        mPlayPauseButton.setImageDrawable(mHighlightPlayButtonDrawable);
                    }
                }
                else
                {
                    updatePausePlay();
                }
            }
            return false;
        }
    };

    /**
     * Same highlight handling as fullscreen, with a single pair of icons, and skipped while no
     * player is set.
     */
    private final OnTouchListener mOnTouchNextButtonListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(final View v, final MotionEvent event)
        {
            if (mNextButton != null && mPlayer != null)
            {
                final int action = event.getAction();
                final boolean isHover = action == MotionEvent.ACTION_DOWN
                                || action == MotionEvent.ACTION_HOVER_ENTER
                                || action == MotionEvent.ACTION_MOVE
                                || action == MotionEvent.ACTION_POINTER_DOWN;
                if (isHover)
                {
                    mNextButton.setImageDrawable(mHighlightNextButtonDrawable);
                }
                else
                {
                    mNextButton.setImageDrawable(mNormalNextButtonDrawable);
                }
            }
            return false;
        }
    };

    /**
     * Same highlight handling as the next button, applied to the previous button.
     */
    private final OnTouchListener mOnTouchPrevButtonListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(final View v, final MotionEvent event)
        {
            if (mPrevButton != null && mPlayer != null)
            {
                final int action = event.getAction();
                final boolean isHover = action == MotionEvent.ACTION_DOWN
                                || action == MotionEvent.ACTION_HOVER_ENTER
                                || action == MotionEvent.ACTION_MOVE
                                || action == MotionEvent.ACTION_POINTER_DOWN;
                if (isHover)
                {
                    mPrevButton.setImageDrawable(mHighlightPrevButtonDrawable);
                }
                else
                {
                    mPrevButton.setImageDrawable(mNormalPrevButtonDrawable);
                }
            }
            return false;
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        // show runs first because it posts SHOW_PROGRESS, and removing messages afterwards clears
        // that message too. mDragging makes any tick that still runs leave the bar alone and stop
        // rescheduling.
        @Override
        public void onStartTrackingTouch(final SeekBar bar)
        {
            show();
            mPlayer.startSeeking();
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        // Seeks on every user-driven change during the drag, not only on release. Example:
        // progress 250 with a duration of 360,000 ms gives 250 * 360,000 / 1000 = 90,000 ms;
        // duration is a long, so the product cannot overflow int. Changes made by setProgress are
        // ignored because fromuser is false.
        @Override
        public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromuser)
        {
            if (mPlayer == null || !fromuser)
            {
                return;
            }

            final long duration = mPlayer.getDuration();
            final long newposition = progress * duration / 1000L;
            mPlayer.seekTo((int) newposition);
            // With a duration of 0 or less, the elapsed text is left unchanged.
            if (mCurrentTime != null && duration > 0L)
            {
                mCurrentTime.setText(TimeFormatter.formatMillis(newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(final SeekBar bar)
        {
            // mDragging must be cleared before setProgress, which otherwise returns without
            // updating.
            mDragging = false;
            setProgress();
            updatePausePlay();
            mPlayer.stopSeeking();

            // Restart the periodic progress updates
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };
}
