/*
 * Holds one row of the local search-history table as a plain bean, with no logic of its own. The
 * all-args constructor fills every column at once, and each column has a getter and setter pair.
 * DaoSession registers a DAO for this class, and that DAO reads and writes these fields. The int
 * and long columns default to 0 and the object columns to null, so a row built field by field
 * keeps those defaults for anything left unset.
 */
package com.sdk.poibase.data.storage;

/**
 * One locally stored search-history place (table tbl_poi_data_base_entity_for_rec2): the place
 * itself is kept as JSON in rpc_content, the other columns are its keys.
 */
public class PoiBaseLibDataBaseEntityForRecNew {
    /**
     * Boxed Long rather than long, so it can be null; the other numeric columns cannot be null and
     * read as 0 when unset.
     */
    private Long id;
    private String poi_id;
    private String displayname;
    private String address;
    private int city_id;
    /** Seconds since the epoch when the place was picked. */
    private long saveTime;
    private String user_id;
    /** 1 start, 2 destination. */
    private int addressType;
    private String city_name;
    private String business_id;
    private String rec_id;
    private int status;
    private String lang;
    /**
     * Only a string is stored here; turning it back into a place is up to the reader, and a null
     * or malformed value is not checked in this class.
     */
    private String rpc_content;
    private int param1;
    private String param2;

    /**
     * Leaves every field at its default: null for id and the strings, 0 for city_id, saveTime,
     * addressType, status and param1.
     */
    public PoiBaseLibDataBaseEntityForRecNew() {
    }

    /**
     * Arguments run in the same order as the fields. Several neighbours share a type, such as
     * poi_id, displayname and address, or city_id and addressType. Swapping two of them still
     * compiles but stores the values in the wrong columns.
     */
    public PoiBaseLibDataBaseEntityForRecNew(Long id, String poi_id, String displayname, String address, int city_id,
            long saveTime, String user_id, int addressType, String city_name, String business_id, String rec_id,
            int status, String lang, String rpc_content, int param1, String param2) {
        this.id = id;
        this.poi_id = poi_id;
        this.displayname = displayname;
        this.address = address;
        this.city_id = city_id;
        this.saveTime = saveTime;
        this.user_id = user_id;
        this.addressType = addressType;
        this.city_name = city_name;
        this.business_id = business_id;
        this.rec_id = rec_id;
        this.status = status;
        this.lang = lang;
        this.rpc_content = rpc_content;
        this.param1 = param1;
        this.param2 = param2;
    }

    /**
     * Getters and setters do no checks: null, empty strings and out-of-range numbers such as an
     * addressType of 0 are stored and returned as given.
     */
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getPoi_id() { return poi_id; }
    public void setPoi_id(String poi_id) { this.poi_id = poi_id; }
    public String getDisplayname() { return displayname; }
    public void setDisplayname(String displayname) { this.displayname = displayname; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getCity_id() { return city_id; }
    public void setCity_id(int city_id) { this.city_id = city_id; }
    public long getSaveTime() { return saveTime; }
    public void setSaveTime(long saveTime) { this.saveTime = saveTime; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public int getAddressType() { return addressType; }
    public void setAddressType(int addressType) { this.addressType = addressType; }
    public String getCity_name() { return city_name; }
    public void setCity_name(String city_name) { this.city_name = city_name; }
    public String getBusiness_id() { return business_id; }
    public void setBusiness_id(String business_id) { this.business_id = business_id; }
    public String getRec_id() { return rec_id; }
    public void setRec_id(String rec_id) { this.rec_id = rec_id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    public String getRpc_content() { return rpc_content; }
    public void setRpc_content(String rpc_content) { this.rpc_content = rpc_content; }
    public int getParam1() { return param1; }
    public void setParam1(int param1) { this.param1 = param1; }
    public String getParam2() { return param2; }
    public void setParam2(String param2) { this.param2 = param2; }
}
