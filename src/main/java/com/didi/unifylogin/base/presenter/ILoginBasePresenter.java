package com.didi.unifylogin.base.presenter;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.utils.LoginState;

/**
 * What every login screen asks of its presenter.
 */
public interface ILoginBasePresenter {

    void updateView();

    void onResume();

    /**
     * Runs the screen's main action. The home screens call it from the next button.
     */
    void nextOperate();

    /**
     * Moves from the view's current state to the given one.
     */
    void transform(LoginState state);

    void setScene(LoginScene scene);

    LoginScene getScene();

    int getSceneNum();
}
