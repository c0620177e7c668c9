/*
 * Builds the main player screen and drives its advertising: a banner on resume, interstitials on a
 * repeating timer, and a cached interstitial when a trusted user leaves. Interstitials cycle
 * between startInterstitialTimer, whose task posts showInterstitialAd to the main thread, and
 * adListener, which reschedules on load and retries on failure. AppSettings supplies every switch,
 * and cancelAdTasks releases AdManager and the timers on close or destroy. The options menu routes
 * search, upgrade and notification items.
 */
package orion.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import app.ui.nowplaying.AdManager;
import app.ui.nowplaying.AdProvider;
import app.ui.nowplaying.ApiCallback2;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.DefaultSearchFragment;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.PlayerPanelManager;
import app.ui.nowplaying.RequestManager;
import app.ui.nowplaying.SearchFragment;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.TabIconUtils;
import app.ui.nowplaying.UnreadCountRequest;
import app.ui.nowplaying.UnreadCountResult;
import app.ui.nowplaying.UpgradeDialog;

import java.util.Timer;
import java.util.TimerTask;

import orion.app.R;
import orion.app.library.notificationbadge.NotificationActionView;
import orion.app.ui.appbongda.MusicVideoPushHandler;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;
import orion.lib.core.SimpleFragmentActivity;

public class MainPlayerFragmentActivity extends SimpleFragmentActivity {

    public Spinner navSpinner;
    protected NotificationActionView notificationBadge;
    /**
     * Holds the last known unread count. loadNotificationCount sets it from the server response,
     * and tapping the notifications item resets it to 0.
     */
    protected int notificationCount;
    /**
     * Created on first use by either loadNotificationCount or the notifications item, and passed
     * to RequestManager.init before RequestManager.getInstance is called.
     */
    private UnreadCountRequest notificationModel;

    /**
     * Read only through getCurrentFragment2. onOptionsItemSelected declares a local variable with
     * the same name that comes from getCurrentFragment instead.
     */
    protected BaseFragment currentFragment;

    /**
     * preloadAds runs before super.onCreate, so interstitial setup starts before the base activity
     * is created. Trusted users then wait the server's interstitial delay, while other users get
     * an interstitial request at once. In both cases adListener keeps the cycle going after the
     * first result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preloadAds();
        super.onCreate(savedInstanceState);

        toolbar.setBackgroundResource(R.drawable.bg_action_bar_under_line);
        // advertiser 4 is Airpush, 1 is AdMob, 2 is StartApp
        if (AppSettings.getInstance().getAdvertiser() == 4) {
            // adLoader is created only for advertiser 4 and stays null for every other advertiser.
            adLoader = new com.imkttb.nrfjzp212878.e(this);
            adLoader.a(this);
        }

        if (AppSettings.getInstance().isTrustedUser()) {
            scheduleInterstitialFromServer();
        } else {
            showInterstitialAd();
        }

        // The spinner may be missing from the toolbar, hence the null check. When it is present it
        // is always hidden.
        navSpinner = (Spinner) toolbar.findViewById(R.id.spinnerNav);
        if (navSpinner != null) {
            navSpinner.setVisibility(View.GONE);
        }


    }

    /**
     * Runs the delayed banner load for trusted users. onDestroy removes all of its pending
     * callbacks, so the runnable cannot fire after the activity is gone.
     */
    private Handler bannerHandler = new Handler();
    private boolean adShownOnResume;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAdTasks();
        bannerHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected int getLayoutResId() {
        // BongDaLayout1, YouTubeDLLayout1 (both compared ignoring case) and any id that
        // isMusyLayout accepts share main_bongda_activity. Every other id gets
        // main_player_activity.
        if (AppSettings.getInstance().getLayoutId().equalsIgnoreCase("BongDaLayout1") || (AppSettings.getInstance().getLayoutId().equalsIgnoreCase("YouTubeDLLayout1") || AppSettings.getInstance().isMusyLayout()
        )) {

            return R.layout.main_bongda_activity;
        } else {
            return R.layout.main_player_activity;
        }

    }

    /**
     * No banner is loaded while the player panel is maximized. Example: with getFirstBannerTime of
     * 10, a trusted user's banner loads 10000 ms after resume, while other users get theirs
     * immediately.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int timer = AppSettings.getInstance().getFirstBannerTime() * 1000;
        boolean isMax = PlayerPanelManager.getInstance().isMaximized();
        if (!isMax) {

            if (!AppSettings.getInstance().isTrustedUser()) {
                loadBannerAd();
            } else {
                bannerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adShownOnResume = false;
                        loadBannerAd();
                    }
                }, timer);
            }

        }

    }


    @Override
    protected int getToolbarColor() {
        return getResources().getColor(R.color.color1);
    }

    /**
     * Layouts without AdViewContainer get nothing. Disabled banners hide the container. Advertiser
     * 4 needs both its app id and its API key, and advertiser 1 needs its banner id. Any other
     * advertiser, including 2, also hides the container. A banner is added and loaded only when
     * AdManager returns a view.
     */
    public void loadBannerAd() {
        ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.AdViewContainer);

