/*
 * Keeps a user's home and company addresses in local storage and, while a static switch is on,
 * pushes them to the server through one batch-update call. insertHomeAndCompanyData takes server
 * recommendation responses, keeps whichever side has the newer timestamp, and rewrites the
 * response in place. The update and delete methods write locally first and then sync.
 * batchUpdateHcInfoSync flips the switch on the server. Because the switch is static, every caller
 * in the process sees the last value set by any of these paths. Instances must come from
 * getInstance, which also sets the API service.
 */
package com.sdk.poibase.homecompany;

import android.content.Context;

import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.R;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;

public class AddressRepository {

    /**
     * Set only in getInstance; doBatchUpdateRequest calls it with no null check.
     */
    private IAddressCommonApi mRpcPoiService;

    private Context context;


    /**
     * 开关，默认关闭 0：关； 1：开
     */
    public static int homeCompanySwitch = 0;

    private void setRpcPoiService(IAddressCommonApi rpcPoiService) {
        mRpcPoiService = rpcPoiService;
    }


    private AddressRepository(Context context) {
        // Only the application context is kept, since this object lives in a static field for the
        // whole process.
        this.context = context.getApplicationContext();
    }

    private static AddressRepository instance;

    /**
     * Double-checked creation: the first caller's context builds the instance and its API service,
     * and later contexts are ignored.
     */
    public static AddressRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressRepository.class) {
                if (instance == null) {
                    instance = new AddressRepository(context);
                    instance.setRpcPoiService(PoiBaseApiFactory.createDidiApi(context));
                }
            }
        }
        return instance;
    }

    /**
     * 开关打开时比较本地与服务端的更新时间戳：
     * 本地较新则使用本地数据并同步到服务端，否则用服务端数据覆盖本地。
     * 开关关闭时直接使用本地数据。
     */
    public void insertHomeAndCompanyData(RpcRecSug rpcRecSug, BatchUpdateParam batchUpdateParam) {


        // Stops on a failed response (errno not 0) or when the request is for address type 3 or 4,
        // leaving rpcRecSug untouched.
        if (context == null || rpcRecSug == null || batchUpdateParam == null || rpcRecSug.errno !=0
                || (batchUpdateParam.addressType == 3 || batchUpdateParam.addressType == 4)) {
            return;
        }

        L.i("HomeCompanyRepository", "CheckUpdateHomeCompanyData rpcRecSug: " + rpcRecSug + " batchUpdateParam: " + batchUpdateParam);
        // The server's switch value replaces the static one for every later call, before the
        // branch below reads it.
        homeCompanySwitch = rpcRecSug.homeCompanySwitch;


        // 开启
        if (homeCompanySwitch == 1) {
            int localUpdateTime = getLocalUpdateTime(batchUpdateParam.userId);
            int serverUpdateTime = rpcRecSug.updateTime;
            L.i("HomeCompanyRepository", "checkSaveHomeCompanyData localTime: " + localUpdateTime + " remoteTime: " + serverUpdateTime);
            // Timestamps are in seconds: local 120 against server 100 takes this branch, while
            // equal values fall to the server branch, so a tie keeps the server copy.
            if (localUpdateTime > serverUpdateTime) {// 本地较新
                insertRpcRecSugHomeCompanyData(rpcRecSug, batchUpdateParam.userId);
                L.i("HomeCompanyRepository", "checkSaveHomeCompanyData open local homePoi: " + rpcRecSug.home_poi + " companyPoi: " + rpcRecSug.company_poi);

                // Fills the request from the local store so the server receives the local home,
                // company and timestamp; no listener is passed for the reply.
                BatchUpdateParam mm = insertParamFromLocalStore(batchUpdateParam);
                doBatchUpdateRequest(mm, null);
            } else {// 服务端较新
                // Server data overwrites the local store, and a null home or company clears that
                // stored entry.
                saveHomeCompanyData(batchUpdateParam.userId, rpcRecSug.updateTime, rpcRecSug.home_poi, rpcRecSug.company_poi);
                L.i("HomeCompanyRepository", "checkSaveHomeCompanyData open remote homePoi: " + rpcRecSug.home_poi + " companyPoi: " + rpcRecSug.company_poi);
            }
        } else {
            // With the switch off the server's addresses are dropped and the response carries only
            // local data.
            insertRpcRecSugHomeCompanyData(rpcRecSug, batchUpdateParam.userId);
            L.i("HomeCompanyRepository", "checkSaveHomeCompanyData close local homePoi: " + rpcRecSug.home_poi + " companyPoi: " + rpcRecSug.company_poi);
        }
    }

    private void insertRpcRecSugHomeCompanyData(RpcRecSug rpcRecSug, String userId) {

        // Overwrites the caller's response object in place, so whoever passed rpcRecSug reads
        // local home, company and timestamp afterwards.
        rpcRecSug.updateTime = getLocalUpdateTime(userId);
        rpcRecSug.home_poi = getLocalHome(userId);
        rpcRecSug.company_poi = getLocalCompany(userId);


        // The null checks cover a user with nothing saved; any POI present is flagged isLocal as
        // read from this device's store.
        if (rpcRecSug.home_poi != null) {
            rpcRecSug.home_poi.isLocal = true;
        }
        if (rpcRecSug.company_poi != null) {
            rpcRecSug.company_poi.isLocal = true;
        }

    }

    /**
     * 使用具体逻辑请参考 insertHomeAndCompanyData 方法
     *
     * @param versionKey  用户标识
     * @param updateTime  后台传回的更新时间戳
     * @param home        家的信息
     * @param company     公司信息
     */
    private void saveHomeCompanyData(String versionKey, int updateTime, RpcPoi home, RpcPoi company) {
        // 保存家及公司信息
        saveLocalUpdateTime(versionKey, updateTime);
        saveLocalHome(versionKey, home);
        saveLocalCompany(versionKey, company);
    }

    /**
     * 逻辑：
     * 1、通知监听者成功
     * 2、开关打开时调用 doBatchUpdateRequest 同步到服务端
     * 3、doBatchUpdateRequest的返回数据不处理
     */
    public boolean batchUpdateHcInfoUpdate(PoiSelectParam param, RpcPoi poi, OnBatchAddressListener listener) {
        // Returns false without saving when param or poi is null; true means stored locally, not
        // that the server has it.
        if (param == null || poi == null) {
            return false;
        }

        L.i("HomeCompanyRepository", "batchUpdateHcInfoUpdate param: " + param + " address: " + poi);

        // The local write comes first and the listener hears success at once, whatever happens
        // with any server call.
        saveLocalHomeOrCompany(param, poi);
        if (listener != null) {
            listener.onBatchAddressSuccess(new BatchAddressResult());
        }

        // 是否开启更新
        if (homeCompanySwitch == 1) {
            L.i("HomeCompanyRepository", "batchUpdateHcInfoUpdate open doBatchUpdateRequest...");
            // Builds the request from the whole local store, so the server gets both addresses,
            // not just the changed one, with the timestamp saveLocalHomeOrCompany just set.
            doBatchUpdateRequest(insertParamFromLocalStore(ParamUtil.getBatchUpdateParamFromPoiSelectParam(param)), null);

        }



        return true;
    }

    /**
     * 逻辑：
     * 1、通知监听者成功
     * 2、开关打开时同步到服务端
     */
    public boolean batchUpdateHcInfoDelete(PoiSelectParam param, OnBatchAddressListener listener) {
        if (param == null) {
            return false;
        }

        L.i("HomeCompanyRepository", "batchUpdateHcInfoDelete param: " + param);
        // A null poi clears the stored entry for the param's address type and still moves the
        // local timestamp to now.
        saveLocalHomeOrCompany(param, null);
        if (listener != null) {
            listener.onBatchAddressSuccess(new BatchAddressResult());
        }

        // 是否开启更新
        if (homeCompanySwitch == 1) {
            // Same full-store sync as for updates, again with no listener for the reply.
            doBatchUpdateRequest(insertParamFromLocalStore(ParamUtil.getBatchUpdateParamFromPoiSelectParam(param)), null);
        }

        return true;

    }

    /**
     * @param param   常规
     * @param switchOn true:开启开关 false:关闭开关
     */
    public void batchUpdateHcInfoSync(PoiSelectParam param, final boolean switchOn, final OnBatchAddressListener onBatchAddressListener) {
        if (param == null) {
            return;
        }

        L.i("HomeCompanyRepository", "batchUpdateHcInfoSync param: " + param + " switchOn: " + switchOn);

        BatchUpdateParam mm = ParamUtil.getBatchUpdateParamFromPoiSelectParam(param);
        // Seconds since the epoch cast to int, matching the timestamps kept in AddressStore.
        int currentTimeStamp = (int) (System.currentTimeMillis() / 1000);
        if (switchOn) {
            // Local data is loaded first, then the lines below overwrite the switch status and
            // timestamp it copied, so this order matters.
            mm = insertParamFromLocalStore(mm);
            mm.requesterType = "home_company";
            mm.switchStatus = 1;
            mm.updateTime = currentTimeStamp;
        } else {
            // Turning the switch off sends no addresses.
            mm.homeInfo = null;
            mm.companyInfo = null;
            mm.requesterType = "home_company";
            mm.switchStatus = 0;
            mm.updateTime = currentTimeStamp;
        }

        // The static switch changes only when this callback runs; until then getHomeAndCompany and
        // getRpcCommon still report the old value.
        doBatchUpdateRequest(mm, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                // A null result counts as a failed request, so the listener still hears of it.
                if (result == null) {
                    onFail(new IOException());
                    return;
                }
                L.i("HomeCompanyRepository", "batchUpdateHcInfoSync onSuccess result: " + result);
                // errno 0 means the server accepted, so the switch takes the requested value; any
                // other code sets the opposite, e.g. asking to turn on and getting errno 5 leaves
                // it at 0.
                if (result.errno == 0) {
                    if (switchOn) {
                        homeCompanySwitch = 1;
                    } else {
                        homeCompanySwitch = 0;
                    }
                } else {
                    if (switchOn) {
                        homeCompanySwitch = 0;
                    } else {
                        homeCompanySwitch = 1;
                    }
                }
                if (onBatchAddressListener != null) {
                    // Server refusals also arrive through the success callback, carrying errno and
                    // errmsg, so the listener has to check the code.
                    onBatchAddressListener.onBatchAddressSuccess(new BatchAddressResult(result.errno, result.errmsg));
                }

            }

            @Override
            public void onFail(IOException e) {

                L.i("HomeCompanyRepository", "batchUpdateHcInfoSync onFail exception: " + (e != null ? e.getMessage() : ""));

                // A failed request is handled like a refusal: the switch ends at the opposite of
                // what was asked.
                if (switchOn) {
                    homeCompanySwitch = 0;
                } else {
                    homeCompanySwitch = 1;
                }
                if (onBatchAddressListener != null) {
                    onBatchAddressListener.onBatchAddressFail(e);
                }
            }
        });
    }

    public AddressModel getHomeAndCompany

            (String versionKey) {
        // Without a context the model is empty, with no addresses and the switch off.
        if (context == null) {
            return new AddressModel();
        }
        RpcPoi home = getLocalHome(versionKey);
        RpcPoi company = getLocalCompany(versionKey);


        // The switch flag comes from the static field, not storage, so it reflects the last server
        // response or sync in this process.
        return new AddressModel(home,company,homeCompanySwitch == 1);
    }

    public RpcPoi getLocalCompany(String versionKey) {
        return AddressStore.getCompany(context, versionKey);
    }

    public void saveLocalCompany(String versionKey, RpcPoi company) {
        AddressStore.saveCompany(context, versionKey, company);
    }

    public RpcPoi getLocalHome(String versionKey) {
        return AddressStore.getHome(context, versionKey);
    }

    public void saveLocalHome(String versionKey, RpcPoi home) {
        AddressStore.saveHome(context, versionKey, home);
    }

    public int getLocalUpdateTime(String versionKey) {
        return AddressStore.getUpdateTime(context, versionKey);
    }

    public void saveLocalUpdateTime(String versionKey, int updateTime) {
        AddressStore.saveUpdateTime(context, versionKey, updateTime);
    }

    /**
     * Stores poi as the user's home (address type 3) or company (4); a null poi deletes it. The
     * stored update time moves to now, so the local copy counts as newer than the server's until
     * the server has it.
     */
    private void saveLocalHomeOrCompany(PoiSelectParam param, RpcPoi poi) {
        if (poi != null) {
            poi.curTimeMills = System.currentTimeMillis();
        }
        // Any other address type writes nothing and leaves the timestamp alone.
        if (param.addressType == PoiSelectParam.ADDRESS_TYPE_HOME) {
            saveLocalHome(param.userId, poi);
        } else if (param.addressType == PoiSelectParam.ADDRESS_TYPE_COMPANY) {
            saveLocalCompany(param.userId, poi);
        } else {
            return;
        }
        // Seconds, so the value can be compared with the server's updateTime in
        // insertHomeAndCompanyData.
        saveLocalUpdateTime(param.userId, (int) (System.currentTimeMillis() / 1000));
    }

    public RpcCommon getRpcCommon(String userinfofromSFC) {
        RpcCommon rpcCommon = new RpcCommon();
        if (context == null) {
            return rpcCommon;
        }
        // Home first, then company; each is added only if stored with base_info, so the list holds
        // zero to two entries.
        rpcCommon.commonAddresses = new ArrayList<>();
        RpcCommonPoi tempPoi = rpcToCommon(getLocalHome(userinfofromSFC));
        if (tempPoi != null) {
            tempPoi.name = context.getString(R.string.poi_one_address_home);
            // Type 3 marks the home entry and type 4 the company entry in the returned list.
            tempPoi.type = 3;
            rpcCommon.commonAddresses.add(tempPoi);
        }

        tempPoi = rpcToCommon(getLocalCompany(userinfofromSFC));
        if (tempPoi != null) {
            tempPoi.name = context.getString(R.string.poi_one_address_company);
            tempPoi.type = 4;
            rpcCommon.commonAddresses.add(tempPoi);
        }

        // Copied from the static field, like getHomeAndCompany.
        rpcCommon.homeCompanySwitch = homeCompanySwitch;

        return rpcCommon;
    }

    // --------------private methods-----------------

    private void doBatchUpdateRequest(BatchUpdateParam mm, final IHttpListener<HttpResultBase> listener) {
        // Every server sync in this class goes through this one call.
        mRpcPoiService.batchUpdateHcInfo(mm, listener);
    }

    private BatchUpdateParam insertParamFromLocalStore(BatchUpdateParam mm) {
        if (context == null || mm == null) {
            // Returns the argument unchanged when there is no context or param; otherwise fills
            // and returns the same object.
            return mm;
        }

        mm.homeInfo = getLocalHome(mm.userId);
        mm.companyInfo = getLocalCompany(mm.userId);
        mm.updateTime = getLocalUpdateTime(mm.userId);
        mm.requesterType = "home_company";
        // Copies the current static switch; callers needing another status set it after this call.
        mm.switchStatus = homeCompanySwitch;

        return mm;
    }

    private static RpcCommonPoi rpcToCommon(RpcPoi tempPoi) {
        // POIs without base_info give null, since every copied field except searchId comes from
        // it.
        if (tempPoi == null || tempPoi.base_info == null) {
            return null;
        }

        RpcCommonPoi temp = new RpcCommonPoi();
        temp.displayName = tempPoi.base_info.displayname;
        temp.address = tempPoi.base_info.address;
        temp.addressDetail = tempPoi.base_info.addressAll;
        temp.latitude = tempPoi.base_info.lat;
        temp.longitude = tempPoi.base_info.lng;
        temp.cityId = tempPoi.base_info.city_id;
        temp.cityName = tempPoi.base_info.city_name;
        temp.poi_id = tempPoi.base_info.poi_id;
        temp.countryID = tempPoi.base_info.countryId;
        temp.countryCode = tempPoi.base_info.countryCode;
        temp.searchId = tempPoi.searchId;
        temp.srcTag = tempPoi.base_info.srctag;
        temp.specialPoiTag = tempPoi.base_info.specialPoiTag;

        return temp;
    }
}
