/*
 * Declares the global API model and its four routes, and sends search requests through the route
 * keyed for search.
 */
package app.ui.nowplaying;

import java.util.Map;

public class GlobalService extends BaseApi<ApiResponse> {
   public GlobalService() {
      super("global");
   }

   @Override
   public ApiRegistry registerRoutes() {
      ApiRegistry registry = super.registerRoutes();
      String serviceName = this.getModelName();
      // Route keys join the model name and a method name; with a model name of global, GET
      // /global/search is keyed global.search.
      registry.register(new ApiRoute("/global/search", "GET"), serviceName + ".search");
      registry.register(new ApiRoute("/global/log", "POST"), serviceName + ".log");
      registry.register(new ApiRoute("/global/og", "POST"), serviceName + ".openGraph");
      registry.register(new ApiRoute("/global/recommendation", "GET"), serviceName + ".recommendation");
      return registry;
   }

   public void searchGlobal(Map<String, Object> params, ApiClient.JsonCallback callback) {
      // The query map goes out as given, and the raw JSON answer goes to the callback.
      this.request("search", params, callback);
   }
}
