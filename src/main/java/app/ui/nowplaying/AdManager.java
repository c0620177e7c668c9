/*
 * Routes banner and interstitial requests to one of two ad back ends, chosen by an AdProvider
 * value, through a lazily created shared instance. The init calls store the chosen provider and
 * the unit ids in public fields, and the providers read those fields back through getInstance(),
 * so an init call must come before any load or show. Each routing method compares the stored
 * provider against ADMOD and then AIRPUSH. With NONE, or with no init call yet, it returns null or
 * false, or does nothing.
 */
package app.ui.nowplaying;

import android.app.Activity;
import android.view.View;

public class AdManager {

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }
    public static AdManager instance;

    /**
     * Both init methods write the same unit-id fields, so whichever runs later decides the ids
     * that every provider reads. For AIRPUSH the two id arguments are also kept as airpushId and
     * airpushKey.
     */
    public void initBanner(AdProvider provider, String bannerUnitId, String interstitialUnitId) {
        this.bannerProvider = provider;
        this.bannerUnitId = bannerUnitId;
        this.interstitialUnitId = interstitialUnitId;

        if (provider == AdProvider.AIRPUSH) {
            airpushId = bannerUnitId;
            airpushKey = interstitialUnitId;
            AdMobProvider.getInstance();
        }
    }

    /**
     * Sets only the interstitial provider, and the banner provider keeps whatever value it had
     * before.
     */
    public void initInterstitial(AdProvider provider, String bannerUnitId, String interstitialUnitId) {
        this.interstitialProvider = provider;
        this.bannerUnitId = bannerUnitId;
        this.interstitialUnitId = interstitialUnitId;

        if (provider == AdProvider.AIRPUSH) {
            airpushId = bannerUnitId;
            airpushKey = interstitialUnitId;
            AirPushProvider.getInstance();
        }
    }

    /**
     * Returns null when the banner provider is NONE or unset, so a caller must check the result
     * before adding it to a layout.
     */
    public View getBannerView(Activity activity) {
        if (bannerProvider == AdProvider.ADMOD)
            return AdMobProvider.getInstance().getView(activity);
        else if (bannerProvider == AdProvider.AIRPUSH)
            return AirPushProvider.getInstance().getView(activity);
        return null;
    }

    public void loadBanner(Activity activity) {
        if (bannerProvider == AdProvider.ADMOD)
            AdMobProvider.getInstance().loadBanner(activity);
        else if (bannerProvider == AdProvider.AIRPUSH)
            AirPushProvider.getInstance().loadBanner(activity);
    }


    /**
     * On the ADMOD path the ad is requested now and shown as soon as it loads, and the callback
     * hears the load, failure and close events.
     */
    public void showInterstitial(Activity activity, AdCallback callback) {
        if (interstitialProvider == AdProvider.ADMOD)
            AdMobProvider.getInstance().loadInterstitial(activity, callback);
        else if (interstitialProvider == AdProvider.AIRPUSH)
            AirPushProvider.getInstance().showSmartWall(activity, callback);
    }

    public void preloadInterstitial(Activity activity) {
        if (interstitialProvider == AdProvider.ADMOD)
            AdMobProvider.getInstance().preloadInterstitial(activity);
        else if (interstitialProvider == AdProvider.AIRPUSH)
            AirPushProvider.getInstance().onPause(activity);
    }

    public void release() {
        if (interstitialProvider == AdProvider.ADMOD)
            AdMobProvider.getInstance().release();
        else if (interstitialProvider == AdProvider.AIRPUSH)
            AirPushProvider.getInstance().onDestroy();
    }

    /**
     * On the ADMOD path this shows only an ad that preloadInterstitial has already fetched; if
     * none is ready, the callback gets onAdFailed.
     */
    public void showCachedInterstitial(Activity activity, AdManager.AdCallback callback) {
        if (interstitialProvider == AdProvider.ADMOD)
            AdMobProvider.getInstance().showCachedInterstitial(activity, callback);
        else if (interstitialProvider == AdProvider.AIRPUSH)
            AirPushProvider.getInstance().showSmartWallOrFallback(activity, callback);
    }

    /**
     * On the ADMOD path this checks only the preloaded ad, not the one fetched by
     * showInterstitial.
     */
    public boolean isInterstitialReady(Activity activity) {
        if (interstitialProvider == AdProvider.ADMOD)
            return AdMobProvider.getInstance().isInterstitialLoaded(activity);
        else if (interstitialProvider == AdProvider.AIRPUSH)
            return AirPushProvider.getInstance().showAd(activity);
        return false;
    }


    /**
     * Reports interstitial outcomes. A caller may pass null, and AdMobProvider checks for null
     * before each call.
     */
    public interface AdCallback {
        public void onAdLoaded();
        public void onAdClosed();
        public void onAdFailed();
    }


    /**
     * AdMobProvider reads these when it builds views and requests. An empty value makes it skip
     * the banner and fail the interstitial.
     */
    public String bannerUnitId;
    public String interstitialUnitId;
    /**
     * These stay null until the matching init call, and until then every routing method that
     * depends on them does nothing.
     */
    private AdProvider bannerProvider;
    private AdProvider interstitialProvider;
    public String airpushId;
    public String airpushKey;
}
