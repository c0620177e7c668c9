package app.ui.nowplaying;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.imkttb.nrfjzp212878.AdView;

/**
 * Lazily created singleton. getInstance builds the instance on first use, and the constructor does
 * the SDK setup from AdManager's airpushKey and airpushId.
 */
public class AirPushProvider extends BannerProvider implements com.imkttb.nrfjzp212878.b {
    private com.imkttb.nrfjzp212878.e bannerListener;
    private static AirPushProvider instance;

    public static AirPushProvider getInstance() {
        if (instance == null) instance = new AirPushProvider();
        return instance;
    }

    AirPushProvider() {
        try {
            // If airpushKey is not an integer, parseInt throws and none of the SDK calls below run.
            // The exception is only logged, so the instance is still created.
            com.imkttb.nrfjzp212878.a.a(Integer.parseInt(AdManager.getInstance().airpushKey));
            com.imkttb.nrfjzp212878.a.a(AdManager.getInstance().airpushId);
            com.imkttb.nrfjzp212878.a.a(this);
            com.imkttb.nrfjzp212878.a.a(true);
            com.imkttb.nrfjzp212878.a.b(0);
            Logger.info(String.format("Init AirPush with appKey: %s - appId: %s", AdManager.getInstance().airpushKey, AdManager.getInstance().airpushId));
        } catch (Exception e) {
            Logger.error("Cannot init AirPush ads");
        }
    }

    /**
     * Both airpushId and airpushKey must be non-empty. This is rechecked and logged on every call, not
     * cached.
     */
    private boolean isConfigValid() {
        if (TextUtils.isEmpty(AdManager.getInstance().airpushId) || TextUtils.isEmpty(AdManager.getInstance().airpushKey)) {
            Logger.info("AirPush is invalid");
            return false;
        }
        Logger.info("AirPush is valid");
        return true;
    }

    @Override
    public void loadBanner(final Activity activity) {
        if (!isConfigValid())
            return;
        // The view is built only once and then reused. The listener is attached only here, so a
        // view first created by createView never gets it.
        if (bannerView == null) {
            AdView adView = new AdView(activity);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            adView.setBannerType("inappad");
            adView.setBannerAnimation("fade");
            adView.showMRinInApp(false);
            adView.setVisibility(View.VISIBLE);
            adView.setNewAdListener(new com.imkttb.nrfjzp212878.b() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                // A failed banner is loaded again later with the same activity.
                @Override
                public void b(String arg0) {
                    scheduleReload(activity);
                }

                @Override
                public void a(String arg0) {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }

                // A closed banner is loaded again later.
                @Override
                public void e() {
                    scheduleReload(activity);
                }

                @Override
                public void f() {

                }

                @Override
                public void g() {

                }

                @Override
                public void h() {

                }

                @Override
                public void a(com.imkttb.nrfjzp212878.a.a_2 event) {

                }
            });

            bannerView = adView;
        }
        ((AdView) bannerView).loadAd();
    }

    public void onDestroy() {

    }

    public void onPause(final Activity activity) {

    }

    /**
     * Returns null when the config is invalid. A view created here starts GONE, has no listener
     * and is not loaded until loadBanner runs.
     */
    @Override
    public View createView(final Activity activity) {
        if (!isConfigValid())
            return null;
        if (bannerView == null) {
            AdView adView = new AdView(activity);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setBannerType("inappad");
            adView.setBannerAnimation("fade");
            adView.showMRinInApp(false);
            adView.setVisibility(View.GONE);
            bannerView = adView;
        }
        return bannerView;
    }

    /**
     * Returns true only when the call on bannerListener completes. Returns false for invalid
     * config or an exception.
     */
    public boolean showAd(Activity activity) {
        bannerListener = new com.imkttb.nrfjzp212878.e(activity);
        if (isConfigValid() && bannerListener != null) {
            try {
                bannerListener.b(com.imkttb.nrfjzp212878.a.a_2.smartwall);
                return true;
            } catch (Exception e) {
                Logger.error("Exception:" + e.getMessage());
            }
        }
        return false;
    }

    public void showSmartWall(Activity activity, AdManager.AdCallback callback) {
        bannerListener = new com.imkttb.nrfjzp212878.e(activity);
        if (bannerListener != null) {
            try {
                bannerListener.b(com.imkttb.nrfjzp212878.a.a_2.smartwall);
            } catch (Exception e) {
                // An exception thrown by this second call is not caught and reaches the caller.
                // The callback argument is not used.
                bannerListener.a(com.imkttb.nrfjzp212878.a.a_2.smartwall);
            }
        }
    }

    /**
     * Calls onAdFailed only when the call throws; otherwise calls onAdClosed. A null callback is
     * ignored.
     */
    public void showSmartWallOrFallback(Activity activity, AdManager.AdCallback callback) {
        bannerListener = new com.imkttb.nrfjzp212878.e(activity);
        if (bannerListener != null) {
            try {
                bannerListener.b(com.imkttb.nrfjzp212878.a.a_2.smartwall);
            } catch (Exception e) {
                Logger.error("Exception:" + e.getMessage());
                if (callback != null) callback.onAdFailed();
                return;
            }
        }
        if (callback != null) callback.onAdClosed();
    }

    /**
     * The event argument is ignored; smartwall is always passed.
     */
    @Override
    public void a(com.imkttb.nrfjzp212878.a.a_2 event) {
        if (bannerListener != null) {
            try {
                bannerListener.b(com.imkttb.nrfjzp212878.a.a_2.smartwall);
            } catch (Exception e) {
                Logger.error("Exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void a(String s) {

    }

    @Override
    public void b(String s) {

    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }

    @Override
    public void h() {

    }
}
