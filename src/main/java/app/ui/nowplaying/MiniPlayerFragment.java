/*
 * Shows a compact now-playing bar for the current song and fades its background as a draggable
 * player panel moves. onCreateView inflates one of two layouts and starts the container background
 * and progress bar fully transparent. onActivityCreated fills the views from PlayerController's
 * current song, and while the fragment is started it re-reads that song whenever a local UI-update
 * broadcast arrives. The public hooks onDragOffset, onPlayerMaximized and onPlayerMinimized blend
 * or snap the background alpha and switch whether the close button takes clicks.
 */
package app.ui.nowplaying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;

public class MiniPlayerFragment extends BaseFragment {
    private ImageView thumbnailView;
    private ImageView closeView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView subtitleView;
    private TextView durationView;
    private View loadingView;
    private View containerView;

    private ImageView closeButton;
    private Drawable closeIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // The layout is chosen by an app setting; both layouts must hold every view ID looked up
        // below, since the lookups run the same way for either.
        if (AppSettings.getInstance().isNoScaleLayout()) {
            root = inflater.inflate(R.layout.mp_nowplaying_no_scale, container, false);
        } else {
            root = inflater.inflate(R.layout.mp_nowplaying, container, false);
        }
        containerView = root.findViewById(R.id.containerView);
        // The view itself stays fully opaque so its children remain visible, while only the
        // background drawable starts at alpha 0, the same state onPlayerMaximized sets.
        containerView.setAlpha(1);
        Drawable containerDrawable = containerView.getBackground();
        if (containerDrawable != null) {
            containerDrawable.setAlpha(0);
        }
        thumbnailView = root.findViewById(R.id.ListItem_ThumbnailImageView);
        closeView = root.findViewById(R.id.ListItem_CloseImageView);
        titleView = root.findViewById(R.id.ListItem_Title);
        subtitleView = root.findViewById(R.id.ListItem_Subtitle);
        durationView = root.findViewById(R.id.ListItem_DurationText);
        progressBar = root.findViewById(R.id.ListItem_ProgressBar);
        // The progress bar is hidden by alpha rather than visibility, so it still takes its space
        // in the layout.
        progressBar.setAlpha(0);

        loadingView = root.findViewById(R.id.ListItem_LoadingProgressView);

        closeButton = root.findViewById(R.id.MiniPlayer_CloseButton);
        // The close icon is tinted black once here; `activity` comes from BaseFragment and must
        // already be set when the view is created.
        closeIcon = IconTinter.tint(activity, R.drawable.ic_16_music_widget_close, getResources().getColor(android.R.color.black));
        closeButton.setImageDrawable(closeIcon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button hides the whole panel; onPlayerMaximized and onPlayerMinimized
                // switch whether it accepts clicks.
                PlayerPanelManager.getInstance().hideMusicPanel();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is only registered between onStart and onStop, so the bar is not updated
        // while the fragment is stopped; the register and unregister calls must stay paired.
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, new IntentFilter(PlaybackNotifier.UPDATE_UI_BROADCAST));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This first fill is needed because the receiver may not have fired yet, and the views
        // only exist after onCreateView.
        updateNowPlaying();

