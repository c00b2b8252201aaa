/*
 * Holds one city's search-history record as a greenDAO entity. The auto-increment `_id` key, the
 * start and end save times and the search id are table columns, while the POI list is marked
 * @Transient, so it lives only in memory. That list is read only by toString, which joins the POI
 * display names into a debug string.
 */
package com.sdk.address.address.storage;

import com.sdk.address.fastframe.CollectionUtil;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 某个城市的历史搜索poi列表
 * 这个实体类主要用于在对数据库中进行操作的时候降低复杂度
 */

@Entity
public class SingleCityDataEntity {

    /**
     * @Id 主键 自增加
     * nameInDb 数据库字段名
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "_id")
    private Long id;

    /**
     * 城市中所有的poi列表
     */
    @Transient
    private List<PoiDataBaseEntity> poiDataBaseEntityList;

    /**
     * Both times are primitive long columns (ordinals 1 and 2 in
     * SingleCityDataEntityDao$Properties), so an unset time is stored as 0, never null.
     */
    private long save_start_time;//地址持久化存储开始的时间
    private long save_end_time;//地址持久化结束的时间
    public String search_id;

    @Override
    public String toString() {
        String str = "";
        // Display names are joined with no separator, so POIs "A" and "B" give poiList='AB'; a
        // null or empty list prints poiList='null'.
        if (!CollectionUtil.isEmpty(poiDataBaseEntityList)) {
            for (PoiDataBaseEntity poiDataBaseEntity : poiDataBaseEntityList) {
                str = str + poiDataBaseEntity.getDisplayname();
            }
        } else {
            str = "null";
        }
        return "SingleCityDataEntity{" +
                "id=" + id +
                ", poiList='" + str + '\'' +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void delete() {
        // This always throws DaoException, because the entity holds no DAO session to delete
        // itself through.
        throw new DaoException("Entity is detached from DAO context");
    }

    public void setSearch_id(String search_id) {
        this.search_id = search_id;
    }

    public long getSave_start_time() {
        return save_start_time;
    }

    public void setSave_start_time(long save_start_time) {
        this.save_start_time = save_start_time;
    }

    public long getSave_end_time() {
        return save_end_time;
    }

    public void setSave_end_time(long save_end_time) {
        this.save_end_time = save_end_time;
    }
}
