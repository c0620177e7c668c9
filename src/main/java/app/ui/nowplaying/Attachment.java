/*
 * Holds an attachment record of the attachments collection, with two strings about the attached
 * object.
 */
package app.ui.nowplaying;

public class Attachment extends BaseEntry {
    public static final String COLLECTION_NAME = "attachments";

    public String attachedObjectType;
    public String attachedObjectKind;
}
