package lib.data.db.orm.core.sql.schema.model.table.column;

import android.content.ContentValues;
import android.database.Cursor;

import app.ui.nowplaying.Entity;
import app.ui.nowplaying.Query;

/**
 * One column of an entity table: its name, its SQL type and constraints, and how its value is
 * kept in ContentValues and read back from a cursor.
 */
public abstract class Property<T> {
    private final String name;
    private final String definition;

    protected Property(Entity table, String name, String type, String constraints) {
        this.name = name;
        this.definition = name + " " + type + " " + constraints;
    }

    public String getName() {
        return name;
    }

    /**
     * The column as CREATE TABLE declares it.
     */
    public String getDefinition() {
        return definition;
    }

    public Query.Criterion eq(T value) {
        if (value == null) {
            return new Query.Criterion(name + " IS NULL");
        }
        return new Query.Criterion(name + " = ?",
                value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
    }

    public abstract T get(ContentValues values);

    public abstract void put(ContentValues values, T value);

    public abstract T get(Cursor cursor, int column);

    /**
     * Copies this column of the cursor's current row into values.
     */
    public void read(Cursor cursor, ContentValues values) {
        int column = cursor.getColumnIndexOrThrow(name);
        put(values, cursor.isNull(column) ? null : get(cursor, column));
    }

    public static class LongProperty extends Property<Long> {
        public LongProperty(Entity table, String name, String constraints) {
            super(table, name, "INTEGER", constraints);
        }

        @Override
        public Long get(ContentValues values) {
            return values.getAsLong(getName());
        }

        @Override
        public void put(ContentValues values, Long value) {
            values.put(getName(), value);
        }

        @Override
        public Long get(Cursor cursor, int column) {
            return cursor.getLong(column);
        }
    }

    public static class StringProperty extends Property<String> {
        public StringProperty(Entity table, String name, String constraints) {
            super(table, name, "TEXT", constraints);
        }

        @Override
        public String get(ContentValues values) {
            return values.getAsString(getName());
        }

        @Override
        public void put(ContentValues values, String value) {
            values.put(getName(), value);
        }

        @Override
        public String get(Cursor cursor, int column) {
            return cursor.getString(column);
        }
    }

    public static class IntegerProperty extends Property<Integer> {
        public IntegerProperty(Entity table, String name, String constraints) {
            super(table, name, "INTEGER", constraints);
        }

        @Override
        public Integer get(ContentValues values) {
            return values.getAsInteger(getName());
        }

        @Override
        public void put(ContentValues values, Integer value) {
            values.put(getName(), value);
        }

        @Override
        public Integer get(Cursor cursor, int column) {
            return cursor.getInt(column);
        }
    }

    /**
     * SQLite has no boolean type: the value is stored as 0 or 1.
     */
    public static class BooleanProperty extends Property<Boolean> {
        public BooleanProperty(Entity table, String name, String constraints) {
            super(table, name, "INTEGER", constraints);
        }

        @Override
        public Boolean get(ContentValues values) {
            return values.getAsBoolean(getName());
        }

        @Override
        public void put(ContentValues values, Boolean value) {
            values.put(getName(), value);
        }

        @Override
        public Boolean get(Cursor cursor, int column) {
            return cursor.getInt(column) != 0;
        }
    }
}
