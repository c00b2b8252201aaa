package com.sdk.address.address.storage;

import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.List;

/**
 * @Description 数据的管理
 */

public class PoiSelectorDataManger {
    
    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * Created on first call to getInstance, when the holder class is loaded; class
         * initialization makes this lazy and thread-safe without locking.
         */
        static PoiSelectorDataManger INSTANCE = new PoiSelectorDataManger();
    }
    
    private PoiSelectorDataManger() {
    }

    public static PoiSelectorDataManger getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * 查询单个城市的数据
     *
     * @param cityId 城市id
     * @return 单个城市的数据
     */
    public SingleCityDataEntity getSingleCityData(int cityId) {
        PoiBaseBamaiLog.i("PoiSelectorDataManger", "getSingleCityData");
        // Always returns null, so callers must handle a missing city entry.
        return null;
    }
    
    /**
     * 获取所有城市的历史poi
     * @return 返回SingleCityDataEntity
     */
    public List<SingleCityDataEntity> getAllSingleCityData() {
        PoiBaseBamaiLog.i("PoiSelectorDataManger", "getSingleCityDataList()");
        // Always returns null rather than an empty list; callers must null-check before iterating.
        return null;
    }
    
    /**
     * 获取单城市的poi
     *
     * @param cityId 城市id
     * @param addressType 地址类别
     * @param phone 手机号
     * @return 返回PoiDataBaseEntity
     */
    public List<PoiDataBaseEntity> getPoiList(int cityId, int addressType, String phone) {
        PoiBaseBamaiLog.i("PoiSelectorDataManger", "getPoiList--cityId=" + cityId + "--addressType=" + addressType
        + "--phone=" + phone);
        // Always returns null; the phone number is written to the log as given.
        return null;
    }
    
    /**
     * 获取单城市的poi
     *
     * @param cityId 城市id
     * @param addressType 地址类别
     * @param query 查询的关键字
     * @param phone 手机号
     * @return 返回PoiDataBaseEntity
     */
    public List<PoiDataBaseEntity> getPoiList(int cityId, int addressType, String query, String phone) {
        PoiBaseBamaiLog.i("PoiSelectorDataManger", "getPoiList--cityId=" + cityId + "--addressType=" + addressType
                + "--phone=" + phone + "--query=" + query);
        // Same as the three-argument overload but also logs the query; still always returns null.
        return null;
    }


    /**
     * Does nothing; the passed entity is not stored.
     */
    public void insertSingCityData(SingleCityDataEntity singleCityData) {
    }

    /**
     * 将一个city中，所有的PoiDataBaseEntity全部加入数据库
     * @param singleCityData 单个城市的历史poi数据
     */
    public void insertSingBasePoiList(List<PoiDataBaseEntity> singleCityData) {
        // Throwing null raises a NullPointerException, so the catch block always runs and every
        // insert ends in a failure log line.
        try {
            // 没有可用的数据库，插入总是失败并记录日志
            throw null;
        } catch (Exception e) {
            PoiBaseBamaiLog.i("PoiSelectorDataManger", "insertSingBasePoi--fail-e.getMessage()" + (e !=
                    null
                    ? e.getMessage() : ""));
        }
    }

    /**
     * 根据城市id和addressType删除poi数据
     * @param cityId 城市的id
     * @param addressType 地址类别
     */
    public void deletePoiList(int cityId, int addressType) {
        // Only logs; no rows are removed.
        PoiBaseBamaiLog.i("PoiSelectorDataManger", "deletePoiList--cityid--" + cityId + "--addressType=" + addressType);
    }
    
    /**
     * 删除SingCity中匹配city_id的数据
     * 匹配的城市数据库的id
     *
     * @param cityId 城市的id
     */
    public void deletePoiList(int cityId) {
        PoiBaseBamaiLog.i("PoiSelectorDataManger", "deletePoiList--" + cityId);
    }
    
    /**
     * 删除单个poi
     * 匹配的是poi数据库的id
     *
     * @param poId   poId
     */
    public void deletePoiById(String poId) {
        // Only logs the id; nothing is deleted.
        PoiBaseBamaiLog.i("PoiSelectorDataManger", "deletePoiItem--" + poId);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
