// Stand-in for the AirPush SDK's Main (com.imkttb.nrfjzp212878.e as the app calls it), which no registry
// serves: every ad request reports no fill to the listener set in the AdConfig stand-in.
package com.imkttb.nrfjzp212878;

import android.app.Activity;

public class e {
    public e(Activity activity) {
    }

    /** Starts the 360 banner ad. */
    public void a(Activity activity) {
        a.reportNoFill(a.listener);
    }

    /** Starts an interstitial ad of the type. */
    public void a(a.a_2 adType) {
        a.reportNoFill(a.listener);
    }

    /** Shows a cached ad of the type; none is ever cached. */
    public void b(a.a_2 adType) {
        a.reportNoFill(a.listener);
    }
}
