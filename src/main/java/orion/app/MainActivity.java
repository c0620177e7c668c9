/*
 * Runs the app's main screen: it adds the main layout fragment and, for some layouts, a side
 * drawer menu, sets up the video and music player panels, handles push intents and starts
 * analytics. An access log passed in the intent, or one fetched from the server with retries every
 * two seconds, decides which update or download dialog is shown. Each network reconnect fetches
 * the config and access log again. Methods marked @Subscribe turn app-wide events into player
 * actions, new screens, shares and likes; they receive events from registration in onCreate until
 * unregistration in onDestroy. onResume and onPause attach and detach the video display and resume
 * and pause polling.
 */
package orion.app;

import android.content.Intent;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.github.pedrovgs.fork.DraggablePanel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import app.ui.nowplaying.AboutFragment;
import app.ui.nowplaying.AnalyticsTracker;
import app.ui.nowplaying.AppConfig;
import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.AudioStopEvent;
import app.ui.nowplaying.CategoryListFragment;
import app.ui.nowplaying.SongEntryConverter;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.MainTabFragment;
import app.ui.nowplaying.MaximizePlayerEvent;
import app.ui.nowplaying.NetworkMonitor;
import app.ui.nowplaying.OpenMusicEvent;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.PlayerPanelManager;
import app.ui.nowplaying.PollScheduler;
import app.ui.nowplaying.SessionManager;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.UpdateDialogManager;
import app.ui.nowplaying.UpgradeDialog;
import app.ui.nowplaying.UserSettings;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.ArtistSelectedEvent;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.CommentListFragment;
import app.ui.nowplaying.CommentPanelEvent;
import app.ui.nowplaying.ApiCallback2;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.LikeApiFactory;
import app.ui.nowplaying.LikeHolder;
import app.ui.nowplaying.NewsBrowserFragment;
import app.ui.nowplaying.OpenExternalLinkEvent;
import app.ui.nowplaying.OpenLinkEvent;
import app.ui.nowplaying.OpenNewsEvent;
import app.ui.nowplaying.OpenWebEvent;
import app.ui.nowplaying.PhotoClickEvent;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.ShareDialogEvent;
import app.ui.nowplaying.ShareTimelineEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orion.app.player.video.service.VideoPlaybackController;
import orion.app.pushnotification.GcmEvent;
import orion.app.pushnotification.GcmTokenManager;
import orion.app.pushnotification.InvalidTokenEvent;
import orion.app.pushnotification.PushNavigator;
import orion.app.pushnotification.UpdateStatus;
import orion.app.ui.login.userblocking.UserBlockingActivity;
import orion.app.ui.main.MainLayoutFragment;
import orion.app.ui.main.MainPlayerFragmentActivity;
import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.lib.core.AppContext;
import orion.lib.core.BaseFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.PlaybackQueue;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;
import orion.lib.services.installation.model.AccessLogEntry;
import orion.lib.services.song.model.SongEntry;

public class MainActivity extends MainPlayerFragmentActivity {
    /**
     * Intent extra key under which a parcelable AccessLogEntry may be passed in at start.
     */
    public static final String ACCESS_LOG = "accessLog";
    /**
     * Both statics are set only by initAnalytics and only when a tracker id is configured;
     * otherwise they stay null.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    /**
     * Each flag allows one request of its kind at a time and is cleared in that request's
     * callback.
     */
    protected boolean isAccessLogUpdating;
    protected boolean isSettingsUpdating;
    /**
     * Stays null when no side menu is added, in which case onBackFallback does nothing.
     */
    protected DrawerLayout drawerLayout;
    protected BaseFragment leftMenuFragment;
    private PushNavigator pushHandler;
    /**
     * Created on the first failed access-log request and used only to post retries; onDestroy
     * drops anything still pending.
     */
    private Handler retryHandler;
    /**
     * Kept in a field so onDestroy removes the same listener instance that onCreate added.
     */
    private NetworkMonitor.ConnectivityListener reconnectListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views created during setup use it.
        setTheme(R.style.AppTheme);

        AppContext.currentActivity = this;
        super.onCreate(savedInstanceState);

        NetworkMonitor.getInstance(this).refresh();
        reconnectListener = new NetworkMonitor.ConnectivityListener() {
            @Override
            public void onConnected() {
                refreshAfterReconnect();
            }

            @Override
            public void onDisconnected() {

            }
        };
        // Every reconnect after this point refreshes the config and the access log through
        // refreshAfterReconnect.
        NetworkMonitor.getInstance(this).addListener(reconnectListener);

