// Stand-in for squidb 1.0's AbstractModel, which no registry serves, with the obfuscated member names
// the app calls: a(property) reads, b(property, value) writes, a() gives the defaults, e() copies.
package com.yahoo.squidb.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

import lib.data.db.orm.core.sql.schema.model.table.column.Property;

public abstract class AbstractModel implements Parcelable, Cloneable {
    /** The values as last read from or written to the database. */
    ContentValues values = new ContentValues();
    /** The values set since then. */
    ContentValues setValues = new ContentValues();

    /** The values of columns that were never set or read. */
    public abstract ContentValues a();

    /** A set value first, then a stored one, then the default. */
    public <T> T a(Property<T> property) {
        String name = property.getName();
        if (setValues.containsKey(name)) {
            return property.get(setValues);
        }
        return property.get(values.containsKey(name) ? values : a());
    }

    public <T> void b(Property<T> property, T value) {
        property.put(setValues, value);
    }

    public AbstractModel e() {
        try {
            AbstractModel copy = (AbstractModel) super.clone();
            copy.values = new ContentValues(values);
            copy.setValues = new ContentValues(setValues);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    void readFrom(Cursor cursor, Property<?>[] columns) {
        values.clear();
        setValues.clear();
        for (Property<?> column : columns) {
            column.read(cursor, values);
        }
    }

    void markSaved() {
        values.putAll(setValues);
        setValues.clear();
    }

    static <T> T newInstance(Class<T> modelClass) {
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + modelClass, e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(values, flags);
        dest.writeParcelable(setValues, flags);
    }

    /**
     * The Parcelable creator of a model class (squidb's ModelCreator).
     */
    public static class b<T extends AbstractModel> implements Parcelable.Creator<T> {
        private final Class<T> modelClass;

        public b(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        @Override
        public T createFromParcel(Parcel source) {
            T model = newInstance(modelClass);
            model.values = source.readParcelable(ContentValues.class.getClassLoader());
            model.setValues = source.readParcelable(ContentValues.class.getClassLoader());
            return model;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            return (T[]) Array.newInstance(modelClass, size);
        }
    }
}
