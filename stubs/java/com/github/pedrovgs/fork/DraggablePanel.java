// Stand-in for the app's fork of DraggablePanel, which no registry serves: draggablepanel 1.9's panel
// does the dragging, and this adds the fork's members that the app calls.
package com.github.pedrovgs.fork;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.R;
import com.github.pedrovgs.a;
import com.github.pedrovgs.b;

public class DraggablePanel extends com.github.pedrovgs.DraggablePanel
        implements ViewTreeObserver.OnPreDrawListener {
    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment bottomFragment;
    private final int topContainerId = generateViewId();
    private final int bottomContainerId = generateViewId();
    private DraggableListener listener;
    private float slideOffset = -1;
    private int topViewHeight;
    private boolean closed;

    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        super.setFragmentManager(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    /**
     * 1.9 puts its fragments into containers found by ids that every panel shares, so the second
     * panel of an activity would take the first one's place. 1.9 gets a fragment without a view
     * instead, and the panel's own fragments go into containers of its own (made in initializeView);
     * once they exist, a new fragment replaces the old one at once.
     */
    @Override
    public void setTopFragment(Fragment fragment) {
        super.setTopFragment(new Fragment());
        if (findViewById(topContainerId) != null) {
            fragmentManager.beginTransaction().replace(topContainerId, fragment).commit();
        }
        topFragment = fragment;
    }

    @Override
    public void setBottomFragment(Fragment fragment) {
        super.setBottomFragment(new Fragment());
        if (findViewById(bottomContainerId) != null) {
            fragmentManager.beginTransaction().replace(bottomContainerId, fragment).commit();
        }
        bottomFragment = fragment;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        addContainer(R.id.drag_view, topContainerId);
        addContainer(R.id.second_view, bottomContainerId);
        fragmentManager.beginTransaction().replace(topContainerId, topFragment)
                .replace(bottomContainerId, bottomFragment).commit();
    }

    private void addContainer(int parentId, int id) {
        FrameLayout container = new FrameLayout(getContext());
        container.setId(id);
        // opaque, so the screen behind an opened panel is not drawn through its fragments
        container.setBackgroundColor(Color.WHITE);
        ((ViewGroup) findViewById(parentId)).addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Fragment getBottomFragment() {
        return bottomFragment;
    }

    @Override
    public void setDraggableListener(DraggableListener listener) {
        super.setDraggableListener(listener);
        this.listener = listener;
    }

    /**
     * Each panel's sizes and scale factors come from its layout attributes, so both set-ups build
     * the same 1.9 view.
     */
    public void initializeVideoView() {
        initializeView();
    }

    public void initializeMusicView() {
        initializeView();
    }

    /**
     * The callback runs after the fragment transactions already posted, so the fragments it
     * touches are added by then.
     */
    public void maximize(final a callback) {
        maximize();
        post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }

    /**
     * A panel told to close counts as closed at once, until it is maximized or minimized again: one
     * that is hidden as it closes is never drawn, so it never slides to the side.
     */
    public boolean isClosed() {
        return closed || isClosedAtLeft() || isClosedAtRight();
    }

    @Override
    public void closeToLeft() {
        super.closeToLeft();
        closed = true;
    }

    @Override
    public void closeToRight() {
        super.closeToRight();
        closed = true;
    }

    @Override
    public void maximize() {
        super.maximize();
        closed = false;
    }

    @Override
    public void minimize() {
        super.minimize();
        closed = false;
    }

    /**
     * In fullscreen the top view fills the panel and cannot be dragged.
     */
    public void onChangedFullscreen(boolean fullscreen) {
        View topView = findViewById(R.id.drag_view);
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        if (topViewHeight == 0) {
            topViewHeight = params.height;
        }
        params.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : topViewHeight;
        topView.setLayoutParams(params);
        // 1.9 intercepts drags only while its view is enabled
        findViewById(R.id.draggable_view).setEnabled(!fullscreen);
    }

    /**
     * Reports the drag position to the fork's listener whenever it has changed since the last frame.
     */
    @Override
    public boolean onPreDraw() {
        View draggableView = findViewById(R.id.draggable_view);
        View topView = findViewById(R.id.drag_view);
        if (listener instanceof b && topView != null) {
            float range = draggableView.getHeight() - topView.getHeight();
            float offset = range > 0 ? 1f - topView.getTop() / range : 1f;
            if (offset != slideOffset) {
                slideOffset = offset;
                ((b) listener).a(offset);
            }
        }
        return true;
    }
}
