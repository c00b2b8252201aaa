/*
 * Maps SingleCityDataEntity to the SINGLE_CITY_DATA_ENTITY table, keyed by the Long row id. The
 * table has four columns: the id, two save times kept as NOT NULL integers, and an optional search
 * id. Writes bind columns 1 to 4 from the entity; reads set fields from cursor offsets 0 to 3
 * through the setters. The entity gets its id from updateKeyAfterInsert after an insert.
 * Properties ordinals, createTable order, bind indexes and read offsets must stay aligned.
 */
package com.sdk.address.address.storage.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.sdk.address.address.storage.SingleCityDataEntity;

/**
 * DAO for table "SINGLE_CITY_DATA_ENTITY" (the searched places of one city), in the form greenDAO's generator writes. The nested
 * Properties are the ones recorded in SingleCityDataEntityDao$Properties.java.
 */
public class SingleCityDataEntityDao extends AbstractDao<SingleCityDataEntity, Long> {

    public static final String TABLENAME = "SINGLE_CITY_DATA_ENTITY";

    /**
     * Properties of entity SingleCityDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Both save times are primitive long, so their columns are NOT NULL and an unset time is
         * stored as 0.
         */
        public final static Property Save_start_time = new Property(1, long.class, "save_start_time", false, "save_start_time");
        public final static Property Save_end_time = new Property(2, long.class, "save_end_time", false, "save_end_time");
        public final static Property Search_id = new Property(3, String.class, "search_id", false, "search_id");
    }


    public SingleCityDataEntityDao(DaoConfig config) {
        super(config);
    }

    public SingleCityDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick an id that has never been used before when the entity's
        // id is null at insert.
        db.execSQL("CREATE TABLE " + constraint + "\"SINGLE_CITY_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"save_start_time\" INTEGER NOT NULL ," + // 1: save_start_time
                "\"save_end_time\" INTEGER NOT NULL ," + // 2: save_end_time
                "\"search_id\" TEXT" + // 3: search_id
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SINGLE_CITY_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SingleCityDataEntity entity) {
        // Clearing matters because search_id is skipped when null; without it a reused statement
        // would keep the previous row's search id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because these are primitive long values backed by NOT NULL
        // columns.
        stmt.bindLong(2, entity.getSave_start_time());
        stmt.bindLong(3, entity.getSave_end_time());

        // Reads the field directly rather than through a getter, so the field must stay visible to
        // this package for this line to compile.
        String search_id = entity.search_id;
        if (search_id != null) {
            stmt.bindString(4, search_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SingleCityDataEntity entity) {
        // Same binding as the DatabaseStatement overload above, applied to a raw SQLiteStatement;
        // both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSave_start_time());
        stmt.bindLong(3, entity.getSave_end_time());

        String search_id = entity.search_id;
        if (search_id != null) {
            stmt.bindString(4, search_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SingleCityDataEntity readEntity(Cursor cursor, int offset) {
        SingleCityDataEntity entity = new SingleCityDataEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SingleCityDataEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The save times are read without an isNull check because their columns can never be NULL.
        entity.setSave_start_time(cursor.getLong(offset + 1));
        entity.setSave_end_time(cursor.getLong(offset + 2));
        // search_id is nullable, so NULL stays null instead of becoming a value.
        entity.setSearch_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(SingleCityDataEntity entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later update or delete calls find
        // the same row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SingleCityDataEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SingleCityDataEntity entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
