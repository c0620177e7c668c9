/*
 * Splash screen that decides how the app starts. onCreate fetches the remote config and retries
 * every half second until that succeeds; the config then chooses between showing an interstitial
 * ad first and going straight to showNextScreen. showNextScreen acts at most once. It either signs
 * the user in, with the existing session or a guest account keyed on the device id, or builds an
 * intro pager holding the login page. The sign-in path runs through fetchUser, onUserReady and
 * fetchAccessLog, and ends in openMainScreen, which starts MainActivity once and finishes this
 * activity.
 */
package orion.app.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.ui.nowplaying.ApiCallback2;
import app.ui.nowplaying.AppConfig;
import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.SessionManager;
import app.ui.nowplaying.UserEntryFactory;
import app.ui.nowplaying.UserEntryServiceHolder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.ui.login.LoginFragment;
import orion.lib.core.AppContext;
import orion.lib.services.installation.model.AccessLogEntry;
import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserProfile;

public class AppIntroActivity extends FragmentActivity {
    /**
     * Milliseconds to wait for the interstitial to load before moving on.
     */
    private final static int WAIT_TIME = 5000;
    /**
     * Set when the ad wait ends, by the timer or by onPause; an ad that loads after that point is
     * not shown.
     */
    protected boolean adTimedOut = false;
    /**
     * Guards openMainScreen, so MainActivity starts once even if several callbacks arrive.
     */
    protected boolean mainStarted = false;

    /**
     * Pages of the intro pager; the adapter is built over this list and notified of each addition.
     */
    private List<Fragment> fragments = new Vector<Fragment>();
    private IntroPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PageIndicator indicator;
    private int pageCount;
    private boolean showDoneButton = false;
    private LoginFragment loginFragment;
    protected InterstitialAd interstitialAd;
    protected Timer timer;
    /**
     * Guards showNextScreen. Ad close, ad failure, the timer and onResume can all call it, but
     * only the first call acts.
     */
    private boolean introShown;

    private SessionManager.SessionListener authListener = new SessionManager.SessionListener() {
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for the whole splash.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppContext.currentActivity = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The user service has to be in place before the sign-in calls in showNextScreen reach
        // UserEntryServiceHolder.
        UserEntryServiceHolder.init(new UserEntryFactory(ServiceLocator.getInstance().getApiClient()));
        this.setContentView(R.layout.splashscreen_activity);
        loadAppConfig();
    }

