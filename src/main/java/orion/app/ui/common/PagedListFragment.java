/*
 * Page-by-page list loading shared by list fragments. reloadFirstPage resets to page one and calls
 * loadPage, and a subclass fetches the data. The result comes back through onLoadSuccess or
 * onLoadError, which update the adapter, the page counter and the lastPage flag. When scrolling
 * stops with the end of the list in view, the next page is requested. The class also owns a
 * blocking spinner dialog that subclasses can show and hide.
 */
package orion.app.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ui.nowplaying.AppConfig2;

import java.util.List;

import orion.app.R;
import orion.lib.core.AppContext;
import orion.lib.core.BaseRefreshFragment;

public abstract class PagedListFragment extends BaseRefreshFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Pages are numbered from 1, and loading this page replaces the adapter contents instead of
     * appending to them.
     */
    protected static final int START_PAGE = 1;

    protected int currentPage;
    /**
     * Expected item count of a full page; it is replaced by the configured maximum in
     * onActivityCreated.
     */
    protected int pageSize = 20;
    /**
     * Becomes true once a short page or an error arrives, which stops scroll-triggered loading.
     */
    protected boolean lastPage;
    protected boolean loading;
    /** Set once a page has arrived. */
    protected boolean loaded;

    public ArrayAdapter listAdapter;

    /**
     * Set by onScroll when the end is in view, and consumed by the next idle scroll state.
     */
    protected boolean nearEnd;
    protected ProgressDialog loadingDialog;

    /**
     * Any dialog from an earlier call is dismissed first so that only one exists; the user can't
     * cancel it.
     */
    private void createLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.Commons_Loading));
        loadingDialog.setCancelable(false);
    }

    protected void showLoadingDialog() {
        if(loadingDialog != null){
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before super.onActivityCreated, so the configured size is already in place while
        // the base class runs.
        pageSize = AppConfig2.getInstance().getMaxLimit();
        super.onActivityCreated(savedInstanceState);
        createLoadingDialog();
        // Loading by scroll stays off until a successful full page clears lastPage.
        lastPage = true;
        loading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.Commons_No_Update);
    }

    @Override
    public boolean onRefresh() {
        reloadFirstPage();
        return true;
    }

    /**
     * Loads wait for the scroll to stop, so a fling past the end asks for one page, not one per
     * scroll event.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && nearEnd) {
            nearEnd = false;
            if (!lastPage && !loading) {
                onLoadMore();
                loadPage(currentPage);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible item 15 with 5 visible and a total of 20 gives 20 >= 20, so the
        // end is in view.
        if (!lastPage && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
            nearEnd = true;
        }
    }

    @Override
    public void onEmptyRetry() {
        // Retries only when the adapter holds nothing.
        if (listAdapter != null && listAdapter.getCount() == 0) {
            setLoadingVisible(true);
            reloadFirstPage();
        }
    }

    @Override
    public void onRetry() {
        setRefreshing(true);
        reloadFirstPage();
    }

    protected void onLoadSuccess(List data) {
        setRefreshing(false);
        setLoadingVisible(false);
        setFooterLoading(false);
        onLoadStart();
        // A missing page, or one shorter than pageSize, marks the end. With pageSize 20, a page of
        // 20 items keeps paging on and a page of 13 stops it.
        lastPage = data == null || (data.size() < pageSize);
        // Page one replaces the list, so a reload or refresh doesn't stack its rows on top of the
        // old ones.
        if (currentPage == START_PAGE) {
            listAdapter.clear();
        }
        if (data != null) {
            listAdapter.addAll(data);
        }
        // After page N succeeds, currentPage becomes N+1, which onScrollStateChanged passes to
        // loadPage for the next batch.
        currentPage++;
        this.setEmptyState(listAdapter == null || listAdapter.getCount() == 0);
        loading = false;
        loaded = true;
    }

    protected void onLoadError(Throwable error) {
        setRefreshing(false);
        setLoadingVisible(false);
        setFooterLoading(false);
        onLoadStart();
        // An error stops further scroll loading until a reload resets the page; rows already shown
        // stay.
        lastPage = true;
        loading = false;
        this.setEmptyState(listAdapter == null || listAdapter.getCount() == 0);
        String message =  AppContext.ErrorUtils.getErrorMessage(error);
        // The message appears only when the error maps to non-empty text.
        if (!TextUtils.isEmpty(message)) {
            showErrorMessage(message);
        }
    }

    protected void reloadFirstPage() {
        currentPage = START_PAGE;
        setEmptyState(false);
        loadPage(currentPage);
    }

    /**
     * Only forwards to the setEmptyView hook; a list fetches data by overriding one of the two and
     * reporting back through onLoadSuccess or onLoadError.
     */
    protected void loadPage(int page){
        setEmptyView(page);
    }

    protected void onLoadStart() {
    }

    protected void onLoadMore() {
    }

    protected boolean shouldAutoLoad(){
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract ArrayAdapter createAdapter();

    /**
     * Loads a page. Lists override this or loadPage itself.
     */
    protected void setEmptyView(int page) {
    }


}
