/*
 * Runs a grid screen whose header holds a search box and a segmented sort control. Typing sets
 * searchQuery and picking a segment sets sortMode, and each calls reloadFirstPage. loadPage then
 * fetches either the loader's entries, sorted by buildSortOrder and optionally given an Artist
 * root object, or search results. onLoadSuccess replaces the adapter's rows on page 1 and appends
 * them otherwise, and liked states are loaded for every page.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.etsy.android.grid.StaggeredGridView;

import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.GlobalSearchApi;
import app.ui.nowplaying.GlobalSearchHolder;
import app.ui.nowplaying.GlobalServiceFactory;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.library.segmentcontrol.SegmentedGroup;

public abstract class SearchableListFragment<T extends BaseEntry> extends GridListFragment
        implements TextWatcher, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    protected SegmentedGroup segmentedGroup;

    protected ApiRequest loader;

    protected GlobalServiceFactory service;

    protected String objectId;

    protected String searchQuery;

    protected int sortMode;

    /**
     * Called from onCreateView after super.onCreateView has returned, and uses the inflater and
     * gridView fields from then. searchQuery and sortMode are reset each time the header is built.
     */
    protected void setupSegmentHeader() {
        int layoutId = getHeaderLayoutId();
        View view = inflater.inflate(layoutId, null, false);
        gridView.addHeaderView(view);

        segmentedGroup = (SegmentedGroup)view.findViewById(R.id.segmentControl);
        ((EditText) view.findViewById(R.id.searchEditText)).addTextChangedListener(this);
        searchQuery = null;
        sortMode = 0;

        // hide the message area and show the separator
        view.findViewById(R.id.messageContainer).setVisibility(View.GONE);
        final View separatorContainer = view.findViewById(R.id.separatorContainer);
        if(separatorContainer !=null)
            separatorContainer.setVisibility(View.VISIBLE);
        // Segment events are wired only when segments are shown and the layout has a
        // segmentControl; onSegmentReady is then called once with it.
        if(shouldShowSegments()) {
            if (segmentedGroup != null) {
                segmentedGroup.setOnCheckedChangeListener(this);
                segmentedGroup.setVisibility(View.VISIBLE);
                onSegmentReady(segmentedGroup);
            }
        }
    }


    protected int getHeaderLayoutId(){
        return R.layout.search_filter_list_view_header;
    }
    protected boolean shouldShowHeader(){
        return true;
    }

    protected boolean shouldShowSegments(){
        return true;
    }

    protected void onSegmentReady(SegmentedGroup segmentedGroup) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(shouldShowHeader()) {
            setupSegmentHeader();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // objectId is read before super.onActivityCreated, so anything that call starts already
        // sees it.
        if (getArguments() != null) {
            objectId = getArguments().getString("toObjectId");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title))
                return title;
        }
        return getDefaultTitle();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Button ids map to sortMode 0, 1 and 2; any other id leaves sortMode unchanged.
        switch (checkedId) {
            case R.id.button1:
                setSortMode(0);
                break;
            case R.id.button2:
                setSortMode(1);
                break;
            case R.id.button3:
                setSortMode(2);
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke sets the query and asks for the first page again; a cleared box makes
        // loadPage fall back to the normal loader, since TextUtils.isEmpty is true for it.
        String query = s.toString();
        setQuery(query);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Sets the current search query and triggers a reload
     * @param q The search query
     */
    protected void setQuery(String q){
        searchQuery = q;
        reloadFirstPage();
    }

    protected void setSortMode(int id){
        // Unlike setQuery, a sort change also shows the refreshing indicator, which onLoadSuccess
        // and onLoadError turn off.
        sortMode = id;
        setRefreshing(true);
        reloadFirstPage();
    }

    /**
     * Builds sort order based on selected filter
     * @return List of sort fields
     */
    protected ArrayList<String> buildSortOrder(){
        // sortMode 1 sorts by commentsCount, 2 by viewsCount, and 0 or any other value by
        // likesCount, each descending, with order and created always after as tie-breakers.
        // Example: sortMode 2 gives viewsCount DESC, order DESC, created DESC.
        ArrayList<String> sort = new ArrayList<String>();
        if(sortMode == 1) {
            sort.add("commentsCount DESC");
        } else if(sortMode == 2) {
            sort.add("viewsCount DESC");
        } else {
            sort.add("likesCount DESC");
        }

        sort.add("order DESC");
        sort.add("created DESC");
        return sort;
    }

    protected abstract String getObjectType();

    protected abstract String getDefaultTitle();

    protected abstract ApiRequest createLoader();

    @Override
    protected int getLayoutId() {
        return R.layout.album_gridview_fragment;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.Commons_No_Update);
    }

    /**
     * Called when a loading process is done successfully
     */
    @Override
    protected void onLoadSuccess(List results) {
        setRefreshing(false);
        setLoadingVisible(false);
        setFooterLoading(false);
        onLoadStart();
        // Fewer rows than pageSize marks the last page: with pageSize 20, a page of 7 sets
        // lastPage, while exactly 20 leaves it false.
        lastPage = results.size() < pageSize;
        // Page 1 replaces the adapter's rows and later pages are appended; currentPage then moves
        // on by one.
        if(currentPage == 1)
            listAdapter.clear();
        listAdapter.addAll(results);
        currentPage++;
        // The empty state is updated here only when no header is shown.
        if (!shouldShowHeader()) {
            // show the empty view if no data is found
            setEmptyState(null== listAdapter || listAdapter.getCount()== 0);
        }
        // loading is cleared last, so loadPage ignores calls until the adapter holds this page.
        loading = false;
    }

    @Override
    protected void onLoadError(Throwable e) {
        super.onLoadError(e);
        setRefreshing(false);
    }
    @Override
    protected StaggeredGridView createGridView(View root){
        return (StaggeredGridView)root.findViewById(R.id.ListViewFragment_GridView);
    }


    @Override
    protected void loadPage(int page) {
        // Any call while loading is true is dropped, including a first-page reload from typing or
        // a sort change.
        if(!loading){
            loading = true;
            // Page 2 with pageSize 20 gives offset 20; page 0 and 1 both give 0.
            int offset = (Math.max(page - 1, 0)) * pageSize;

            //if query is empty, get normal contents, otherwise use search
            if(TextUtils.isEmpty(searchQuery)){
                JSONObject rootObject = null;
                if(!TextUtils.isEmpty(objectId))
                    rootObject = JsonUtils.put(JsonUtils.wrap("Artist", "rootObjectType"),
                            IdCodec.encode(objectId), "rootObjectId");

                createLoader().load(offset, pageSize, buildSortOrder(), rootObject, callback);
            } else {
                // The search path passes the encoded objectId even when no objectId was given.
                String id = IdCodec.encode(objectId);
                obtainService().search(getObjectType(), searchQuery, offset, pageSize, id, callback);
            }

        }
    }

    /**
     * Every successful page also has its liked states loaded, with no shouldAppendPage check.
     */
    protected ListCallback callback = new ListCallback<T>() {
        @Override
        public void onSuccess(List<T> list) {
            onLoadSuccess(list);
            loadLikesFor(list, getObjectType());
        }

        @Override
        public void onError(Throwable e) {
            onLoadError(e);
        }
    };

    protected GlobalSearchApi obtainService(){
        // The service and holder are set up on first use; later calls reuse service and just ask
        // GlobalSearchHolder.
        if (service == null) {
            service = new GlobalServiceFactory(ServiceLocator.getInstance().getClient());
            GlobalSearchHolder.initialize(service);
        }
        return GlobalSearchHolder.getInstance();
    }

}
