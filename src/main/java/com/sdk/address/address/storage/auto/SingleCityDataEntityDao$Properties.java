package com.sdk.address.address.storage.auto;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity SingleCityDataEntity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class SingleCityDataEntityDao$Properties {
    /**
     * The ordinals 0..3 give the column order; Id is the only primary key and maps to _id.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Save_start_time = new Property(1, long.class, "save_start_time", false,
            "save_start_time");
    public final static Property Save_end_time = new Property(2, long.class, "save_end_time", false, "save_end_time");
    public final static Property Search_id = new Property(3, String.class, "search_id", false, "search_id");
}
