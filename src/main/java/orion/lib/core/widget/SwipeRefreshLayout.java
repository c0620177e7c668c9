/*
 * Lets the support pull-to-refresh layout ask a scrolling view found anywhere in its subtree, not
 * only its direct child, whether a pull may start a refresh. canChildScrollUp runs
 * findScrollingView on each call and asks the match whether it can still scroll up.
 * setOnRefreshListener adapts the app's own listener to the support one.
 */
package orion.lib.core.widget;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Pull-to-refresh around content whose scrolling list may sit deeper than the direct child: a
 * pull starts a refresh only while that list is scrolled to its top.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    /**
     * Hears the pull that starts a refresh.
     */
    public interface OnPullToRefreshListener {
        void onPullToRefresh();
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnPullToRefreshListener listener) {
        // A null listener is passed on as null, which removes the refresh listener instead of
        // wrapping it.
        setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onPullToRefresh();
            }
        });
    }

    @Override
    public boolean canChildScrollUp() {
        View scrolling = findScrollingView(this);
        // Direction -1 asks about scrolling up: while the list can still move up, the pull counts
        // as a scroll and no refresh starts. With no list found, the support layout checks its own
        // child.
        return scrolling != null ? ViewCompat.canScrollVertically(scrolling, -1) : super.canChildScrollUp();
    }

    /**
     * The first visible list or scrolling view below parent, searched depth first.
     */
    private static View findScrollingView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Gone and invisible views are skipped with their whole subtree, so a list on a hidden
            // page never blocks the pull.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof AbsListView || child instanceof ScrollingView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollingView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
