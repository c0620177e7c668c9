/*
 * Holds drawing state that its layout sets: colors, and the pager position and offset. Each setter
 * calls invalidate, so the next onDraw uses the new values. onDraw paints in order: the indicator,
 * then the border over its bottom pixels, then one divider at the right edge of each tab but the
 * last.
 */
package orion.lib.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout. Under the tabs it draws a thin border and an indicator
 * that follows the pager, sliding from one tab to the next while the pages are swiped, and
 * between the tabs it draws dividers.
 */
class SlidingTabStrip extends LinearLayout {

    /**
     * Sizes in dp; the constructor converts them to pixels.
     */
    private static final int BORDER_DIPS = 1;
    private static final int INDICATOR_DIPS = 3;
    private static final int DIVIDER_DIPS = 1;
    /**
     * The share of the strip's height that a divider spans, centered vertically.
     */
    private static final float DIVIDER_HEIGHT = 0.5f;

    private final int borderHeight;
    private final int indicatorHeight;
    private final Paint paint = new Paint();
    private final Paint dividerPaint = new Paint();

    private SlidingTabLayout.TabColorizer colorizer;
    private int[] indicatorColors = {Color.WHITE};
    private int[] dividerColors = {Color.TRANSPARENT};

    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout does not call onDraw by default, so without this the indicator, border
        // and dividers would never be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Casting truncates: at density 1.5 the indicator is 4 px, not 4.5, and at density 2 the
        // border is 2 px and the indicator 6 px.
        borderHeight = (int) (BORDER_DIPS * density);
        indicatorHeight = (int) (INDICATOR_DIPS * density);
        dividerPaint.setStrokeWidth((int) (DIVIDER_DIPS * density));
    }

    /**
     * The colorizer wins over the colors given to setSelectedIndicatorColors until that is called
     * again.
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    /**
     * Tab i's indicator takes colors[i % colors.length].
     */
    void setSelectedIndicatorColors(int... colors) {
        colorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    /**
     * The divider after tab i takes colors[i % colors.length].
     */
    void setDividerColors(int... colors) {
        dividerColors = colors;
        invalidate();
    }

    /**
     * The pager shows position, moved by offset (0 to 1) toward the next page.
     */
    void onViewPagerPageChanged(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    private int indicatorColor(int position) {
        // Colors repeat: with three colors, tab 4 uses colors[1], and a single color serves every
        // tab.
        return colorizer != null ? colorizer.getIndicatorColor(position)
                : indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int count = getChildCount();

        // A position beyond the current tabs draws no indicator.
        if (count > 0 && selectedPosition < count) {
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            int color = indicatorColor(selectedPosition);
            // Example: tab 1 spans 100 to 200 and tab 2 spans 200 to 350; at offset 0.5 the
            // indicator spans 150 to 275. The last tab has no next tab, so its indicator does not
            // move.
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
                // The next tab's color weighs offset, so the color shifts in step with the slide.
                color = blend(indicatorColor(selectedPosition + 1), color, selectionOffset);
            }
            paint.setColor(color);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }

        // 15 percent of the first indicator color mixed with black: white gives a gray of 38 in
        // each channel.
        paint.setColor(blend(indicatorColor(0), Color.BLACK, 0.15f));
        canvas.drawRect(0, height - borderHeight, getWidth(), height, paint);

        // Example: a 48 px strip gives dividerTop 12, so each line runs from 12 to 36.
        int dividerTop = (int) (height * (1 - DIVIDER_HEIGHT) / 2);
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(dividerColors[i % dividerColors.length]);
            canvas.drawLine(child.getRight(), dividerTop, child.getRight(), height - dividerTop, dividerPaint);
        }
    }

    /**
     * The mix of the two colors, with ratio of the first.
     */
    private static int blend(int first, int second, float ratio) {
        // Each channel is truncated, and Color.rgb makes the result fully opaque, dropping both
        // inputs' alpha. Example: white and black at 0.5 give 127 per channel.
        float inverse = 1f - ratio;
        return Color.rgb((int) (Color.red(first) * ratio + Color.red(second) * inverse),
                (int) (Color.green(first) * ratio + Color.green(second) * inverse),
                (int) (Color.blue(first) * ratio + Color.blue(second) * inverse));
    }
}
