/*
 * Plain references to a comment row's views. CommentViewFactory fills them and sets clickArea to
 * the same view as countView.
 */
package app.ui.nowplaying;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one comment row, built by CommentViewFactory and kept in the row's tag.
 */
public class CommentViewHolder {
    public View clickArea;
    public ImageView avatarView;
    public TextView nameView;
    public TextView messageView;
    public TextView countView;
    public ImageView likeButton;
    public ImageView replyButton;
    public ImageView moreButton;
    public View dividerView;
}
