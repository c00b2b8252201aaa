/*
 * greenDAO data access for the history table: it creates and drops the table, binds an entity's
 * sixteen fields to statements and reads rows back into entities. A property's ordinal is its
 * cursor offset in readEntity and one less than its bind index in bindValues. The Properties list,
 * the CREATE TABLE statement and both methods must therefore keep the same column order. Null
 * strings and a null id are left unbound, so they are stored as NULL, and a NULL id is filled by
 * AUTOINCREMENT.
 */
package com.sdk.poibase.data.storage.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sdk.poibase.data.storage.PoiBaseLibDataBaseEntityForRecNew;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "tbl_poi_data_base_entity_for_rec2".
*/
public class PoiBaseLibDataBaseEntityForRecNewDao extends AbstractDao<PoiBaseLibDataBaseEntityForRecNew, Long> {

    /**
     * Shared by createTable, dropTable and every query; changing it points the DAO at a different
     * table.
     */
    public static final String TABLENAME = "tbl_poi_data_base_entity_for_rec2";

    /**
     * Properties of the entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind index n+1. The save_time and address_type column
         * names differ from their property names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Poi_id = new Property(1, String.class, "poi_id", false, "poi_id");
        public final static Property Displayname = new Property(2, String.class, "displayname", false, "displayname");
        public final static Property Address = new Property(3, String.class, "address", false, "address");
        public final static Property City_id = new Property(4, int.class, "city_id", false, "city_id");
        public final static Property SaveTime = new Property(5, long.class, "saveTime", false, "save_time");
        public final static Property User_id = new Property(6, String.class, "user_id", false, "user_id");
        public final static Property AddressType = new Property(7, int.class, "addressType", false, "address_type");
        public final static Property City_name = new Property(8, String.class, "city_name", false, "city_name");
        public final static Property Business_id = new Property(9, String.class, "business_id", false, "business_id");
        public final static Property Rec_id = new Property(10, String.class, "rec_id", false, "rec_id");
        public final static Property Status = new Property(11, int.class, "status", false, "status");
        public final static Property Lang = new Property(12, String.class, "lang", false, "lang");
        public final static Property Rpc_content = new Property(13, String.class, "rpc_content", false, "rpc_content");
        /**
         * param1 is an int and NOT NULL in the table, so it is always bound, while param2 may be
         * NULL.
         */
        public final static Property Param1 = new Property(14, int.class, "param1", false, "param1");
        public final static Property Param2 = new Property(15, String.class, "param2", false, "param2");
    }


    /**
     * Passes the config to AbstractDao with no session attached.
     */
    public PoiBaseLibDataBaseEntityForRecNewDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as above, but also links the DAO to the session that created it.
     */
    public PoiBaseLibDataBaseEntityForRecNewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE does nothing on an existing table, so a table already
        // created with other columns is kept as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The five integer columns marked NOT NULL are the ones whose getters are primitives,
        // bound without a null check below.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"poi_id\" TEXT," + // 1: poi_id
                "\"displayname\" TEXT," + // 2: displayname
                "\"address\" TEXT," + // 3: address
                "\"city_id\" INTEGER NOT NULL ," + // 4: city_id
                "\"save_time\" INTEGER NOT NULL ," + // 5: saveTime
                "\"user_id\" TEXT," + // 6: user_id
                "\"address_type\" INTEGER NOT NULL ," + // 7: addressType
                "\"city_name\" TEXT," + // 8: city_name
                "\"business_id\" TEXT," + // 9: business_id
                "\"rec_id\" TEXT," + // 10: rec_id
                "\"status\" INTEGER NOT NULL ," + // 11: status
                "\"lang\" TEXT," + // 12: lang
                "\"rpc_content\" TEXT," + // 13: rpc_content
                "\"param1\" INTEGER NOT NULL ," + // 14: param1
                "\"param2\" TEXT);"); // 15: param2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PoiBaseLibDataBaseEntityForRecNew entity) {
        // clearBindings resets every index to NULL, so skipped null strings stay NULL, and a null
        // id lets SQLite assign the next AUTOINCREMENT value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getPoi_id());
        bindString(stmt, 3, entity.getDisplayname());
        bindString(stmt, 4, entity.getAddress());
        // Primitive fields are always bound; only object fields can be skipped.
        stmt.bindLong(5, entity.getCity_id());
        stmt.bindLong(6, entity.getSaveTime());
        bindString(stmt, 7, entity.getUser_id());
        stmt.bindLong(8, entity.getAddressType());
        bindString(stmt, 9, entity.getCity_name());
        bindString(stmt, 10, entity.getBusiness_id());
        bindString(stmt, 11, entity.getRec_id());
        stmt.bindLong(12, entity.getStatus());
        bindString(stmt, 13, entity.getLang());
        bindString(stmt, 14, entity.getRpc_content());
        stmt.bindLong(15, entity.getParam1());
        bindString(stmt, 16, entity.getParam2());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PoiBaseLibDataBaseEntityForRecNew entity) {
        // Same binding as above for greenDAO's database abstraction; both methods must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getPoi_id());
        bindString(stmt, 3, entity.getDisplayname());
        bindString(stmt, 4, entity.getAddress());
        stmt.bindLong(5, entity.getCity_id());
        stmt.bindLong(6, entity.getSaveTime());
        bindString(stmt, 7, entity.getUser_id());
        stmt.bindLong(8, entity.getAddressType());
        bindString(stmt, 9, entity.getCity_name());
        bindString(stmt, 10, entity.getBusiness_id());
        bindString(stmt, 11, entity.getRec_id());
        stmt.bindLong(12, entity.getStatus());
        bindString(stmt, 13, entity.getLang());
        bindString(stmt, 14, entity.getRpc_content());
        stmt.bindLong(15, entity.getParam1());
        bindString(stmt, 16, entity.getParam2());
    }

    /**
     * Skipping null leaves the cleared NULL in place, since the Android bindString rejects a null
     * value.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long getKey(PoiBaseLibDataBaseEntityForRecNew entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(PoiBaseLibDataBaseEntityForRecNew entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows by id.
        return true;
    }

    @Override
    protected PoiBaseLibDataBaseEntityForRecNew readEntity(Cursor cursor, int offset) {
        // The id and text columns are tested with isNull, so a NULL comes back as null. The NOT
        // NULL integer columns are read directly.
        return new PoiBaseLibDataBaseEntityForRecNew(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poi_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
                cursor.getInt(offset + 4), // city_id
                cursor.getLong(offset + 5), // saveTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_id
                cursor.getInt(offset + 7), // addressType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city_name
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // business_id
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rec_id
                cursor.getInt(offset + 11), // status
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lang
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // rpc_content
                cursor.getInt(offset + 14), // param1
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // param2
        );
    }

    @Override
    protected void readEntity(Cursor cursor, PoiBaseLibDataBaseEntityForRecNew entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoi_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity_id(cursor.getInt(offset + 4));
        entity.setSaveTime(cursor.getLong(offset + 5));
        entity.setUser_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddressType(cursor.getInt(offset + 7));
        entity.setCity_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBusiness_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRec_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setLang(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRpc_content(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParam1(cursor.getInt(offset + 14));
        entity.setParam2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset 0, giving null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(PoiBaseLibDataBaseEntityForRecNew entity, long rowId) {
        // Writes the new row id back so the inserted entity can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }
}
