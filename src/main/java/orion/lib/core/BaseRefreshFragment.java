/*
 * Builds a refreshable screen as one view tree. Outermost is a vertical parentView: a hidden top
 * row, then a frame that takes the remaining height, then a hidden bottom row. The frame stacks
 * the pull-to-refresh layout, which wraps contentContainer and the inflated layout, then the empty
 * text, then the spinner. A subclass calls inflateContentView from its own view creation;
 * onViewCreated then resizes any views the subclass added under the content. All view fields stay
 * null until inflateContentView runs, and each helper checks them, so a call made earlier does
 * nothing.
 */
package orion.lib.core;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import orion.app.R;
import orion.lib.core.widget.SwipeRefreshLayout;

/**
 * A screen whose content loads from somewhere and can be reloaded: inflateContentView wraps the
 * content layout in pull-to-refresh, with an empty text and a loading spinner over it. A pull
 * calls onRefresh, and a tap on the empty text calls onEmptyRetry.
 */
public abstract class BaseRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnPullToRefreshListener {

    protected SwipeRefreshLayout refreshLayout;
    /** Holds the content layout first; a subclass may add views after it, such as a loading-more row. */
    protected LinearLayout contentContainer;
    /** The inflated content layout. */
    protected View listContainer;
    protected TextView emptyView;
    protected View loadingView;
    /** A row above the content and one docked under it, hidden until a subclass fills them. */
    protected LinearLayout serverContainer;
    protected LinearLayout inputContainer;
    /** The screen's outermost view, holding the two rows and the content between them. */
    protected LinearLayout parentView;
    /** The adapter that a subclass's createAdapter makes and keeps for later calls. */
    protected ArrayAdapter adapter;

    /**
     * Set only in onDestroyView and never cleared. The fragment instance outlives its view on the
     * back stack, so the flag survives until a new view is made.
     */
    private boolean loadedBefore;

    /**
     * Inflates layoutId into the refreshable frame and returns the frame, attached to parent when
     * attach is set.
     */
    protected View inflateContentView(LayoutInflater inflater, ViewGroup parent, int layoutId, boolean attach) {
        // The FrameLayout draws its children in the order they are added, so the spinner lies over
        // the empty text, which lies over the content.
        FrameLayout root = new FrameLayout(inflater.getContext());

        contentContainer = new LinearLayout(inflater.getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // Inflating with contentContainer as parent resolves the layout's XML params against a
        // LinearLayout. Passing false keeps it unattached, so the addView below can set its own
        // params.
        listContainer = inflater.inflate(layoutId, contentContainer, false);
        // Height 0 with weight 1 lets the content take whatever height is left after any
        // wrap-content views the subclass adds under it.
        contentContainer.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        refreshLayout.addView(contentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pulls reach onPullToRefresh below, which turns a declined refresh into an immediate
        // stop.
        refreshLayout.setOnRefreshListener(this);
        root.addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        // The text is read once here; refreshViews reads it again when a subclass changes it.
        emptyView.setText(getEmptyText());
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyRetry();
            }
        });
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        parentView = new LinearLayout(inflater.getContext());
        parentView.setOrientation(LinearLayout.VERTICAL);
        serverContainer = addHiddenRow(parentView);
        // The same 0-height, weight-1 trick as the content: the two rows keep their wrap-content
        // height and the frame gets the rest.
        parentView.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        inputContainer = addHiddenRow(parentView);

        // With attach set but no parent, the view is still returned and is simply left unattached.
        if (attach && parent != null) {
            parent.addView(parentView);
        }
        return parentView;
    }

    private LinearLayout addHiddenRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // A GONE row takes no space, so the screen looks as if it were absent until a subclass
        // adds views and shows it.
        row.setVisibility(View.GONE);
        parent.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return row;
    }

    /**
     * Views that a subclass added under the content take their own height, so the content keeps
     * the rest.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check in the condition skips the loop for a subclass that never called
        // inflateContentView. A footer's own params are always overwritten with wrap content,
        // whatever height it was added with.
        for (int i = 0; contentContainer != null && i < contentContainer.getChildCount(); i++) {
            View child = contentContainer.getChildAt(i);
            if (child != listContainer) {
                child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadedBefore = true;
    }

    /**
     * True until the view is destroyed for the first time; a screen that comes back from the back
     * stack still has its data.
     */
    protected boolean isFirstLoad() {
        return !loadedBefore;
    }

    /**
     * The first page of the content.
     */
    protected int getStartPage() {
        return 1;
    }

    /**
     * Whether the user may pull to refresh.
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Brings the pull-to-refresh switch and the empty text in line with the screen's settings.
     */
    protected void refreshViews() {
        if (refreshLayout != null) {
            // Read again on every call, so a subclass can toggle isRefreshEnabled and call this to
            // apply the change.
            refreshLayout.setEnabled(isRefreshEnabled());
        }
        if (emptyView != null) {
            emptyView.setText(getEmptyText());
        }
    }

    protected void setEmptyState(boolean empty) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    protected void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the view added last under the content, the loading-more row.
     */
    protected void setFooterLoading(boolean loading) {
        // More than one child means something was added after listContainer. Whatever view is last
        // is shown or hidden, so the content itself is never hidden by this.
        if (contentContainer != null && contentContainer.getChildCount() > 1) {
            contentContainer.getChildAt(contentContainer.getChildCount() - 1)
                    .setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the loading spinner and the loading-more row under the content.
     */
    protected void configureList(boolean loading, boolean footerLoading) {
        setLoadingVisible(loading);
        setFooterLoading(footerLoading);
    }

    protected void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            // A subclass whose onRefresh returned true calls this with false when loading ends,
            // because nothing else stops the spinner.
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Shows the message at the bottom of the screen, with an action that calls onRetry.
     */
    protected void showErrorMessage(String message) {
        // Before the view exists or after it is destroyed, the message is dropped without any
        // notice.
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG)
                    .setAction(R.string.Commons_Update, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRetry();
                        }
                    })
                    .show();
        }
    }

    /**
     * Loads the content again after an error; by default as a pull does.
     */
    public void onRetry() {
        onRefresh();
    }

    /**
     * A pull that no onRefresh takes ends at once.
     */
    @Override
    public void onPullToRefresh() {
        // A false return means no load was started, so the spinner is stopped here; on true,
        // stopping it is left to the code that loads.
        if (!onRefresh()) {
            setRefreshing(false);
        }
    }
}
