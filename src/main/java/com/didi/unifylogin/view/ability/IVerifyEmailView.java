/*
 * Gives the presenter the email address the user typed.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * The email step.
 */
public interface IVerifyEmailView extends ILoginBaseFragment {
    String getEmail();
}
