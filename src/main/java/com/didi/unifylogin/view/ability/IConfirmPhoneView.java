/*
 * Contract for a phone-confirmation screen that can display a phone-number error message.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface IConfirmPhoneView extends ILoginBaseFragment {

    void showPhoneError(String errorMsg);

}
