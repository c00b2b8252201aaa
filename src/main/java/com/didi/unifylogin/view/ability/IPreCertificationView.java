package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * The page before a real-name certification.
 */
public interface IPreCertificationView extends ILoginBaseFragment {
}
