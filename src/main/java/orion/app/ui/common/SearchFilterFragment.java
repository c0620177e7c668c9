/*
 * Adds a search field and a segmented sort filter as a non-selectable header above a paged list.
 * Every text edit stores the query and every filter change stores an index, and both restart
 * loading from the first page. Fetching code can read searchQuery and filterType, and
 * buildSortOrder turns the filter index into sort clauses. The class also adjusts retry and
 * divider behaviour for ListHeaderAdapter, whose count includes its own header row.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.library.segmentcontrol.SegmentedGroup;

public abstract class SearchFilterFragment extends BaseListViewFragment implements TextWatcher, RadioGroup.OnCheckedChangeListener  {
    protected View headerView;
    protected EditText searchField;
    protected SegmentedGroup filterGroup;
    protected String searchQuery;
    /**
     * Holds 0, 1 or 2, set from the three segment buttons; 0 is the default.
     */
    protected int filterType;

    /**
     * ListHeaderAdapter counts its header row in getCount, so the raw count decides here: a retry
     * happens only when there are no real items.
     */
    @Override
    public void onEmptyRetry() {
        if (listAdapter != null){
            if(listAdapter instanceof ListHeaderAdapter && ((ListHeaderAdapter) listAdapter).getRawCount()>0){
                return;
            }
            setLoadingVisible(true);
            reloadFirstPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupSearchHeader works on listView and the inflater field, so it runs only after the
        // base view is built.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(hasSearchHeader()) {
            setupSearchHeader();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard for the search field, if the field was created.
        if(searchField != null){
            hideKeyboard(searchField);
        }
    }

    protected void setupSearchHeader() {
        int headerLayoutId = getHeaderLayout();
        headerView = inflater.inflate(headerLayoutId, null, false);
        // The false flag makes the header unselectable, so tapping it doesn't produce an item
        // click.
        listView.addHeaderView(headerView, null, false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        searchField = (EditText) headerView.findViewById(R.id.searchEditText);
        searchField.addTextChangedListener(this);

        filterGroup = (SegmentedGroup) headerView.findViewById(R.id.segmentControl);
        // A fresh header starts with no query and the default filter.
        searchQuery = null;
        filterType = 0;
        View viewSeparator = headerView.findViewById(R.id.separatorContainer);
        View viewMessage = headerView.findViewById(R.id.messageContainer);
        // The separator and the message area are exclusive: one is shown and the other is gone.
        // The separator is optional in the layout.
        if (!isMessageHeaderEnabled()){
            viewMessage.setVisibility(View.GONE);
            if(viewSeparator != null){
                viewSeparator.setVisibility(View.VISIBLE);
            }
        }
        else {
            if(viewSeparator != null){
                viewSeparator.setVisibility(View.GONE);
            }
        }
        // The listener is set only when the filter is shown, so a hidden group never triggers
        // reloads.
        if (showFilterGroup()) {
            filterGroup.setOnCheckedChangeListener(this);
            filterGroup.setVisibility(View.VISIBLE);
            onFilterGroupReady(filterGroup);
        }
    }

    protected int getHeaderLayout(){
        return R.layout.search_filter_list_view_header;
    }

    protected boolean hasSearchHeader() {
        return true;
    }

    protected boolean isMessageHeaderEnabled() {
        return false;
    }

    protected boolean showFilterGroup() {
        return true;
    }

    protected void onFilterGroupReady(SegmentedGroup group){
    }

    @Override
    protected void onLoadError(Throwable error) {
        super.onLoadError(error);
        setLoadingVisible(false);
    }

    @Override
    protected void onLoadSuccess(List data) {
        super.onLoadSuccess(data);
        setLoadingVisible(false);
        // With no raw items only the header is on screen, so dividers are removed; otherwise the
        // subclass divider height is restored.
        if (listAdapter != null && listAdapter instanceof ListHeaderAdapter) {
            if (((ListHeaderAdapter<?>) listAdapter).getRawCount() == 0) {
                listView.setDividerHeight(0);
            } else {
                listView.setDividerHeight(getDividerHeight());
            }
        }
    }

    /**
     * The paging check runs first; then any scroll state change closes the keyboard if the search
     * field has focus.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if(searchField != null && searchField.isFocused()){
            hideKeyboard(searchField);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three buttons to filters 0, 1 and 2; other ids are ignored.
        switch (checkedId){
            case R.id.button1:
                setFilterType(0);
                break;
            case R.id.button2:
                setFilterType(1);
                break;
            case R.id.button3:
                setFilterType(2);
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every change to the text, including each keystroke, reloads the first page with the new
     * query.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setSearchQuery(s.toString());

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    protected void setSearchQuery(String query){
        this.searchQuery = query;
        reloadFirstPage();
    }

    /**
     * Unlike setSearchQuery, a filter change also shows the loading indicator before reloading.
     */
    protected void setFilterType(int index){
        filterType = index;
        setLoadingVisible(true);
        reloadFirstPage();
    }

    /**
     * Builds a primary sort by the chosen count, with order DESC as the tie-breaker. For example,
     * filterType 2 gives viewsCount DESC and then order DESC, and any value other than 1 or 2
     * falls to the likes sort.
     */
    protected ArrayList<String> buildSortOrder(){
        ArrayList<String> order = new ArrayList<String>();
        if (filterType == 1) {
            order.add("commentsCount DESC");
        } else if (filterType == 2) {
            order.add("viewsCount DESC");
        } else {
            // by default order by most likes
            order.add("likesCount DESC");
        }
        order.add("order DESC");
        return order;
    }


}
