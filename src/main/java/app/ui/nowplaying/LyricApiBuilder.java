/*
 * Builds a new LyricApi on each call and sets its context field from the ApiContext given to the
 * constructor.
 */
package app.ui.nowplaying;

/**
 * Builds the lyrics search on the given context.
 */
public class LyricApiBuilder {

    private final ApiContext context;

    public LyricApiBuilder(ApiContext context) {
        this.context = context;
    }

    public LyricApi build() {
        LyricApi api = new LyricApi();
        api.context = context;
        return api;
    }
}
