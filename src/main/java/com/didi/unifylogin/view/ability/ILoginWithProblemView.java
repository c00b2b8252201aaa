package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * The login problem page.
 */
public interface ILoginWithProblemView extends ILoginBaseFragment {
}
