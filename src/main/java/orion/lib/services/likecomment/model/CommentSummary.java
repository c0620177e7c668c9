/*
 * A key and value pair carried on top of BaseEntry fields.
 */
package orion.lib.services.likecomment.model;

import app.ui.nowplaying.BaseEntry;

public class CommentSummary extends BaseEntry {
    public String key;
    public String value;
}
