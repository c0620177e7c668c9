/*
 * Creates requests against the reports endpoint, turning each returned map into a ReportEntry
 * through ReportMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

public class ReportsFactory extends BaseFactory {

    public ReportsFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new EndpointRequest<ReportsEndpoint>(context, ReportsEndpoint.class) {
            @Override
            public BaseEntry fromMap(Map data) {
                return buildReport(data);
            }
            public ReportEntry buildReport(Map data) {
                ReportEntry entry = new ReportEntry();
                // A null map yields an empty ReportEntry rather than null, so callers always
                // receive an object.
                if (data!=null) ReportMapper.mapReport(data, entry);
                return entry;
            }
        };
    }
}
