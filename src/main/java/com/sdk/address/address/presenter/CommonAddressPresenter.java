/*
 * Loads, deletes and syncs the user's home/company (common) addresses for a management view. It
 * uses SelectAddressModel for network calls and AddressRepository for the cached copy. Each public
 * method returns without a request when param is null; getCommonAdderss also shows the empty view
 * in that case. Callbacks turn results into the content view, toasts and the backup-server switch
 * state. That switch is set to the opposite of the requested value whenever a sync does not
 * succeed.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.ICommonAddressView;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.model.common.RpcCommon;

import java.io.IOException;

public class CommonAddressPresenter implements ICommonAddressPresenter {

    private ICommonAddressView mView;
    private ISelectAddressModel mSelectAddressModel = null;
    /**
     * Shared repository instance for this context, read only by getCommonAdderssCache and keyed by
     * the param's uid.
     */
    private AddressRepository mAddressRepository;

    public CommonAddressPresenter(Context context, ICommonAddressView commonAddressView,boolean isGlobalModel) {
        mSelectAddressModel = new SelectAddressModel(context,isGlobalModel);
        mAddressRepository = AddressRepository.getInstance(context);
        mView = commonAddressView;
    }

    @Override
    public void getCommonAdderss(AddressParam param) {
        if(param == null){
            mView.showEmptyView();
            return;
        }

        mSelectAddressModel.getCommonAddress(param, new com.sdk.poibase.ResultCallback<RpcCommon>() {
            @Override
            public void success(RpcCommon decodeResult) {
                mView.showContentView();
                // The backup switch follows the server flag: homeCompanySwitch 1 shows it on, and
                // any other value shows it off.
                mView.showBackupServerLayout(decodeResult.homeCompanySwitch == 1);
                mView.updateCommonAddress(decodeResult.commonAddresses);
            }

            @Override
            public void failure(IOException e) {
                // The empty view is shown first, then a toast picked by whether NetUtil sees a
                // network error.
                mView.showEmptyView();
                if(NetUtil.isNetException(e)){
                    mView.showToastError(mView.getString(R.string.poi_one_address_error_net));
                }else{
                    mView.showToastError(mView.getString(R.string.poi_one_address_error_message));
                }
            }
        });
    }
       
    @Override
    public void getCommonAdderssCache(AddressParam param) {
        // Shows the home/company addresses the repository holds after a set, without a request.
        if (param == null) {
            return;
        }
        // A missing cache entry passes null to the view rather than skipping the update.
        RpcCommon rpcCommon = mAddressRepository.getRpcCommon(param.getUid());
        mView.showContentView();
        mView.updateCommonAddress(rpcCommon == null ? null : rpcCommon.commonAddresses);
    }
    
    @Override
    public void deleteCommonAdderss(AddressParam param, String commonId) {
        if(param == null){
            return;
        }
        mView.showProgressDialog(true);
        mSelectAddressModel.deleteCommonAddress(param, commonId, new com.sdk.poibase.ResultCallback<RpcCommon>() {
            @Override
            public void success(RpcCommon decodeResult) {
                mView.dismissProgressDialog();
                mView.showContentView();
                // The view is redrawn from the list the delete call returns, so the server's
                // remaining entries replace the old ones; a null response passes null.
                mView.updateCommonAddress(decodeResult == null ? null : decodeResult.commonAddresses);
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
                if(NetUtil.isNetException(e)){
                    mView.showToastError(mView.getString(R.string.poi_one_address_error_net));
                }else{
                    mView.showToastError(mView.getString(R.string.poi_one_address_error_message));
                }
            }
        });
    }
    
    @Override
    public void syncCommonAddress(final AddressParam param, final boolean serverSwitch) {
        if(param == null){
            return;
        }
        mView.showProgressDialog(true);
        mSelectAddressModel.syncCommonAddress(param, serverSwitch, new com.sdk.poibase.ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase decodeResult) {
                mView.dismissProgressDialog();
                // A null response is handled like a server error: a toast, and the switch set to
                // !serverSwitch. A request to turn it on therefore leaves it shown off.
                if (decodeResult == null) {
                    mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                    mView.showBackupServerLayout(!serverSwitch);
                    return;
                }
                if (decodeResult.errno == 0) {
                    mView.showBackupServerLayout(serverSwitch);
                } else {
                    mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                    mView.showBackupServerLayout(!serverSwitch);
                }
            }

            @Override
            public void failure(IOException e) {
                // The dialog is closed before the toast, and the switch is reverted the same way
                // as for an error response.
                mView.dismissProgressDialog();
                mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                mView.showBackupServerLayout(!serverSwitch);
            }
        });
        
    }

}
