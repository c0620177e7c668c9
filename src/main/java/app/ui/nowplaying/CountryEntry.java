/*
 * Holds a country's code and name on top of the base entry fields.
 */
package app.ui.nowplaying;

public class CountryEntry extends BaseEntry {
   public String code;
   public String name;
}
