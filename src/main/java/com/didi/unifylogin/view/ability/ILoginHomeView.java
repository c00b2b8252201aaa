package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * A home screen, with its agreement checkbox.
 */
public interface ILoginHomeView extends ILoginBaseFragment {
    boolean isAgreeLaw();

    /**
     * onAgree is the action to carry on with once the agreement is accepted.
     */
    void showLawDialog(Runnable onAgree);

    void showLawTip();

    void updateCheckState(boolean checked);
}
