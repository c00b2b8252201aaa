package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the screen taking a number over from another account.
 */
public interface IConfirmSnatchPresenter extends ILoginBasePresenter {
    /**
     * Same flags, in the same order, as BaseCodePresenter.setCell.
     */
    void setCell(boolean isRealNameBack, boolean isCheckChangeable);
}
