/*
 * Shows the video playlist as a list with the current video in a header row, and handles taps on
 * rows and on the header's like, comment and more buttons. onCreate builds a
 * NowPlayingListAdapter2 over the playlist from VideoPlaybackController and registers itself as
 * its listener; onActivityCreated may wrap that adapter in one of two ad-inserting adapters, sets
 * the result on the ListView, then sets up a banner. Changes such as a new current index or a like
 * toggle edit entries in place and then ask the adapters to redraw.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Timer;

import org.apache.http.client.HttpResponseException;

import orion.app.R;
import orion.app.player.video.service.VideoPlaybackController;
import orion.lib.core.BaseFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class NowPlayingFragment4 extends BaseFragment
        implements AdapterView.OnItemClickListener, NowPlayingListAdapter2.ActionListener {
    /**
     * Cancelled in onDestroy when it has been set.
     */
    Timer refreshTimer;
    AdRotatingAdapter wrappedAdapter;
    private ListView listView;
    private NowPlayingListAdapter2 videoAdapter;
    @SuppressWarnings("FieldCanBeLocal")
    private com.avocarrot.androidsdk.d adSdkAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoAdapter = new NowPlayingListAdapter2(context, VideoPlaybackController.getInstance().getPlaylist());
        videoAdapter.listener = this;
    }

    /**
     * Reports whether native ads are enabled in settings; onActivityCreated uses it to decide
     * whether to build an ad-inserting wrapper.
     */
    public boolean isPlayerReady() {
        return AppSettings.getInstance().isNativeAdEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vp_now_playing_list_view_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.ListViewFragment_ListView);
        listView.setDividerHeight(1);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With native ads on, the advertiser setting picks the wrapper: 2 wraps the base adapter
        // in the SDK list adapter, 1 in an AdRotatingAdapter whose first ad position and ad
        // interval are both 10, and any other value uses the base adapter directly.
        if (isPlayerReady()) {
            if (AppSettings.getInstance().getNativeAdvertiser() == 2) {
                adSdkAdapter = new com.avocarrot.androidsdk.d(videoAdapter, context
                        , AppSettings.getInstance().getAvocarrotApiKey()
                        , AppSettings.getInstance().getAvocarrotListPlacementKey());
                adSdkAdapter.a(true, "ALL");
                adSdkAdapter.a(false);

                listView.setAdapter(adSdkAdapter);
            } else if (AppSettings.getInstance().getNativeAdvertiser() == 1) {
                wrappedAdapter = new AdRotatingAdapter(context);
                wrappedAdapter.setBaseAdapter(videoAdapter);
                wrappedAdapter.setFirstAdPosition(10);
                wrappedAdapter.setAdInterval(10);

                listView.setAdapter(wrappedAdapter);
            } else {
                listView.setAdapter(videoAdapter);
            }
        } else {
            // With native ads off, an existing wrapper is reused only when it matches the
            // advertiser setting; on a first creation both wrappers are still null, so the base
            // adapter is set.
            if (adSdkAdapter != null && AppSettings.getInstance().getNativeAdvertiser() == 2) {
                listView.setAdapter(adSdkAdapter);
            } else if (wrappedAdapter != null && AppSettings.getInstance().getNativeAdvertiser() == 1) {
                listView.setAdapter(wrappedAdapter);
            } else {
                listView.setAdapter(videoAdapter);
            }
        }

        listView.setOnItemClickListener(this);

        // Runs after the adapter is set so the list draws with the current playlist state.
        refreshAdapters();

        loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshTimer != null)
            refreshTimer.cancel();

        if (wrappedAdapter != null)
            wrappedAdapter.destroy();
    }

    public void reloadAds() {
        loadAds();
    }

    public void loadAds() {
        // getView returns the root built in onCreateView, so loadAds must not run before that view
        // exists; a layout without the container skips banner setup.
        @SuppressWarnings("ConstantConditions")
        ViewGroup adViewContainer = (ViewGroup) getView().findViewById(R.id.AdViewContainer);
        if (adViewContainer != null) {
            if (!AppSettings.getInstance().isBannerEnabled()) {
                adViewContainer.setVisibility(View.GONE);
            } else {
                adViewContainer.setVisibility(View.VISIBLE);

                // Advertiser 4 needs both its app id and API key, and advertiser 1 needs its
                // banner id; any other value or a missing id hides the container. The banner view
                // is added before loadBanner, and only when the manager returns one.
                if (AppSettings.getInstance().getAdvertiser() == 4
                        && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushAppId())
                        && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushApiKey())) {
                    AdManager.getInstance().initBanner(AdProvider.AIRPUSH, AppSettings.getInstance().getAirpushApiKey(), AppSettings.getInstance().getAirpushAppId());
                    View adView = AdManager.getInstance().getBannerView(context);
                    if (adView != null) {
                        adViewContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        AdManager.getInstance().loadBanner(context);
                    }
                } else if (AppSettings.getInstance().getAdvertiser() == 1
                        && !TextUtils.isEmpty(AppSettings.getInstance().getAdmobBannerId())) {
                    AdManager.getInstance().initBanner(AdProvider.ADMOD, AppSettings.getInstance().getAdmobBannerId(), AppSettings.getInstance().getAdmobInterstitialId());
                    View adView = AdManager.getInstance().getBannerView(context);
                    if (adView != null) {
                        adViewContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        AdManager.getInstance().loadBanner(context);
                    }
                } else {
                    adViewContainer.setVisibility(View.GONE);
                }
            }
        }
    }


    public void refreshVideoList() {
        if (videoAdapter != null)
            videoAdapter.notifyDataSetChanged();
    }

    /**
     * Only the outermost adapter in use is notified, checked SDK wrapper first, then
     * AdRotatingAdapter, then the base adapter.
     */
    public void refreshAdapters() {
        if (adSdkAdapter != null) {
            adSdkAdapter.notifyDataSetChanged();
        } else if (wrappedAdapter != null) {
            wrappedAdapter.notifyDataSetChanged();
        } else if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads from adapters in the same order as refreshAdapters; a null or any object that is not a
     * MusicVideoEntry yields null.
     */
    public MusicVideoEntry getEntryAt(int index) {
        Object obj = null;
        if (adSdkAdapter != null) {
            obj = adSdkAdapter.getItem(index);
        } else if (wrappedAdapter != null) {
            obj = wrappedAdapter.getItem(index);
        } else if (videoAdapter != null) {
            obj = videoAdapter.getItem(index);
        }

        return obj != null && obj instanceof MusicVideoEntry ? (MusicVideoEntry) obj : null;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int p, long id) {
        // Row 0 is the header showing the current video, so taps on it are ignored and later
        // positions shift down by one; a tap on row 3 reads list index 2.
        if (p == 0)
            return;

        p = p - 1;
        final MusicVideoEntry entry = getEntryAt(p);
        int index = VideoPlaybackController.getInstance().indexOfEntry(entry);
        if (entry != null) {
            // Tapping the video that is already current posts the play event with its flag true;
            // any other video first counts a view, posts a play analytics event, moves the
            // controller's current index and redraws, then posts the event with the flag false.
            if (VideoPlaybackController.getInstance().getCurrentIndex() == index) {
                EventBus.getInstance().post(new PlayMusicVideoFromPositionEvent(entry, index, true));
            } else {
                ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());
                EventBus.getInstance().post(new EventParams("play", "MusicVideo", entry.id));

                VideoPlaybackController.getInstance().setCurrentIndex(index);
                refreshVideoList();

                EventBus.getInstance().post(new PlayMusicVideoFromPositionEvent(entry, index, false));
            }
        }
    }

    @Override
    public void onLikeClick(final MusicVideoEntry entry) {
        // An entry without an id is ignored. Otherwise the like is applied before the request:
        // liked flips and the count moves by one, then the event is posted carrying the new state.
        if (entry != null && entry.id != null) {
            final boolean like = entry.liked;
            updateLikeState(entry, !like, true);

            ArtistSelectedEvent event = new ArtistSelectedEvent(entry, like ? false : true, new ArtistSelectedEvent.Callback() {
                @Override
                public void onSuccess() {
                    Logger.info("LikeActionEvent - onSuccess()");
                }

                @Override
                public void onFailure(Throwable ex) {
                    onLikeFailed(entry, ex);
                }
            });

            EventBus.getInstance().post(event);
        }
    }

    /**
     * With needUpdateCount false this only redraws; with true it adds 1 when liking and subtracts
     * 1 when unliking, so 10 becomes 11 on a like.
     */
    private void updateLikeState(MusicVideoEntry entry, boolean like, boolean needUpdateCount) {
        entry.liked = like;
        if (needUpdateCount)
            entry.likeCount += like ? 1 : -1;

        refreshVideoList();
    }

    private void onLikeFailed(MusicVideoEntry entry, Throwable ex) {
        Logger.error("LikeActionEvent - onFailed(): " + ex);

        // A 500 status keeps the state already applied and only redraws; any other failure flips
        // liked back and reverses the count, so a like taken from 10 to 11 returns to 10.
        if (ex instanceof HttpResponseException
                && ((HttpResponseException) ex).getStatusCode() == 500) {
            updateLikeState(entry, entry.liked, false);
        } else {
            updateLikeState(entry, entry.liked ? false : true, true);
        }
    }

    @Override
    public void onCommentClick(MusicVideoEntry entry) {
        // Opens the comment panel by event for this video's id, with MusicVideo as the object
        // type.
        EventBus.getInstance().post(new CommentPanelEvent(context, entry.id, "MusicVideo", true));
    }

    @Override
    public void onMoreClick(final MusicVideoEntry entry) {
        if (entry == null)
            return;

        // In these two layouts the more button needs a channelId and offers a dialog whose only
        // handled choice is download, matched case-insensitively against the localized menu text;
        // other layouts show the standard action dialog for the entry.
        if (AppSettings.getInstance().isYouTubeDLLayout() || AppSettings.getInstance().isFootballLayout()) {
            if (TextUtils.isEmpty(entry.channelId))
                return;

            SearchItemResult item = new SearchItemResult();
            item.name = entry.channelId;
            item.artist = entry.channelName;
            item.album = entry.subtitle;

            ActionDialog.show(context, new ActionDialog.ActionCallback() {
                @Override
                public void onActionSelected(String action) {
                    if (action.equalsIgnoreCase(context.getResources().getString(R.string.Menu_Option_Action_Download))) {
                        AddToDownloadEvent event = new AddToDownloadEvent(entry);
                        EventBus.getInstance().post(event);
                    }
                }
            });

        } else {
            ActionDialog.show(context, entry);
        }
    }
}
