// Stand-in for the AirPush SDK's banner AdView, which no registry serves: an empty view whose loadAd
// reports no fill to its listener.
package com.imkttb.nrfjzp212878;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private b listener;

    public AdView(Context context) {
        super(context);
    }

    public void setBannerType(String type) {
    }

    public void setBannerAnimation(String animation) {
    }

    public void showMRinInApp(boolean show) {
    }

    public void setNewAdListener(b listener) {
        this.listener = listener;
    }

    public void loadAd() {
        a.reportNoFill(listener);
    }
}
