/*
 * Supplies a GlobalSearchApi bound to this factory's context each time a request object is
 * created.
 */
package app.ui.nowplaying;

public class GlobalServiceFactory extends BaseFactory {
   public GlobalServiceFactory(ApiContext context) {
      super(context);
   }

   @Override
   public ApiRequest create() {
      return new GlobalSearchApi(super.context);
   }
}
