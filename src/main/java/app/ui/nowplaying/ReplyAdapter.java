/*
 * Lists replies under an optional parent comment. When parentComment is set, position 0 shows it
 * and every reply moves down one place. The count and view type methods add that row, and getView
 * sends each position to the parent or the reply binder. The parent row hides its like, count,
 * divider and reply controls, and taps on either kind of row report the entry to the listener.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import orion.lib.services.likecomment.model.CommentEntry;

class ReplyAdapter extends ArrayAdapter<CommentEntry> {

    private ReplyEntryListener listener;
    /**
     * Assigned directly by ReplyListFragment, possibly after the adapter already exists.
     */
    public CommentEntry parentComment;

    public ReplyAdapter(Context context, ReplyEntryListener listener) {
        super(context, 0);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With a parent and 3 replies the count is 4, and position 2 shows reply 1.
        return parentComment != null ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep a recycled parent view from being reused for a reply and the other
        // way round; type 1 is the parent row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && parentComment != null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 1 ? getParentView(position, convertView, parent) : getReplyView(position, convertView, parent);
    }

    private View getParentView(int position, View convertView, ViewGroup parent) {
        // Binds parentComment, which is not in the item list, so getItem never returns it.
        View view = CommentViewFactory.inflateComment(getContext(), position, convertView, parent, parentComment);
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof CommentViewHolder) {
                CommentViewHolder viewHolder = (CommentViewHolder) tag;
                viewHolder.likeButton.setVisibility(View.GONE);
                viewHolder.countView.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.GONE);
                viewHolder.replyButton.setVisibility(View.GONE);

                viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEntryClick(parentComment);
                        }
                    }
                });
            }
        }
        return view;
    }

    private View getReplyView(int position, View convertView, ViewGroup parent) {
        final CommentEntry entry = getItem(position - 1);
        View view = CommentViewFactory.inflateReply(getContext(), position, convertView, parent, entry);
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ReplyViewHolder) {
                ReplyViewHolder viewHolder = (ReplyViewHolder) tag;
                viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEntryClick(entry);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Receives the tapped entry, the parent comment included.
     */
    public interface ReplyEntryListener {
        void onEntryClick(CommentEntry entry);
    }
}
