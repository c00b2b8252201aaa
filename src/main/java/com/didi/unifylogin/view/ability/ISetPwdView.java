package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * The new password input.
 */
public interface ISetPwdView extends ILoginBaseFragment {
}
