/*
 * Hosts the login and account-help screens. onCreate builds one FragmentMessenger from the intent
 * extras, then shows the screen named by EXTRA_STATE or, once LoginWayHelper answers, a home
 * screen. Back presses go to the current fragment. onFlowFinish and onCancel end the Activity only
 * once, guarded by finished, and tell the app's listeners only in the login scene.
 */
package com.didi.unifylogin.entrance;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.manager.LoginFragmentManager;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.strategy.LoginWayHelper;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.SoftKeyBoardUtil;

/**
 * Host of the login flows. Without extras it runs the login: LoginWayHelper picks the first
 * screen (way 2 the recommended third party, otherwise the phone input), and the end of the flow
 * goes to the app's LoginListeners. The extras EXTRA_STATE, EXTRA_SCENE and EXTRA_CELL open
 * another flow (account help) at its screen.
 */
public class OneLoginActivity extends AbsLoginBaseActivity {
    public static final String EXTRA_STATE = "login_state";
    public static final String EXTRA_SCENE = "login_scene";
    public static final String EXTRA_CELL = "login_cell";
    private static final String TAG = "OneLoginActivity";

    private FragmentMessenger messenger;
    /**
     * Set when the flow ends, so a later finish or cancel (for example back pressed while
     * finishing) neither calls the listeners again nor changes the result.
     */
    private boolean finished;

    /** Half-screen login experiment: off in this app. */
    public static ConfigType isHalfScreenLogin() {
        return ConfigType.CONTROL;
    }

    /** Optional clause experiment: off in this app. */
    public static ConfigType isShowOptionalClause() {
        return ConfigType.CONTROL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_unify_activity_one_login);
        findViewById(R.id.login_unify_title_bar_left).setOnClickListener(v -> onBackPressed());
        // Removed again in onDestroy; keep the two calls paired.
        SoftKeyBoardUtil.INSTANCE.addOnGlobalLayoutListener(this);
        messenger = new FragmentMessenger();
        messenger.setScene(getInitScene());
        messenger.setCell(getIntent().getStringExtra(EXTRA_CELL));
        // After recreation the FragmentManager restores the shown fragments itself, so showing the
        // first screen again would add a second one.
        if (savedInstanceState != null) {
            return;
        }
        LoginState initState = getInitState();
        if (initState != null) {
            LoginFragmentManager.show(this, initState, messenger, false);
        } else {
            new LoginWayHelper(this, (loginWay, recommendParams) -> {
                // The answer may arrive after the user has left; no screen is shown on a finishing
                // Activity.
                if (isFinishing()) {
                    return;
                }
                LoginLog.write(TAG, "recommend login way " + loginWay);
                // Only way 2 opens the recommended third-party screen; any other value, such as 0
                // or 1, opens the phone input.
                if (loginWay == 2) {
                    messenger.setRecommendThirdType(LoginStore.getInstance().getThirdLoginChannel());
                    LoginFragmentManager.show(this, LoginState.STATE_RECOMMEND_THIRD, messenger, false);
                } else {
                    LoginFragmentManager.show(this, LoginState.STATE_INPUT_PHONE, messenger, false);
                }
            }).getRecommend();
        }
    }

    @Override
    protected void onDestroy() {
        SoftKeyBoardUtil.INSTANCE.removeOnGlobalLayoutListener(this);
        super.onDestroy();
    }

    @Override
    public LoginScene getInitScene() {
        String scene = getIntent().getStringExtra(EXTRA_SCENE);
        // An empty or absent extra means the login scene; other text must equal a LoginScene name,
        // or valueOf throws IllegalArgumentException.
        return TextUtils.isEmpty(scene) ? LoginScene.SCENE_LOGIN : LoginScene.valueOf(scene);
    }

    @Override
    public LoginState getInitState() {
        String state = getIntent().getStringExtra(EXTRA_STATE);
        // A null result makes onCreate ask LoginWayHelper for the first screen; an unknown name
        // throws, as in getInitScene.
        return TextUtils.isEmpty(state) ? null : LoginState.valueOf(state);
    }

    /**
     * RESULT_OK of a login flow hands the token to the app's login listeners; a cancel tells them
     * the login was cancelled.
     */
    @Override
    public void onFlowFinish(int leaveType, FragmentMessenger messenger) {
        if (finished) {
            return;
        }
        LoginLog.write(TAG, "onFlowFinish " + leaveType);
        // A cancel is passed to onCancel, which sets finished itself.
        if (leaveType == Activity.RESULT_CANCELED) {
            onCancel();
            return;
        }
        finished = true;
        setResult(leaveType);
        // Listeners hear of success only in the login scene and only while a token is stored;
        // otherwise the Activity just finishes with the result code.
        if (getInitScene() == LoginScene.SCENE_LOGIN && LoginStore.getInstance().isLoginNow()) {
            String token = LoginStore.getInstance().getToken();
            for (LoginListeners.LoginListener listener : ListenerManager.getLoginListeners()) {
                listener.onSuccess(this, token);
            }
        }
        finish();
    }

    @Override
    public void onCancel() {
        if (finished) {
            return;
        }
        finished = true;
        setResult(Activity.RESULT_CANCELED);
        // Other scenes only hand RESULT_CANCELED back to the caller.
        if (getInitScene() == LoginScene.SCENE_LOGIN) {
            for (LoginListeners.LoginListener listener : ListenerManager.getLoginListeners()) {
                listener.onCancel();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.login_unify_fragment_container);
        // A login fragment handles back itself; any other fragment, or none, cancels the whole
        // flow.
        if (current instanceof AbsLoginBaseFragment) {
            ((AbsLoginBaseFragment<?>) current).onBackPressed();
        } else {
            onCancel();
        }
    }
}
