/*
 * Holds the fixed description of one table (model class, column array and table name) plus an id
 * column that is set afterwards through setIdProperty and is null until then.
 */
package app.ui.nowplaying;

import lib.data.db.orm.core.sql.schema.model.table.column.Property;

/**
 * A database table: the model class stored in it, its columns and its name.
 */
public class Entity {
    private final Class<?> modelClass;
    private final Property<?>[] columns;
    private final String name;
    private Property.LongProperty idProperty;

    /**
     * The columns array is kept, not copied: the entity classes fill it after building the table.
     * The database name is unused, since every table lives in the one app database.
     */
    public Entity(Class<?> modelClass, Property<?>[] columns, String name, String databaseName) {
        this.modelClass = modelClass;
        this.columns = columns;
        this.name = name;
    }

    public void setIdProperty(Property.LongProperty idProperty) {
        this.idProperty = idProperty;
    }

    public Property.LongProperty getIdProperty() {
        return idProperty;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    /**
     * Returns the same array the constructor received, so later changes by either side are seen by
     * both.
     */
    public Property<?>[] getColumns() {
        return columns;
    }

    public String getName() {
        return name;
    }
}
