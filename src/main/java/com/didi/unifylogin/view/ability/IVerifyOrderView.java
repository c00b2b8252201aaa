/*
 * Lets the presenter put an order check error message on the view.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * The order check.
 */
public interface IVerifyOrderView extends ILoginBaseFragment {
    void showOrderError(String error);
}
