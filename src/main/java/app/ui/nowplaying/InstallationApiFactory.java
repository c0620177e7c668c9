/*
 * Supplies InstallationHolder with a new InstallationResource built on the stored context.
 */
package app.ui.nowplaying;

public class InstallationApiFactory extends BaseFactory {

    public InstallationApiFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new InstallationResource(context);
    }
}
