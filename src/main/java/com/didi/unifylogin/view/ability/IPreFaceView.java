package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * The page before a face check.
 */
public interface IPreFaceView extends ILoginBaseFragment {
}
