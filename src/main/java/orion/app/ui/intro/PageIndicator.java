/*
 * Abstracts a pager's page marker: createView supplies the view, then setPageCount and
 * setCurrentPage keep it in step with the pager.
 */
package orion.app.ui.intro;

import android.content.Context;
import android.view.View;

/**
 * Shows how many pages a pager has and which one is on show.
 */
public interface PageIndicator {

    /**
     * The indicator's view, made once; add it to the layout.
     */
    View createView(Context context);

    /**
     * Call after createView, and again whenever the number of pages changes.
     */
    void setPageCount(int count);

    /**
     * position is zero-based, matching the dot indices in DotPageIndicator.
     */
    void setCurrentPage(int position);
}
