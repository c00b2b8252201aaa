/*
 * Keeps a per-user local history of picked places in a greenDAO SQLite table and merges it with
 * server recommendations. There is one instance, created by its holder class on first use. It
 * needs a context from init: until then getRecDao returns null and the database paths return
 * early. The session is opened on the first DAO request and shared by inserts, queries and
 * deletes. Inserted places are first trimmed by PoiBaseLibDataUtil, stored as JSON in rpc_content
 * and read back newest first. The sync methods send the stored records or a switch state to the
 * server through the API factory. On the reply they delete the uploaded rows or write the
 * send-history flag, and merged lists reach the listener on the main thread.
 */
package com.sdk.poibase.data.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.data.storage.auto.DaoMaster;
import com.sdk.poibase.data.storage.auto.DaoSession;
import com.sdk.poibase.data.storage.auto.PoiBaseLibDataBaseEntityForRecNewDao;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * PoiBase公共库PoiBase数据
 *
 */
public class PoiBaseLibDataManger {
    private static final String TAG = "PoiBaseLibDataManger";


    /**
     * Handed on by init when the place API is created; while null, batch updates return at once
     * without a request or callback, and the local store is not opened.
     */
    private Context context;

    /** Name of the local database file of the search history. */
    private static final String DB_NAME = "poibase_lib_data.db";

    /**
     * Opened by getRecDao on first use and kept for the life of the singleton; deleteRecords
     * clears its identity scope after each bulk delete.
     */
    private DaoSession mDaoSession;


    /**
     * Bound to the main looper, so postMain can hand compose results to the UI thread whatever
     * thread composeForRecListWithLocal ran on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Private so that getInstance is the only way to reach the manager.
     */
    private PoiBaseLibDataManger() {
    }


    /**
     * Holder idiom: the JVM builds INSTANCE when this class is first loaded, on the first
     * getInstance call, and class-initialisation locking makes that thread-safe.
     */
    private static class SingletonHolder {
        static PoiBaseLibDataManger INSTANCE = new PoiBaseLibDataManger();
    }

    public static PoiBaseLibDataManger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Gives the manager its context; the first one is kept.
     */
    public synchronized void init(Context context) {
        // The application context is preferred so the singleton does not hold a shorter-lived
        // context; a null argument or any later call leaves the stored context unchanged.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The DAO of the local history table, opened on first use; null without a context.
     */
    private synchronized PoiBaseLibDataBaseEntityForRecNewDao getRecDao() {
        if (context == null) {
            return null;
        }
        // The method is synchronized, so two threads opening the store at the same moment still
        // share one session.
        if (mDaoSession == null) {
            mDaoSession = DaoMaster.newDevSession(context, DB_NAME);
        }
        return mDaoSession.getPoiBaseLibDataBaseEntityForRecNewDao();
    }

    /** Stored records keep an empty user id rather than null, so both select the same rows. */
    private static String userKey(String userId) {
        return userId == null ? "" : userId;
    }


    /**
     * 插入单个推荐地址
     *
     * @param rpcPoi
     * @param cityId
     * @param addressType   2: dest address 5: dest yongche address 1:start address
     * @param userId
     * @param businessId
     */
    public void insertSingBasePoiForRec(RpcPoi rpcPoi, int cityId, final int addressType, String userId, String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec businessId isEmpty return");
            return;
        }
        if (rpcPoi == null || rpcPoi.base_info == null) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec rpcPoi == null return");
            return;
        }

        // For the car_hailing business, start addresses (type 1) are never recorded; other
        // businesses may still store type 1.
        if ("car_hailing".equals(businessId)) {
            if (addressType == 1) {
                PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec carHailing address start return");
                return;
            }
        }
        int newAddressType = addressType;
        // yongche destination is handled as a normal destination
        if (newAddressType == 5) {
            newAddressType = 2;
        }

