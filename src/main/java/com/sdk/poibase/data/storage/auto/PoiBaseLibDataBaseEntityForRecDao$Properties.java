/*
 * Column descriptors of an older history-table layout, for use in greenDAO queries. Each Property
 * gives the ordinal, Java type, property name, primary-key flag and column name. Unlike the newer
 * DAO's list, it has poi_key at ordinal 9 and no rec_id, status, lang, rpc_content or param
 * columns.
 */
package com.sdk.poibase.data.storage.auto;

import org.greenrobot.greendao.Property;

public class PoiBaseLibDataBaseEntityForRecDao$Properties {
    /**
     * Id is the only primary key, mapped to the _id column.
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
    public final static Property Poi_key = new Property(9, String.class, "poi_key", false, "poi_key");
    public final static Property Business_id = new Property(10, String.class, "business_id", false, "business_id");
}
