package com.didi.unifylogin.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.unifylogin.base.manager.LoginFragmentManager;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.presenter.ThirdLoginListener;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginState;

/**
 * Base of the login presenters: the screen, its context and the flow's messenger, moving to the
 * next screen, the scene of the flow, and the end of a successful sign-in.
 */
public class LoginBasePresenter<V extends ILoginBaseFragment> implements ILoginBasePresenter {
    /** Request code of the face check page. */
    public static final int OPEN_FACE = 1001;

    /**
     * Taken from the runtime class, so logs name the concrete presenter.
     */
    protected final String TAG = getClass().getSimpleName();
    protected V view;
    protected Context context;
    protected FragmentMessenger messenger;
    /** Set while a third-party login is away, so onResume keeps the loading state. */
    protected boolean isThirdCallBack;

    public LoginBasePresenter(V view, Context context) {
        this.view = view;
        this.context = context;
        // Read from the view, so the view must already hold its messenger. AbsLoginBaseFragment
        // sets it in onCreate, before bindPresenter runs in onCreateView.
        this.messenger = view.getMessenger();
    }

    @Override
    public void updateView() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void nextOperate() {
    }

    public FragmentMessenger getMessenger() {
        return messenger;
    }

    @Override
    public void transform(LoginState state) {
        // Passes the view's current state so the manager knows where the move starts from.
        LoginFragmentManager.transform(view.getNowState(), state, view);
    }

    @Override
    public void setScene(LoginScene scene) {
        // The scene is kept in the messenger, so it travels with the flow's messenger rather than
        // with this presenter.
        messenger.setScene(scene);
    }

    @Override
    public LoginScene getScene() {
        return messenger.getScene();
    }

    @Override
    public int getSceneNum() {
        return messenger.getSceneNum();
    }

    /**
     * Keeps the ticket, uid, role and phone of a successful sign-in and ends the flow with
     * RESULT_OK. A reply without a ticket signs nobody in.
     */
    public void handToken(BaseLoginSuccessResponse response) {
        // A null reply or empty ticket only shows the network error. The stored token, uid and
        // role are left as they were.
        if (response == null || TextUtils.isEmpty(response.ticket)) {
            view.hideLoading();
            view.showError(context.getString(R.string.login_unify_net_error));
            return;
        }
        LoginStore store = LoginStore.getInstance();
        store.setAndSaveToken(response.ticket);
        store.setAndSaveUid(String.valueOf(response.uid));
        // A role of 0 means the reply had none, so the role already stored is kept.
        if (response.role != 0) {
            store.setAndSaveRole(response.role);
        }
        // Falls back to the number typed in this flow when the reply has no cell.
        store.setAndSavePhone(TextUtils.isEmpty(response.cell) ? messenger.getCell() : response.cell);
        // Only the uid is logged, never the ticket.
        LoginLog.write(TAG, "handToken uid:" + response.uid);
        // Hidden before finishing, so no loading cover remains when the result goes out.
        view.hideLoading();
        view.onFlowFinish(Activity.RESULT_OK);
    }

    /**
     * Hands over to a third-party provider; its answer comes back through ThirdLoginListener.
     */
    public void toThirdPartyLogin(AbsThirdPartyLoginBase loginBase, boolean useDefaultTemplate) {
        // Set before leaving for the provider, so onResume on the way back keeps the loading
        // state.
        isThirdCallBack = true;
        // The channel is stored before startLogin, so it is already in place when
        // ThirdLoginListener answers.
        LoginStore.getInstance().setThirdLoginChannel(loginBase.getChannel());
        loginBase.startLogin(view.getBaseActivity(), new ThirdLoginListener(this));
    }

    public V getView() {
        return view;
    }
}
