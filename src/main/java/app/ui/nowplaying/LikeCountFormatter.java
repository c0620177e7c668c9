/*
 * Builds a comma-separated summary of engagement counts from plural string resources.
 * NumberFormatter renders each number, while the raw count picks the plural form.
 */
package app.ui.nowplaying;

import android.content.Context;

import orion.app.R;

public class LikeCountFormatter {

    /**
     * Likes and comments appear only when positive, but the views phrase is always appended, even
     * for zero. Example: 0 likes, 3 comments and 12 views yield the comments phrase, then ", ",
     * then the views phrase.
     */
    public static String formatCounts(Context context, int likeCount, int commentCount, int viewCount) {
        String text = "";
        if (likeCount > 0) {
            String totalLikes = NumberFormatter.format(likeCount);
            text += context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalLikes, likeCount, totalLikes);
        }
        if (commentCount > 0) {
            String totalComments = NumberFormatter.format(commentCount);
            text += ((text.length() > 0) ? ", " : "") + context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalComments, commentCount, totalComments);
        }
        String totalViews = NumberFormatter.format(viewCount);
        text += ((text.length() > 0) ? ", " : "") + context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalViews, viewCount, totalViews);
        return text;
    }

    /**
     * Same pattern for an entry's likes and comments only, with no views phrase; when both are
     * zero the result is an empty string.
     */
    public static String formatCounts(Context context, BaseEntry item) {
        String text = "";
        if (item.likeCount > 0) {
            String totalLikes = NumberFormatter.format(item.likeCount);
            text += context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalLikes, item.likeCount, totalLikes);
        }
        if (item.commentCount > 0) {
            String totalComments = NumberFormatter.format(item.commentCount);
            text += ((text.length() > 0) ? ", " : "") + context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalComments, item.commentCount, totalComments);
        }
        return text;
    }
}
