/*
 * Caches recommendation (rec) and suggestion (sug) POI results in a local per-city store and falls
 * back to that store when requests go wrong. A successful rec response is written once per city
 * and address type and refreshed after six hours, while rec errors and rec failures read the
 * stored list back. The sug handlers count consecutive failures in a per-instance counter and
 * consult the cache only once that count reaches a remotely configured threshold. Every handler
 * first folds addressType 5 into 2, so both values read and write the same cached rows, and
 * results go out through the caller's ResultCallback.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.address.address.storage.PoiSelectorDataManger;
import com.sdk.address.address.storage.SingleCityDataEntity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.BaseModel;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSelectBaseModel extends BaseModel {
    /**
     * Set once in the constructor from PoiSelectApollo and not refreshed afterwards.
     */
    protected boolean isAllowDataStore = false;
    //rec地址本地存储时间限制，单位：s
    private int MAX_REC_ADDRESS_SAVE_TIME = 60 * 60 * 6;

    public PoiSelectBaseModel(Context context) {
        super(context);
        isAllowDataStore = PoiSelectApollo.isAllowDataStore(context);
    }

    /**
     * 失败次数
     */
    private int currentSugFailCount = 0;


    /**
     * rec链接请求成功，保存数据到数据库缓存表中
     *
     * @param rpcRecSug
     * @param addressType      添加订单-》发单页面-》起点
     * @param cityId
     * @param phoneNum
     * @param poiSelectorCallback
     */
    protected void handleSuccessRecDataStore(RpcRecSug rpcRecSug, int addressType, int cityId,
                                             final String phoneNum, final ResultCallback<RpcRecSug> poiSelectorCallback) {

        // With this fold, type 5 stamps save_end_time and reads the same rows as type 2.
        if (addressType == 5) {
            addressType = 2;
        }


        // A write happens only for a clean, non-empty rec list with a valid city id and phone,
        // because the cached rows are keyed by city, address type and phone.
        if ( rpcRecSug != null
                && rpcRecSug.errno == 0 && !CollectionUtil.isEmpty(rpcRecSug.rec_poi_list)
                && cityId > 0 && !TextUtils.isEmpty(phoneNum)) {
            // Seconds, to match the stored save times and the six-hour limit of 6 * 60 * 60 =
            // 21600.
            Long currTime = System.currentTimeMillis() / 1000;
            // 查找当前城市的缓存数据
            SingleCityDataEntity singleCityData
                    = PoiSelectorDataManger.getInstance().getSingleCityData(cityId);
            boolean isNeedToStore = true;
            // The type picks which timestamp decides freshness: type 2 uses save_end_time and any
            // other type uses save_start_time.
            if (singleCityData != null && singleCityData.getId() == cityId) {
                // 判断是否存储的超过6小时
                Long lastTime = null;
                if (addressType == 2) {
                    lastTime = singleCityData.getSave_end_time();
                } else {
                    lastTime = singleCityData.getSave_start_time();
                }
                // Example: saved at 1000 s and now 23000 s gives 22000 > 21600, so this city's
                // rows for the type are deleted and rewritten while the city row stays. At 20000 s
                // the gap is 19000, so the cached rows are kept and the write is skipped.
                if (currTime - lastTime > MAX_REC_ADDRESS_SAVE_TIME) {
                    // 删除数据库表，不删除city数据表
                    PoiSelectorDataManger.getInstance().deletePoiList(singleCityData.getId().intValue(), addressType);

                } else {
                    // 存储的数据是最新的，不同步了
                    isNeedToStore = false;
                }
            } else if (singleCityData == null) {
                // No row exists yet for this city, so a new one is built, and another city is
                // evicted first if the store is full.
                singleCityData = new SingleCityDataEntity();
                singleCityData.setId((long) cityId);

                // 先判断城市存储的个数
                List<SingleCityDataEntity> singleCityDataList = PoiSelectorDataManger.getInstance().getAllSingleCityData();
                // Eviction starts once the size exceeds the count minus one, which means at the
                // limit. With getCitySaveCount() 3 and 3 cities stored, the first returned city
                // loses its POI rows and then its city row before this city is added.
                if (!CollectionUtil.isEmpty(singleCityDataList)
                        && singleCityDataList.size() > PoiSelectApollo.getCitySaveCount() - 1) {
                    // 按照缓存优先级  删除一个城市数据,超过设定额度
                    SingleCityDataEntity cityEntity = singleCityDataList.get(0);

                    PoiSelectorDataManger.getInstance().deletePoiList(cityEntity.getId().intValue());
                    // 删除一个city表数据
                    cityEntity.delete();
                    PoiBaseBamaiLog.i("PoiSelectBaseMode", "handleSuccessRecDataStore-delete-city and poiList，city = " + cityEntity.getId());
                }

            } else {
                // A returned row whose id differs from cityId is neither refreshed nor
                // overwritten.
                isNeedToStore = false;
            }

            // 存储结果数据到数据库中
            if (isNeedToStore) {
                // Runs only for a stale entry or a brand-new city entry.
                storeRecData(addressType, rpcRecSug, singleCityData, currTime, phoneNum);
            }
        } else if (rpcRecSug != null
                && rpcRecSug.errno != 0
                && cityId > 0 && !TextUtils.isEmpty(phoneNum)) {
            // rec返回错误，取表中的数据返回,如果表中没有数据，就返回本条数据

            List poiBaseEntityList
                    = PoiSelectorDataManger.getInstance().getPoiList(cityId, addressType, phoneNum);

            // Cached rows replace the response only when the server sent no rec list. errno is
            // then reset to 0, so the caller treats the cached list as a normal success.
            if (CollectionUtil.isEmpty(rpcRecSug.rec_poi_list)
                    && !CollectionUtil.isEmpty(poiBaseEntityList)) {
                PoiBaseBamaiLog.i("PoiSelectBaseMode", "handleSuccessRecDataStore--use-store data-- poiDataBaseEntityList.size()="
                        + poiBaseEntityList.size()
                        + "---rpcRecSug.errno==" + rpcRecSug.errno
                        + "--addressType=" + addressType);
                PoiSelectorAddressTrack.trackRecDataStore(cityId, "", true, true, rpcRecSug.errno);

                rpcRecSug.rec_poi_list = (ArrayList) PoiSelectorCommonUtil.convertPoiBaseEntityListToRpcPoiList(poiBaseEntityList);
                rpcRecSug.errno = 0;
            } else {
                PoiBaseBamaiLog.i("PoiSelectBaseMode", "handleSuccessRecDataStore--is not use-store data---rpcRecSug.errno==" + rpcRecSug.errno
                        + "--addressType=" + addressType);
                // Same tracking event as the cache path, but with false in the fourth argument.
                PoiSelectorAddressTrack.trackRecDataStore(cityId, "", true, false, rpcRecSug.errno);
            }

        }
        // Reached on every path, including a null rpcRecSug, so the callback must be non-null and
        // receives the response, possibly patched from the cache.
        poiSelectorCallback.onSuccess(rpcRecSug);

    }


    /**
     * 返回缓存poi数据 或者异常诊断状态
     *
     * @param addressType         添加订单-》发单页面-》起点
     * @param cityId
     * @param phoneNum
     * @param poiSelectorCallback
     */
    protected void handleFailRecDataStore(int addressType, int cityId, String phoneNum, final ResultCallback<RpcRecSug> poiSelectorCallback,
                                          IOException ioException) {

        // Same fold as the success path, so failures read the rows that path stored.
        if (addressType == 5) {
            addressType = 2;
        }

        RpcRecSug rpcRecSug = new RpcRecSug();
        List poiBaseEntityList
                = PoiSelectorDataManger.getInstance().getPoiList(cityId, addressType, phoneNum);

        // A non-empty cached list for this city, type and phone turns the I/O failure into
        // onSuccess with errno 0, and the method returns before the failure path.
        if (CollectionUtil.isEmpty(rpcRecSug.rec_poi_list)
                && !CollectionUtil.isEmpty(poiBaseEntityList)) {
            rpcRecSug.rec_poi_list = (ArrayList) PoiSelectorCommonUtil.convertPoiBaseEntityListToRpcPoiList(poiBaseEntityList);
            rpcRecSug.errno = 0;
            // The tracked code is -200 when NetUtil classifies the exception as a network error
            // and -300 otherwise.
            PoiSelectorAddressTrack.trackRecDataStore(cityId, "", true, true
                    , !NetUtil.isNetException(ioException) ? -300 : -200);
            PoiBaseBamaiLog.i("PoiSelectBaseMode", "handleFailRecDataStore-use store data-poiDataBaseEntityList.size()==" + poiBaseEntityList.size() + "--addressType="
                    + addressType + "---rpcRecSug.errno==" + rpcRecSug.errno);
            poiSelectorCallback.onSuccess(rpcRecSug);
            return;
        }
        PoiBaseBamaiLog.i("PoiSelectBaseMode", "handleFailRecDataStore-is not use store data--addressType="
                + addressType + "---rpcRecSug.errno==" + rpcRecSug.errno);
        // 返回错误数据
        PoiSelectorAddressTrack.trackRecDataStore(cityId, "", true, false
                , !NetUtil.isNetException(ioException) ? -300 : -200);
        // Without cached rows, the original exception is passed through unchanged.
        if (poiSelectorCallback != null)
            poiSelectorCallback.onFailure(ioException);
    }

    /**
     * 存储联想Sug数据，连续失败达到阈值后才使用缓存结果
     *
     * @param rpcRecSug
     * @param addressType
     * @param cityId
     * @param phoneNum
     * @param filter              sug联想关键字
     * @param poiSelectorCallback
     */
    protected void handleSuccessSugDataStore(RpcRecSug rpcRecSug, int addressType, int cityId,
                                             final String phoneNum, String filter, final ResultCallback<RpcRecSug> poiSelectorCallback) {
        if (addressType == 5) {
            addressType = 2;
        }

        // 记录的失败次数
        if (rpcRecSug != null && rpcRecSug.errno != 0) {
            // The counter is per instance and shared with handleFailSugDataStore, so failures of
            // both kinds add up until an errno 0 response resets it. A null response leaves it
            // unchanged.
            currentSugFailCount++;
        } else if (rpcRecSug != null && rpcRecSug.errno == 0) {
            currentSugFailCount = 0;
        }

        // The cache needs at least getSugFailCount() consecutive failures: with 3, the third
        // failing response (count 3 > 2) is the first to try it. A city id, a non-empty filter and
        // a phone are also required, since cached sug rows are looked up by filter.
        if (rpcRecSug != null && rpcRecSug.errno != 0
                && currentSugFailCount > PoiSelectApollo.getSugFailCount() - 1
                && cityId > 0 && !TextUtils.isEmpty(filter) && !TextUtils.isEmpty(phoneNum)) {
            // 取缓存数据
            List poiBaseEntityList
                    = PoiSelectorDataManger.getInstance().getPoiList(cityId, addressType, filter, phoneNum);

            // As with rec, cached rows fill result only when the server sent none, and errno
            // becomes 0 so the response reads as success.
            if (CollectionUtil.isEmpty(rpcRecSug.result)
                    && !CollectionUtil.isEmpty(poiBaseEntityList)) {
                PoiSelectorAddressTrack.trackRecDataStore(cityId, "", false, true, rpcRecSug.errno);
                rpcRecSug.result = (ArrayList) PoiSelectorCommonUtil.convertPoiBaseEntityListToRpcPoiList(poiBaseEntityList);
                rpcRecSug.errno = 0;
                PoiBaseBamaiLog.i("PoiSelectBaseMode", "handleSuccessSugDataStore-use store data-poiDataBaseEntityList.size()=" + poiBaseEntityList.size()
                        + "--addressType=" + addressType
                        + "--currentSugFailCount=" + currentSugFailCount
                );
            } else {
                PoiBaseBamaiLog.i("PoiSelectBaseMode", "handleSuccessSugDataStore-not use store data-poiDataBaseEntityList.size()=" + poiBaseEntityList.size()
                        + "--addressType=" + addressType
                        + "--currentSugFailCount=" + currentSugFailCount
                );
                // 返回错误数据
                PoiSelectorAddressTrack.trackRecDataStore(cityId, "", false, false, rpcRecSug.errno);
            }
        }
        // Always delivered as onSuccess, error or not, so the caller must check errno; the
        // callback must be non-null here.
        poiSelectorCallback.onSuccess(rpcRecSug);
    }

    /**
     * sug联想接口请求，连续失败达到阈值才返回缓存结果，否则都是直接返回错误结果
     *
     * @param addressType
     * @param cityId
     * @param phoneNum
     * @param poiSelectorCallback
     * @param filter              联想关键字
     */
    protected void handleFailSugDataStore(int addressType, int cityId, String phoneNum, final ResultCallback<RpcRecSug> poiSelectorCallback,
                                          IOException ioException, String filter) {
        if (addressType == 5) {
            addressType = 2;
        }

        // 记录失败次数
        currentSugFailCount++;

        // This failure is counted first, and then one more than the threshold is required. With
        // getSugFailCount() 3, the cache is first tried on the fourth consecutive failure (count 4
        // >= 4), one later than the errno path in handleSuccessSugDataStore, which needs count 3.
        if ((currentSugFailCount >= PoiSelectApollo.getSugFailCount() + 1)
                && cityId >= 1) {
            RpcRecSug rpcRecSug = new RpcRecSug();

            List poiBaseEntityList = PoiSelectorDataManger.getInstance().getPoiList(cityId, addressType, filter, phoneNum);
            if (CollectionUtil.isEmpty(rpcRecSug.result)
                    && !CollectionUtil.isEmpty(poiBaseEntityList)) {
                rpcRecSug.result = (ArrayList) PoiSelectorCommonUtil.convertPoiBaseEntityListToRpcPoiList(poiBaseEntityList);
                rpcRecSug.errno = 0;
                PoiBaseBamaiLog.i("PoiSelectBaseMode", " handleFailSugDataStore--use store data--poiDataBaseEntityList.size()=" + poiBaseEntityList.size());
                PoiSelectorAddressTrack.trackRecDataStore(cityId, "", false, true
                        , !NetUtil.isNetException(ioException) ? -300 : -200);
                if (poiSelectorCallback != null) {
                    poiSelectorCallback.onSuccess(rpcRecSug);
                }
            } else {
                // 显示错误信息
                // 返回错误数据
                PoiSelectorAddressTrack.trackRecDataStore(cityId, "", false, false
                        , !NetUtil.isNetException(ioException) ? -300 : -200);
                if (poiSelectorCallback != null) {
                    poiSelectorCallback.onFailure(ioException);
                }
            }

        } else {
            // 失败次数未达到阈值，提示错误信息
            if (poiSelectorCallback != null) {
                // Below the threshold the caller sees the raw exception, and no cache lookup is
                // made.
                poiSelectorCallback.onFailure(ioException);
            }
        }
    }


    /**
     * Saves the city row with its timestamp and search_id, then converts and inserts the POI rows.
     * Each row is tagged with the city id, search_id, address type and phone, the same keys
     * getPoiList is queried with in this class.
     */
    private void storeRecData(int addressType, RpcRecSug rpcRecSug, SingleCityDataEntity singleCityData, Long currTime
            , String phoneNum) {
        // 生成rec表数据，存入数据库中
        if (addressType == 2) {
            // Type 2 stamps save_end_time and any other type stamps save_start_time, mirroring the
            // freshness check in handleSuccessRecDataStore.
            singleCityData.setSave_end_time(currTime);
        } else {
            // 发单起点
            singleCityData.setSave_start_time(currTime);
        }


        singleCityData.setSearch_id(rpcRecSug.search_id);
        // 保存单城市数据
        PoiSelectorDataManger.getInstance().insertSingCityData(singleCityData);

        List poiBaseEntityList = PoiSelectorCommonUtil.convertRpcPoiToListPoiBaseEntityList(rpcRecSug.rec_poi_list,
                singleCityData.getId(), rpcRecSug.search_id, addressType, phoneNum);
        // The city row and its new timestamp are already saved even when the conversion yields no
        // POI rows.
        if (!CollectionUtil.isEmpty(poiBaseEntityList)) {
            // 保存相关的poi数据
            PoiSelectorDataManger.getInstance().insertSingBasePoiList(poiBaseEntityList);
            PoiBaseBamaiLog.i("PoiSelectBaseMode", "storeRecData--poiDataBaseEntityList--"
                    + poiBaseEntityList.size() + "--cost_time=" + ((System.currentTimeMillis() / 1000 - currTime)) + "-addressType=" + addressType);
        } else {
            PoiBaseBamaiLog.i("PoiSelectBaseMode", "storeRecData-fail-poiDataBaseEntityList.is empty--addressType" + addressType);
        }
    }

    /**
     * Returns the param's phone number, or an empty string when the param is null or the number is
     * empty, so callers never get null.
     */
    public String getPhone(PoiSelectParam poiSelectParam) {
        if ( poiSelectParam != null && !TextUtils.isEmpty(poiSelectParam.phoneNum))
            return poiSelectParam.phoneNum;
        return  "";
    }
}
