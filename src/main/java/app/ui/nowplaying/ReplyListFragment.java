/*
 * Reuses the comment list to show the replies to one comment, which serves as the model and as the
 * first row. The parent comes from the "baseEntry" argument, or, when that is missing, is fetched
 * by id before any reply page loads. Replies load oldest first, a newly posted reply is appended
 * at the end, and comment count events are ignored.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.app.R;
import orion.lib.services.likecomment.model.CommentEntry;

public class ReplyListFragment extends CommentListFragment implements ReplyAdapter.ReplyEntryListener {
    private CommentEntry parentEntry;

    @Override
    public String getTitle() {
        return getString(R.string.TimelineCommentListViewFragment_Replies);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar and its menu icon are restyled for this screen. Each is null-checked because
        // the activity may not have them.
        if (activity.toolbar != null) {
            activity.toolbar.setBackgroundResource(R.drawable.bg_action_bar_under_line);
        }
        if (activity.menuDrawable != null) {
            activity.menuDrawable.setColor(getResources().getColor(R.color.color1));
        }
        if (activity.toolbar != null) {
            activity.toolbar.setTitleTextColor(getResources().getColor(R.color.color1));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getActivity() != null) {
            // Read before super.onActivityCreated, so parentEntry is set before the parent class's
            // setup runs.
            parentEntry = (CommentEntry) getArguments().getParcelable("baseEntry");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        } else {
            // If parentEntry is still null here, the parent row stays out until loadParentEntry
            // sets it.
            adapter =  new ReplyAdapter(activity, this);
            ((ReplyAdapter) adapter).parentComment = parentEntry;
            return adapter;
        }
    }

    @Override
    protected String getSortOrder() {
        // Oldest first, so the append in prependComment keeps the order.
        return "created ASC";
    }


    /**
     * Replaces the parent class's reload, so count events never reload this list, including the
     * ones this screen posts for its own replies.
     */
    @Override
    @Subscribe
    public void changedCommentCountEvent(CommentCountEvent event) {
        //do nothing
    }

    @Override
    protected void loadPage(int pageIndex) {
        // Without a parent comment, the requested page is not loaded. loadParentEntry fetches the
        // parent and then reloads the first page, which comes back here and takes the super path.
        if (parentEntry == null) {
            loadParentEntry();
        } else {
            super.loadPage(pageIndex);
        }
    }

    @Override
    protected void prependComment(CommentEntry newComment) {
        // Appends at the end to match the ascending order; null is ignored.
        if (newComment != null) {
            adapter.add(newComment);
        }
    }

    private void loadParentEntry() {
        JSONObject objectDepends = JsonUtils.wrap(modelId, "id");
        JSONArray relations = new JSONArray();
        relations.put("owner");
        // Asks for at most one comment whose id is modelId, with its owner. An empty answer goes
        // on as an empty page, and no replies load.
        commentService.load(0, 1, null, objectDepends, relations, new ListCallback<CommentEntry>() {
            @Override
            public void onSuccess(List<CommentEntry> items) {
                if (ListUtils.isEmpty(items)) {
                    onLoadSuccess(items);
                } else {
                    parentEntry = items.get(0);
                    ((ReplyAdapter) adapter).parentComment = parentEntry;
                    createFooter();
                    reloadFirstPage();
                }

            }

            @Override
            public void onError(Throwable e) {
                Logger.error("load comment detail onFailed():" + e);
                onLoadError(e);
            }
        });
    }

    private void createFooter() {
        final List<CommentEntry> firstPage = new ArrayList<>();
        firstPage.add(parentEntry);

        // Sets up the like holder and checks likes for the parent alone. Both callbacks are empty,
        // so any effect comes from checkLikes itself.
        LikeHolder.init(new LikeApiFactory(ServiceLocator.getInstance().getApiClient()));
        LikeHolder.get().checkLikes(firstPage, parentEntry.getObjectType(), new ListCallback<CommentEntry>() {
            @Override
            public void onSuccess(List<CommentEntry> items) {
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void onEntryClick(CommentEntry entry) {
        if (entry != null) {
            onLikeClicked(entry);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the parent row and opens no menu; position 3 shows reply index 2.
        if (adapter != null && position > 0) {
            showCommentMenu((CommentEntry) adapter.getItem(position - 1));
        }
    }
}
