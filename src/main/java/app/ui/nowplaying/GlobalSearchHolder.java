/*
 * Keeps one shared GlobalSearchApi built from a ResourceProvider; getInstance rebuilds it from the
 * remembered provider when none exists, so initialize has to run with a provider first.
 */
package app.ui.nowplaying;

public class GlobalSearchHolder<T extends BaseEntry> extends ResourceHolderBase {
   private static GlobalSearchApi instance;
   private static ResourceProvider factory;

   public static void initialize(ResourceProvider provider) {
      factory = provider;
      // The provider's result is cast, so it must create a GlobalSearchApi.
      GlobalSearchApi api = (GlobalSearchApi)provider.create();
      instance = api;
   }

   public static GlobalSearchApi getInstance() {
      GlobalSearchApi api;
      if(instance != null) {
         api = instance;
      } else {
         initialize(factory);
         api = instance;
      }

      return api;
   }
}
