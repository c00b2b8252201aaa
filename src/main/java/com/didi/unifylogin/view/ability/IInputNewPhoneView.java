/*
 * Exposes the typed phone and lets the presenter set the top view's title and subtitle.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * The new phone number input.
 */
public interface IInputNewPhoneView extends ILoginBaseFragment {
    String getPhone();

    void setTopViewTitle(String title);

    void setTopViewSubTitle(String subTitle);
}
