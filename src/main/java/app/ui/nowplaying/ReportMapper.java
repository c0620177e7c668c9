/*
 * Fills a ReportEntry from a response map using only the shared base-field mapping.
 */
package app.ui.nowplaying;

import java.util.Map;

public class ReportMapper {
    public static void mapReport(Map props, ReportEntry entry) {
        BaseMapper.mapBaseEntry(props, entry);
    }
}
