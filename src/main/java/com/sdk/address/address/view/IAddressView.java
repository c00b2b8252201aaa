/*
 * Declares the operations an address search screen's view offers: updating result lists, home,
 * company and common address rows, tips, channel, progress, error and content states, the
 * backup-server switch and the error-report entry. Some methods carry default bodies so
 * implementers override them only when needed.
 */
package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public interface IAddressView extends IView {
    void updateContentView(boolean isSearch, RpcRecSug.TrackParameterForChild tag, ArrayList<RpcPoi> data, String content);

    /**
     * Default does nothing, so only views that render a whole RpcRecSug need to implement this
     * overload.
     */
    default void updateContentView(boolean isSearch, RpcRecSug rpcrecsug, String content) {

    }

    void showNoSearchView(String title);

    void showHasCommonAddressButError();

    void updatePoweredByLogo(String poweredByUrl);

    void setTipsLayoutViewShow(boolean isShow);

    void setCommonAddressViewShow(boolean isShow);

    void setChannelLayout(boolean isShow, RpcPoi channel);

    void updateHomeAddress(RpcCommonPoi home);

    void updateCompanyAddress(RpcCommonPoi company);

    void updateCommonAddress(ArrayList<RpcPoi> common);

    void poiDelete(RpcPoi poi);

    void setResultBack(int requestCode, RpcPoi poi);

    void showProgressView();

    void showErrorView(boolean switchErrorView, String errno);

    default void setSearchRecordView(Boolean isShow) {

    }

    void showContentView();

    void setSearchOpoeartionStatus(int type);

    void setSugTips(TipsInfo data);

    void setSugTipsBar(TipsBarInfo data, String homeAddressTag, String companyAddressTag);

    void addMapSelectEntrance(boolean isShow);

    void showBackupServerLayout(boolean isShow, boolean able);

    default void setBackupAddressSwitch(boolean isSwitchOn) {

    }

    /**
     * Defaults report the sync switch as off and the fragment as attached, unless an implementer
     * overrides them.
     */
    default boolean isSwitchOn() {
        return false;
    }

    default boolean isFragmentDetached() {
        return false;
    }

    void addWrongReportView(boolean show, String url);
}
