/*
 * Supplies a GroupService bound to this factory's context each time a request object is created.
 */
package app.ui.nowplaying;

public class GroupsServiceFactory extends BaseFactory {
   public GroupsServiceFactory(ApiContext context) {
      super(context);
   }

   @Override
   public ApiRequest create() {
      return new GroupService(super.context);
   }
}
