/*
 * Fills an Attachment from a response map: base fields first, then both of its string fields from
 * the map's attachedObjectType key.
 */
package app.ui.nowplaying;

import java.util.Map;

public class AttachmentMapper {
    public static void mapAttachment(Map data, Attachment entry) {
        BaseMapper.mapBaseEntry(data, entry);

        String kind = MapUtils.getString(data, "attachedObjectType");
        entry.attachedObjectType = kind;
        entry.attachedObjectKind = MapUtils.getString(data, "attachedObjectType");

    }
}
