// Stand-in for the app's fork of DraggablePanel, which no registry serves: draggablepanel 1.9's panel
// does the dragging, and this adds the fork's members that the app calls.
package com.github.pedrovgs.fork;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.R;
import com.github.pedrovgs.a;
import com.github.pedrovgs.b;

public class DraggablePanel extends com.github.pedrovgs.DraggablePanel
        implements ViewTreeObserver.OnPreDrawListener {
    private FragmentManager fragmentManager;
    private Fragment bottomFragment;
    private DraggableListener listener;
    private float slideOffset = -1;
    private int topViewHeight;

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
     * 1.9 attaches the bottom fragment only in initializeView; once the view exists, a new one
     * replaces the old one at once.
     */
    @Override
    public void setBottomFragment(Fragment fragment) {
        super.setBottomFragment(fragment);
        if (findViewById(R.id.second_view) != null) {
            fragmentManager.beginTransaction().replace(R.id.second_view, fragment).commit();
        }
        bottomFragment = fragment;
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

    public boolean isClosed() {
        return isClosedAtLeft() || isClosedAtRight();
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
