/*
 * Marks report records of the reports collection; it adds no fields of its own.
 */
package app.ui.nowplaying;

public class ReportEntry extends BaseEntry {
    public static final String COLLECTION_NAME = "reports";

}
