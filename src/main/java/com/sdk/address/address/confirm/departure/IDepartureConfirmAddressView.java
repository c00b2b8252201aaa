/*
 * Declares what a departure address confirmation screen offers its controller: attachment checks,
 * string lookup, progress dialogs and toasts, POI deletion and home or company address updates. It
 * also covers switching between loading, error and content states, suggestion list, logo and tips
 * bar content, the common address area, the error report entry and a no-result view.
 */
package com.sdk.address.address.confirm.departure;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;

public interface IDepartureConfirmAddressView {

    boolean isFragmentDetached();

    void dismissProgressDialogV2();

    String getString(int id);

    void showProgressDialogV2(String message, boolean cancelable);

    void showToastError(String msg);

    void showToastErrorV2(String msg);

    void showToastComplete(String msg);

    void poiDelete(RpcPoi poi);

    void updateHomeAddress(RpcCommonPoi commonPoi);

    void updateCompanyAddress(RpcCommonPoi commonPoi);

    void showAddressProgressView();

    void showAddressErrorView(boolean channelCommitNetData, String channelInitNetTipText, boolean channelRegetNetData);

    void showAddressContentView();

    void addWrongReportView(final boolean isFromH5, String url);

    void updateAddressContentView(boolean supportMultipleSug, RpcRecSug recSug, String tipsText);

    void updatePoweredByLogo(String urls);

    void setRecErrorTitleShow(boolean asrError);

    void setCommonAddressViewShow(final boolean isShow);

    void setSugTipsBar(TipsBarInfo barInfo, String tips, String subTitle);

    void showNoSearchAddressView(String title);
}