        // access log
        final Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A missing extra yields null, which makes handleAccessLog request a fresh access log
            // from the server.
            AccessLogEntry accessLog = bundle != null ? (AccessLogEntry) bundle.getParcelable(ACCESS_LOG) : null;
            handleAccessLog(accessLog);
        }

        // Keeps the screen from turning off while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setup main and side menu fragments
        setupFragments();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fragment = getCurrentFragment();
                // The current fragment gets the first chance at the navigation tap; only when it
                // does not consume it is the burger icon restored and the drawer toggled.
                if (fragment == null || !fragment.onBackPressed()) {
                    showBurgerIcon();
                    onBackFallback();
                }
            }
        });

        toolbar.setNavigationIcon(menuDrawable.getIcon());

        // handle Google gcm token
        GcmTokenManager.getInstance().register(this, getResources().getString(R.string.google_app_id_key));

        // Handles the intent that started the activity; later intents arrive through onNewIntent.
        handleIntent(getIntent());

        // initialize Analytics
        initAnalytics();
        AnalyticsTracker.getInstance().trackOpen(MainActivity.class.getName());

        UserSettings.getInstance().loadSettings();

        // From here the @Subscribe methods below receive events until onDestroy unregisters this
        // activity.
        EventBus.getInstance().register(this);

        // PlayerPanelManager is given both panels here, and the event handlers below reach them
        // through PlayerPanelManager.getInstance().
        initDraggablePanels();

        UpgradeDialog.getInstance().init(this);
        // The upgrade prompt is scheduled after a delay taken from config.
        UpgradeDialog.getInstance().scheduleDelayed(AppConfig2.getInstance().getFirstProUpgradeTime());
    }

    protected void setupFragments() {
        // add main layout fragment first...
        currentFragment = new MainLayoutFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, currentFragment)
                .commit();

        // load side menu fragment
        final AppConfig2 appConfig = AppConfig2.getInstance();
        // Extended layout only: the musy layout gets an AboutFragment for trusted users and no
        // menu otherwise, layout id "YouTubeDLLayout1" gets a category list, and every other id
        // gets the main tab menu. Without the extended layout no menu is added.
        if (appConfig.isExtendedLayout()) {
            if (appConfig.isMusyLayout()) {
                if (AppConfig2.getInstance().isTrustedUser()) {
                    leftMenuFragment = new AboutFragment();
                }
            } else {
                // getLayoutId is dereferenced here, so it must return a non-null id whenever the
                // extended layout is on and the musy layout is off.
                if(AppConfig2.getInstance().getLayoutId().equalsIgnoreCase("YouTubeDLLayout1")) {
                    leftMenuFragment = new CategoryListFragment();
                } else {
                    leftMenuFragment = new MainTabFragment();
                }
            }

            if (leftMenuFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.left_menu_drawer, leftMenuFragment)
                        .commit();

                // The drawer is looked up only when a menu fragment was added, so drawerLayout
                // stays null otherwise.
                drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (retryHandler != null) {
            // Passing null removes every pending retry, so no access-log request is started after
            // the activity is destroyed.
            retryHandler.removeCallbacksAndMessages(null);
        }
        PlayerPanelManager.getInstance().refreshVideoTop();
        NetworkMonitor.getInstance(this).removeListener(reconnectListener);
        NetworkMonitor.getInstance(this).refresh();
    }

    @Override
    public boolean hasActionMenu() {
        BaseFragment fragment = getCurrentFragment();
        // No current fragment means no action menu.
        return fragment != null && fragment.canShowMenu();
    }

    @Override
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Created on first use and reused for every later intent.
        if (pushHandler == null) {
            pushHandler = new PushNavigator(this);
        }

        // handle push-message
        pushHandler.handlePushIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);

        // The video output is attached on resume and detached in onPause before super.onPause
        // runs.
        VideoPlaybackController.getInstance().attachDisplay();

        PollScheduler.getInstance().resume();

        // getIntent returns the same intent on every resume until it is replaced, which is why the
        // flag below must be consumed.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // maximize music player when requested
                if (bundle.getBoolean("maximizeMusicPlayer")) {
                    PlayerPanelManager.getInstance().showMusicPanelMaximized();
                }
                // remove extra to make it as one time
                intent.removeExtra("maximizeMusicPlayer");
            }
        }
    }


    @Override
    protected void onPause() {
        VideoPlaybackController.getInstance().detachDisplay();
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        PollScheduler.getInstance().pause();
    }

    // handle back from player
    @Override
    protected boolean shouldInterceptBack() {
        // Back press order: leaving fullscreen comes first (with a cached interstitial for trusted
        // users), then minimizing maximized panels; either consumes the press, otherwise the base
        // class decides.
        if (PlayerPanelManager.getInstance().isFullscreen()) {
            PlayerPanelManager.getInstance().refreshTopFragment();
            if (AppConfig2.getInstance().isTrustedUser()) {
                showCachedInterstitialAd();
            }
            return true;
        } else if (PlayerPanelManager.getInstance().isMaximized()) {
            PlayerPanelManager.getInstance().minimizeAll();
            return true;
        }

        return super.shouldInterceptBack();
    }

    private void refreshAfterReconnect() {
        // Each step starts its own request and skips it if one of that kind is already running.
        refreshConfig();
        updateAccessLog();
        createInterstitialTask();
    }

    private void refreshConfig() {
        if (!isSettingsUpdating) {
            isSettingsUpdating = true;

            // The flag is cleared whatever the result, so the next reconnect can fetch again.
            AppConfig2.getInstance().fetchConfig(new AppConfig2.ConfigCallback() {
                @Override
                public void onResult(boolean success, AppConfig config, Throwable ex) {
                    isSettingsUpdating = false;
                }
            });
        }
    }

    private void createInterstitialTask() {
    }

    private void updateAccessLog() {
        if (!isAccessLogUpdating) {
            isAccessLogUpdating = true;
            // The callback clears the flag before anything else so the retry below is allowed to
            // start a new request.
            AppConfig2.getInstance().sendAccessLog(new AppConfig2.AccessLogCallback() {
                @Override
                public void onResult(AccessLogEntry result, Throwable ex) {
                    isAccessLogUpdating = false;

                    if (result != null) {
                        Logger.info("Update access log is success");
                        handleAccessLog(result);
                    } else {
                        String message = ex != null ? ex.getMessage() : "";
                        Logger.error("Update access log is error:" + message);

                        // if Exception occurred, registered again after 2sec.
                        if (retryHandler == null) {
                            retryHandler = new Handler();
                        }

                        // There is no retry limit: each failure schedules another attempt two
                        // seconds later.
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateAccessLog();
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    /**
     * Dialog choice: downloadRequired wins over everything; otherwise updateAvailable with
     * updateRequired shows the required-update dialog, and without it the optional one. For
     * example downloadRequired true with updateAvailable true shows only the download dialog, and
     * updateRequired alone shows nothing.
     */
    void handleAccessLog(AccessLogEntry result) {
        if (result == null) {
            updateAccessLog();
        } else {
            if (result.downloadRequired) {
                showDownloadRequiredDialog();
            } else if (result.updateAvailable) {
                if (result.updateRequired) {
                    showUpdateRequiredDialog();
                } else {
                    showShouldUpdateDialog();
                }
            }
        }
    }

    @Subscribe
    public void maximizePlayer(MaximizePlayerEvent event) {
        PlayerPanelManager.getInstance().showMusicPanelMaximized();
    }

    /**
     * handle GCM message
     */
    @Subscribe
    public void gcmSystemNotificationActionEvent(UpdateStatus event) {
        // Push status actions map to the same dialogs as the access log, plus a message forwarded
        // to SessionManager, closing all update dialogs and blocking the user.
        if (event.action == UpdateStatus.ST_SHOULD_UPDATE) {
            showShouldUpdateDialog();
        } else if (event.action == UpdateStatus.ST_REQUIRED_UPDATE) {
            showUpdateRequiredDialog();
        } else if (event.action == UpdateStatus.ST_REQUIRED_DOWNLOAD) {
            showDownloadRequiredDialog();
        } else if (event.action == 5) {
            String message = event.message;
            SessionManager.getInstance().handleMessage(message);
        } else if (event.action == UpdateStatus.ST_CLOSE_DOWNLOAD_REQUIRED) {
            dismissUpdateDialogs();
        } else if (event.action == UpdateStatus.ST_BLOCKED_USER) {
            // open the user blocking screen
            Intent intent = new Intent(this, UserBlockingActivity.class);
            // The blocking screen starts in a new task with CLEAR_TOP, and finish removes this
            // activity so back does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe
    public void gcmUpdateNotificationActionEvent(GcmEvent event) {
        loadNotificationCount();
    }

    @Subscribe
    public void gcmInvalidTokenActionEvent(InvalidTokenEvent event) {
        GcmTokenManager.getInstance().updateDeviceToken(event.token);
    }

    private void showShouldUpdateDialog() {
        // The dialog helpers post to the UI thread, so they can be called from event handlers and
        // network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.getInstance().showShouldUpdate(MainActivity.this);
            }
        });
    }

    private void showUpdateRequiredDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.getInstance().showUpdateRequired(MainActivity.this);
            }
        });
    }

    private void showDownloadRequiredDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.getInstance().showDownloadRequired(MainActivity.this);
            }
        });
    }

    private void dismissUpdateDialogs() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.getInstance().dismissAll();
            }
        });
    }

    private void initDraggablePanels() {
        // Both panels must exist in this activity's layout under these ids.
        PlayerPanelManager.initialize(this,
                (DraggablePanel) findViewById(R.id.video_draggable_panel),
                (DraggablePanel) findViewById(R.id.music_draggable_panel),
                getSupportFragmentManager());
    }

    @Subscribe
    public void audioPlaybackServiceStopEvent(AudioStopEvent stopEvent) {
        PlayerPanelManager.getInstance().hideMusicPanel();
    }

    @Subscribe
    public void openVideoPlayerActivityEvent(OpenVideoEvent event) {
        boolean sameAsCurrent;
        // When continuing, only the item at index is compared with the current video; otherwise
        // the whole list is queued from index. Either way the resulting flag and continueCurrent
        // go to showVideoPanel.
        if (event.continueCurrent) {
            sameAsCurrent = VideoPlaybackController.getInstance().isCurrentEntry(event.items.get(event.index));
        } else {
            sameAsCurrent = VideoPlaybackController.getInstance().playPlaylistAt(event.items, event.index);
        }

        // set seek position if not negative
        if (event.seekPosition >= 0) {
            VideoPlaybackController.getInstance().setSavedPosition(event.seekPosition);
        }

        PlayerPanelManager.getInstance().showVideoPanel(sameAsCurrent, event.continueCurrent);
    }

    @Subscribe
    public void openMusicPlayerActivityEvent(OpenMusicEvent event) {
        // A mix of SongEntry (converted) and Song items is accepted. Any other item type
        // aborts the whole request, and the panel is not shown either. A null or empty list only
        // shows the panel.
        if (!ListUtils.isEmpty(event.songs)) {
            // For example [SongEntry, Song] gives two songs, while [SongEntry, String] stops at
            // the second item and nothing is played or shown.
            List<Song> songInfoList = new ArrayList<Song>();
            for (int i = 0; i < event.songs.size(); i++) {
                Object obj = event.songs.get(i);
                if (obj instanceof SongEntry) {
                    SongEntry entry = (SongEntry) obj;
                    songInfoList.add(SongEntryConverter.toSongCacheEntry(entry));
                } else if (obj instanceof Song) {
                    songInfoList.add((Song) obj);
                } else {
                    // invalid type so ignore request
                    Logger.info("Only support SongEntry type in Song module");
                    return;
                }
            }
            // try play selected track
            ArrayList onlinePlayList = new ArrayList<>();
            onlinePlayList.addAll(songInfoList);
            PlayerController.getInstance().setPlaylist(onlinePlayList);
            // Start index and shuffle mode are set on the controller before the queue is told to
            // play at the same index.
            PlayerController.getInstance().startIndex = event.index;
            PlayerController.getInstance().shuffleEnabled = event.shuffle;

            PlaybackQueue instance = PlayerController.getInstance().getQueue();
            // With no queue the new playlist is stored but nothing starts; the panel is still
            // shown below.
            if(instance != null)
                instance.playAt(event.index, true);
        }

        PlayerPanelManager.getInstance().showPanel(false);
    }

    @Subscribe
    public void openNewsEvent(OpenNewsEvent event) {
        openBrowser(event.url, event.title);
    }

    @Subscribe
    public void openLinkEvent(OpenLinkEvent event) {
        openExternalLink(event.url);
    }

    @Subscribe
    public void photoClickEvent(PhotoClickEvent event) {
        Intent intent = new Intent(this, PhotoAlbumViewActivity.class);
        intent.putParcelableArrayListExtra(PhotoAlbumViewActivity.EXTRA_PHOTO_ENTRY_LIST, event.photos);
        intent.putExtra(PhotoAlbumViewActivity.EXTRA_CURRENT_INDEX, event.position);
        startActivity(intent);
    }

    @Subscribe
    public void commentPanelEvent(CommentPanelEvent event) {
        // From the video player the comments replace the playlist below the video.
        if (event.inPanel) {
            // Inside the panel the comments reuse the video panel instead of opening a new screen.
            PlayerPanelManager.getInstance().showVideoPanel(false, true);
        } else {
            openComments(event.objectId, event.objectType);
        }
    }

    @Subscribe
    public void shareDialogEvent(ShareDialogEvent event) {
        // Shares the app's URL with the item's title as subject; nothing happens for items that
        // are not BaseEntry or when no app URL is set.
        if (event.item instanceof BaseEntry && !TextUtils.isEmpty(AppSettings.getInstance().getUrl())) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, ((BaseEntry) event.item).title);
            intent.putExtra(Intent.EXTRA_TEXT, AppSettings.getInstance().getUrl());
            startActivity(Intent.createChooser(intent, getString(R.string.UserFragment_Share_This_App)));
        }
    }

    @Subscribe
    public void shareTimelineEvent(ShareTimelineEvent event) {
        // Facebook's share dialog posts to the user's timeline, its message dialog to friends.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(event.item.title)
                .setContentUrl(Uri.parse(AppSettings.getInstance().getUrl()))
                .build();
        if (event.toFriends) {
            MessageDialog.show(this, content);
        } else {
            ShareDialog.show(this, content);
        }
    }

    @Subscribe
    public void likeActionEvent(final ArtistSelectedEvent event) {
        // Events whose entry is not a BaseEntry are dropped without calling their callback.
        if (!(event.entry instanceof BaseEntry)) {
            return;
        }
        BaseEntry entry = (BaseEntry) event.entry;
        Map<String, Object> params = new HashMap<String, Object>();
        // The object id is encoded with IdCodec before it is sent with the like request.
        params.put("objectId", IdCodec.encode(entry.id));
        params.put("objectType", entry.getObjectType());
        // LikeHolder is set up again on every event with a new factory built from the current
        // client.
        LikeHolder.init(new LikeApiFactory(ServiceLocator.getInstance().getClient()));
        LikeHolder.get().setLiked(event.liked, params, new ApiCallback2<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry result) {
                // The event's callback is optional, so both results are reported only when one was
                // supplied.
                if (event.callback != null) {
                    event.callback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (event.callback != null) {
                    event.callback.onFailure(error);
                }
            }
        });
    }

    private void openBrowser(String url, String title) {
        // A null or empty URL is ignored; otherwise the page opens inside the app through
        // SimpleFragmentActivity.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, SimpleFragmentActivity.class);
            // SimpleFragmentActivity reads the fragment class to show from the "frmtClzz" extra,
            // as openComments also uses.
            intent.putExtra("frmtClzz", NewsBrowserFragment.class);
            intent.putExtra(NewsBrowserFragment.URL_EXTRA, url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    private void openExternalLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
                Logger.error("No app opens " + url + ": " + ex);
            }
        }
    }

    private void openComments(String objectId, String objectType) {
        Intent intent = new Intent(this, SimpleFragmentActivity.class);
        intent.putExtra("frmtClzz", CommentListFragment.class);
        intent.putExtra("titleRsId", R.string.TimelineCommentListViewFragment_Comments);
        intent.putExtra(CommentListFragment.EXTRA_MODEL_ID, objectId);
        intent.putExtra(CommentListFragment.EXTRA_MODEL_TYPE, objectType);
        startActivity(intent);
    }

    @Override
    public void onBackFallback() {
        // Without a drawer the fallback does nothing.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
                // Update notification for MainTab
                if (leftMenuFragment != null && leftMenuFragment instanceof MainTabFragment && leftMenuFragment.isAdded()) {
                    ((MainTabFragment) leftMenuFragment).loadNotifications();
                }
            }
        }
    }

    // initialized GoogleAnalytics
    private void initAnalytics() {
        final String ID = AppConfig2.getInstance().getGaId();
        // With no id both static fields stay null and AnalyticsTracker is not initialized.
        if (TextUtils.isEmpty(ID)) {
            Logger.error("Google Analytics tracker ID is invalid. Can missing configure it when build?");
        } else {
            Logger.info("Google Analytics tracker ID:" + ID);
            analytics = GoogleAnalytics.getInstance(this);
            // The local dispatch period is in seconds, so hits are sent every 30 minutes.
            analytics.setLocalDispatchPeriod(1800);

            tracker = analytics.newTracker(ID);
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);

            AnalyticsTracker.getInstance().init(analytics, tracker);
        }
    }
}
