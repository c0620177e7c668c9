package app.ui.nowplaying;

import java.util.Map;

/**
 * Builds requests on the views collection, where each view of an object is posted as a record.
 */
public class ViewApiFactory extends BaseFactory {

    public ViewApiFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<BaseApi>(context, new BaseApi<ApiResponse>("views", "views", ApiResponse.class)) {
            @Override
            public BaseEntry fromMap(Map map) {
                BaseEntry entry = new BaseEntry();
                if (map != null) {
                    BaseMapper.mapBaseEntry(map, entry);
                }
                return entry;
            }
        };
    }
}