        // closeView toggles maximize rather than closing; onDragOffset ties its alpha to the drag
        // offset.
        TabIconUtils.applyDarkTabIcon(activity, closeView, R.drawable.ic_22_hide_tabbar);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerPanelManager.getInstance().toggleMaximize();
            }
        });
    }

    /**
     * With no current song nothing is touched, so the views keep whatever they showed before.
     * Otherwise the subtitle prefers the album, then the artist, and is hidden when both are
     * empty. The duration is shown only when positive, so a song of 215000 ms is formatted by
     * TimeFormatter, while 0 hides the field. Only YouTubeSongEntry songs load a remote thumbnail,
     * trying artworkUrl first and then thumbnailUrl, with the default drawable as placeholder or
     * fallback.
     */
    private void updateNowPlaying() {
        Song song = PlayerController.getInstance().getCurrentSong();
        if (song != null) {
            closeView.setVisibility(View.VISIBLE);
            // Every refresh hides the loading view; the LoadingUrl branch of the receiver shows it
            // again afterwards.
            loadingView.setVisibility(View.GONE);

            titleView.setText(song.getTitle());
            subtitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(song.getAlbum())) {
                subtitleView.setText(song.getAlbum());
            } else if (!TextUtils.isEmpty(song.getArtist())) {
                subtitleView.setText(song.getArtist());
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            if (song.getDuration() > 0) {
                durationView.setText(TimeFormatter.formatMillis(song.getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }

            //Thumbnail
            if(song instanceof YouTubeSongEntry) {
                String imageUrl = ((YouTubeSongEntry) song).artworkUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().load(thumbnailView, imageUrl, R.drawable.circle_default_drawable);
                }else {
                    imageUrl = ((YouTubeSongEntry) song).thumbnailUrl;
                    if(!TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.getInstance().load(thumbnailView, imageUrl, R.drawable.circle_default_drawable);
                    } else {
                        thumbnailView.setImageResource(R.drawable.circle_default_drawable);
                    }
                }
            }else{
                thumbnailView.setImageResource(R.drawable.circle_default_drawable);
            }

        }
    }

    /**
     * Extras are checked in order, so an intent carrying both UpdatePagerPosition and LoadingUrl
     * takes only the first branch. LoadedUrl only hides the spinner and does not re-read the song.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (i != null) {
                if (i.hasExtra("UpdatePagerPosition")) {
                    updateNowPlaying();
                } else if (i.hasExtra("LoadingUrl")) {
                    // updateNowPlaying sets loadingView to GONE, so it must run before the spinner
                    // is shown or the spinner would be hidden again at once.
                    updateNowPlaying();
                    if (loadingView != null)
                        loadingView.setVisibility(View.VISIBLE);
                } else if (i.hasExtra("LoadedUrl")) {
                    if (loadingView != null)
                        loadingView.setVisibility(View.GONE);
                }
            }
        }
    };

    private Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Snaps the background to fully transparent and stops the close button from taking clicks.
     * closeButton is used without a null check, so this must only be called after onCreateView has
     * run.
     */
    public void onPlayerMaximized() {
        Logger.info("on draggable player maximized");
        // Fade out
        if(progressBar != null) progressBar.setAlpha(0);
        resetBackground();
        if (containerView != null) {
            Drawable containerDrawable = containerView.getBackground();
            if (containerDrawable != null) {
                containerDrawable.setAlpha(0);
            }
        }
        closeButton.setClickable(false);
    }

    /**
     * Mirrors onPlayerMinimized's counterpart: the background becomes fully opaque (alpha 255) and
     * the close button takes clicks again.
     */
    public void onPlayerMinimized() {
        Logger.info("on draggable player minimized");
        // Fade in
        if(progressBar != null) {}
        if (containerView != null) {
            Drawable containerDrawable = containerView.getBackground();
            if (containerDrawable != null) {
                containerDrawable.setAlpha(255);
            }
        }
        if(closeButton != null) {
            closeButton.setClickable(true);
        }
    }

    /**
     * Only logs; closing to either side changes no view state here.
     */
    public void onClosedToLeft() {
        Logger.info("on draggable player closed to left");
    }

    public void onClosedToRight() {
        Logger.info("on draggable player closed to right");
    }


    /**
     * closeView's alpha follows the offset directly, and the background alpha follows its inverse,
     * truncated to int. For offset 0.3, closeView gets 0.3 and the background gets (int)(255 ×
     * 0.7) = 178. Offset 0 matches the minimized state (opaque), and offset 1 matches the
     * maximized state (transparent).
     */
    public void onDragOffset(float offset) {
        if (closeView != null) {
            closeView.setAlpha(offset);
        }
        if(progressBar != null) {}
        if (containerView != null) {
            Drawable containerDrawable = containerView.getBackground();
            if (containerDrawable != null) {
                containerDrawable.setAlpha((int) (255 * (1 - offset)));
            }
        }
    }

    private void resetBackground() {
        if (containerView == null) {
            return;
        }
    }
}
