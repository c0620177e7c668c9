/*
 * Shows the comments on one object, named by modelId and modelType from the arguments, newest
 * first. The user can post, edit and delete comments and open their replies. Pages come from
 * commentService through loadPage and commentsCallback into the base list. A posted comment is
 * fetched again with its owner and put at the top instead of reloading the list. Posts and deletes
 * broadcast a CommentCountEvent on the EventBus, which the fragment listens to between onCreate
 * and onDestroy.
 */
package app.ui.nowplaying;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.BaseListViewFragment;
import orion.lib.core.AppContext;
import orion.lib.core.BaseFragment;
import orion.lib.services.likecomment.model.CommentEntry;

public class CommentListFragment extends BaseListViewFragment implements CommentAdapter.CommentActionListener {

    /**
     * Argument keys. They are read in onActivityCreated and written again by onCommentAction when
     * it opens the reply screen.
     */
    public static final String EXTRA_MODEL_ID = "extraModelId";
    public static final String EXTRA_MODEL_TYPE = "extraModelType";
    public static final String EXTRA_FORCE_SHOW_KEYBOARD = "extraForceShowKeyboard";

    private ImageView submitButton;
    private android.widget.EditText commentInput;

    protected String modelId;
    protected String modelType;
    protected boolean forceShowKeyboard;
    protected ApiRequest commentService;

    public CommentListFragment() {
        // Created in the constructor, so the service exists before any lifecycle method runs, for
        // this class and its subclasses alike.
        commentService = new CommentApiFactory(ServiceLocator.getInstance().getApiClient()).create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without this registration changedCommentCountEvent
        // would never be called.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The input row goes into inputContainer, which is then made visible. The submit button
        // and text field are looked up in the returned view after that.
        View inputView = inflater.inflate(R.layout.comment_input_view, inputContainer, false);
        inputContainer.addView(inputView);
        inputContainer.setVisibility(View.VISIBLE);

        assert view != null;
        submitButton = (ImageView) view.findViewById(R.id.TimelineCommentListFragment_SubmitButton);
        commentInput = (EditText) view.findViewById(R.id.TimelineCommentListFragment_EmojEditText);
        commentInput.setHint(R.string.TimelineCommentListViewFragment_HintComments);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no arguments, the model fields stay null and forceShowKeyboard stays false.
        if (getArguments() != null) {
            modelId = getArguments().getString(EXTRA_MODEL_ID);
            modelType = getArguments().getString(EXTRA_MODEL_TYPE);
            forceShowKeyboard = getArguments().getBoolean(EXTRA_FORCE_SHOW_KEYBOARD);
        }

        super.onActivityCreated(savedInstanceState);
        // The click listener is attached here because submitButton is only assigned in
        // onCreateView, which runs first.
        TabIconUtils.applyTabIcon(activity, submitButton, R.drawable.ic_22_comment_new);
        submitButton.setOnClickListener(submitClickListener);

        if (forceShowKeyboard) {
            commentInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(commentInput);
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard as the screen is destroyed, so it does not stay open afterwards.
        hideKeyboard(commentInput);
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        } else {
            adapter =  new CommentAdapter(activity, this);
            return adapter;
        }
    }

    @Override
    protected void loadPage(int pageIndex) {
        // Only one page request runs at a time. The flag is set here and is not cleared in this
        // class.
        if (loading) {
            return;
        }

        loading = true;
        JSONObject objectDepends;
        try {
            objectDepends = new JSONObject();
            // The id is sent with a leading underscore, so modelId "42" filters on "_42". If
            // building the object fails, the request still goes out, with a null filter.
            objectDepends.put("objectId", "_" + modelId);
            objectDepends.put("objectType", modelType);
        } catch (JSONException e) {
            Logger.error("JSONException:" + e);
            objectDepends = null;
        }

        JSONArray relations = new JSONArray();
        // Asks the service to include each comment's owner.
        relations.put("owner");

        // Pages count from 1. Page 1 starts at 0 and, with pageSize 20, page 2 starts at 20; lower
        // indexes clamp to 0.
        pageIndex = Math.max(pageIndex - 1, 0);
        int startIndex = pageSize * pageIndex;
        commentService.load(startIndex, pageSize, getSortOrder(), objectDepends, relations, commentsCallback);
    }

    /**
     * Newest first here; ReplyListFragment overrides this to oldest first.
     */
    protected String getSortOrder() {
        return "created DESC";
    }

