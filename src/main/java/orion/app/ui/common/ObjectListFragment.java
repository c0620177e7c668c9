/*
 * Loads pages of entries for a list screen, either through a loader from createLoader, optionally
 * given an Artist root object from the toObjectId argument, or through the global search service
 * when searchQuery is set. Each request gets a generation number, and only the newest request's
 * result reaches callback. callback hands the page to onLoadSuccess and then loads liked states.
 * Tapping a row's more button opens an ActionDialog for the entry.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.text.TextUtils;

import app.ui.nowplaying.ActionDialog;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.GlobalSearchApi;
import app.ui.nowplaying.GlobalSearchHolder;
import app.ui.nowplaying.GlobalServiceFactory;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.ServiceLocator;

import java.util.List;

import org.json.JSONObject;

public abstract class ObjectListFragment<T extends BaseEntry> extends SearchFilterFragment implements ListHeaderAdapter.ItemClickListener {

    protected String objectId;

    protected ApiRequest loader;

    protected GlobalServiceFactory service;

    /**
     * Incremented for each request loadPage starts; results from older generations are dropped.
     */
    private int requestGeneration;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // objectId is set before super.onActivityCreated runs, so anything that call starts
        // already sees it.
        if (getArguments() != null) {
            objectId = getArguments().getString("toObjectId");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getTitle() {
        if (getArguments() != null) {
            // A non-empty title argument wins; a missing or empty one falls back to
            // getDefaultTitle.
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title))
                return title;
        }
        return getDefaultTitle();
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    protected boolean shouldAppendPage() {
        return true;
    }

    protected abstract ApiRequest createLoader();

    protected abstract String getDefaultTitle();

    protected abstract String getObjectType();

    @Override
    protected void loadPage(int page) {
        // A call made while a request is running is dropped, not queued, unless it loads the
        // first page; that one replaces the running request.
        if(!loading || page <= 1){
            loading = true;
            // Bumping the generation first makes any running request stale, so a first-page reload
            // that replaces it cannot be overwritten by its late result.
            final ListCallback<T> requestCallback = trackRequest(++requestGeneration);
            // Offset is zero-based: page 3 with pageSize 20 gives 40, and page 0 or 1 both give 0.
            int offset = (Math.max(page - 1, 0)) * pageSize;
            //if query is empty, get normal contents, otherwise use search
            if(TextUtils.isEmpty(searchQuery)){
                JSONObject rootObject = null;
                // With an objectId the loader gets a root object of type Artist holding the
                // encoded id.
                if(!TextUtils.isEmpty(objectId)) {
                    rootObject = JsonUtils.put(JsonUtils.wrap("Artist", "rootObjectType"),
                            IdCodec.encode(objectId), "rootObjectId");
                }
                createLoader().load(offset, pageSize, buildSortOrder(), rootObject, requestCallback);
            } else {
                // The search path passes the encoded objectId even when it is empty.
                String id = IdCodec.encode(objectId);
                obtainService().search(getObjectType(), searchQuery, offset, pageSize, id, requestCallback);
            }

        }
    }

    private ListCallback<T> trackRequest(final int generation) {
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                // Compares against the field as it is when the result arrives, not when the
                // request started.
                if (generation == requestGeneration) callback.onSuccess(list);
            }

            @Override
            public void onError(Throwable e) {
                if (generation == requestGeneration) callback.onError(e);
            }
        };
    }

    /**
     * Results reach here through trackRequest; liked states are loaded for the page only when
     * shouldAppendPage is true.
     */
    protected ListCallback callback = new ListCallback<T>() {
        @Override
        public void onSuccess(List<T> list) {
            onLoadSuccess(list);
            if (shouldAppendPage()) {
                loadLikesFor(list, getObjectType());
            }
        }

        @Override
        public void onError(Throwable e) {
            onLoadError(e);
        }
    };

    /**
     * The service and holder are set up on first use; later calls reuse service and just ask
     * GlobalSearchHolder.
     */
    protected GlobalSearchApi obtainService(){
        if (service == null) {
            service = new GlobalServiceFactory(ServiceLocator.getInstance().getClient());
            GlobalSearchHolder.initialize(service);
        }
        return GlobalSearchHolder.getInstance();
    }

    @Override
    public void onItemMoreClick(Object object, int position) {
        if (object instanceof BaseEntry) {
            ActionDialog.show(context, (BaseEntry) object);
        }
    }

}
