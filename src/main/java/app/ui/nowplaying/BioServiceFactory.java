/*
 * Builds requests against BioService whose fromMap turns each raw server map into a BioEntry
 * through BioMapper.
 */
package app.ui.nowplaying;

import java.util.Map;

public class BioServiceFactory extends BaseFactory {
   public BioServiceFactory(ApiContext context) {
      super(context);
   }

   @Override
   public ApiRequest create() {
      return new EndpointRequest<BioService>(super.context, BioService.class) {
         @Override
         public BaseEntry fromMap(Map map) {
            return this.parseBio(map);
         }

         public BioEntry parseBio(Map map) {
            BioEntry bio = new BioEntry();
            // A null map still yields an empty BioEntry rather than null.
            if(map != null) {
               BioMapper.fillBio(map, bio);
            }

            return bio;
         }
      };
   }
}
