/*
 * Supplies LikeHolder with a new LikeResource built on the stored context.
 */
package app.ui.nowplaying;

public class LikeApiFactory extends BaseFactory {

    public LikeApiFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new LikeResource(context);
    }
}
