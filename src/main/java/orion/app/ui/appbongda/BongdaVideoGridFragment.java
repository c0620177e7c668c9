/*
 * Shows a paged grid of videos for one genre whose ID and title come in the fragment arguments.
 * onCreateView inflates the grid layout, adds a loading-more view to contentContainer and hands
 * the toolbar from the genre spinner back to the plain title. onActivityCreated attaches or reuses
 * the adapter; on the first load it shows the refresh indicator and reloads page one after one
 * second. loadPage turns a page number into an offset and loads pageSize videos filtered by
 * genreId and sorted by "order ASC". Tapping an item posts an OpenVideoEvent for its episodes, or
 * for the video alone.
 */
package orion.app.ui.appbongda;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.nowplaying.ApiCallback;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.MusicVideoAdapter;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.PagedListFragment;
import orion.app.ui.main.MainPlayerFragmentActivity;
import orion.lib.services.genre.MusicVideoMapperFactory;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class BongdaVideoGridFragment extends PagedListFragment
{
    // constants
    public static final String CONTENT_TITLE = "ContentTitle";
    /**
     * Same strings as BongdaGenreBaseFragment's keys, which onGenreSelected uses to fill this
     * fragment's bundle.
     */
    public static final String CONTENT_ID = "ContentId";

    // params
    protected String contentTitle;
    protected String contentId;

    private ApiRequest service;
    protected GridView gridView;

    @Override
    public String getTitle()
    {
        // Falls back to the MV string when no title came in the arguments.
        return !TextUtils.isEmpty(contentTitle) ? contentTitle : getResources()
                .getString(R.string.MainTabFragment_MV);
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.Commons_No_Update);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View rootView = inflateContentView(inflater, container,
                this.getLayoutId(), false);

        // Loading more
        final View loadingMoreView = inflater.inflate(
                R.layout.cc_list_view_loading_more_item, null, false);
        final LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Added to the fragment's contentContainer field, not to the container parameter or
        // rootView.
        this.contentContainer.addView(loadingMoreView, moreParams);

        // The layout must contain R.id.gridView, and emptyView is shown whenever the grid has no
        // items.
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setEmptyView(this.emptyView);

        setLoadingVisible(false);

        // Requires a MainPlayerFragmentActivity host. The null checks let the toolbar switch be
        // skipped when a view is absent.
        MainPlayerFragmentActivity a = ((MainPlayerFragmentActivity) hostActivity);
        Spinner sp = a.navSpinner;
        if (sp != null)
            sp.setVisibility(View.GONE);
        TextView tv = a.toolbarTitle;
        if (tv != null)
            tv.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Activity a = this.getActivity();
        if (a != null)
        {
            this.contentId = this.getArguments().getString(CONTENT_ID);
            this.contentTitle = this.getArguments().getString(CONTENT_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // Covers three cases: create and attach on first use; reattach an existing adapter to a
        // new grid; or just refresh when both are already in place.
        if (listAdapter == null)
        {
            listAdapter = createAdapter();
            this.gridView.setAdapter(this.listAdapter);
        } else
        {
            if (gridView.getAdapter() == null)
            {
                gridView.setAdapter(listAdapter);
            } else
            {
                this.listAdapter.notifyDataSetChanged();
            }
        }
        
        
        this.refreshViews();
        if (isFirstLoad())
        {
            setRefreshing(true);
            // The Handler binds to this thread's Looper, and the first page is reloaded 1000 ms
            // later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    reloadFirstPage();
                }
            }, 1000);

        } else if (this.listAdapter != null
                && this.listAdapter.getCount() == 0)
        {
            this.setLoadingVisible(true);
        }
        // listAdapter is non-null here because the branches above either created it or found it
        // set.
        this.listAdapter.notifyDataSetChanged();
        this.gridView.setOnScrollListener(this);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    protected ArrayAdapter createAdapter()
    {
        if (this.listAdapter != null)
        {
            return this.listAdapter;
        } else
        {
            listAdapter = new MusicVideoAdapter(hostActivity);
            return this.listAdapter;
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bongda_gridview_fragment;
    }
    
    protected ApiRequest getGenreService()
    {
        if (this.service == null)
        {
            this.service = new MusicVideoMapperFactory(ServiceLocator.getInstance().getApiClient()).create();
        }
        return this.service;
    }
    
    @Override
    protected void loadPage(int page)
    {
        if(!this.loading){
             this.loading = true;
             // Pages are one-based. For example, page 3 with a pageSize of 20 becomes index 2,
             // giving offset 40; page 0 or below is clamped to offset 0.
             page = Math.max(page - 1, 0);
             final int pageNumber = this.pageSize * page;
             // contentId goes into the genreId filter as given, even when the argument was
             // missing.
             JSONObject filter = JsonUtils.wrap(contentId, "genreId");
             ApiRequest service = this.getGenreService();
             service.load(pageNumber, this.pageSize, getSortOrder(), filter, this.videoCallback);
        }
        
    }
    
    protected ApiCallback videoCallback = new ApiCallback<MusicVideoEntry>()
    {
        @Override
        public void onSuccess(List<MusicVideoEntry> results)
        {
            onLoadSuccess(results);
        }

        @Override
        public void onError(Throwable error)
        {
            onLoadError(error);
        }
    };
    
    /**
     * A new one-entry list is built on every call.
     */
    protected ArrayList<String> getSortOrder(){
        ArrayList<String> custom = new ArrayList<String>();
        custom.add("order ASC");
        return custom;
    }
    

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Handle clicks
        MusicVideoEntry video = (MusicVideoEntry) this.listAdapter.getItem(i);
        // Same rule as the genre list: episodes open as a list starting at index 0, and a video
        // without episodes opens alone.
        if (!ListUtils.isEmpty(video.episodes))
        {
            EventBus.getInstance().post(
                    new OpenVideoEvent(hostActivity, video.episodes, 0, true));
        } else
        {
            List<MusicVideoEntry> nn = new ArrayList<MusicVideoEntry>();
            nn.add(video);
            EventBus.getInstance().post(
                    new OpenVideoEvent(hostActivity, nn, 0, true));
        }
    }

}