        if (adViewContainer != null) {
            if (!AppSettings.getInstance().isBannerEnabled()) {
                adViewContainer.setVisibility(View.GONE);
            } else {
                adViewContainer.setVisibility(View.VISIBLE);
                if (AppSettings.getInstance().getAdvertiser() == 4 && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushAppId()) && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushApiKey())) {
                    AdManager.getInstance().initBanner(AdProvider.AIRPUSH, AppSettings.getInstance().getAirpushApiKey(), AppSettings.getInstance().getAirpushAppId());
                    View adView = AdManager.getInstance().getBannerView(this);
                    if (adView != null) {
                        adViewContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        AdManager.getInstance().loadBanner(this);
                    }

                } else if (AppSettings.getInstance().getAdvertiser() == 1 && !TextUtils.isEmpty(AppSettings.getInstance().getAdmobBannerId())) {
                    // The interstitial id is passed as well, in the same argument order that
                    // preloadAds uses for advertiser 1.
                    AdManager.getInstance().initBanner(AdProvider.ADMOD, AppSettings.getInstance().getAdmobBannerId(), AppSettings.getInstance().getAdmobInterstitialId());
                    View adView = AdManager.getInstance().getBannerView(this);
                    if (adView != null) {
                        adViewContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        AdManager.getInstance().loadBanner(this);
                    }


                } else {
                    adViewContainer.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * At most one interstitial task and timer exist at a time, because startInterstitialTimer
     * cancels the previous pair first.
     */
    private TimerTask interstitialTask;
    private Timer interstitialTimer;

    public void scheduleInterstitialFromServer() {
        int timeOut = AppSettings.getInstance().getInterstitialDelay();
        scheduleInterstitialAd(timeOut);
    }

    public void scheduleInterstitialAd(int timeOut) {
        startInterstitialTimer(timeOut);
    }

    /**
     * Requests an interstitial only when the server enables interstitials and the advertiser's ids
     * are set. All three branches make the same AdManager call with adListener. If no branch
     * matches, no callback arrives and nothing reschedules the timer, so the interstitial cycle
     * stops.
     */
    public void showInterstitialAd() {

        if (!AppSettings.getInstance().isInterstitialEnabled()) {
            Logger.log("Interstitial ad is disable on server");
        } else {
            if (AppSettings.getInstance().getAdvertiser() == 4 && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushAppId()) && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushApiKey())) {
                AdManager.getInstance().showInterstitial(this, adListener);
            } else if (AppSettings.getInstance().getAdvertiser() == 1 && !TextUtils.isEmpty(AppSettings.getInstance().getAdmobInterstitialId())) {
                AdManager.getInstance().showInterstitial(this, adListener);
            } else if (AppSettings.getInstance().getAdvertiser() == 2 && !TextUtils.isEmpty(AppSettings.getInstance().getStartAppAppId())) {
                AdManager.getInstance().showInterstitial(this, adListener);
            }
        }

    }

    /**
     * Listener shared by the interstitials that onCreate and the timer request. Its loaded and
     * failed callbacks start the next round through the timer.
     */
    AdManager.AdCallback adListener = new AdManager.AdCallback() {
        @Override
        public void onAdLoaded() {
            Logger.log("Interstitial Ad loaded");
            // Because the timer is rescheduled on load, each loaded interstitial starts a new wait
            // of getInterstitialDelay seconds.
            scheduleInterstitialFromServer();
        }

        @Override
        public void onAdClosed() {
            Logger.log("Interstitial Ad closed");
            // When the ad closes over a maximized player panel, the video area at the bottom is
            // refreshed.
            if (PlayerPanelManager.getInstance().isMaximized()) {
                PlayerPanelManager.getInstance().refreshVideoBottom();
            }

        }

        @Override
        public void onAdFailed() {
            Logger.log("Interstitial Ad failed");
            // A failure retries after a fixed 5 seconds instead of the server delay.
            scheduleInterstitialAd(5);
        }
    };

    private com.imkttb.nrfjzp212878.e adLoader;

    /**
     * The ad timers are cancelled before the base class closes the screen, so no pending task can
     * post an interstitial into a closing activity.
     */
    @Override
    public void closeScreen() {
        cancelAdTasks();
        super.closeScreen();
    }


    /**
     * show interstitial ad on close move to background
     */
    @Override
    protected void moveToBackground() {

        // An ad is shown here only for trusted users with interstitials enabled and one already
        // cached; every other case uses the base behaviour. On the ad path the base method is not
        // called. Closing or failing the ad moves the task back and calls closeScreen, which also
        // cancels the ad tasks.
        if (AppSettings.getInstance().isTrustedUser()) {
            if (!AppSettings.getInstance().isInterstitialEnabled()) {
                super.moveToBackground();
            } else {
                boolean cached = AdManager.getInstance().isInterstitialReady(this);
                if (cached) {
                    AdManager.getInstance().showCachedInterstitial(this, new AdManager.AdCallback() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdClosed() {
                            moveTaskToBack(true);
                            closeScreen();
                        }

                        @Override
                        public void onAdFailed() {
                            moveTaskToBack(true);
                            closeScreen();
                        }
                    });

                } else {
                    super.moveToBackground();
                }
            }
        } else {
            super.moveToBackground();
        }
    }

    /**
     * Called from onCreate before super.onCreate. It does nothing when interstitials are disabled
     * on the server.
     */
    protected void preloadAds() {
        if (AppSettings.getInstance().isInterstitialEnabled()) {
            // Airpush is only set up here. AdMob is also preloaded, so a later
            // isInterstitialReady check can succeed. StartApp is not set up here.
            if (AppSettings.getInstance().getAdvertiser() == 4 && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushAppId()) && !TextUtils.isEmpty(AppSettings.getInstance().getAirpushApiKey())) {
                AdManager.getInstance().initInterstitial(AdProvider.AIRPUSH, AppSettings.getInstance().getAirpushApiKey(), AppSettings.getInstance().getAirpushAppId());
            } else if (AppSettings.getInstance().getAdvertiser() == 1 && !TextUtils.isEmpty(AppSettings.getInstance().getAdmobInterstitialId())) {
                AdManager.getInstance().initInterstitial(AdProvider.ADMOD, AppSettings.getInstance().getAdmobBannerId(), AppSettings.getInstance().getAdmobInterstitialId());
                AdManager.getInstance().preloadInterstitial(this);

            }
        }
    }

    /**
     * Shows an interstitial only if AdManager already has one ready, and otherwise returns without
     * effect. Its callbacks only log, so unlike adListener they never reschedule the timer.
     */
    public void showCachedInterstitialAd() {
        boolean cached = AdManager.getInstance().isInterstitialReady(this);
        if (cached) {
            Logger.log("Will show cached interstitial ad");
            AdManager.getInstance().showCachedInterstitial(this, new AdManager.AdCallback() {
                @Override
                public void onAdLoaded() {
                    Logger.log("on loaded cached interstitial ad");
                }

                @Override
                public void onAdClosed() {
                    Logger.log("on closed cached interstitial ad");
                }

                @Override
                public void onAdFailed() {
                    Logger.log("on failed cached interstitial ad");
                }
            });
        }
    }


    private Handler cacheHandler = new Handler();

    /**
     * cancelInterstitialTimers removes this runnable from cacheHandler, so a pending post is
     * dropped together with the timers.
     */
    private Runnable showCachedAdRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log("Will show cached interstitial ad");
            showCachedInterstitialAd();

        }
    };

    /**
     * Both closeScreen and onDestroy call this. cancelInterstitialTimers nulls its fields, so the
     * second call finds no timer to cancel.
     */
    private void cancelAdTasks() {
        AdManager.getInstance().release();
        cancelInterstitialTimers();
    }

    /**
     * Only layouts that isMusyLayout accepts inflate a menu: the free variant when canUpgradeToPro
     * is true, the regular one otherwise. Other layouts leave the menu empty but still return
     * true. The search and upgrade icons are replaced with highlighted drawables, with null checks
     * because the inflated menu may lack either item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        hasActionMenu();
        if (menu != null) {
            if (AppSettings.getInstance().isMusyLayout()) {
                if (AppSettings.getInstance().canUpgradeToPro()) {
                    this.getMenuInflater().inflate(R.menu.main_playing_option_menu_free, menu);
                } else {
                    this.getMenuInflater().inflate(R.menu.main_playing_option_menu, menu);
                }
                MenuItem item = menu.findItem(R.id.MainActivity_Menu_Search);
                if (item != null) {
                    item.setIcon(TabIconUtils.getHighlightedDrawable(this, R.drawable.ic_search_black_24dp));
                }

                MenuItem item2 = menu.findItem(R.id.MainActivity_Menu_UpgradePro);
                if (item2 != null) {
                    item2.setIcon(TabIconUtils.getHighlightedDrawable(this, R.drawable.ic_lock_outline_black_24dp));
                }

            } else if (AppSettings.getInstance().isYouTubeDLLayout()) {

            } else if (AppSettings.getInstance().isExtendedLayout()) {
            }
        }
        return true;
    }

    /**
     * A home press goes first to the current fragment's onBackPressed, and if that handles it,
     * true is returned with nothing else done. Upgrade shows the dialog with no delay. Search
     * opens a SimpleFragmentActivity with the layout's search fragment class. Other items go to
     * the fragment's onMenuItemSelected. False is returned only when there is no fragment or the
     * fragment declines the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        BaseFragment currentFragment = getCurrentFragment();
        if (item.getItemId() != android.R.id.home || currentFragment == null || !currentFragment.onBackPressed()) {
            if (item.getItemId() == R.id.MainActivity_Menu_UpgradePro) {
                UpgradeDialog.getInstance().scheduleDelayed(0L);
            } else if (item.getItemId() == R.id.MainActivity_Menu_Search) {

                if (AppSettings.getInstance().isMusyLayout()) {
                    Intent newIntent = new Intent(this, SimpleFragmentActivity.class);

                    newIntent.putExtra("frmtClzz", SearchFragment.class);
                    this.startActivity(newIntent);


                } else {
                    Intent newIntent = new Intent(this, SimpleFragmentActivity.class);

                    newIntent.putExtra("frmtClzz", DefaultSearchFragment.class);
                    this.startActivity(newIntent);
                }
            } else {
                if (item.getItemId() == R.id.notifications) {
                    if (notificationModel == null) {
                        notificationModel = new UnreadCountRequest(ServiceLocator.getInstance().getApiClient());
                        RequestManager.init(notificationModel);
                    }

                    // A null callback is passed, so the count and badge are zeroed locally without
                    // waiting for a server reply.
                    RequestManager.getInstance().markAllRead(null);
                    notificationCount = 0;
                    if (notificationBadge != null) {
                        notificationBadge.setCount(notificationCount);
                    }
                    NavigationFragment nav = getCurrentNavFragment();
                    if (nav != null) {
                        // The early return skips the fragment dispatch below. Without a navigation
                        // fragment, the notifications item falls through to onMenuItemSelected.
                        nav.showFragment(MusicVideoPushHandler.class);
                        return consumed;
                    }

                }
                if (currentFragment == null || !currentFragment.onMenuItemSelected(item)) {
                    consumed = false;
                }
            }

        }
        return consumed;
    }

    public BaseFragment getCurrentFragment2() {
        return currentFragment;

    }

    /**
     * Returns the currentFragment field only when it is a NavigationFragment, and null otherwise.
     */
    public NavigationFragment getCurrentNavFragment() {
        BaseFragment fragment = getCurrentFragment2();
        if (fragment != null && fragment instanceof NavigationFragment) {

            return (NavigationFragment) fragment;
        }

        return null;
    }


    /**
     * Fetches the unread count for the app id and writes it to notificationCount and to the badge,
     * if there is one. Errors are ignored, so the previous count stays shown.
     */
    protected void loadNotificationCount() {
        if (notificationModel == null) {
            notificationModel = new UnreadCountRequest(ServiceLocator.getInstance().getApiClient());
            RequestManager.init(notificationModel);
        }
        RequestManager.getInstance().fetchUnreadCount(AppSettings.getInstance().getAppId(), new ApiCallback2<UnreadCountResult>() {
            @Override
            public void onSuccess(UnreadCountResult response) {
                notificationCount = response.count;
                if (notificationBadge != null) {
                    notificationBadge.setCount(notificationCount);
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Cancels any earlier timer, then schedules a fresh one-shot task. Example: timeInSeconds 5
     * gives 5000 ms. A negative delay makes Timer.schedule throw IllegalArgumentException, which
     * is caught and logged, leaving no interstitial scheduled.
     */
    private void startInterstitialTimer(int timeInSeconds) {
        cancelInterstitialTimers();
        createInterstitialTask();
        interstitialTimer = new Timer();
        long timeInMiliseconds = timeInSeconds * 1000;
        try {
            interstitialTimer.schedule(interstitialTask, timeInMiliseconds);
        } catch (Exception ex) {
            Logger.error("Exception:" + ex.getMessage());
        }

    }

    /**
     * Fields are nulled after cancel, so repeated calls find nothing left to cancel. Timer.cancel
     * also ends the timer's background thread.
     */
    private void cancelInterstitialTimers() {
        if (interstitialTask != null) {
            interstitialTask.cancel();
            interstitialTask = null;
        }
        if (interstitialTimer != null) {
            interstitialTimer.cancel();
            interstitialTimer = null;
        }
        cacheHandler.removeCallbacks(showCachedAdRunnable);
    }


    /**
     * TimerTask.run executes on the Timer's own thread, so it posts showInterstitialAd to the main
     * looper, where the ad and view calls are made.
     */
    private void createInterstitialTask() {
        interstitialTask = new TimerTask() {
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                    }
                };
                mainHandler.post(myRunnable);
            }
        };
    }

}
