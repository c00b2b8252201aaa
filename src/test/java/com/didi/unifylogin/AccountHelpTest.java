/*
 * Robolectric tests that start OneLoginActivity at a chosen LoginState, scene and phone through
 * intent extras, drive its screens by typing and clicking, and check what reached a PassportServer
 * scripted per endpoint. setUp initialises the login SDK through the React Native module with
 * appId 1 and starts a new server before each test, and tearDown shuts that server down. Screens
 * appear after setup returns, so each step waits with waitFor before touching views. Tests then
 * assert on recorded calls and bodies, toasts, the store or the activity finishing.
 */
package com.didi.unifylogin;

import static com.garmetro.rnlogin.PassportServer.type;
import static com.garmetro.rnlogin.PassportServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.CodeInputView;
import com.garmetro.rnlogin.NativePassportSpec;
import com.garmetro.rnlogin.PassportServer;
import com.garmetro.rnlogin.RNLoginPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Account help through the login host's own screens: check identity, change phone, forgotten
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHelpTest {
    /**
     * OLD_PHONE is the cell the flow starts with; NEW_PHONE differs from it so that the
     * change-phone step gets past the same-number check.
     */
    private static final String OLD_PHONE = "13800138000";
    private static final String NEW_PHONE = "13900139000";

    private Application app;
    private PassportServer passport;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WritableNativeMap config = new WritableNativeMap();
        config.putInt("appId", 1);
        ((NativePassportSpec) new RNLoginPackage().getModule(NativePassportSpec.NAME, new ReactApplicationContext(app)))
                .initLoginSdk(config);
        passport = new PassportServer();
    }

    @After
    public void tearDown() throws Exception {
        passport.shutdown();
    }

    private OneLoginActivity open(LoginState state, LoginScene scene, String cell) {
        return host(state, scene, cell).get();
    }

    /**
     * setup takes the activity through create, start and resume. host returns the controller so
     * that a test can drive later lifecycle steps itself.
     */
    private ActivityController<OneLoginActivity> host(LoginState state, LoginScene scene, String cell) {
        Intent intent = new Intent(app, OneLoginActivity.class)
                .putExtra(OneLoginActivity.EXTRA_STATE, state.name())
                .putExtra(OneLoginActivity.EXTRA_SCENE, scene.name())
                .putExtra(OneLoginActivity.EXTRA_CELL, cell);
        return Robolectric.buildActivity(OneLoginActivity.class, intent).setup();
    }

    private static View root(OneLoginActivity activity) {
        // type is given the decor view, the root of the whole window, so it can find views
        // anywhere in it.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void checkIdentity() throws Exception {
        // The scripted reply is never asserted on; this test checks only that the request carries
        // the id number.
        passport.reply("checkUserIdentity", "{\"errno\":41010}");
        OneLoginActivity activity = open(LoginState.STATE_CHECK_IDENTITY, LoginScene.SCENE_CERTIFICATION_LOGIN, OLD_PHONE);
        waitFor(() -> activity.findViewById(R.id.login_unify_input_name) != null);
        View next = activity.findViewById(R.id.btn_next);

        // Next stays off until both the name and the id number are filled, and clearing the name
        // turns it off again.
        assertFalse(next.isEnabled());
        type(root(activity), R.id.login_unify_input_name, "Zhang San");
        assertFalse(next.isEnabled());
        type(root(activity), R.id.login_unify_input_id, "110101199001011234");
        assertTrue(next.isEnabled());
        type(root(activity), R.id.login_unify_input_name, "");
        assertFalse(next.isEnabled());

        type(root(activity), R.id.login_unify_input_name, "Zhang San");
        next.performClick();
        waitFor(() -> passport.calls.contains("checkUserIdentity"));
        // bodies is read at the index of the checkUserIdentity call, so the two lists are taken to
        // be kept in step.
        assertTrue(passport.bodies.get(passport.calls.indexOf("checkUserIdentity")).contains("110101199001011234"));
    }

    @Test
    public void changePhone() throws Exception {
        // setCell gets two replies: a non-zero errno, after which the test expects the old
        // number's code screen, and errno 0, after which the activity should finish.
        passport.reply("setCell", "{\"errno\":41000}", "{\"errno\":0}");
        OneLoginActivity activity = open(LoginState.STATE_NEW_PHONE, LoginScene.SCENE_RETRIEVE, OLD_PHONE);
        waitFor(() -> activity.findViewById(R.id.et_phone) != null);

        // The old number again is refused before any request.
        type(root(activity), R.id.et_phone, OLD_PHONE);
        activity.findViewById(R.id.btn_next).performClick();
        // The toast comes from the string resource and no setCell call is recorded, so the check
        // runs before any request is sent.
        assertEquals(app.getString(R.string.login_unify_old_new_cell_consistent), ShadowToast.getTextOfLatestToast());
        assertFalse(passport.calls.contains("setCell"));

        // A new number asks for the old number's code, then changes the phone.
        type(root(activity), R.id.et_phone, NEW_PHONE);
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> activity.findViewById(R.id.code_input_view) != null);
        ((CodeInputView) activity.findViewById(R.id.code_input_view)).getCodeView(0).setText("123456");
        waitFor(activity::isFinishing);
        // The change is checked through the stored phone rather than the request.
        assertEquals(NEW_PHONE, OneLoginFacade.getStore().getPhone());
    }

    @Test
    public void backFromTheFirstScreenEndsTheFlowWhileTheHomeCannotGoBack() throws Exception {
        // This is a static setting. The finally restores true even when the assertion fails, so
        // later tests never see false.
        LoginPreferredConfig.setHomeCanBack(false);
        try {
            OneLoginActivity activity = open(LoginState.STATE_NEW_PHONE, LoginScene.SCENE_RETRIEVE, OLD_PHONE);
            waitFor(() -> activity.findViewById(R.id.et_phone) != null);
            // The flow is expected to end even though home cannot go back. In
            // LoginFragmentManager.back, an empty back stack then cancels only for a host that has
            // an init state.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            LoginPreferredConfig.setHomeCanBack(true);
        }
    }

    @Test
    public void notMyInfoDialogIsDroppedOnceTheScreenIsLeft() throws Exception {
        ActivityController<OneLoginActivity> controller = host(LoginState.STATE_MULTI_IDENTITY, LoginScene.SCENE_CERTIFICATION_LOGIN, OLD_PHONE);
        OneLoginActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.tv_not_receive_code) != null);
        activity.findViewById(R.id.tv_not_receive_code).performClick();
        controller.pause().stop().destroy();
        // After the click on tv_not_receive_code, the activity is paused, stopped and destroyed,
        // and 200 ms of main-looper tasks are run. The test passes only if none of them throws and
        // the activity ends up destroyed.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void forgetPassword() throws Exception {
        // The success reply carries the ticket that later becomes the stored token.
        passport.reply("forgetPassword", "{\"errno\":41004}",
                "{\"errno\":0,\"ticket\":\"ticket-2\",\"uid\":7,\"cell\":\"" + OLD_PHONE + "\"}");
        OneLoginActivity activity = open(LoginState.STATE_CODE, LoginScene.SCENE_FORGETPWD, OLD_PHONE);
        waitFor(() -> activity.findViewById(R.id.code_input_view) != null);

        ((CodeInputView) activity.findViewById(R.id.code_input_view)).getCodeView(0).setText("123456");
        waitFor(() -> activity.findViewById(R.id.et_pwd) != null);
        type(root(activity), R.id.et_pwd, "new-password");
        activity.findViewById(R.id.btn_next).performClick();

        waitFor(activity::isFinishing);
        assertEquals("ticket-2", OneLoginFacade.getStore().getToken());
        // The last recorded request must carry the typed password.
        assertTrue(passport.bodies.get(passport.bodies.size() - 1).contains("new-password"));
    }
}
