/*
 * Binds comment rows. Each view comes from CommentViewFactory and has its container margins
 * cleared. When its tag is a CommentViewHolder, it gets four click handlers that report the row's
 * entry to the listener. A tap on the body goes to onCommentClick, while the reply, like and more
 * buttons go to onCommentAction with a flag that says whether the keyboard must be shown. Every
 * handler checks for a null listener, so the adapter also works without one.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import orion.app.R;
import orion.lib.services.likecomment.model.CommentEntry;

class CommentAdapter extends ArrayAdapter<CommentEntry> {

    private CommentActionListener listener;
    public CommentAdapter(Context context, CommentActionListener listener) {
        super(context, 0);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click handlers below can capture it. The handlers are set again on every
        // bind, so a recycled view always reports its current entry.
        final CommentEntry entry = getItem(position);
        final View view = CommentViewFactory.inflateComment(getContext(), position, convertView, parent, entry);

        View containerView = view.findViewById(R.id.comment_container_view);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) containerView.getLayoutParams();
        // All four margins are reset to 0 on each bind, whatever the inflated layout sets.
        containerParams.setMargins(0, 0, 0, 0);
        containerView.setLayoutParams(containerParams);

        Object tag = view.getTag();
        // A view whose tag is not a CommentViewHolder is returned with no click handlers.
        if (tag instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) tag;
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(entry);
                    }
                }
            });
            holder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reply opens the keyboard only when entry.liked is false. The more button
                        // always forces it and the like button never does.
                        boolean forceShowKeyboard = !entry.liked ? true : false;
                        listener.onCommentAction(entry, forceShowKeyboard);
                    }
                }
            });
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentAction(entry, false);
                    }
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentAction(entry, true);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Implemented by CommentListFragment, which calls onLikeClicked for onCommentClick and opens a
     * ReplyListFragment for onCommentAction.
     */
    public interface CommentActionListener {
        void onCommentClick(CommentEntry entry);
        void onCommentAction(CommentEntry entry, boolean forceShowKeyboard);
    }
}
