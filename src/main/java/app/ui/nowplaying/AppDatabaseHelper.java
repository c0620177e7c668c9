/*
 * Supplies the fixed setup for the app's SQLite database through the superclass's overridden
 * hooks: a file name, schema version 1, and three entity tables for downloads, playlists and
 * playlist items.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import orion.app.entity.DownloadEntity;
import orion.app.entity.PlaylistEntity;
import orion.app.entity.PlaylistItemEntity;

public class AppDatabaseHelper extends com.yahoo.squidb.data.a {
    public AppDatabaseHelper(Context context) {
        super(context);
    }

    // Database name
    @Override
    protected String a() {
        return "com.musicplayerforspintunes.db";
    }

    // Database version
    @Override
    protected int b() {
        return 1;
    }

    // Tables managed by this database
    @Override
    protected Entity[] c() {
        return new Entity[]{
                DownloadEntity.downloadTable,
                PlaylistEntity.playlistTable,
                PlaylistItemEntity.playlistItemTable
        };
    }

    // Upgrade handler
    @Override
    protected boolean a(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returns false for every version pair, so with the version fixed at 1 no upgrade step is
        // defined here.
        return false;
    }
}
