/*
 * Wraps the support ViewPager's two touch entry points in a catch of IllegalArgumentException and
 * returns false, so the failing event counts as neither intercepted nor handled.
 */
package orion.lib.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for pages that zoom with two fingers. The support ViewPager can throw
 * IllegalArgumentException for a pointer that a zooming page consumed; such an event is dropped
 * instead of ending the app.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child page, which keeps handling its own
            // pinch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
