// Stand-in for squidb 1.0's SquidCursor (com.yahoo.squidb.data.c as the app calls it), which no registry
// serves: a cursor that reads a column by its property.
package com.yahoo.squidb.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import lib.data.db.orm.core.sql.schema.model.table.column.Property;

public class c extends CursorWrapper {
    public c(Cursor cursor) {
        super(cursor);
    }

    /** The property's value in the current row; null for SQL NULL. */
    public <T> T a(Property<T> property) {
        int column = getColumnIndexOrThrow(property.getName());
        return isNull(column) ? null : property.get(this, column);
    }
}
