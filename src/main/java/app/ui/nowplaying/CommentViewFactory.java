/*
 * Builds comment rows in code and rebinds recycled ones. inflateComment and inflateReply decide
 * from the holder type in a row's tag whether a convertView can be reused. build creates the views
 * and fills the holder, and bind writes an entry's author, message, like count and avatar into it.
 * Reply rows differ only by an indent and a hidden reply button.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import orion.app.R;
import orion.lib.services.likecomment.model.CommentEntry;

/**
 * Builds and binds comment and reply rows. The row is a vertical layout whose first child, with id
 * comment_container_view, holds the avatar and the text; a divider follows. CommentMapper keeps
 * the message in userName, the author's name in authorRole and the author's picture in authorId.
 */
public class CommentViewFactory {

    public static View inflateComment(Context context, int position, View convertView, ViewGroup parent, CommentEntry entry) {
        View view = convertView;
        // ReplyViewHolder is a subclass of CommentViewHolder, so a reply row passes the first
        // check and has to be excluded separately. Reusing it would keep its indent and hidden
        // reply button.
        if (view == null || !(view.getTag() instanceof CommentViewHolder) || view.getTag() instanceof ReplyViewHolder) {
            view = build(context, new CommentViewHolder(), 0);
        }
        bind(context, (CommentViewHolder) view.getTag(), entry);
        return view;
    }

    public static View inflateReply(Context context, int position, View convertView, ViewGroup parent, CommentEntry entry) {
        View view = convertView;
        if (view == null || !(view.getTag() instanceof ReplyViewHolder)) {
            // Replies are indented by 40dp. A comment row is never reused here because its tag is
            // not a ReplyViewHolder.
            view = build(context, new ReplyViewHolder(), dp(context, 40));
        }
        ReplyViewHolder holder = (ReplyViewHolder) view.getTag();
        bind(context, holder, entry);
        // Hidden on every bind, so replies never offer a reply of their own.
        holder.replyButton.setVisibility(View.GONE);
        return view;
    }

    private static View build(Context context, CommentViewHolder holder, int indent) {
        int margin = dp(context, 8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout container = new LinearLayout(context);
        container.setId(R.id.comment_container_view);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The indent is added to the left padding only. At density 2 the margin is 16px and a
        // reply's indent 80px, giving a left padding of 96px.
        container.setPadding(indent + margin, margin, margin, margin);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        holder.avatarView = new ImageView(context);
        holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(holder.avatarView, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(margin, 0, 0, 0);
        // Width 0 with weight 1 gives the body all the width that the 36dp avatar leaves.
        container.addView(body, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        holder.nameView = new TextView(context);
        holder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
        body.addView(holder.nameView);
        holder.messageView = new TextView(context);
        body.addView(holder.messageView);

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        body.addView(actions);
        holder.countView = new TextView(context);
        holder.countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Weight 1 lets the count text fill the row and pushes the three buttons to its end. The
        // same view serves as the click area.
        actions.addView(holder.countView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        holder.clickArea = holder.countView;
        holder.likeButton = addButton(context, actions, R.drawable.ic_16_like);
        holder.replyButton = addButton(context, actions, R.drawable.ic_16_comment);
        holder.moreButton = addButton(context, actions, R.drawable.ic_16_more);

        holder.dividerView = new View(context);
        holder.dividerView.setBackgroundResource(R.drawable.list_view_divider);
        root.addView(holder.dividerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // The holder in the tag is what the inflate methods check before reusing a row.
        root.setTag(holder);
        return root;
    }

    private static ImageView addButton(Context context, LinearLayout row, int iconRes) {
        ImageView button = new ImageView(context);
        int padding = dp(context, 6);
        button.setPadding(padding, padding, padding, padding);
        TabIconUtils.applyTabIcon(context, button, iconRes);
        row.addView(button);
        return button;
    }

    private static void bind(Context context, CommentViewHolder holder, CommentEntry entry) {
        holder.nameView.setText(entry.authorRole);
        holder.messageView.setText(entry.userName);
        // With no likes the text is empty rather than a zero count.
        holder.countView.setText(entry.likeCount > 0
                ? context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalLikes, entry.likeCount, entry.likeCount)
                : "");
        // The default avatar is set before loading, so a recycled row does not keep the previous
        // author's picture.
        holder.avatarView.setImageResource(R.drawable.circle_default_drawable);
        if (!TextUtils.isEmpty(entry.authorId)) {
            ImageLoader.getInstance().load(holder.avatarView, entry.authorId, R.drawable.circle_default_drawable);
        }
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels and truncates: 36dp at density 1.5 is 54px, and 6dp at density
        // 1.33 is 7px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
