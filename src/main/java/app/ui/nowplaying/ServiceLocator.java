/*
 * Creates one ServiceLocator on first use. It owns a single ApiContext, built with it, which both
 * getters return.
 */
package app.ui.nowplaying;

/**
 * Hands out the one ApiContext that every factory builds its requests on.
 */
public class ServiceLocator {

    private static ServiceLocator instance;

    /**
     * Created once per locator, so every caller of either getter shares this instance.
     */
    private final ApiContext apiClient = new ApiContext();

    public static ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public ApiContext getApiClient() {
        return apiClient;
    }

    /**
     * The same context as getApiClient, under the name half of the screens use.
     */
    public ApiContext getClient() {
        return apiClient;
    }
}
