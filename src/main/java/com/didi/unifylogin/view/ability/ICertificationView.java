/*
 * Lets a real-name presenter read the entered name, last name and ID number.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * A real-name step.
 */
public interface ICertificationView extends ILoginBaseFragment {
    String getName();

    String getLastName();

    String getIdNum();
}
