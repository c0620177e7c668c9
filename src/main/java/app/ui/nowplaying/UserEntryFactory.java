/*
 * Creates a new UserEntryService on each create call, bound to the factory's context.
 */
package app.ui.nowplaying;

public class UserEntryFactory extends BaseFactory {
    public UserEntryFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
		return new UserEntryService(context);
    }
}
