/*
 * Lists the column metadata of the PoiDataBaseEntity table as greenDAO Property constants that
 * query builders use to name columns. Each constant gives an ordinal (0 to 14 in field order), a
 * Java type, a field name, a primary-key flag and a database column name. Only Id has the key
 * flag, mapping field id to column `_id`.
 */
package com.sdk.address.address.storage.auto;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity PoiDataBaseEntity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class PoiDataBaseEntityDao$Properties {
    /**
     * Ordinals must match the column order in the table, so a new property takes the next free
     * index (15) rather than shifting existing ones.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Lat = new Property(1, Double.class, "lat", false, "lat");
    public final static Property Lng = new Property(2, Double.class, "lng", false, "lng");

    public final static Property Coordinate_type = new Property(3, String.class, "coordinate_type", false,
            "coordinate_type");
    public final static Property Poi_id = new Property(4, String.class, "poi_id", false, "poi_id");
    public final static Property Displayname = new Property(5, String.class, "displayname", false, "displayname");
    public final static Property Fullname = new Property(6, String.class, "fullname", false, "fullname");
    public final static Property Address = new Property(7, String.class, "address", false, "address");

    public final static Property AddressAll = new Property(8, String.class, "addressAll", false, "addressAll");
    /**
     * City_id and AddressType use primitive int, so they can never be null; the boxed Double, Long
     * and String columns can.
     */
    public final static Property City_id = new Property(9, int.class, "city_id", false, "city_id");
    public final static Property Phone_num = new Property(10, String.class, "phone_num", false, "phone_num");
    public final static Property Request_city_id = new Property(11, Long.class, "request_city_id", false,
            "request_city_id");
    /**
     * Here and in SearchId below, the Java field name differs from the column: addressType maps to
     * address_type and searchId maps to search_id.
     */
    public final static Property AddressType = new Property(12, int.class, "addressType", false, "address_type");
    public final static Property City_name = new Property(13, String.class, "city_name", false, "city_name");
    public final static Property SearchId = new Property(14, String.class, "searchId", false, "search_id");
}
