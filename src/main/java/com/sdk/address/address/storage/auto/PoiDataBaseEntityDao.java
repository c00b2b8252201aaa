/*
 * Maps PoiDataBaseEntity to the POI_DATA_BASE_ENTITY table with the Long row id as key. Positions
 * keep writes and reads in step: the Properties ordinal, the column order in createTable, the
 * statement bind index minus one, and the cursor offset in readEntity all refer to the same
 * column. On insert, bindValues fills a statement from the getters; after SQLite returns the row
 * id, updateKeyAfterInsert stores it on the entity. On query, readEntity turns a cursor row back
 * into an entity through the setters, and readKey pulls out only the id. Any column added, removed
 * or reordered must change all of these places together.
 */
package com.sdk.address.address.storage.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.sdk.address.address.storage.PoiDataBaseEntity;

/**
 * DAO for table "POI_DATA_BASE_ENTITY" (searched places kept as history), in the form greenDAO's generator writes. The nested
 * Properties are the ones recorded in PoiDataBaseEntityDao$Properties.java.
 */
public class PoiDataBaseEntityDao extends AbstractDao<PoiDataBaseEntity, Long> {

    public static final String TABLENAME = "POI_DATA_BASE_ENTITY";

    /**
     * Properties of entity PoiDataBaseEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which readEntity uses as the cursor offset and
         * bindValues uses plus one; the last is the SQL column name used by QueryBuilder
         * conditions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lat = new Property(1, Double.class, "lat", false, "lat");
        public final static Property Lng = new Property(2, Double.class, "lng", false, "lng");
        public final static Property Coordinate_type = new Property(3, String.class, "coordinate_type", false, "coordinate_type");
        public final static Property Poi_id = new Property(4, String.class, "poi_id", false, "poi_id");
        public final static Property Displayname = new Property(5, String.class, "displayname", false, "displayname");
        public final static Property Fullname = new Property(6, String.class, "fullname", false, "fullname");
        public final static Property Address = new Property(7, String.class, "address", false, "address");
        public final static Property AddressAll = new Property(8, String.class, "addressAll", false, "addressAll");
        public final static Property City_id = new Property(9, int.class, "city_id", false, "city_id");
        public final static Property Phone_num = new Property(10, String.class, "phone_num", false, "phone_num");
        public final static Property Request_city_id = new Property(11, Long.class, "request_city_id", false, "request_city_id");
        /**
         * The property name "addressType" differs from the column "address_type", so queries must
         * build on this Property rather than a hand-written column name.
         */
        public final static Property AddressType = new Property(12, int.class, "addressType", false, "address_type");
        public final static Property City_name = new Property(13, String.class, "city_name", false, "city_name");
        public final static Property SearchId = new Property(14, String.class, "searchId", false, "search_id");
    }


    public PoiDataBaseEntityDao(DaoConfig config) {
        super(config);
    }

    public PoiDataBaseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call on a database that already has the table does
        // nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the two primitive int fields, city_id and address_type, are NOT NULL; every boxed
        // or String field may be NULL, which matches the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"POI_DATA_BASE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"lat\" REAL," + // 1: lat
                "\"lng\" REAL," + // 2: lng
                "\"coordinate_type\" TEXT," + // 3: coordinate_type
                "\"poi_id\" TEXT," + // 4: poi_id
                "\"displayname\" TEXT," + // 5: displayname
                "\"fullname\" TEXT," + // 6: fullname
                "\"address\" TEXT," + // 7: address
                "\"addressAll\" TEXT," + // 8: addressAll
                "\"city_id\" INTEGER NOT NULL ," + // 9: city_id
                "\"phone_num\" TEXT," + // 10: phone_num
                "\"request_city_id\" INTEGER," + // 11: request_city_id
                "\"address_type\" INTEGER NOT NULL ," + // 12: addressType
                "\"city_name\" TEXT," + // 13: city_name
                "\"search_id\" TEXT" + // 14: searchId
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POI_DATA_BASE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PoiDataBaseEntity entity) {
        // Statements are reused across inserts, and null fields below are skipped rather than
        // bound. Clearing first makes a skipped parameter bind as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        // SQLite parameters are 1-based, so column ordinal n binds at n + 1. For example, an
        // entity with id null, lat 30.5, city_id 1 and addressType 0 binds 2 = 30.5, 10 = 1 and 13
        // = 0, leaves the rest NULL, and lets AUTOINCREMENT choose _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(2, lat);
        }

        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(3, lng);
        }

        String coordinate_type = entity.getCoordinate_type();
        if (coordinate_type != null) {
            stmt.bindString(4, coordinate_type);
        }

        String poi_id = entity.getPoi_id();
        if (poi_id != null) {
            stmt.bindString(5, poi_id);
        }

        String displayname = entity.getDisplayname();
        if (displayname != null) {
            stmt.bindString(6, displayname);
        }

        String fullname = entity.getFullname();
        if (fullname != null) {
            stmt.bindString(7, fullname);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }

        String addressAll = entity.getAddressAll();
        if (addressAll != null) {
            stmt.bindString(9, addressAll);
        }
        // Bound without a null check because the field is a primitive int and the column is NOT
        // NULL; an unset value stores 0.
        stmt.bindLong(10, entity.getCity_id());

        String phone_num = entity.getPhone_num();
        if (phone_num != null) {
            stmt.bindString(11, phone_num);
        }

        Long request_city_id = entity.getRequest_city_id();
        if (request_city_id != null) {
            stmt.bindLong(12, request_city_id);
        }
        // addressType is a primitive as well, so column 13 always gets a value, 0 when never set.
        stmt.bindLong(13, entity.getAddressType());

        String city_name = entity.getCity_name();
        if (city_name != null) {
            stmt.bindString(14, city_name);
        }

        String searchId = entity.getSearchId();
        if (searchId != null) {
            stmt.bindString(15, searchId);
        }
    }

    /**
     * Same column-to-index mapping as the DatabaseStatement overload above, for code paths that
     * work on a raw SQLiteStatement; any change to one overload must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PoiDataBaseEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(2, lat);
        }

        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(3, lng);
        }

        String coordinate_type = entity.getCoordinate_type();
        if (coordinate_type != null) {
            stmt.bindString(4, coordinate_type);
        }

        String poi_id = entity.getPoi_id();
        if (poi_id != null) {
            stmt.bindString(5, poi_id);
        }

        String displayname = entity.getDisplayname();
        if (displayname != null) {
            stmt.bindString(6, displayname);
        }

        String fullname = entity.getFullname();
        if (fullname != null) {
            stmt.bindString(7, fullname);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }

        String addressAll = entity.getAddressAll();
        if (addressAll != null) {
            stmt.bindString(9, addressAll);
        }
        stmt.bindLong(10, entity.getCity_id());

        String phone_num = entity.getPhone_num();
        if (phone_num != null) {
            stmt.bindString(11, phone_num);
        }

        Long request_city_id = entity.getRequest_city_id();
        if (request_city_id != null) {
            stmt.bindLong(12, request_city_id);
        }
        stmt.bindLong(13, entity.getAddressType());

        String city_name = entity.getCity_name();
        if (city_name != null) {
            stmt.bindString(14, city_name);
        }

        String searchId = entity.getSearchId();
        if (searchId != null) {
            stmt.bindString(15, searchId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row; offset shifts all positions when this entity's columns
        // do not start at the cursor's first column, such as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PoiDataBaseEntity readEntity(Cursor cursor, int offset) {
        PoiDataBaseEntity entity = new PoiDataBaseEntity();
        // Delegates to the filling overload so that creating and refreshing an entity share one
        // column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PoiDataBaseEntity entity, int offset) {
        // Every nullable column is checked with isNull first, because Cursor getters such as
        // getLong return 0 for NULL, which would turn a missing value into a real-looking one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLng(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setCoordinate_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoi_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFullname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddressAll(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No isNull check is needed here or for addressType below, because both columns are NOT
        // NULL in the table definition.
        entity.setCity_id(cursor.getInt(offset + 9));
        entity.setPhone_num(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRequest_city_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setAddressType(cursor.getInt(offset + 12));
        entity.setCity_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSearchId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(PoiDataBaseEntity entity, long rowId) {
        // rowId is the id SQLite assigned on insert. For example, inserting into an empty table
        // yields rowId 1, which is written back so the entity can then be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PoiDataBaseEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PoiDataBaseEntity entity) {
        // The base class uses this to tell whether an entity has already been stored: a null id
        // means it still needs an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update and refresh by key work on this entity.
        return true;
    }

}
