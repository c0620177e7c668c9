/*
 * Declares the comments endpoint with no routes beyond those inherited from BaseApi.
 */
package app.ui.nowplaying;

public class CommentApi extends BaseApi<ApiResponse> {

    public CommentApi() {
        super("comments", "comments", ApiResponse.class);
    }

}
