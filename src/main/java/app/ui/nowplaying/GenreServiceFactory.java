/*
 * Supplies a GenreService whose fromMap is overridden to build GenreEntry objects through
 * GenreMapParser instead of a blank BaseEntry.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.genre.GenreEntry;
import orion.lib.services.genre.GenreMapParser;

public class GenreServiceFactory extends BaseFactory {
   public GenreServiceFactory(ApiContext context) {
      super(context);
   }

   @Override
   public ApiRequest create() {
      return new GenreService(super.context) {
         @Override
         public BaseEntry fromMap(Map map) {
            return this.parseGenre(map);
         }

         public GenreEntry parseGenre(Map map) {
            GenreEntry genre = new GenreEntry();
            // A null map yields an empty GenreEntry rather than null.
            if(map != null) {
               GenreMapParser.fillFromMap(map, genre);
            }

            return genre;
         }
      };
   }
}
