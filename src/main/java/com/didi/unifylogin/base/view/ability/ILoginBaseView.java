package com.didi.unifylogin.base.view.ability;

import androidx.fragment.app.FragmentActivity;

/**
 * What every login screen and its host can do.
 */
public interface ILoginBaseView {
    /**
     * A FragmentActivity, so callers can reach its support fragment manager.
     */
    FragmentActivity getBaseActivity();
}
