/*
 * Holds a tag record: a name on top of the base entry fields.
 */
package app.ui.nowplaying;

public class TagEntry extends BaseEntry {
   public String name;
}
