/*
 * Shows pages of news entries through ObjectListFragment. With a search query set, pages come from
 * the service search; otherwise they come from a NewsProvider request, filtered to the artist in
 * objectId when one is set. When the fragment is created with a news id, each first-page reload
 * also fetches that single entry and posts an event to open its link, and the id is cleared once a
 * non-empty result arrives. Row taps open the entry's link and count a view, and the adapter's
 * more button opens an action menu whose like or unlike choice goes to onLikeClicked.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.ObjectListFragment;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsProvider;

public class NewsFragment extends ObjectListFragment<NewsEntry> {

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_News);
    }

    @Override
    protected String getObjectType() {
        return "News";
    }

    @Override
    protected boolean showFilterGroup() {
        return false;
    }

    @Override
    protected int getDividerHeight() {
        return 0;
    }

    /**
     * Set from the arguments, and set to null after the first non-empty detail result, so that
     * result is opened only once.
     */
    private String newsId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before the super call so the id is already in place when the base class setup runs.
        if (getArguments() != null) {
            newsId = getArguments().getString(NEWS_ID);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Created once and reused; the fragment registers itself as the adapter's listener here,
        // since the adapter calls it from its more buttons.
        if (listAdapter == null) {
            // The fragment listens for the more button through onItemMoreClick.
            listAdapter = new NewsAdapter(context);
            ((NewsAdapter) listAdapter).listener = this;
        }
        return listAdapter;
    }

    @Override
    protected ApiRequest createLoader() {
        // Created lazily and shared by loadPage and loadNewsDetail.
        if (loader == null){
            loader = new NewsProvider(ServiceLocator.getInstance().getClient()).create();
        }
        return loader;
    }

    @Override
    protected void reloadFirstPage() {
        super.reloadFirstPage();
        // The detail request is sent after the list reload has started, and it is repeated on
        // every reload until newsId is cleared.
        if (newsId != null) {
            loadNewsDetail(newsId);
        }
    }

    @Override
    protected void loadPage(int offset) {
        // Any call made while loading is true does nothing, so overlapping page requests are
        // dropped.
        if (!loading) {
            loading = true;
            // Page numbers are 1-based: pages 0 and 1 both start at 0, and page 3 with a pageSize
            // of 20 starts at 40.
            int start = Math.max((offset - 1), 0) * pageSize;

            if (!TextUtils.isEmpty(searchQuery)) {
                // The search scopes results by the encoded objectId, passed as the artist id.
                String artistId = IdCodec.encode(objectId);
                obtainService().search(getObjectType(), searchQuery, start, pageSize, artistId, callback);
            } else {

                JSONObject filters = null;
                if (!TextUtils.isEmpty(objectId)) {
                    // Builds a filter only when objectId is set, with rootObjectType "Artist" and
                    // rootObjectId the encoded id; otherwise the filters stay null and the load is
                    // unfiltered.
                    filters = JsonUtils.put(JsonUtils.wrap("Artist", "rootObjectType"), IdCodec.encode(objectId), "rootObjectId");
                }

                // Sorted by the order field ascending, then by creation time with the newest
                // first.
                createLoader().load(
                        start,
                        pageSize,
                        "order ASC,created DESC",
                        filters,
                        null,
                        callback);
            }
        }
    }

    public static final String NEWS_ID = "newsId";

    /**
     * The id travels in the arguments bundle under NEWS_ID, and onActivityCreated reads it back
     * from there.
     */
    public static NewsFragment newInstance(String newsId) {
        final NewsFragment frag = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(NEWS_ID, newsId);
        frag.setArguments(args);
        return frag;
    }

    private void loadNewsDetail(String newsId) {
        // Records are found by their plain id, as the other detail lookups do.
        JSONObject objectIdJSON = JsonUtils.wrap(IdCodec.decode(newsId), "id");
        // Requests one record from offset 0, with no sort, matching the decoded id.
        createLoader().load(
                0,
                1,
                null,
                objectIdJSON,
                null,
                new ApiCallback<NewsEntry>() {

                    @Override
                    public void onSuccess(List<NewsEntry> response) {
                        // On an empty result newsId is kept, so the next reloadFirstPage tries
                        // again.
                        if (!ListUtils.isEmpty(response)) {
                            NewsFragment.this.newsId = null;
                            NewsEntry item = response.get(0);
                            ViewCounter.getInstance().updateViews(item.id, item.getObjectType());
                            EventBus.getInstance().post(new OpenNewsEvent(context, item.link, item.title));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; newsId is kept, so a later reload retries.
                        Logger.d("Load news detail has error:" + e);
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // List positions 0 and 1 are ignored, and higher positions are shifted down by two, so
        // position 2 maps to adapter item 0.
        if (position >= 2) {
            position -= 2;
        } else {
            return;
        }
        NewsEntry newsEntry = (NewsEntry) listAdapter.getItem(position);
        // Entries without a link are ignored, and for them no view is counted either.
        if (newsEntry != null && newsEntry.link != null) {
            ViewCounter.getInstance().updateViews(newsEntry.id, newsEntry.getObjectType());
            EventBus.getInstance().post(new OpenNewsEvent(context, newsEntry.link, newsEntry.title));
        }
    }

    @Override
    public void onItemMoreClick(final Object item, int position) {
        // Only BaseEntry items get a menu; anything else passed in is ignored.
        if (item instanceof BaseEntry) {
            ActionMenu.show(context, (BaseEntry) item, new ActionMenu.ItemCallback() {

                @Override
                public void onItemSelected(String text) {
                    // The menu reports the chosen option by its label, which is compared
                    // case-insensitively with both the like and unlike strings; either one calls
                    // onLikeClicked, and any other choice is ignored.
                    if (text.equalsIgnoreCase(context.getResources().getString(R.string.Menu_Option_Action_Like))
                            || text.equalsIgnoreCase(context.getResources().getString(R.string.Menu_Option_Action_Unlike))) {
                        if (item instanceof BaseEntry) {
                            onLikeClicked((BaseEntry) item);
                        }
                    }
                }
            });
        }
    }
}
