/*
 * Keeps one shared GroupService built from a ResourceProvider; getInstance rebuilds it from the
 * remembered provider when none exists, so initialize has to run with a provider first.
 */
package app.ui.nowplaying;

public class GroupServiceHolder<T extends BaseEntry> extends ResourceHolderBase {
   private static GroupService instance;
   private static ResourceProvider factory;

   public static void initialize(ResourceProvider provider) {
      factory = provider;
      // The provider's result is cast, so it must create a GroupService.
      GroupService service = (GroupService)provider.create();
      instance = service;
   }

   public static GroupService getInstance() {
      GroupService service;
      if(instance != null) {
         service = instance;
      } else {
         initialize(factory);
         service = instance;
      }

      return service;
   }
}
