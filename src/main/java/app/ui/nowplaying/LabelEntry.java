/*
 * Holds a label record: a name on top of the base entry fields.
 */
package app.ui.nowplaying;

public class LabelEntry extends BaseEntry {
   public String name;
}
