/*
 * Builds a row of circular dot views inside a LinearLayout, one per page, and recolours them as
 * the page changes. createView must run first, because setPageCount and setCurrentPage work on the
 * layout it makes. setPageCount rebuilds the dots and reapplies the remembered page, while
 * setCurrentPage only recolours.
 */
package orion.app.ui.intro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A centred row of dots, one per page; the dot of the current page is white and the others are
 * dimmed.
 */
public class DotPageIndicator implements PageIndicator {

    /**
     * Dot diameter in dips; half of it, in pixels, is the margin on each side of a dot.
     */
    private static final int DOT_DIPS = 8;
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int OTHER_COLOR = 0x80FFFFFF;

    /**
     * Null until createView runs.
     */
    private LinearLayout dots;
    /**
     * Remembered so that a new page count can keep the selection.
     */
    private int currentPage;

    @Override
    public View createView(Context context) {
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        return dots;
    }

    @Override
    public void setPageCount(int count) {
        dots.removeAllViews();
        // Diameter in pixels, truncated. At density 2.0, 8 dips give 16 pixels with 8-pixel
        // margins, so dot centres are 32 pixels apart.
        int size = (int) (DOT_DIPS * dots.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(dots.getContext());
            // Each dot gets its own drawable, so setColor on one leaves the others alone; the cast
            // in setCurrentPage relies on this background.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, params);
        }
        // Clamps the kept page to the new range. With 3 pages and page 5 kept it selects 2; with 0
        // pages it stores 0 and colours nothing.
        setCurrentPage(Math.min(currentPage, Math.max(count - 1, 0)));
    }

    @Override
    public void setCurrentPage(int position) {
        currentPage = position;
        // A position outside the dots leaves every dot dimmed, but it is still stored.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground())
                    .setColor(i == position ? SELECTED_COLOR : OTHER_COLOR);
        }
    }
}
