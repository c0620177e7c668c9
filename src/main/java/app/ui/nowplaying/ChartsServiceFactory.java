/*
 * Builds requests against ChartsService whose fromMap turns each raw server map into a ChartItem
 * through ChartItemMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

public class ChartsServiceFactory extends BaseFactory {
   public ChartsServiceFactory(ApiContext context) {
      super(context);
   }

   @Override
   public ApiRequest create() {
      return new EndpointRequest<ChartsService>(super.context, ChartsService.class) {
         @Override
         public BaseEntry fromMap(Map map) {
            return this.parseChartItem(map);
         }

         public ChartItem parseChartItem(Map map) {
            ChartItem item = new ChartItem();
            // A null map still yields an empty ChartItem, with a null chartObject.
            if(map != null) {
               ChartItemMapper.fillChartItem(map, item);
            }

            return item;
         }
      };
   }
}
