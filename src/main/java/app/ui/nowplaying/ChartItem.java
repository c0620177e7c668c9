/*
 * Holds one chart position; chartObject holds the entry built by ChartItemMapper.
 */
package app.ui.nowplaying;

public class ChartItem extends BaseEntry {
   public BaseEntry chartObject;
   public String chartTypeId;
   public String countryId;
   public String genreId;
   public String objectType;
}
