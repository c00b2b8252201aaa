package com.sdk.poibase.data.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * PoiBase公共库PoiBase数据
 *
 */
public class PoiBaseLibDataManger {
    /**
     * Log tag shared by every message from this manager.
     */
    private static final String TAG = "PoiBaseLibDataManger";


    /**
     * Never assigned in this class, so it stays null unless set elsewhere; while null, batch
     * updates return at once without a request or callback.
     */
    private Context context;


    /**
     * Bound to the main looper so postMain can deliver listener callbacks on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private PoiBaseLibDataManger() {
    }


    /**
     * Holder idiom: the instance is built lazily on first getInstance call, and class loading
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static PoiBaseLibDataManger INSTANCE = new PoiBaseLibDataManger();
    }

    public static PoiBaseLibDataManger getInstance() {
        return SingletonHolder.INSTANCE;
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
        // Rejects empty business ids before the poi is looked at, so a null rpcPoi with an empty
        // businessId only logs the business message.
        if (TextUtils.isEmpty(businessId)) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec businessId isEmpty return");
            return;
        }
        if (rpcPoi == null || rpcPoi.base_info == null) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec rpcPoi == null return");
            return;
        }

        // For car_hailing, start addresses (type 1) are dropped before any type mapping.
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

        // After mapping 5 to 2, only start (1) and destination (2) get through; any other type is
        // logged and ignored.
        if (newAddressType != 1 && newAddressType != 2) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec addressType not valid addressType: " + newAddressType);
            return;
        }
        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger insertSingBasePoiForRec cityId: " + cityId + " addressType: " + newAddressType + " userId: " + userId + " syncStatus: " + PoiBaseLibCommonUtil.isSupportSendHistory(context));
        // The stripped copy returned here is discarded; only its construction side effects remain.
        PoiBaseLibDataUtil.insertWithRemoveUnUseProperties(rpcPoi, businessId);
    }





    /**
     * Callback for composeForRecListWithLocal, run on the main thread through postMain.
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
        // With no listener there is nobody to hand the list to, so nothing is logged either.
        if (listener == null) {
            return;
        }
        // Start addresses skip the log line but receive the same unchanged list as every other
        // type.
        if (addressType == 1) {
            postMain(listener, dbRecPoiList);
            return;
        }
        // Logs type 5 as 2, matching the mapping used on insert.
        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger composeForRecListWithLocal cityId: " + cityId + " addressType: " + (addressType == 5 ? 2 : addressType) + " userId: " + userId);
        // The input list is passed through as is; it may be null if the caller passed null.
        postMain(listener, dbRecPoiList);
    }






    public void deletePoiListForRecByKey(RpcPoiBaseInfo rpcPoiBaseInfo, String userId, int cityId, String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger deletePoiListForRecByKey businessId is empty return");
            return;
        }
        // A missing or empty poi_id means there is no key to delete by.
        if (rpcPoiBaseInfo == null || TextUtils.isEmpty(rpcPoiBaseInfo.poi_id)) {
            return;
        }

        PoiBaseBamaiLog.i(TAG, "PoiBaseLibDataManger deletePoiListForRecByKey deletePoiList--" + rpcPoiBaseInfo.poi_id);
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
    }


    /**
     * @param addressParam
     * @param syncSwitch
     */
    public void checkBatchUpdateRecInfoSync(AddressParam addressParam, boolean syncSwitch) {
        // Converts to PoiSelectParam so both overloads share one path.
        PoiSelectParam poiSelectParam = ParamUtil.getPoiSelectParamFromAddressParam(addressParam);

        checkBatchUpdateRecInfoSync(poiSelectParam, syncSwitch);
    }

    public void checkBatchUpdateRecInfoSync(PoiSelectParam addressParam, boolean syncSwitch) {

    }




    /**
     * Public entry always passes changeSwitch true, so the local history flag follows the result.
     */
    public void batchUpdateRecInfoSync(PoiSelectParam addressParam, boolean syncSwitch, IHttpListener<HttpResultBase> listener) {
        batchUpdateRecInfoSyncInner(addressParam, syncSwitch, listener, true);
    }


    /**
     * Quietly returns, with no listener call, when context or the mapped userId is missing.
     */
    private void batchUpdateRecInfoSyncInner(PoiSelectParam addressParam, final boolean syncSwitch,final IHttpListener<HttpResultBase> listener, final boolean changeSwitch) {
        if (context == null) {
            return;
        }
        BatchUpdateParam batchUpdateParam = ParamUtil.getBatchUpdateParamFromPoiSelectParam(addressParam);
        // Marks the request as a search-history sync regardless of the caller's param.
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
                // errno 0 means the server accepted the change; any other value is handled like a
                // network failure.
                if (httpResultBase.errno == 0) {
                    // On a successful enable the method returns here, so neither
                    // changeSwitchSuccess nor the listener runs.
                    if (syncSwitch) {
                        return;
                    }
                    // Only the disable path reaches here, so the stored flag is set to false.
                    changeSwitchSuccess(changeSwitch, false);
                } else {
                    changeSwitchFailure(changeSwitch, syncSwitch);
                }
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFail(IOException e) {
                // Transport failure restores the flag opposite to the requested state, as with a
                // non-zero errno.
                changeSwitchFailure(changeSwitch, syncSwitch);
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }



    /**
     * Stores the new sync state as the local history flag; no-op when changeSwitch is false.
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
     * Rolls back after a failed request: a failed enable stores false, a failed disable stores
     * true.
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
        // Calls directly when already on the main thread, avoiding a needless post and an extra
        // frame of delay.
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
