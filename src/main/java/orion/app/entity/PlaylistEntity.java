/*
 * Declares the playlistEntities table and its row model. It has an AUTOINCREMENT _id plus title,
 * thumbnailPath, numberOfItems, createdAt and updatedAt, set up in the same static order as
 * DownloadEntity: table, key, columns, array, defaults. Unlike DownloadEntity, it defines no
 * per-column getters or setters, only setId, copy and the overrides.
 */
package orion.app.entity;

import android.content.ContentValues;
import android.os.Parcelable;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.TableModel;

import app.ui.nowplaying.Entity;
import lib.data.db.orm.core.sql.schema.model.table.column.Property;

public class PlaylistEntity extends TableModel {

    /**
     * Six slots for _id and five data columns, filled by the static block below once every
     * Property exists. A new column needs a larger size and its own index.
     */
    public static final Property<?>[] columns = new Property<?>[6];

    public static final Entity playlistTable = new Entity(PlaylistEntity.class, columns, "playlistEntities", null);

    public static final Property.LongProperty idColumn = new Property.LongProperty(playlistTable, "_id", "PRIMARY KEY AUTOINCREMENT");

    // The primary key is registered before the remaining columns are created.
    static {
        playlistTable.setIdProperty(idColumn);
    }

    public static final Property.StringProperty titleColumn = new Property.StringProperty(playlistTable, "title", "DEFAULT ''");
    public static final Property.StringProperty thumbnailPathColumn = new Property.StringProperty(playlistTable, "thumbnailPath", "DEFAULT ''");
    public static final Property.IntegerProperty numberOfItemsColumn = new Property.IntegerProperty(playlistTable, "numberOfItems", "DEFAULT 0");
    public static final Property.LongProperty createdAtColumn = new Property.LongProperty(playlistTable, "createdAt", "DEFAULT 0");
    public static final Property.LongProperty updatedAtColumn = new Property.LongProperty(playlistTable, "updatedAt", "DEFAULT 0");

    static {
        columns[0] = idColumn;
        columns[1] = titleColumn;
        columns[2] = thumbnailPathColumn;
        columns[3] = numberOfItemsColumn;
        columns[4] = createdAtColumn;
        columns[5] = updatedAtColumn;
    }

    @Override
    public Property.LongProperty i() {
        return idColumn;
    }

    /**
     * Goes through super.a so it does not re-enter the a(long) override below, which calls back
     * into setId.
     */
    public PlaylistEntity setId(long id) {
        super.a(id);
        return this;
    }

    /**
     * One static instance is shared by every PlaylistEntity. It has five entries, none for _id,
     * and each matches its column's SQL default, with 0L for the two long timestamps.
     */
    protected static final ContentValues defaultValues = new ContentValues();

    static {
        defaultValues.put(titleColumn.getName(), "");
        defaultValues.put(thumbnailPathColumn.getName(), "");
        defaultValues.put(numberOfItemsColumn.getName(), 0);
        defaultValues.put(createdAtColumn.getName(), 0L);
        defaultValues.put(updatedAtColumn.getName(), 0L);
    }

    @Override
    public ContentValues a() {
        // Returns the shared instance itself, so a change to it affects every PlaylistEntity.
        return defaultValues;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public PlaylistEntity copy() {
        // Must name super.e(), since this class's e() calls copy and an unqualified call here
        // would recurse.
        return (PlaylistEntity) super.e();
    }

    @Override
    public AbstractModel e() {
        return copy();
    }

    public static final Parcelable.Creator<PlaylistEntity> CREATOR
            = new AbstractModel.b<PlaylistEntity>(PlaylistEntity.class);

    @Override
    public TableModel a(long id) {
        return setId(id);
    }
}
