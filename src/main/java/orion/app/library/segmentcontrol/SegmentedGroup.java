/*
 * Sizes the child radio buttons of a horizontal RadioGroup as equal segments whose borders overlap
 * by one dip converted to pixels. Both constructors force the horizontal orientation that the
 * weights depend on. onFinishInflate applies the sizing once the XML children exist. Any later
 * change to the children needs another updateSegments call, since nothing else re-runs it.
 */
package orion.app.library.segmentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as one segmented control: the buttons share the width, and each
 * one after the first moves left by one border width, so that neighbouring outlines meet in a
 * single line.
 */
public class SegmentedGroup extends RadioGroup {

    private static final int BORDER_DIPS = 1;

    public SegmentedGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateSegments();
    }

    /**
     * Lays the buttons out again after buttons were added or removed in code.
     */
    public void updateSegments() {
        // One dip in pixels, truncated: density 1.5 gives 1 and density 3.0 gives 3.
        int overlap = (int) (BORDER_DIPS * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children of a RadioGroup carry RadioGroup.LayoutParams, which is what LayoutParams
            // names inside this subclass.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Zero width with weight 1 on every child makes all buttons share the row's width
            // equally.
            params.width = 0;
            params.weight = 1;
            // The negative margin pulls each later button over its left neighbour's border; the
            // first stays at the edge.
            params.leftMargin = i == 0 ? 0 : -overlap;
            // Reassigning the params requests a new layout, so a change made after the first
            // layout shows too.
            child.setLayoutParams(params);
        }
    }
}
