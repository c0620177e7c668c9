package app.ui.nowplaying;

/**
 * Views of one reply row. A reply is drawn like a comment, indented and without its own replies.
 */
public class ReplyViewHolder extends CommentViewHolder {
}