    @Override
    public String getTitle() {
        return getString(R.string.TimelineCommentListViewFragment_Comments);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            showCommentMenu((CommentEntry) adapter.getItem(position));
        }
    }

    protected void showCommentMenu(final CommentEntry comment) {
        ActionMenu.show(activity, comment, new ActionMenu.ItemCallback() {
            @Override
            public void onItemSelected(String actionName) {
                String menuDelete = activity.getResources().getString(R.string.Menu_Option_Action_Delete);
                String menuEdit = activity.getResources().getString(R.string.Menu_Option_Action_Edit);

                // Action names are matched case-insensitively against the localized Delete and
                // Edit labels. Delete runs only after confirmation, and any other name does
                // nothing.
                if (actionName.equalsIgnoreCase(menuDelete)) {
                    ActionMenu.confirm(activity, new ActionMenu.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            deleteComment(comment);
                        }
                    });
                } else if (actionName.equalsIgnoreCase(menuEdit)) {
                    editComment(comment);
                }
            }
        });
    }

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The text is read, the field cleared and the keyboard hidden before the emptiness
            // check, so an empty submit still clears the field but sends nothing.
            String message = commentInput.getText().toString();
            commentInput.getText().clear();
            hideKeyboard(commentInput);

            if (!TextUtils.isEmpty(message)) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("objectId", IdCodec.encode(modelId));
                data.put("objectType", modelType);
                data.put("message", message);
                data.put("userId", SessionManager.getInstance().getUserId());

                commentService.post(data, new ApiCallback2<CommentEntry>() {
                    @Override
                    public void onSuccess(CommentEntry newComment) {
                        Logger.info("Post a comment has been completed");

                        //notify new comment list
                        EventBus.getInstance().post(new CommentCountEvent(modelId, modelType, true));

                        //update comment list
                        loadNewComment(newComment);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("Post a comment has error:" + e);
                    }
                });
            }
        }
    };

    /**
     * The post result is fetched again by id with the owner relation, so the inserted row carries
     * its owner. A null result does nothing, and if the fetch fails the first page is reloaded
     * instead.
     */
    protected void loadNewComment(CommentEntry sentComment) {
        if (sentComment != null) {
            JSONArray relations = new JSONArray();
            relations.put("owner");
            commentService.loadById(sentComment.id, relations, new ApiCallback2<CommentEntry>() {
                @Override
                public void onSuccess(CommentEntry newComment) {
                    prependComment(newComment);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error("Cannot load detail of create comment");
                    reloadFirstPage();//reload First Page items
                }
            });
        }
    }

    /**
     * With newest-first order, a new comment belongs at index 0. An empty list first leaves its
     * empty state before the first item is added.
     */
    protected void prependComment(CommentEntry newComment) {
        //update comment list
        if (adapter.getCount() == 0) {
            setEmptyState(false);
            adapter.add(newComment);
        } else {
            adapter.insert(newComment, 0);
        }
    }

    private void deleteComment(final CommentEntry comment) {
        CommentActions.deleteComment(commentService, comment, new ApiCallback2<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry newComment) {
                // Removes the very object that was shown, then posts a count event with false. The
                // empty state is shown once no rows remain.
                adapter.remove(comment);

                //notify new comment list
                EventBus.getInstance().post(new CommentCountEvent(modelId, modelType, false));

                boolean shouldShowEmptyView = adapter == null || adapter.getCount() == 0;
                setEmptyState(shouldShowEmptyView);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Cannot delete comment: " + e);
            }
        });
    }

    private void editComment(final CommentEntry comment) {
        CommentActions.showEditCommentDialog(activity, commentService, comment, new ApiCallback2<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry result) {
                // Only userName is copied from the result onto the listed entry before the rows
                // are redrawn; the full result goes out in CommentUpdatedEvent.
                comment.userName = result.userName;
                adapter.notifyDataSetChanged();

                EventBus.getInstance().post(new CommentUpdatedEvent(activity, result));
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Cannot update comment: " + e);
                // Edit errors are reported as well as logged, unlike post and delete failures.
                AppContext.ErrorUtils.report(e);
            }
        });
    }

    /**
     * Forwards list results and errors to the base class's onLoadSuccess and onLoadError.
     */
    private final ListCallback commentsCallback = new ListCallback<CommentEntry>() {
        @Override
        public void onSuccess(List<CommentEntry> items) {
            onLoadSuccess(items);
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };

    @Override
    protected Drawable getDivider() {
        return activity.getResources().getDrawable(R.drawable.list_view_divider);
    }

    @Override
    public void onCommentClick(CommentEntry entry) {
        // A tap on a comment's body goes to the base class's onLikeClicked; a null entry is
        // ignored.
        if (entry != null) {
            onLikeClicked(entry);
        }
    }

    @Override
    public void onCommentAction(CommentEntry entry, boolean forceShowKeyboard) {
        // Records a view for the comment, then opens ReplyListFragment with that comment as its
        // model. Passing the comment as "baseEntry" lets the reply screen skip fetching it.
        ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MODEL_ID, entry.id);
        bundle.putString(EXTRA_MODEL_TYPE, entry.getObjectType());
        bundle.putBoolean(EXTRA_FORCE_SHOW_KEYBOARD, forceShowKeyboard);
        bundle.putParcelable("baseEntry", entry);
        BaseFragment fragment = new ReplyListFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Events for other objects reload the first page. A reply posted from ReplyListFragment names
     * its parent comment's id, so a comment list that is still registered reloads for it.
     */
    @Subscribe
    public void changedCommentCountEvent(CommentCountEvent event) {
        // This list inserts its own new comment (loadNewComment); reloading for it too showed the
        // comment twice whenever the reload answered first.
        if (!TextUtils.equals(event.objectId, modelId)) {
            reloadFirstPage();
        }
    }
}