        // After the mapping only types 1 and 2 pass: type 5 is stored as 2, while a type such as 3
        // is logged and dropped.
        if (newAddressType != 1 && newAddressType != 2) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec addressType not valid addressType: " + newAddressType);
            return;
        }
        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec cityId: " + cityId + " addressType: " + newAddressType + " userId: " + userId + " syncStatus: " + PoiBaseLibCommonUtil.isSupportSendHistory(context));
        // The trimmed copy is what goes into rpc_content, so only the fields copied by the util
        // survive in storage.
        RpcPoi localPoi = PoiBaseLibDataUtil.insertWithRemoveUnUseProperties(rpcPoi, businessId);
        PoiBaseLibDataBaseEntityForRecNewDao dao = getRecDao();
        if (dao == null) {
            return;
        }
        // Seconds, not milliseconds; the same value goes into the JSON copy and into the save_time
        // column used for ordering.
        long saveTime = System.currentTimeMillis() / 1000;
        localPoi.saveTime = saveTime;
        localPoi.searchId = rpcPoi.searchId;
        // One record a place: a new pick of the same place replaces the older record.
        if (!TextUtils.isEmpty(rpcPoi.base_info.poi_id)) {
            // A place without a poi_id is never deduplicated, so each pick of it adds another row.
            deleteRecords(dao, rpcPoi.base_info.poi_id, userId, businessId, newAddressType);
        }
        PoiBaseLibDataBaseEntityForRecNew entity = new PoiBaseLibDataBaseEntityForRecNew();
        entity.setPoi_id(rpcPoi.base_info.poi_id);
        entity.setDisplayname(rpcPoi.base_info.displayname);
        entity.setAddress(rpcPoi.base_info.address);
        entity.setCity_id(cityId);
        entity.setSaveTime(saveTime);
        entity.setUser_id(userKey(userId));
        entity.setAddressType(newAddressType);
        entity.setCity_name(rpcPoi.base_info.city_name);
        entity.setBusiness_id(businessId);
        entity.setRec_id(rpcPoi.searchId);
        // Status 1 is later read back into poi.status when the records are uploaded.
        entity.setStatus(1);
        entity.setLang(rpcPoi.lang);
        // getPoiListForRec and the upload rebuild places from this JSON, not from the separate
        // columns above.
        entity.setRpc_content(new Gson().toJson(localPoi));
        // The id is null, so AUTOINCREMENT assigns the key and updateKeyAfterInsert writes it back
        // to the entity.
        dao.insert(entity);
    }

    /**
     * Deletes the records of a user and business, of one place when poiId is given and of one
     * address type when addressType is above 0.
     */
    private void deleteRecords(PoiBaseLibDataBaseEntityForRecNewDao dao, String poiId, String userId, String businessId, int addressType) {
        // The conditions are combined with AND; a null user maps to the empty key, the same way
        // insert stores it.
        QueryBuilder<PoiBaseLibDataBaseEntityForRecNew> qb = dao.queryBuilder()
                .where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userKey(userId)),
                        PoiBaseLibDataBaseEntityForRecNewDao.Properties.Business_id.eq(businessId));
        if (!TextUtils.isEmpty(poiId)) {
            qb.where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.Poi_id.eq(poiId));
        }
        // addressType 0 matches every type, and both public delete methods pass 0.
        if (addressType > 0) {
            qb.where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(addressType));
        }
        // executeDeleteWithoutDetachingEntities leaves cached entity objects in the session, so
        // the session is cleared to keep later loads from returning deleted rows.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        mDaoSession.clear();
    }

    /**
     * The stored places of a user and address type, newest first, marked as local; of one city
     * when cityId is above 0.
     */
    public ArrayList<RpcPoi> getPoiListForRec(int cityId, int addressType, String userId) {
        ArrayList<RpcPoi> pois = new ArrayList<>();
        PoiBaseLibDataBaseEntityForRecNewDao dao = getRecDao();
        if (dao == null) {
            return pois;
        }
        // Records of every business are returned, since business_id is not part of this query;
        // type 5 maps to 2 here just as on insert.
        QueryBuilder<PoiBaseLibDataBaseEntityForRecNew> qb = dao.queryBuilder()
                .where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userKey(userId)),
                        PoiBaseLibDataBaseEntityForRecNewDao.Properties.AddressType.eq(addressType == 5 ? 2 : addressType));
        // A cityId of 0 or below keeps the places of all cities.
        if (cityId > 0) {
            qb.where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.City_id.eq(cityId));
        }
        List<PoiBaseLibDataBaseEntityForRecNew> entities = qb.orderDesc(PoiBaseLibDataBaseEntityForRecNewDao.Properties.SaveTime).list();
        Gson gson = new Gson();
        for (PoiBaseLibDataBaseEntityForRecNew entity : entities) {
            RpcPoi poi = null;
            // A record with malformed JSON is logged and skipped, and one that parses without
            // base_info is skipped as well, so every returned place has base_info.
            try {
                poi = gson.fromJson(entity.getRpc_content(), RpcPoi.class);
            } catch (JsonSyntaxException e) {
                PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger getPoiListForRec bad record " + entity.getPoi_id());
            }
            if (poi == null || poi.base_info == null) {
                continue;
            }
            // saveTime comes from the save_time column, and isLocal marks the place as coming from
            // this store.
            poi.isLocal = true;
            poi.saveTime = entity.getSaveTime();
            pois.add(poi);
        }
        return pois;
    }





    /**
     * Receives the merged list on the main thread; the list can be null when the server list was
     * null and nothing is stored locally.
     */
    public interface OnComposeRecPoiListener {
        void onComposeRecPoiComplete(ArrayList<RpcPoi> rpcPoiList);
    }

    /**
     *
     * @param dbRecPoiList  cloud for rec list
     * @param cityId
     * @param addressType   2: dest address 5: dest yongche address 1:start address
     * @param userId
     * @param listener
     */
    public void composeForRecListWithLocal(ArrayList<RpcPoi> dbRecPoiList, int cityId, final int addressType, String userId, OnComposeRecPoiListener listener) {
        // Without a listener nothing is computed, since the result has no other way out.
        if (listener == null) {
            return;
        }
        // Start addresses are never merged: the server list goes back unchanged.
        if (addressType == 1) {
            postMain(listener, dbRecPoiList);
            return;
        }
        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger composeForRecListWithLocal cityId: " + cityId + " addressType: " + (addressType == 5 ? 2 : addressType) + " userId: " + userId);
        // The query runs with the given cityId, so a cityId of 0 merges the places of all cities.
        ArrayList<RpcPoi> localPois = getPoiListForRec(cityId, addressType, userId);
        if (localPois.isEmpty()) {
            // Without local records the input list is passed through as is, even when null.
            postMain(listener, dbRecPoiList);
            return;
        }
        // The local history comes first, newest first; server places already in it are dropped.
        HashSet<String> localIds = new HashSet<>();
        // Each local place has base_info, as getPoiListForRec filters, so no null check is needed
        // here.
        for (RpcPoi poi : localPois) {
            localIds.add(poi.base_info.poi_id);
        }
        ArrayList<RpcPoi> composed = new ArrayList<>(localPois);
        if (dbRecPoiList != null) {
            for (RpcPoi poi : dbRecPoiList) {
                // Example: local [A, B] and server [B, C] give [A, B, C], with B taken from the
                // local copy. Null server entries and entries without base_info are kept. A server
                // place with a null poi_id is dropped when any local record also has a null id.
                if (poi != null && poi.base_info != null && localIds.contains(poi.base_info.poi_id)) {
                    continue;
                }
                composed.add(poi);
            }
        }
        postMain(listener, composed);
    }






    /**
     * Removes one place of a user and business across every address type and city.
     */
    public void deletePoiListForRecByKey(RpcPoiBaseInfo rpcPoiBaseInfo, String userId, int cityId, String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger deletePoiListForRecByKey businessId is empty return");
            return;
        }
        // Without a poi id nothing is deleted, so an empty id never widens the delete to the whole
        // business.
        if (rpcPoiBaseInfo == null || TextUtils.isEmpty(rpcPoiBaseInfo.poi_id)) {
            return;
        }

        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger deletePoiListForRecByKey deletePoiList--" + rpcPoiBaseInfo.poi_id);
        PoiBaseLibDataBaseEntityForRecNewDao dao = getRecDao();
        if (dao != null) {
            deleteRecords(dao, rpcPoiBaseInfo.poi_id, userId, businessId, 0);
        }
    }





    /**
     *
     * @param userId
     * @param businessId
     */
    public void deletePoiListForRecByBusinessId(String userId, final String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger deletePoiListForRecByBusinessId businessId is empty");
            return;
        }

        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger deletePoiListForRecByBusinessId deletePoiList: " + businessId);
        PoiBaseLibDataBaseEntityForRecNewDao dao = getRecDao();
        if (dao != null) {
            // A null poiId and type 0 remove every record of this user in this business.
            deleteRecords(dao, null, userId, businessId, 0);
        }
    }


    /**
     * @param addressParam
     * @param syncSwitch
     */
    public void checkBatchUpdateRecInfoSync(AddressParam addressParam, boolean syncSwitch) {
        // Converts the address param and runs the PoiSelectParam variant below.
        PoiSelectParam poiSelectParam = ParamUtil.getPoiSelectParamFromAddressParam(addressParam);

        checkBatchUpdateRecInfoSync(poiSelectParam, syncSwitch);
    }

    /**
     * While the server keeps the search history (syncSwitch), the places stored locally go up to
     * it as the poi_info of a search-history upload, and are deleted locally once it took them.
     */
    public void checkBatchUpdateRecInfoSync(PoiSelectParam addressParam, boolean syncSwitch) {
        if (!syncSwitch || addressParam == null) {
            return;
        }
        final PoiBaseLibDataBaseEntityForRecNewDao dao = getRecDao();
        if (dao == null) {
            return;
        }
        BatchUpdateParam batchUpdateParam = ParamUtil.getBatchUpdateParamFromPoiSelectParam(addressParam);
        // Nothing is uploaded when the converted param carries no user id.
        if (TextUtils.isEmpty(batchUpdateParam.userId)) {
            return;
        }
        // All businesses and address types of the user go up in one request, newest first.
        final List<PoiBaseLibDataBaseEntityForRecNew> entities = dao.queryBuilder()
                .where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.User_id.eq(userKey(addressParam.getUid())))
                .orderDesc(PoiBaseLibDataBaseEntityForRecNewDao.Properties.SaveTime).list();
        if (entities.isEmpty()) {
            return;
        }
        // searchSwitch 1 keeps the server sync switch on while the records are sent.
        batchUpdateParam.requestScene = BatchUpdateParam.REQUEST_SEARCH_SCENE;
        batchUpdateParam.searchSwitch = 1;
        // One block a business and address type.
        Gson gson = new Gson();
        for (PoiBaseLibDataBaseEntityForRecNew entity : entities) {
            RpcPoi poi;
            // Records with bad JSON stay out of the request but remain in entities, so a
            // successful reply deletes them too.
            try {
                poi = gson.fromJson(entity.getRpc_content(), RpcPoi.class);
            } catch (JsonSyntaxException e) {
                continue;
            }
            if (poi == null || poi.base_info == null) {
                continue;
            }
            poi.saveTime = entity.getSaveTime();
            poi.status = entity.getStatus();
            BatchUpdateParam.BatchPoiInfoParam block = null;
            // A linear search over the blocks. Example: records (b1, 2), (b1, 2) and (b2, 1) give
            // two blocks, the first holding two places.
            for (BatchUpdateParam.BatchPoiInfoParam candidate : batchUpdateParam.poi_info) {
                if (TextUtils.equals(candidate.caller, entity.getBusiness_id()) && candidate.poi_type == entity.getAddressType()) {
                    block = candidate;
                    break;
                }
            }
            if (block == null) {
                block = new BatchUpdateParam.BatchPoiInfoParam();
                block.caller = entity.getBusiness_id();
                block.poi_type = entity.getAddressType();
                batchUpdateParam.poi_info.add(block);
            }
            block.pois.add(poi);
        }
        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger checkBatchUpdateRecInfoSync upload: " + entities.size());
        PoiBaseApiFactory.createDidiApi(context).batchUpdateHcInfo(batchUpdateParam, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                // Only errno 0 counts as accepted. The captured entities are deleted in one
                // transaction, so rows inserted after the query wait for the next check.
                if (httpResultBase != null && httpResultBase.errno == 0) {
                    dao.deleteInTx(entities);
                }
            }

            @Override
            public void onFail(IOException e) {
                // The records stay and go up with a later check.
            }
        });
    }




    /**
     * Sends the requested switch state; changeSwitch true makes the reply update the stored
     * send-history flag.
     */
    public void batchUpdateRecInfoSync(PoiSelectParam addressParam, boolean syncSwitch, IHttpListener<HttpResultBase> listener) {
        batchUpdateRecInfoSyncInner(addressParam, syncSwitch, listener, true);
    }


    private void batchUpdateRecInfoSyncInner(PoiSelectParam addressParam, final boolean syncSwitch,final IHttpListener<HttpResultBase> listener, final boolean changeSwitch) {
        // This path needs no DAO, so it checks the context directly.
        if (context == null) {
            return;
        }
        BatchUpdateParam batchUpdateParam = ParamUtil.getBatchUpdateParamFromPoiSelectParam(addressParam);
        batchUpdateParam.requestScene = "search_history";
        if (TextUtils.isEmpty(batchUpdateParam.userId)) {
            return;
        }
        if (syncSwitch) {
            batchUpdateParam.searchSwitch = 1; // 打开同步开关
        } else {
            batchUpdateParam.searchSwitch = 0; // 关闭同步开关
        }
        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger syncPoiListForRec batchUpdateParam: " + batchUpdateParam + " syncSwitch: " + syncSwitch);
        PoiBaseApiFactory.createDidiApi(context).batchUpdateHcInfo(batchUpdateParam, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                // Only errno 0 is taken as success; any other errno goes down the failure path for
                // the flag.
                if (httpResultBase.errno == 0) {
                    // The stored flag follows the accepted state.
                    changeSwitchSuccess(changeSwitch, syncSwitch);
                } else {
                    changeSwitchFailure(changeSwitch, syncSwitch);
                }
                // The listener gets the reply in both cases, after the flag has been written.
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFail(IOException e) {
                changeSwitchFailure(changeSwitch, syncSwitch);
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }



    /**
     * With changeSwitch set, the requested state becomes the stored flag: syncSwitch true stores
     * true.
     */
    private void changeSwitchSuccess(boolean changeSwitch, boolean syncSwitch) {
        if (!changeSwitch) {
            return;
        }
        if (syncSwitch) {
            PoiBaseLibCommonUtil.setSupportSendHistory(context, true);
        } else {
            PoiBaseLibCommonUtil.setSupportSendHistory(context, false);
        }
    }

    /**
     * With changeSwitch set, a failed or rejected request stores the opposite of the requested
     * state: asking for on and failing stores false, asking for off and failing stores true.
     */
    private void changeSwitchFailure(boolean changeSwitch, boolean syncSwitch) {
        if (!changeSwitch) {
            return;
        }
        if (syncSwitch) {
            PoiBaseLibCommonUtil.setSupportSendHistory(context, false);
        } else {
            PoiBaseLibCommonUtil.setSupportSendHistory(context, true);
        }
    }



    private void postMain(final OnComposeRecPoiListener listener, final ArrayList<RpcPoi> rpcPoiList) {
        if (listener == null) {
            return;
        }
        // Runs inline when already on the main thread, so callers there get the result before
        // postMain returns; otherwise the call is posted to the main queue.
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {
            listener.onComposeRecPoiComplete(rpcPoiList);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComposeRecPoiComplete(rpcPoiList);
                }
            });
        }
    }


}
