/*
 * Declares what a presenter can ask of a login screen: its current state and messenger, loading,
 * error and completion feedback, one- and two-button dialogs, title and header, going back, and
 * ending the flow.
 */
package com.didi.unifylogin.base.view.ability;

import android.view.View;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.utils.LoginState;

/**
 * A login screen as its presenter sees it.
 */
public interface ILoginBaseFragment extends ILoginBaseView {

    LoginState getNowState();

    /**
     * The messenger carries flow data such as scene, cell and code type, as OneLoginActivity and
     * BaseCodePresenter use it.
     */
    FragmentMessenger getMessenger();

    void setForbidBack(boolean forbidBack);

    void showLoading(String msg);

    void hideLoading();

    void showBtnLoading();

    void showError(String msg);

    void showError(int resId);

    void showShortCompleted(int resId);

    void showShortError(int resId);

    void showInfoDialog(String title, String msg, String btnText, View.OnClickListener listener);

    void showInfoDialog(String title, String msg, String text1, String text2,
                        View.OnClickListener listener1, View.OnClickListener listener2);

    void setTitle(String title);

    void setTopViewInfo(boolean showLogo, String title, String subTitle);

    void goBack();

    /**
     * Ends the flow with an Activity result code.
     */
    void onFlowFinish(int result);
}
