/*
 * Request wrapper over GenreDefinition that forwards genre loads by id to its api object.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.genre.GenreDefinition;

public class GenreService extends EndpointRequest<GenreDefinition> {
   public GenreService(ApiContext context) {
      super(context, GenreDefinition.class);
   }

   public void fetchGenres(String id, ListCallback callback) {
      api.loadGenres(id, callback);
   }

   @Override
   public BaseEntry fromMap(Map map) {
      // Returns only a blank BaseEntry; GenreServiceFactory's subclass replaces this with
      // GenreEntry parsing.
      return new BaseEntry();
   }
}
