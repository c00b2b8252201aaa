/*
 * Row object for the searched-place history table, read and written only through the getters and
 * setters below. PoiDataBaseEntityDao binds each getter to a column by position (id 0 through
 * searchId 14) and fills a fresh instance through the setters when reading a cursor. Renaming,
 * retyping or reordering a field therefore also means changing that DAO and its CREATE TABLE
 * statement.
 */
package com.sdk.address.address.storage;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * One searched place kept as history for a city (columns as in auto/PoiDataBaseEntityDao$Properties).
 */
@Entity
public class PoiDataBaseEntity {

    /**
     * Null until the row is inserted: the DAO then binds no value, SQLite's AUTOINCREMENT picks
     * the row id, and updateKeyAfterInsert copies it back here. A non-null id makes hasKey true,
     * which is how the DAO tells a stored entity from a new one.
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "_id")
    private Long id;
    /**
     * Boxed Double, so a missing coordinate is stored as SQL NULL and read back as null, not as
     * 0.0.
     */
    private Double lat;
    private Double lng;
    private String coordinate_type;
    private String poi_id;
    private String displayname;
    private String fullname;
    private String address;
    private String addressAll;
    /**
     * Primitive int, so its column is NOT NULL and is always bound; an entity whose city id was
     * never set stores 0.
     */
    private int city_id;
    private String phone_num;
    private Long request_city_id;
    /**
     * nameInDb renames only this column (and _id and search_id); every other column keeps its
     * field name as written, for example "addressAll" or "phone_num".
     */
    @Property(nameInDb = "address_type")
    private int addressType;
    private String city_name;
    @Property(nameInDb = "search_id")
    private String searchId;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLat() {
        return this.lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return this.lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getCoordinate_type() {
        return this.coordinate_type;
    }

    public void setCoordinate_type(String coordinate_type) {
        this.coordinate_type = coordinate_type;
    }

    public String getPoi_id() {
        return this.poi_id;
    }

    public void setPoi_id(String poi_id) {
        this.poi_id = poi_id;
    }

    public String getDisplayname() {
        return this.displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getFullname() {
        return this.fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressAll() {
        return this.addressAll;
    }

    public void setAddressAll(String addressAll) {
        this.addressAll = addressAll;
    }

    public int getCity_id() {
        return this.city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getPhone_num() {
        return this.phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public Long getRequest_city_id() {
        return this.request_city_id;
    }

    public void setRequest_city_id(Long request_city_id) {
        this.request_city_id = request_city_id;
    }

    public int getAddressType() {
        return this.addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSearchId() {
        return this.searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
