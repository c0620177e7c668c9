/*
 * Copies the "postId" argument into the generic model id and type before CommentListFragment reads
 * them.
 */
package app.ui.nowplaying;

import android.os.Bundle;

/**
 * The comments of the post named by "postId".
 */
public class PostFragment extends CommentListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // This runs only when no model id is set yet, so an id given explicitly is kept, and a
        // recreated fragment whose arguments already hold one is not rewritten.
        if (args != null && args.getString(EXTRA_MODEL_ID) == null) {
            args.putString(EXTRA_MODEL_ID, args.getString("postId"));
            args.putString(EXTRA_MODEL_TYPE, "Post");
        }
        // Called after the arguments are filled, so the superclass sees the model id and type.
        super.onActivityCreated(savedInstanceState);
    }
}
