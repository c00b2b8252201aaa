package com.sdk.poibase.data.storage.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "tbl_poi_data_base_entity_for_rec2".
*/
public class PoiBaseLibDataBaseEntityForRecNewDao extends AbstractDao<Object, Long> {

    /**
     * Second version of the rec table; its columns differ from the older Properties map.
     */
    public static final String TABLENAME = "tbl_poi_data_base_entity_for_rec2";

    /**
     * Properties of the entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match cursor column positions; reordering them breaks reads.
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
        /**
         * business_id sits at index 9 here, while the older map puts poi_key there.
         */
        public final static Property Business_id = new Property(9, String.class, "business_id", false, "business_id");
        public final static Property Rec_id = new Property(10, String.class, "rec_id", false, "rec_id");
        public final static Property Status = new Property(11, int.class, "status", false, "status");
        public final static Property Lang = new Property(12, String.class, "lang", false, "lang");
        /**
         * Holds content as a string column; param1 and param2 are generic extra columns.
         */
        public final static Property Rpc_content = new Property(13, String.class, "rpc_content", false, "rpc_content");
        public final static Property Param1 = new Property(14, int.class, "param1", false, "param1");
        public final static Property Param2 = new Property(15, String.class, "param2", false, "param2");
    }


    /**
     * Passes a null config to AbstractDao, so this DAO is not bound to any database.
     */
    protected PoiBaseLibDataBaseEntityForRecNewDao() {
        super(null);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // Every DAO hook throws AbstractMethodError, so any insert, read or key operation through
        // this class fails at runtime.
        throw new AbstractMethodError();
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        throw new AbstractMethodError();
    }

    @Override
    protected Long getKey(Object entity) {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean hasKey(Object entity) {
        throw new AbstractMethodError();
    }

    /**
     * Also throws, so even asking whether entities are updateable fails.
     */
    @Override
    protected boolean isEntityUpdateable() {
        throw new AbstractMethodError();
    }

    @Override
    protected Object readEntity(Cursor cursor, int offset) {
        throw new AbstractMethodError();
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        throw new AbstractMethodError();
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        throw new AbstractMethodError();
    }

    @Override
    protected Long updateKeyAfterInsert(Object entity, long rowId) {
        throw new AbstractMethodError();
    }
    
}
