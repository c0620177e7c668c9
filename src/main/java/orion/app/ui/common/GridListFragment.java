/*
 * Sets up a staggered grid for a paged list. onCreateView inflates the layout, adds a loading-more
 * item to the content container, and lets the subclass supply the grid. onActivityCreated then
 * attaches or re-attaches the adapter and starts the first load. The adapter outlives view
 * re-creation, so a returning fragment reuses the same listAdapter. Scroll and item-click events
 * are routed back to this fragment itself.
 */
package orion.app.ui.common;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.etsy.android.grid.StaggeredGridView;

import orion.app.R;

public abstract class GridListFragment extends LikeHandlingFragment {
    protected StaggeredGridView gridView;
    protected LayoutInflater inflater;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The layout comes from getLayoutId and is not attached to container here; the framework
        // attaches the returned view.
        View view = inflateContentView(inflater, container, getLayoutId(), false);
        // add loading more item view
        View listItem = inflater.inflate(R.layout.cc_list_view_loading_more_item, null, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(listItem, lp);

        gridView = createGridView(view);
        // emptyView comes from the base class; the grid shows it in place of rows when the adapter
        // has no items.
        gridView.setEmptyView(emptyView);
        this.inflater = inflater;
        // The fragment starts non-empty; the empty state is set only after a load, or when a
        // re-created view finds an empty adapter.
        this.setEmptyState(false);
        return view;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // There are three cases: the first time builds the adapter; a kept adapter is attached to
        // a fresh grid that has none; otherwise the existing grid is told to redraw.
        if (listAdapter == null) {
            listAdapter = createAdapter();
            gridView.setAdapter(listAdapter);
        } else {
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }

        refreshViews();

        // On first load the refresh indicator is turned on, but the first page is fetched after a
        // one-second delay only when shouldAutoLoad is true.
        if (isFirstLoad()) {
            setRefreshing(true);
            if(this.shouldAutoLoad()) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                }, 1000);
            }
        } else {
            // A returning fragment with no items goes straight to the empty state instead of
            // reloading.
            if (listAdapter != null && listAdapter.getCount() == 0) {
                this.setEmptyState(true);
            }
        }
        listAdapter.notifyDataSetChanged();
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
    }

    protected abstract StaggeredGridView createGridView(View container);

    /**
     * Restarts from the first page, then calls refreshViews; it always reports the refresh as
     * handled.
     */
    @Override
    public boolean onRefresh() {
        reloadFirstPage();
        refreshViews();
        return true;
    }

    /**
     * Re-attaches the same adapter on the grid's next message-queue pass, and returns true only
     * when a grid exists and the adapter has items.
     */
    @Override
    public boolean scrollToTop() {
        boolean restore = false;
        if (listAdapter != null && listAdapter.getCount() > 0 && gridView != null) {
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setAdapter(listAdapter);
                }
            });
            restore = true;
        }
        return restore;
    }

}
