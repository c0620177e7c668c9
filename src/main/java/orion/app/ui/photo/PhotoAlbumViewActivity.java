/*
 * Shows a full-screen pager of photos received in the launching intent, starting at the index it
 * gives. One set of caption, like, comment and more controls sits over the pager and is redrawn
 * for the entry at `currentPosition`. A single tap on a page travels from the page fragment
 * through the pager adapter to `toggleControls`. Likes change the entry and the screen at once,
 * and on failure are kept or undone depending on the error. The activity is registered on the
 * event bus from `onCreate` until `onDestroy`, and there it receives comment-count changes.
 */
package orion.app.ui.photo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.nowplaying.ApiCallback;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.ArtistSelectedEvent;
import app.ui.nowplaying.CommentCountEvent;
import app.ui.nowplaying.CommentPanelEvent;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.ActionMenu;
import app.ui.nowplaying.ImageRequest;
import app.ui.nowplaying.ImageLoadListener;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.ImageResizer;
import app.ui.nowplaying.LikeApiFactory;
import app.ui.nowplaying.LikeChangedEvent;
import app.ui.nowplaying.LikeCountFormatter;
import app.ui.nowplaying.LikeHolder;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.OpenLinkEvent;
import app.ui.nowplaying.PhotoRequestBuilder;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.TabIconUtils;
import app.ui.nowplaying.ViewCounter;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;

import orion.app.R;
import orion.lib.core.BaseActivity;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.util.linkify.LinkClickListener;
import orion.lib.util.linkify.Linkifier;

public class PhotoAlbumViewActivity extends BaseActivity {
    /**
     * Intent key for an ArrayList of Parcelables. `loadPhotoEntries` keeps only the items that are
     * `PhotoEntry`.
     */
    public static final String EXTRA_PHOTO_ENTRY_LIST = "PhotoViewerActivity";
    /**
     * Intent key for the index shown first. It defaults to 0 and isn't range-checked when read.
     */
    public static final String EXTRA_CURRENT_INDEX = "currentIndex";

    protected orion.lib.core.widget.ViewPager viewPager;
    protected PhotoPagerAdapter pagerAdapter;

    protected Button closeButton;
    protected View bottomControlView;

    protected TextView photoCaption;
    protected View shareTextContainer;
    protected TextView likeTextView;
    protected ImageView likeImageView;
    protected ImageView commentImageView;
    protected View moreView;
    protected ImageView moreImageView;

    /**
     * Index into `photoEntries` of the page on screen. The like, comment and more handlers and
     * `trackCurrentView` all act on the entry at this index.
     */
    protected int currentPosition;

    /**
     * True while the controls are hidden. `refreshEntryView` reads it to choose the caption's
     * visibility.
     */
    private boolean controlsHidden;
    private ApiRequest likeService = new PhotoRequestBuilder(ServiceLocator.getInstance().getApiClient()).build();

    /**
     * Filled once in `onCreate` and never replaced. The pager's page count is its size.
     */
    private List<PhotoEntry> photoEntries = new ArrayList<PhotoEntry>();

    interface TapCallback {
        public void onTap();
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Empty Operations
        }

