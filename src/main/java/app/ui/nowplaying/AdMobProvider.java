/*
 * Serves Google Mobile Ads banners and interstitials for AdManager and pauses video playback
 * around full-screen ads. One banner view is built hidden and is shown only when a load succeeds,
 * while failures go to the base class's delayed reload. Interstitials come two ways:
 * loadInterstitial fetches an ad and shows it at once, and preloadInterstitial fills a separate
 * cache that showCachedInterstitial shows later. Both paths share playerWasPlaying, which records
 * a pause they caused so that restorePlayer can resume playback after the ad closes.
 */
package app.ui.nowplaying;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import orion.app.player.video.service.VideoPlaybackController;

public class AdMobProvider extends BannerProvider {
    private static AdMobProvider instance;
    /**
     * Creates the provider lazily, and AdManager and the scheduled reloads all reach this single
     * object.
     */
    public static AdMobProvider getInstance() {
        if (instance == null)
            instance = new AdMobProvider();
        return instance;
    }


    @Override
    public void loadBanner(final Activity activity) {
        // An empty banner unit id skips the banner entirely, and any view that was already built
        // stays hidden.
        if (!TextUtils.isEmpty(AdManager.getInstance().bannerUnitId)) {
            if (bannerView == null) {
                ViewGroup.LayoutParams adViewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                AdView view = new AdView(activity);
                view.setAdUnitId(AdManager.getInstance().bannerUnitId);
                view.setAdSize(AdSize.SMART_BANNER);
                view.setLayoutParams(adViewLp);
                // The view is kept GONE so no empty space shows before an ad arrives, and
                // onAdLoaded makes it visible through showBanner.
                view.setVisibility(View.GONE);
                bannerView = view;
            }

            // A non-null request marks a load as sent or done, so repeated calls do nothing. Only
            // a failure clears it, which lets the next scheduled call build a fresh request.
            if(adRequest == null) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("0E1BC97EAFC88A510C257E040C8B8971");
                adRequest = builder.build();
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger.info("Did loaded admob banner ad");

                        // This also resets the retry counter, so the next failure starts again
                        // from the shortest delay.
                        showBanner();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Logger.error("Failed load admob banner ad with error code:" + errorCode);
                        // Let the scheduled reload build and send a new request
                        AdMobProvider.this.adRequest = null;
                        scheduleReload(activity);
                    }
                };
                ((AdView)bannerView).setAdListener(adListener);
                ((AdView)bannerView).loadAd(adRequest);
            }
        }

    }
    private AdRequest adRequest;

    @Override
    public View createView(Activity activity) {
        if (bannerView == null) {
            ViewGroup.LayoutParams adViewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            AdView view = new AdView(activity);
            view.setAdUnitId(AdManager.getInstance().bannerUnitId);
            view.setAdSize(AdSize.SMART_BANNER);
            view.setLayoutParams(adViewLp);
            view.setVisibility(View.GONE);
            bannerView = view;
        }
        return bannerView;
    }

    public void loadInterstitial(final Activity activity, final AdManager.AdCallback callback) {
        // With no interstitial unit id, the caller hears onAdFailed at once and no request is
        // made.
        if (TextUtils.isEmpty(AdManager.getInstance().interstitialUnitId)) {
            if (callback != null)
                callback.onAdFailed();
        } else {
            // If the existing ad passes the isLoaded() check, onAdLoaded is reported and no new request
            // is made.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                if (callback != null)
                    callback.onAdLoaded();
                return;
            }
            try {
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(AdManager.getInstance().interstitialUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (callback != null)
                            callback.onAdLoaded();
                        // The ad is shown straight from the load callback. A playing video is
                        // paused first, and the pause is recorded so that onAdClosed can resume
                        // it.
                        playerWasPlaying = VideoPlaybackController.getInstance().isPlaying();
                        if(playerWasPlaying)
                            VideoPlaybackController.getInstance().pause();
                        interstitialAd.show();
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Logger.error("Failed load admob interstitial ad with error code:" + i);
                        // Detaching the listener stops any further events from this failed ad
                        // reaching the callback.
                        if(interstitialAd != null)
                            interstitialAd.setAdListener((AdListener)null);
                        if (callback != null)
                            callback.onAdFailed();
                    }
                    @Override
                    public void onAdClosed() {
                        if (callback != null)
                            callback.onAdClosed();
                        restorePlayer();
                    }
                });
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("0E1BC97EAFC88A510C257E040C8B8971");
                interstitialAd.loadAd(builder.build());
            } catch (Exception e) {
                Logger.error("Exception: " + e);
                if (callback != null)
                    callback.onAdFailed();
            }
        }
    }


    /**
     * Set by whichever interstitial path paused playback, and cleared only by restorePlayer after
     * it resumes playback.
     */
    private boolean playerWasPlaying;

    private InterstitialAd interstitialAd;

    /**
     * Assigned only by preloadInterstitial and never cleared here, so an ad that has been shown
     * stays in place until the next preload replaces it.
     */
    private InterstitialAd cachedInterstitialAd;

    /**
     * The request has no listener, so success or failure shows only later through isLoaded().
     * Errors during setup are only logged.
     */
    public void preloadInterstitial(final Activity activity) {
        try {
            cachedInterstitialAd = new InterstitialAd(activity);
            cachedInterstitialAd.setAdUnitId(AdManager.getInstance().interstitialUnitId);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("0E1BC97EAFC88A510C257E040C8B8971");
            cachedInterstitialAd.loadAd(builder.build());
        } catch (Exception e) {
            Logger.error("Exception: " + e);
        }
    }

    public void showCachedInterstitial(final Activity activity, final AdManager.AdCallback callback) {
        if (cachedInterstitialAd != null && cachedInterstitialAd.isLoaded()) {
            // Attaching the listener here sends the close event to the callback and to
            // restorePlayer.
            cachedInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.info("Load Cached Interstitial: onAdLoaded()");
                    if (callback != null)
                        callback.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Logger.error("Load Cached Interstitial: onAdFailedToLoad() with error code: " + i);
                    if (callback != null)
                        callback.onAdFailed();
                }

                @Override
                public void onAdClosed() {
                    Logger.info("Load Cached Interstitial: onAdClosed()");
                    if (callback != null)
                        callback.onAdClosed();
                    restorePlayer();
                }
            });
            // A playing video is paused before the ad shows. A pause left by the other interstitial
            // path stays recorded, so restorePlayer resumes playback when the ad closes.
            if (VideoPlaybackController.getInstance().isPlaying()) {
                VideoPlaybackController.getInstance().pause();
                playerWasPlaying = true;
            }
            cachedInterstitialAd.show();
        } else {
            if (callback != null)
                callback.onAdFailed();
        }
    }

    /**
     * Posts to the main looper after 500 ms. Playback resumes only if a pause was recorded, and
     * the record is cleared so a second close does nothing.
     */
    void restorePlayer() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerWasPlaying) {
                    VideoPlaybackController.getInstance().play();
                    playerWasPlaying = false;
                }
            }
        }, 500);
    }

    public boolean isInterstitialLoaded(Activity activity) {
        // Looks only at the preloaded ad, and the activity argument is unused.
        return cachedInterstitialAd != null && cachedInterstitialAd.isLoaded();
    }

    public void release() {
    }
}
