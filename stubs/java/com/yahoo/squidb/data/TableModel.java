// Stand-in for squidb 1.0's TableModel, which no registry serves, with the obfuscated member names the
// app calls: i() is the id column, a(long) sets the id. Id 0 means not saved yet.
package com.yahoo.squidb.data;

import lib.data.db.orm.core.sql.schema.model.table.column.Property;

public abstract class TableModel extends AbstractModel {
    public abstract Property.LongProperty i();

    public TableModel a(long id) {
        b(i(), id);
        return this;
    }

    long getId() {
        Long id = a(i());
        return id == null ? 0 : id;
    }
}