        @Override
        public void onPageSelected(int position) {
            // `refreshEntryView` takes the new position as an argument. `trackCurrentView` reads
            // the field, so it must run after `currentPosition` is updated.
            refreshEntryView(position);
            currentPosition = position;

            trackCurrentView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Empty Operations
        }

    };

    /**
     * The end of the tap chain: `PhotoPageFragment` → `PhotoPagerAdapter.onTap` → here.
     */
    private final TapCallback tapCallback = new TapCallback() {
        @Override
        public void onTap() {
            toggleControls();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getInstance().register(this);

        // Entries and the start index must be loaded before `setupPager`, because the adapter's
        // count and the initial page both depend on them.
        loadPhotoEntries();
        currentPosition = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);

        viewPager = (orion.lib.core.widget.ViewPager) findViewById(R.id.PhotoViewerActivity_ViewPager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        closeButton = (Button) findViewById(R.id.PhotoViewerActivity_CloseButton);
        photoCaption = (TextView) findViewById(R.id.PhotoViewerActivity_PhotoCaption);
        bottomControlView = findViewById(R.id.PhotoViewerActivity_BottomControlView);

        // Share Text Control Views
        shareTextContainer = findViewById(R.id.ShareControl_TextContainer);
        moreView = findViewById(R.id.ShareControl_MoreView);
        likeTextView = (TextView) findViewById(R.id.ShareTextControl_LikeTextView);
        likeTextView.setTextColor(getResources().getColor(R.color.PhotoViewerActivity_LikeCommentTextColorDarkTheme));
        likeImageView = (ImageView) findViewById(R.id.ShareControl_LikeImageView);
        commentImageView = (ImageView) findViewById(R.id.ShareControl_CommentImageView);
        moreImageView = (ImageView) findViewById(R.id.ShareControl_MoreImageView);
        findViewById(R.id.ShareControl_Divider).setBackgroundColor(
                        getResources().getColor(R.color.PhotoViewerActivity_DividerBgColor));

        // Use Dark Theme Icons
        TabIconUtils.applyDarkTabIcon(this, likeImageView, R.drawable.ic_16_like);
        TabIconUtils.applyDarkTabIcon(this, commentImageView, R.drawable.ic_16_comment);
        TabIconUtils.applyDarkTabIcon(this, moreImageView, R.drawable.ic_16_more);

        setupPager();
        bindClickListeners();

        // Setting the current item doesn't call `onPageSelected` when it is already the current
        // page, such as index 0. So the first entry is drawn here explicitly.
        refreshEntryView(currentPosition);

        // Load like status
        loadLikeStatus(photoEntries);

        // Controls start out shown, which also sets `controlsHidden` to false before any tap.
        setControlsVisible(true);

        trackCurrentView();
    }

    private void trackCurrentView() {
        // An index past the end is skipped, for example index 5 with 3 entries. The pager then
        // stays on its default page.
        if (photoEntries == null || currentPosition >= photoEntries.size()) {
            return;
        }
        PhotoEntry entry = photoEntries.get(currentPosition);
        ViewCounter.getInstance().updateViews(entry.objectId, entry.getObjectType());
    }

    private void setupPager() {
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), tapCallback);
        viewPager.setAdapter(pagerAdapter);
        // An out-of-range index isn't applied to the pager. `currentPosition` still keeps it, so
        // the entry-based actions find no entry.
        if (currentPosition < photoEntries.size()) {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    private void bindClickListeners() {
        likeImageView.setOnClickListener(likeClickListener);
        commentImageView.setOnClickListener(commentClickListener);
        moreImageView.setOnClickListener(moreClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.photo_viewer_activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
        case android.R.id.home:
            closeScreen();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void closeButtonClickAction(View view) {
        closeScreen();
    }

    // ===========================================================
    // Like action
    // ===========================================================

    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final PhotoEntry entry = getCurrentEntry();
            if (entry != null) {
                // The flip is applied to the screen before the request is posted. For example,
                // unliked with 10 likes becomes liked with 11. `onLikeFailed` later works from
                // this flipped state.
                final boolean currentLiked = entry.liked;
                // Update view
                updateLikeState(entry, !currentLiked, true);

                EventBus.getInstance().post(
                                new ArtistSelectedEvent(entry, !currentLiked, new ArtistSelectedEvent.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Logger.info("LikeActionEvent onSuccess");
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        onLikeFailed(entry, error);
                                    }

                                }));
            }
        }
    };

    private View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final PhotoEntry entry = getCurrentEntry();
            if (entry != null) {
                // Opens the comment panel for the current photo, with "Photo" as its object type.
                EventBus.getInstance().post(new CommentPanelEvent(PhotoAlbumViewActivity.this, entry.objectId, "Photo", false));
            }
        }

    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PhotoEntry entry = getCurrentEntry();
            if (entry != null) {
                ActionMenu.show(PhotoAlbumViewActivity.this, entry, null);
            }
        }
    };

    private PhotoEntry getCurrentEntry() {
        if (photoEntries == null || currentPosition >= photoEntries.size()) {
            return null;
        }
        return photoEntries.get(currentPosition);
    }

    /**
     * On entry, `entry.liked` already holds the optimistic value. An HTTP 500 keeps that value,
     * leaves the count alone and still redraws and reposts. Any other error flips it back and
     * adjusts the count, so liked with 11 returns to unliked with 10.
     */
    private void onLikeFailed(PhotoEntry entry, Throwable error) {
        Logger.error("LikeActionEvent failed: " + error);
        if (error instanceof HttpResponseException) {
            HttpResponseException exception = (HttpResponseException) error;
            if (exception.getStatusCode() == 500) {
                updateLikeState(entry, entry.liked, false);

                return;
            }
        }

        /** Other cases */
        updateLikeState(entry, !entry.liked, true);
    }

    /**
     * `updateCount` adds 1 when liking and subtracts 1 when unliking. The redraw uses
     * `currentPosition`, not the entry's own index. A `LikeChangedEvent` is always posted with the
     * final state.
     */
    private void updateLikeState(PhotoEntry entry, boolean newStatus, boolean updateCount) {
        entry.liked = newStatus;
        if (updateCount) {
            entry.likeCount += newStatus ? 1 : -1;
        }
        // Update view
        refreshEntryView(currentPosition);
        EventBus.getInstance().post(new LikeChangedEvent(entry.objectId, "Photo", entry.liked));
    }

    // ===========================================================
    // Get like status
    // ===========================================================

    private void loadLikeStatus(List<PhotoEntry> entries) {
        // The holder is initialised again on each call. On success, only the current page is
        // redrawn, from the same entry objects that were passed in.
        LikeHolder.init(new LikeApiFactory(ServiceLocator.getInstance().getApiClient()));
        LikeHolder.get().checkLikes(entries, "Photo", new ApiCallback<PhotoEntry>() {

            @Override
            public void onSuccess(List<PhotoEntry> data) {
                refreshEntryView(currentPosition);
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("Load liked list has error:" + error);
            }

        });
    }

    private void toggleControls() {
        // Passing `controlsHidden` inverts the state: hidden controls are shown, and shown ones
        // are hidden.
        setControlsVisible(controlsHidden);
    }

    private void setControlsVisible(final boolean visible) {
        controlsHidden = !visible;
        // `INVISIBLE` keeps each control's layout space while hidden.
        closeButton.setVisibility(controlsHidden ? View.INVISIBLE : View.VISIBLE);

        // An empty caption stays `GONE` whether controls are shown or not.
        if (TextUtils.isEmpty(photoCaption.getText())) {
            photoCaption.setVisibility(View.GONE);
        } else {
            photoCaption.setVisibility(controlsHidden ? View.INVISIBLE : View.VISIBLE);
        }

        bottomControlView.setVisibility(controlsHidden ? View.INVISIBLE : View.VISIBLE);
    }

    private final LinkClickListener linkClickListener = new LinkClickListener() {

        @Override
        public void onLinkClick(String url) {
            if (!TextUtils.isEmpty(url)) {
                // Empty URLs are ignored. Otherwise the URL is passed as both arguments of the
                // event.
                EventBus.getInstance().post(new OpenLinkEvent(PhotoAlbumViewActivity.this, url, url));
            }
        }

    };

    /**
     * Redraws the shared controls for the entry at `position`, and returns early for an index past
     * the end or a null entry. An empty formatted count hides the whole share text container.
     */
    protected void refreshEntryView(int position) {
        if (photoEntries == null || position >= photoEntries.size()) {
            return;
        }

        PhotoEntry entry = photoEntries.get(position);
        if (entry == null) {
            return;
        }

        String countFormate = LikeCountFormatter.formatCounts(this, entry);
        if (!TextUtils.isEmpty(countFormate)) {
            likeTextView.setText(countFormate);
            shareTextContainer.setVisibility(View.VISIBLE);
        } else {
            shareTextContainer.setVisibility(View.GONE);
        }

        // Update like state
        TabIconUtils.applyToggleIcon(this, likeImageView, R.drawable.ic_16_like, entry.liked, true);

        // Update description text and autolinks
        if (TextUtils.isEmpty(entry.caption)) {
            photoCaption.setText("");
            photoCaption.setVisibility(View.GONE);
        } else {
            // The caption is formatted, then parsed as HTML, and links are added with `color1`.
            // Taps on those links go to `linkClickListener`.
            String captionText = IdCodec.formatCaption(entry.caption);
            photoCaption.setText(Html.fromHtml(captionText));
            photoCaption.setVisibility(controlsHidden ? View.INVISIBLE : View.VISIBLE);

            int linkColor = getResources().getColor(R.color.color1);
            Linkifier.addLinks(photoCaption, 1, linkColor, linkClickListener);
        }
    }

    /**
     * Returns the first entry whose id matches `objectId`, ignoring case, or null if none does.
     * Entries with a null id are skipped.
     */
    private PhotoEntry findEntryById(String objectId) {
        PhotoEntry ret = null;
        for (int i = 0; i < photoEntries.size(); i++) {
            PhotoEntry entry = photoEntries.get(i);
            if (entry.objectId != null && objectId.equalsIgnoreCase(entry.objectId)) {
                ret = entry;
                break;
            }
        }

        return ret;
    }

    /**
     * Shows one image from the `url` argument. The progress view stays visible until the load
     * succeeds or fails. With no arguments, the inflated layout is returned unchanged, and an
     * empty URL leaves the spinner showing.
     */
    public static class PhotoPageFragment extends Fragment {

        public static final String URL_KEY = "url";

        /**
         * Set by `PhotoPagerAdapter.getItem`. While it is null, single taps do nothing.
         */
        public TapCallback tapCallback;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.photo_viewer_item, container, false);
            Bundle args = getArguments();
            if (args != null) {
                ImageView photoView = (ImageView) rootView.findViewById(R.id.PhotoViewerActivity_ImageView);
                // The image view is cleared to transparent first, so nothing old shows while the
                // load runs.
                photoView.setImageResource(android.R.color.transparent);
                final View progressView = rootView.findViewById(R.id.PhotoViewerActivity_LoadingProgressView);
                progressView.setVisibility(View.VISIBLE);

                String photoUrl = args.getString(URL_KEY);
                if (!TextUtils.isEmpty(photoUrl)) {
                    ImageRequest.with(getActivity()).load(photoUrl).into(photoView, new ImageLoadListener() {

                        @Override
                        public void onLoadSuccess() {
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadError() {
                            progressView.setVisibility(View.GONE);
                        }

                    });
                }

                // Setup all callback
                if (photoView instanceof ImageViewTouch) {
                    ((ImageViewTouch) photoView).setSingleTapListener(singleTapHandler);
                }
            }
            return rootView;
        }

        private final ImageViewTouch.OnImageViewTouchSingleTapListener singleTapHandler =
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (tapCallback != null) {
                    tapCallback.onTap();
                }
            }
        };

    }

    /**
     * The requested size defaults to the screen size. It is changed only when the photo's own size
     * is known and exceeds the screen on either side. On a 1080×1920 screen, a 2000×4000 photo
     * gives width 2000×1920/4000 = 960. A 4000×2000 photo gives height 2000×1080/4000 = 540. A
     * photo that fits the screen still requests the full screen size. Integer division truncates
     * the result.
     */
    public void configureFragment(PhotoPageFragment fragment, int position) {
        final PhotoEntry entry = photoEntries.get(position);
        Bundle args = new Bundle();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (entry.height > 0 && entry.width > 0) {
            if (entry.height > height || entry.width > width) {
                // Fit inside the screen, keeping the aspect ratio
                if (entry.height > entry.width) {
                    width = entry.width * height / entry.height;
                } else {
                    height = entry.height * width / entry.width;
                }
            }
        }

        String photoUrl = ImageResizer.buildUrl(entry.imageUrl, width, height, false, null);
        args.putString(PhotoPageFragment.URL_KEY, photoUrl);

        // Assign arguments
        fragment.setArguments(args);
    }

    private int getEntryCount() {
        return photoEntries.size();
    }

    /**
     * Builds a page fragment for each position on demand and points its tap callback at this
     * adapter. The adapter passes taps on to the callback given in its constructor. Its page count
     * follows `photoEntries`.
     */
    public class PhotoPagerAdapter extends FragmentPagerAdapter implements TapCallback {

        public PhotoPagerAdapter(FragmentManager fm, TapCallback tapCallback) {
            super(fm);
            this.tapCallback = tapCallback;
        }

        @Override
        public Fragment getItem(int position) {
            final PhotoPageFragment fragment = new PhotoPageFragment();
            fragment.tapCallback = this;

            configureFragment(fragment, position);

            return fragment;
        }

        @Override
        public int getCount() {
            return getEntryCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return "";
        }

        private TapCallback tapCallback;

        @Override
        public void onTap() {
            if (tapCallback != null) {
                tapCallback.onTap();
            }
        }

    }

    /**
     * Events whose type is not "Photo" (compared ignoring case) are ignored, as are ids not in the
     * list. A matching entry's comment count goes up or down by 1. The adapter is then told to
     * update, and the current page is redrawn.
     */
    @Subscribe
    public void changedCommentCountEvent(CommentCountEvent commentCountEvent) {
        if (pagerAdapter != null) {
            final String objectId = commentCountEvent.objectId;
            String objectType = commentCountEvent.objectType;
            if (objectType.equalsIgnoreCase("Photo")) {
                PhotoEntry entry = this.findEntryById(objectId);
                if (entry != null && entry.objectId.equalsIgnoreCase(objectId)) {
                    entry.commentCount += commentCountEvent.added ? 1 : -1;
                    pagerAdapter.notifyDataSetChanged();

                    refreshEntryView(currentPosition);
                }
            }
        }
    }

    /**
     * A missing or empty extra leaves the list empty, and so the pager has no pages.
     */
    private void loadPhotoEntries() {
        final ArrayList<Parcelable> parcelables = getIntent().getParcelableArrayListExtra(EXTRA_PHOTO_ENTRY_LIST);
        if (!ListUtils.isEmpty(parcelables)) {
            for (final Parcelable parcelable : parcelables) {
                if (parcelable instanceof PhotoEntry) {
                    photoEntries.add((PhotoEntry) parcelable);
                }
            }
        }
    }

}
