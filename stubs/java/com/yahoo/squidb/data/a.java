// Stand-in for squidb 1.0's AbstractDatabase (com.yahoo.squidb.data.a as the app calls it), which no
// registry serves: opens the app's SQLite database and creates the tables that the subclass names.
package com.yahoo.squidb.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.ui.nowplaying.Entity;
import lib.data.db.orm.core.sql.schema.model.table.column.Property;

public abstract class a {
    private final Context context;
    private SQLiteOpenHelper helper;

    public a(Context context) {
        this.context = context;
    }

    /** The database file name. */
    protected abstract String a();

    /** The schema version. */
    protected abstract int b();

    /** The tables of the database. */
    protected abstract Entity[] c();

    /** Migrates from oldVersion to newVersion; false when that failed. */
    protected abstract boolean a(SQLiteDatabase db, int oldVersion, int newVersion);

    synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, a(), null, b()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Entity table : c()) {
                        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                                .append(table.getName()).append(" (");
                        Property<?>[] columns = table.getColumns();
                        for (int i = 0; i < columns.length; i++) {
                            sql.append(i == 0 ? "" : ", ").append(columns[i].getDefinition());
                        }
                        db.execSQL(sql.append(")").toString());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    if (!a(db, oldVersion, newVersion)) {
                        throw new SQLiteException("Migration from version " + oldVersion + " to " + newVersion + " failed");
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    Entity getTable(Class<?> modelClass) {
        for (Entity table : c()) {
            if (table.getModelClass() == modelClass) {
                return table;
            }
        }
        throw new IllegalArgumentException("No table for " + modelClass);
    }
}
