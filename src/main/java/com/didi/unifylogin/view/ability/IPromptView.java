package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * A prompt page sent by the passport.
 */
public interface IPromptView extends ILoginBaseFragment {
}