    public void loadAppConfig(){
        AppConfig2.getInstance().fetchConfig(new AppConfig2.ConfigCallback() {
            @Override
            public void onResult(boolean authApi, AppConfig appConfig, Throwable error) {
                // Success needs no error, authApi true and a non-null config. The user entry is
                // then loaded from the config's user id. Only a non-pro, trusted user on a device
                // that isUntrustedDevice doesn't flag, whose advertiser value is 1, gets the ad;
                // every other case goes straight on.
                if(error == null && authApi && appConfig != null){
                    AppConfig2.getInstance().loadUserEntry(appConfig.userId);
                    if(AppConfig2.getInstance().isUntrustedDevice()){
                        showNextScreen();
                    }
                    else if(AppConfig2.getInstance().isPro()){
                        showNextScreen();
                    }
                    else if(AppConfig2.getInstance().isTrustedUser()) {
                        if (AppConfig2.getInstance().getAdvertiser() == 1) {
                            showInterstitialAd();
                        } else {
                            showNextScreen();
                        }
                    }else{
                        showNextScreen();
                    }
                }else{
                    // Any failure, including a missing config, retries after 500 ms on the main
                    // thread, with no limit on attempts.
                    Handler handler =new Handler(Looper.getMainLooper());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            loadAppConfig();
                        }
                    };
                    handler.postDelayed(runnable,500);
                }
            }
        });
    }

    private void showNextScreen(){
        // Several callers can reach here; once the flag is set, later calls do nothing.
        if(!introShown) {
            introShown = true;
            // With auth required, a stored session goes straight to fetchUser; otherwise a guest
            // sign-in is tried first.
            if (AppConfig2.getInstance().isAuthRequired()) {
                if (SessionManager.getInstance().isLoggedIn()) {
                    fetchUser();
                } else {
                    loginAsGuest();
                }
            } else {
                this.setContentView(R.layout.intro_layout2);
                final ImageView navigationNext = (ImageView) findViewById(R.id.next);
                final ImageView navigationDone = (ImageView) findViewById(R.id.done);
                navigationNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(viewPager
                                .getCurrentItem() + 1);
                    }
                });

                this.pagerAdapter = new IntroPagerAdapter(
                        super.getSupportFragmentManager(), fragments);
                viewPager = (ViewPager) this.findViewById(R.id.view_pager);
                viewPager.setAdapter(this.pagerAdapter);
                viewPager
                        .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int position,
                                                       float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                                // indicator exists only when there is more than one page, so with
                                // a single page the buttons are never changed here.
                                if (indicator != null) {
                                    indicator.setCurrentPage(position);
                                    // On the last page Next is hidden, and Done shows only when
                                    // showDoneButton is set; otherwise Done keeps its space while
                                    // invisible. Earlier pages show Next and hide Done.
                                    if (position == pageCount - 1) {
                                        navigationNext.setVisibility(View.GONE);
                                        if (showDoneButton) {
                                            navigationDone
                                                    .setVisibility(View.VISIBLE);
                                        } else {
                                            navigationDone.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        navigationDone.setVisibility(View.GONE);
                                        navigationNext.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(
                                    int state) {
                            }
                        });
                // The login page is the only page this class adds, so pageCount is 1 here: both
                // buttons are hidden and no indicator is set up.
                createLoginFragment();
                pageCount = this.fragments.size();
                if (pageCount == 1) {
                    navigationNext.setVisibility(View.GONE);
                    navigationDone.setVisibility(View.GONE);
                } else {
                    setupIndicator();
                }
            }
        }
    }

    /**
     * Reuses the indicator if one exists; its view goes into indicator_container and it is told
     * the page count.
     */
    private void setupIndicator(){
        if(indicator == null){
            indicator = new DotPageIndicator();
        }
        FrameLayout indicatorContainer = (FrameLayout) findViewById(R.id.indicator_container);
        indicatorContainer.addView(indicator.createView(this));
        indicator.setPageCount(pageCount);
    }

    /**
     * The adapter is notified after each add so the pager picks up the new page.
     */
    private void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
        this.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gamepad A or Enter advances one page unless the pager is already on the last one. false
        // is returned either way, so the key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            ViewPager viewPager = (ViewPager) this
                    .findViewById(R.id.view_pager);
            if ((viewPager != null)
                    && (viewPager.getCurrentItem() != (viewPager.getAdapter()
                    .getCount() - 1))) {
                viewPager.setCurrentItem(viewPager
                        .getCurrentItem() + 1);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void createLoginFragment(){
        loginFragment = new LoginFragment();
        this.addFragment(loginFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the login page when one was created.
        if(loginFragment != null){
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showInterstitialAd(){
        // With no ad unit id the ad is skipped and the flow goes on at once.
        if(!TextUtils.isEmpty(AppConfig2.getInstance().getAdmobInterstitialId())) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AppConfig2.getInstance().getAdmobInterstitialId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A late ad, arriving after the timer or onPause set adTimedOut, is dropped; a
                    // timely one cancels the timer and is shown.
                    if (!adTimedOut) {
                        timer.cancel();
                        interstitialAd.show();
                    }
                }

                // Closing the ad and failing to load it both continue to the next screen.
                @Override
                public void onAdClosed() {
                    showNextScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    showNextScreen();
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("0E1BC97EAFC88A510C257E040C8B8971");
            interstitialAd.loadAd(builder.build());
            // Programme a task to become active if the interstitial ad does
            // not finish loading.
            timer = new Timer();
            // java.util.Timer runs its task off the UI thread, so only the flag is set there and
            // showNextScreen is posted with runOnUiThread.
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   adTimedOut = true;
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           showNextScreen();
                                       }
                                   });
                               }
                           }, WAIT_TIME
            );
        }else{
            showNextScreen();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen ends the ad wait: the timer is cancelled and the ad counts as timed
        // out.
        if (timer != null) {
            timer.cancel();
        }
        adTimedOut = true;
        super.onPause();
    }

    /**
     * On return, an already loaded ad is shown; otherwise, if the wait has ended, the flow moves
     * on, and showNextScreen's flag stops any repeat.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Display an interstitial ad.
        if ((interstitialAd != null) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (adTimedOut) {
                showNextScreen();
            }
        }
    }

    // Guest accounts use the device id as both user name and password.
    private void loginAsGuest() {
        // The email built from the device id is used only if registration is needed.
        final String deviceId = AppConfig2.getInstance().getVendorId();
        final String email = String.format("%s@loopback.device.com",deviceId);
        Logger.info("Device Username:" + email);
        // A login failure falls through to registration, followed by a second login.
        UserEntryServiceHolder.getUserEntryService().login(deviceId,deviceId, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile user) {
                Logger.info("Login as Guest success");
                // A new session entry with login type device is stored, and fetchUser continues
                // the flow.
                UserEntry newEntry = new UserEntry();
                newEntry.name = deviceId;
                newEntry.bio = "device";
                newEntry.loginType = "device";
                newEntry.avatarUrl = user.name;
                newEntry.token = user.token;
                newEntry.userId = user.userId;
                SessionManager.getInstance().setCurrentUser(newEntry);
                fetchUser();
            }
            @Override
            public void onError(Throwable error) {
                Logger.error("Login guest user error:" + error);
                registerGuest(deviceId, deviceId, email);
            }
        });
    }

    /**
     * Login is tried next whether registration succeeds or fails.
     */
    private void registerGuest(final String username, final String password, String email){
        UserEntryServiceHolder.getUserEntryService().register(username,password,email, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile user) {
                Logger.info("Register as Guest success");
                loginGuestAccount(username, password);
            }
            @Override
            public void onError(Throwable error) {
                Logger.error("Register new guest user error:" + error);
                loginGuestAccount(username, password);
            }
        });
    }

    private void loginGuestAccount(final String username,final String password){
        UserEntryServiceHolder.getUserEntryService().login(username,password, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile user) {
                Logger.info("Login as Guest success");
                UserEntry newEntry = new UserEntry();
                newEntry.name = username;
                newEntry.bio = "device";
                newEntry.loginType = "device";
                newEntry.avatarUrl = user.name;
                newEntry.token = user.token;
                newEntry.userId = user.userId;
                SessionManager.getInstance().setCurrentUser(newEntry);
                fetchUser();
            }
            // Even a failed guest login continues with fetchUser, so the flow still heads to the
            // main screen without a stored session.
            @Override
            public void onError(Throwable error) {
                Logger.error("Login guest user error:" + error);
                Logger.info("Continue without guest login");
                fetchUser();
            }
        });
    }

    /**
     * The error is ignored; onUserReady gets the user or null.
     */
    public void fetchUser(){
        AppConfig2.getInstance().fetchCurrentUser(new AppConfig2.UserCallback() {
            @Override
            public void onResult(UserEntry user, Throwable error) {
                AppIntroActivity.this.onUserReady(user);
            }
        });
    }

    public void onUserReady(UserEntry user){
        // user.active sets the reviewer flag and user.subscribed sets the trusted flag. With no
        // user, trusted is cleared and the reviewer flag is left as it was.
        if(user != null){
            AppConfig2.getInstance().setAppStoreReviewer(user.active);
            AppConfig2.getInstance().setTrustedFlag(user.subscribed);
        }else{
            AppConfig2.getInstance().setTrustedFlag(false);
        }
        fetchAccessLog();
    }

    /**
     * Errors are not checked: openMainScreen runs on the UI thread with the entry, which may be
     * null.
     */
    public void fetchAccessLog(){
        AppConfig2.getInstance().sendAccessLog(new AppConfig2.AccessLogCallback() {
            @Override
            public void onResult(final AccessLogEntry entry, Throwable error) {
                AppIntroActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openMainScreen(entry);
                    }
                });

            }
        });
    }

    protected void openMainScreen(AccessLogEntry entry){
        // Starts MainActivity only once, passing the access log entry under the key accessLog when
        // it is present. Then this activity finishes, so Back doesn't return to the splash.
        if(!mainStarted){
            mainStarted = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if(entry!=null){
                intent.putExtra("accessLog",entry);
            }
            startActivity(intent);
            finish();
        }
    }

}
