/*
 * Exercises the RNLogin native module as JS would, against a loopback passport, by walking the
 * real login screens. setUp takes the module from the application's React instance and sets
 * passport replies for the login type, gatekeeper and code sign-in calls; tearDown stops that
 * server. openPhonePage and enterCode drive the screens in a fixed order: initLoginSdk,
 * startLogin, type the phone, tick the agreement, press next, type the code. Results are read from
 * the last event the React context emitted, the module's session getters and the call paths the
 * passport recorded.
 */
package com.garmetro.rnlogin;

import static com.garmetro.rnlogin.PassportServer.type;
import static com.garmetro.rnlogin.PassportServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.customview.CodeInputView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.tencent.mmkv.MMKV;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The jobs of the JS module "RNLogin", called as the JS calls them, with the passport on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RNLoginModuleTest {
    /**
     * The phone typed on the phone page; the signInByCode reply echoes it as cell, so getPhone can
     * be compared with it.
     */
    static final String PHONE = "13800138000";

    private Application app;
    private ReactApplicationContext reactContext;
    private RNLoginModule module;
    private PassportServer passport;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The application under test must be a ReactApplication; its shared instance manager
        // supplies the context the module is registered in.
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        // Idling lets the background context creation finish before getCurrentReactContext is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        reactContext = (ReactApplicationContext) manager.getCurrentReactContext();
        module = (RNLoginModule) reactContext.getNativeModule(NativePassportSpec.NAME);
        // Creating the server also points the release login environment at it, so it exists before
        // any login request; a single reply per path is returned for every call of that path.
        passport = new PassportServer()
                .reply("getLoginType", "{\"errno\":0,\"loginTypeList\":[\"onekey\"],\"time\":\"2026-01-01 00:00:00\"}")
                .reply("gatekeeper", "{\"errno\":0,\"usertype\":0,\"roles\":[{\"id\":1,\"login_type\":1,\"text\":\"user\"}]}")
                .reply("signInByCode", "{\"errno\":0,\"ticket\":\"ticket-1\",\"uid\":42,\"role\":1,\"cell\":\"" + PHONE + "\"}");
    }

    @After
    public void tearDown() throws Exception {
        passport.shutdown();
    }

    /**
     * Every test here passes appId 1 and isDebug true.
     */
    static ReadableMap config(int appId, boolean isDebug) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("appId", appId);
        map.putBoolean("isDebug", isDebug);
        return map;
    }

    /** startLogin, then the phone page as the user fills it; returns the host. */
    private OneLoginActivity openPhonePage() throws Exception {
        module.initLoginSdk(config(1, true));
        module.startLogin();
        // The intent is read from the application's shadow and must carry FLAG_ACTIVITY_NEW_TASK,
        // which an activity start from a non-activity context needs.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OneLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        OneLoginActivity activity = Robolectric.buildActivity(OneLoginActivity.class, intent).setup().get();
        // The phone field appears only after asynchronous setup; waitFor idles the main looper and
        // polls every 10 ms, giving up after 300 tries, about three seconds.
        waitFor(() -> activity.findViewById(R.id.et_phone) != null);
        type(activity.getWindow().getDecorView(), R.id.et_phone, PHONE);
        return activity;
    }

    private OneLoginActivity enterCode(OneLoginActivity activity, String code) throws Exception {
        ((CheckBox) activity.findViewById(R.id.cb_law)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> activity.findViewById(R.id.code_input_view) != null);
        ((CodeInputView) activity.findViewById(R.id.code_input_view)).getCodeView(0).setText(code);
        return activity;
    }

    private ReactContext.EmittedEvent lastEvent() {
        List<ReactContext.EmittedEvent> events = reactContext.getEmittedEvents();
        // Returns null when nothing has been emitted yet, so waitFor can poll on it.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Test
    public void initLoginSdk() {
        module.initLoginSdk(config(1, true));

        assertEquals(1, LoginStore.getInstance().getAppId());
        assertTrue(LoginPreferredConfig.isHomeCanBack());
        assertFalse(LoginPreferredConfig.isShowLoginWithProblem());
        assertEquals("《用户协议》", LoginPreferredConfig.getLawHint());
        assertEquals("登录后更精彩", LoginPreferredConfig.getTextAdapter(null).getHomeNewTitle(app));
    }

    @Test
    public void startLogin() throws Exception {
        OneLoginActivity activity = enterCode(openPhonePage(), "123456");

        // The callback is emitted only after the sign-in reply comes back on another thread, so
        // the test waits before checking loginSuccess.
        waitFor(() -> lastEvent() != null);
        assertEquals("RnLoginCallBack", lastEvent().eventName);
        assertTrue(((ReadableMap) lastEvent().data).getBoolean("loginSuccess"));
        assertEquals("ticket-1", module.getToken());
        assertTrue(passport.calls.contains("gatekeeper"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startLoginStopsAtUntickedAgreement() throws Exception {
        OneLoginActivity activity = openPhonePage();

        activity.findViewById(R.id.btn_next).performClick();
        // With the box unticked the hint shows and the flow stays on the phone page, so no
        // gatekeeper call is recorded.
        waitFor(() -> activity.findViewById(R.id.law_tip_view).getVisibility() == View.VISIBLE);
        assertFalse(passport.calls.contains("gatekeeper"));
    }

    @Test
    public void startLoginWithWrongCodeShowsError() throws Exception {
        // Replacing the queue makes every signInByCode call answer errno 41002 with error wrong
        // code, which the page shows as a toast while no token is stored.
        passport.reply("signInByCode", "{\"errno\":41002,\"error\":\"wrong code\"}");
        OneLoginActivity activity = enterCode(openPhonePage(), "000000");

        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_retry_info).getVisibility());
        assertNull(module.getToken());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startLoginCancel() throws Exception {
        OneLoginActivity activity = openPhonePage();

        // Back on the phone page cancels and the callback is already emitted when onBackPressed
        // returns, so no waiting is needed.
        activity.onBackPressed();
        assertEquals("RnLoginCallBack", lastEvent().eventName);
        assertFalse(((ReadableMap) lastEvent().data).getBoolean("loginSuccess"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void session() throws Exception {
        enterCode(openPhonePage(), "123456");
        waitFor(() -> module.isLoginValid());

        assertEquals(PHONE, module.getPhone());
        assertEquals("ticket-1", module.getToken());
        assertEquals("42", module.getUid());

        // A new start: a new JS context and module read the same session.
        ReactApplicationContext next = new ReactApplicationContext(app);
        // A module built fresh from RNLoginPackage on a new context sees the stored session after
        // initLoginSdk, so the session outlives the module instance.
        RNLoginModule again = (RNLoginModule) new RNLoginPackage().getModule(NativePassportSpec.NAME, next);
        again.initLoginSdk(config(1, true));
        assertTrue(again.isLoginValid());
        assertEquals(PHONE, again.getPhone());
        assertEquals("ticket-1", again.getToken());
        assertEquals("42", again.getUid());
    }

    @Test
    public void loginOut() throws Exception {
        enterCode(openPhonePage(), "123456");
        waitFor(() -> module.isLoginValid());

        // loginOut clears the session and emits logoutEvent at once; the signOff call and a second
        // getLoginType request arrive asynchronously, hence the wait below.
        module.loginOut();
        assertEquals("logoutEvent", lastEvent().eventName);
        assertFalse(module.isLoginValid());
        assertNull(module.getToken());
        assertNull(module.getUid());
        waitFor(() -> passport.calls.contains("signOff")
                && java.util.Collections.frequency(passport.calls, "getLoginType") >= 2);

        // Logged out, a second logout does nothing.
        int events = reactContext.getEmittedEvents().size();
        // Counts taken after the first logout has settled form the baseline for the second.
        int calls = passport.calls.size();
        module.loginOut();
        // With a condition that is already true, waitFor idles the main looper once, letting work
        // posted by the second logout run before counting.
        waitFor(() -> true);
        assertEquals(events, reactContext.getEmittedEvents().size());
        assertEquals(calls, passport.calls.size());
    }

    @Test
    public void markPrivacyAllow() {
        assertTrue(module.markPrivacyAllow());
        // Consent is stored in the default MMKV instance under IS_PRIVACY_ALLOW, the same key the
        // push tests set directly.
        assertTrue(MMKV.defaultMMKV().decodeBool("IS_PRIVACY_ALLOW", false));
    }
}
