// Stand-in for squidb 1.0's DatabaseDao (com.yahoo.squidb.data.b as the app calls it), which no registry
// serves: persists, fetches, queries and deletes models through android.database.sqlite.
package com.yahoo.squidb.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.ui.nowplaying.Entity;
import app.ui.nowplaying.Query;

public class b {
    private final a database;

    public b(a database) {
        this.database = database;
    }

    /**
     * Inserts a new model, or writes the changed columns of a saved one. Returns false when
     * SQLite wrote nothing.
     */
    public boolean a(TableModel model) {
        Entity table = database.getTable(model.getClass());
        SQLiteDatabase db = database.getDatabase();
        long id = model.getId();
        if (id == 0) {
            ContentValues row = new ContentValues(model.a());
            row.putAll(model.setValues);
            id = db.insert(table.getName(), null, row);
            if (id == -1) {
                return false;
            }
            model.a(id);
        } else if (model.setValues.size() > 0) {
            String where = table.getIdProperty().getName() + " = ?";
            if (db.update(table.getName(), model.setValues, where, new String[]{String.valueOf(id)}) == 0) {
                return false;
            }
        }
        model.markSaved();
        return true;
    }

    /**
     * The first model that the query finds, or null.
     */
    public <T extends TableModel> T b(Class<T> modelClass, Query query) {
        c cursor = a(modelClass, query);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = AbstractModel.newInstance(modelClass);
            model.readFrom(cursor, database.getTable(modelClass).getColumns());
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the rows that match; returns how many.
     */
    public int a(Class<? extends TableModel> modelClass, Query.Criterion where) {
        return database.getDatabase().delete(database.getTable(modelClass).getName(), where.sql, where.args);
    }

    public c a(Class<? extends TableModel> modelClass, Query query) {
        String sql = query.toSql(database.getTable(modelClass).getName());
        return new c(database.getDatabase().rawQuery(sql, query.getArgs()));
    }
}
