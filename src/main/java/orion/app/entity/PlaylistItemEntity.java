/*
 * Declares the playlistItemEntities table and its row model. It has an AUTOINCREMENT _id and
 * eleven data columns, among them a long playlistId and an orderIndex. It is built in the same
 * static order as the other entity classes: the table first, then the key, the columns, the array
 * and the defaults. There are no per-column getters or setters, only setId, copy and the
 * overrides. Defaults live in two places, each column's SQL DEFAULT clause and defaultValues, and
 * the two must agree.
 */
package orion.app.entity;

import android.content.ContentValues;
import android.os.Parcelable;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.TableModel;

import app.ui.nowplaying.Entity;
import lib.data.db.orm.core.sql.schema.model.table.column.Property;

public class PlaylistItemEntity extends TableModel {

    /**
     * Twelve slots for _id and eleven data columns; every index from 0 to 11 is assigned in the
     * static block below.
     */
    public static final Property<?>[] columns = new Property<?>[12];

    public static final Entity playlistItemTable = new Entity(PlaylistItemEntity.class, columns, "playlistItemEntities", null);

    public static final Property.LongProperty idColumn = new Property.LongProperty(playlistItemTable, "_id", "PRIMARY KEY AUTOINCREMENT");

    // The primary key is registered before the remaining columns are created.
    static {
        playlistItemTable.setIdProperty(idColumn);
    }

    /**
     * orderIndex and playlistId are LongProperty columns and duration is an IntegerProperty, the
     * same types DownloadEntity uses for its orderIndex and duration.
     */
    public static final Property.LongProperty orderIndexColumn = new Property.LongProperty(playlistItemTable, "orderIndex", "DEFAULT 0");
    public static final Property.StringProperty titleColumn = new Property.StringProperty(playlistItemTable, "title", "DEFAULT ''");
    public static final Property.IntegerProperty durationColumn = new Property.IntegerProperty(playlistItemTable, "duration", "DEFAULT 0");
    public static final Property.StringProperty streamUrlColumn = new Property.StringProperty(playlistItemTable, "streamUrl", "DEFAULT ''");
    public static final Property.StringProperty thumbnailColumn = new Property.StringProperty(playlistItemTable, "thumbnail", "DEFAULT ''");
    public static final Property.StringProperty artistNameColumn = new Property.StringProperty(playlistItemTable, "artistName", "DEFAULT ''");
    public static final Property.StringProperty youtubeIdColumn = new Property.StringProperty(playlistItemTable, "youtubeId", "DEFAULT ''");
    public static final Property.StringProperty soundCloudIdColumn = new Property.StringProperty(playlistItemTable, "soundCloudId", "DEFAULT ''");
    /**
     * playlistId defaults to 0 both in this SQL clause and in defaultValues.
     */
    public static final Property.LongProperty playlistIdColumn = new Property.LongProperty(playlistItemTable, "playlistId", "DEFAULT 0");
    public static final Property.LongProperty createdAtColumn = new Property.LongProperty(playlistItemTable, "createdAt", "DEFAULT 0");
    public static final Property.LongProperty updatedAtColumn = new Property.LongProperty(playlistItemTable, "updatedAt", "DEFAULT 0");

    static {
        columns[0] = idColumn;
        columns[1] = orderIndexColumn;
        columns[2] = titleColumn;
        columns[3] = durationColumn;
        columns[4] = streamUrlColumn;
        columns[5] = thumbnailColumn;
        columns[6] = artistNameColumn;
        columns[7] = youtubeIdColumn;
        columns[8] = soundCloudIdColumn;
        columns[9] = playlistIdColumn;
        columns[10] = createdAtColumn;
        columns[11] = updatedAtColumn;
    }

    @Override
    public Property.LongProperty i() {
        return idColumn;
    }

    /**
     * Uses super.a so it does not recurse through the a(long) override below, which calls setId.
     */
    public PlaylistItemEntity setId(long id) {
        super.a(id);
        return this;
    }

    /**
     * One static instance is shared by every PlaylistItemEntity, with eleven entries and none for
     * _id.
     */
    protected static final ContentValues defaultValues = new ContentValues();

    static {
        // Long columns get 0L and the integer duration gets 0, so each ContentValues entry holds
        // the boxed type its Property expects.
        defaultValues.put(orderIndexColumn.getName(), 0L);
        defaultValues.put(titleColumn.getName(), "");
        defaultValues.put(durationColumn.getName(), 0);
        defaultValues.put(streamUrlColumn.getName(), "");
        defaultValues.put(thumbnailColumn.getName(), "");
        defaultValues.put(artistNameColumn.getName(), "");
        defaultValues.put(youtubeIdColumn.getName(), "");
        defaultValues.put(soundCloudIdColumn.getName(), "");
        defaultValues.put(playlistIdColumn.getName(), 0L);
        defaultValues.put(createdAtColumn.getName(), 0L);
        defaultValues.put(updatedAtColumn.getName(), 0L);
    }

    @Override
    public ContentValues a() {
        // Returns the shared instance itself, not a copy.
        return defaultValues;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public PlaylistItemEntity copy() {
        // Must name super.e(), because this class's e() calls copy and an unqualified call would
        // loop.
        return (PlaylistItemEntity) super.e();
    }

    @Override
    public AbstractModel e() {
        return copy();
    }

    /**
     * Android reads this public static CREATOR field when it rebuilds a Parcelable object from a
     * Parcel; it is built from PlaylistItemEntity.class.
     */
    public static final Parcelable.Creator<PlaylistItemEntity> CREATOR
            = new AbstractModel.b<PlaylistItemEntity>(PlaylistItemEntity.class);

    @Override
    public TableModel a(long id) {
        // Calls setId, which reaches the superclass a(long) through super and returns this same
        // instance.
        return setId(id);
    }
}
