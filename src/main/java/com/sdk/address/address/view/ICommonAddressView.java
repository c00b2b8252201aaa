/*
 * Contract CommonAddressActivity implements: receive the saved common-address list and set the
 * backup-server switch.
 */
package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

public interface ICommonAddressView extends IView {

    void updateCommonAddress(ArrayList<RpcCommonPoi> commonAddress);

    void showBackupServerLayout(boolean isShow);
}
