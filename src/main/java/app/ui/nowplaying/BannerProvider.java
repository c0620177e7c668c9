/*
 * Base class for banner back ends. It holds the single banner view and hands it out detached from
 * any old parent. After a failure it reloads on a growing delay, and showBanner resets that delay.
 */
package app.ui.nowplaying;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerProvider {
    public abstract void loadBanner(Activity activity);
    public abstract View createView(Activity activity);

    protected View bannerView;

    public View getView(Activity activity) {
        // Detaching the view first lets the caller add it to a new layout, because Android refuses
        // to add a view that already has a parent.
        if (bannerView == null)
            bannerView = createView(activity);
        if(bannerView != null && bannerView.getParent() != null)
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        return bannerView;
    }


    protected int retryCount = 0;
    /**
     * Created along with the provider, so delayed reloads run on the looper of the thread that
     * built it.
     */
    protected Handler handler = new Handler();
    // Retries loading with a delay that grows by 30 s per failed attempt (up to 10 steps)
    public void scheduleReload(final Activity activity) {
        // Example: failures with retryCount 0, 1 and 2 wait 60, 90 and 120 seconds. The counter
        // stops at 10, so the delay tops out at 360 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner(activity);
            }
        }, 60*1000 + retryCount*30*1000);
        if (retryCount<10)
            retryCount++;
    }

    public void showBanner() {
        if (bannerView != null)
            bannerView.setVisibility(View.VISIBLE);
        retryCount = 0;
    }

}
