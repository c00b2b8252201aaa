/*
 * Contract for a phone-entry screen: callers read the typed number, show an error for it, or offer
 * a choice among several roles.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;

import java.util.List;

public interface IInputPhoneView extends ILoginHomeView {

    /**
     * 获取输入的手机号
     */
    String getPhone();

    void showPhoneError(String errorMsg);

    void selectDoubleIdentity(List<GateKeeperResponse.Role> roles);

}
