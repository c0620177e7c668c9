/*
 * A paged grid of server entries. onCreateView adds an optional title row and a loading-more row
 * to the content container and sets the grid's empty view. onActivityCreated attaches the adapter,
 * schedules the first page and makes the fragment the grid's scroll and tap listener. Loaded pages
 * come back through callback into the superclass's success and error handling.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.app.ui.common.PagedListFragment;

/**
 * A tab showing server entries as a paged grid. Subclasses name the request, the filter and the
 * order; the first page loads a moment after the tab is created.
 */
public abstract class BaseTabFragment extends PagedListFragment implements ListHeaderAdapter.ItemClickListener {

    protected ApiRequest apiRequest;
    protected GridView gridView;

    /**
     * A single callback object serves every request and hands the results to the paging
     * superclass.
     */
    protected ListCallback callback = new ListCallback<BaseEntry>() {
        @Override
        public void onSuccess(List<BaseEntry> items) {
            onLoadSuccess(items);
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };

    protected abstract ApiRequest getApiRequest();

    /**
     * Whether the tab's title is shown above the grid.
     */
    protected boolean isHeaderEnabled() {
        return true;
    }

    protected ArrayList<String> getSortOrders() {
        ArrayList<String> orders = new ArrayList<String>();
        // Sorts in descending order on the field named order.
        orders.add("order DESC");
        return orders;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateContentView(inflater, container, getLayoutId(), false);
        if (isHeaderEnabled()) {
            TextView header = new TextView(context);
            header.setText(getTitle());
            // Index 0 puts the title above everything else in the container.
            this.contentContainer.addView(header, 0);
        }
        View loadingMore = inflater.inflate(R.layout.cc_list_view_loading_more_item, null, false);
        this.contentContainer.addView(loadingMore, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setEmptyView(emptyView);
        setLoadingVisible(false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter outlives a rebuilt view, so the grid is reattached to the rows already
        // loaded.
        if (listAdapter == null) {
            listAdapter = createAdapter();
        }
        gridView.setAdapter(listAdapter);
        if (isFirstLoad()) {
            // The refresh indicator shows during the one-second wait. The Handler is bound to the
            // main thread on which onActivityCreated runs, so the first page is then loaded there.
            setRefreshing(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadFirstPage();
                }
            }, 1000);
        }
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
    }

    /**
     * The action of an item's own button, if its cells have one.
     */
    @Override
    public void onItemMoreClick(Object item, int position) {
    }
}
