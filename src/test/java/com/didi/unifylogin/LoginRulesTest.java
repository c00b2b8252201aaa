/*
 * Runs the login activity under Robolectric against a local passport server. It checks how
 * gatekeeper replies, server errors, the code countdown, the agreement link and email validation
 * steer the pages. setUp initialises the login SDK through the React Native module with appId 1
 * and starts a fresh server, and tearDown shuts it down. open builds the activity from an intent
 * that carries state and scene only when a state is given. submitPhone waits for the phone field,
 * types the number, ticks the law checkbox and presses next.
 */
package com.didi.unifylogin;

import static com.garmetro.rnlogin.PassportServer.type;
import static com.garmetro.rnlogin.PassportServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.utils.LoginState;
import com.garmetro.rnlogin.NativePassportSpec;
import com.garmetro.rnlogin.PassportServer;
import com.garmetro.rnlogin.RNLoginPackage;
import com.garmetro.rnlogin.WebViewActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Rules and error paths the login jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private Application app;
    private PassportServer passport;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WritableNativeMap config = new WritableNativeMap();
        // appId 1 is the only setting most tests need; agreementLinkOpensWebViewActivity calls
        // initLoginSdk again with a lawUrl added.
        config.putInt("appId", 1);
        ((NativePassportSpec) new RNLoginPackage().getModule(NativePassportSpec.NAME, new ReactApplicationContext(app)))
                .initLoginSdk(config);
        passport = new PassportServer();
    }

    @After
    public void tearDown() throws Exception {
        passport.shutdown();
    }

    private OneLoginActivity open(LoginState state, LoginScene scene) {
        Intent intent = new Intent(app, OneLoginActivity.class);
        if (state != null) {
            // With a null state no extras are put, so the activity picks its own first page.
            // Passing a state with a null scene would throw on scene.name().
            intent.putExtra(OneLoginActivity.EXTRA_STATE, state.name()).putExtra(OneLoginActivity.EXTRA_SCENE, scene.name());
        }
        return Robolectric.buildActivity(OneLoginActivity.class, intent).setup().get();
    }

    private void submitPhone(OneLoginActivity activity, String phone) throws Exception {
        // The phone field may appear only after the first page is attached, so typing waits for
        // it.
        waitFor(() -> activity.findViewById(R.id.et_phone) != null);
        type(activity.getWindow().getDecorView(), R.id.et_phone, phone);
        ((CheckBox) activity.findViewById(R.id.cb_law)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void gatekeeperRejectsPhoneInline() throws Exception {
        // A non-zero errno with an error text: the text must show in the inline phone error view
        // while the activity stays open.
        passport.reply("gatekeeper", "{\"errno\":40001,\"error\":\"bad number\"}");
        OneLoginActivity activity = open(null, null);
        submitPhone(activity, "13800138000");

        TextView error = activity.findViewById(R.id.login_unify_phone_error_text);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("bad number", error.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gatekeeperFaceLoginTypeOpensFacePage() throws Exception {
        // One role with login_type 8. The test expects a page that has the other-way link and no
        // code input view.
        passport.reply("gatekeeper", "{\"errno\":0,\"roles\":[{\"id\":1,\"login_type\":8}]}");
        OneLoginActivity activity = open(null, null);
        submitPhone(activity, "13800138000");

        waitFor(() -> activity.findViewById(R.id.tv_other_way) != null);
        // The absent code input view is what tells this page apart from the code page that
        // login_type 1 opens.
        assertNull(activity.findViewById(R.id.code_input_view));
    }

    @Test
    public void failedPassportCallShowsNetError() throws Exception {
        // A dispatcher that answers 500 to every path replaces the per-path replies, so the
        // gatekeeper call fails.
        passport.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        OneLoginActivity activity = open(null, null);
        submitPhone(activity, "13800138000");

        // Passes once the latest toast equals the network error string.
        waitFor(() -> app.getString(R.string.login_unify_net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.findViewById(R.id.code_input_view));
    }

    @Test
    public void codePageCountsDownToRetry() throws Exception {
        // login_type 1 leads to the code page with its countdown.
        passport.reply("gatekeeper", "{\"errno\":0,\"roles\":[{\"id\":1,\"login_type\":1}]}");
        OneLoginActivity activity = open(null, null);
        submitPhone(activity, "13800138000");
        waitFor(() -> activity.findViewById(R.id.code_input_view) != null);
        TextView count = activity.findViewById(R.id.tv_count_down);
        View retry = activity.findViewById(R.id.tv_retry_code);
        // Right after the code page opens, the count text shows 60 seconds.
        assertEquals(app.getString(R.string.login_unify_count_down, 60), count.getText().toString());

        // Thirty seconds of main-looper time must change the count while the retry link stays
        // hidden.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNotEquals(app.getString(R.string.login_unify_count_down, 60), count.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        // Thirty-two more seconds, 62 in all, run past the 60-second count, so retry shows and the
        // count hides.
        ShadowLooper.idleMainLooper(32, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void agreementLinkOpensWebViewActivity() throws Exception {
        WritableNativeMap config = new WritableNativeMap();
        config.putInt("appId", 1);
        config.putString("lawUrl", "https://page.example/agreement");
        ((NativePassportSpec) new RNLoginPackage().getModule(NativePassportSpec.NAME, new ReactApplicationContext(app)))
                .initLoginSdk(config);
        OneLoginActivity activity = open(null, null);
        waitFor(() -> activity.findViewById(R.id.tv_law) != null);

        TextView law = activity.findViewById(R.id.tv_law);
        Spanned text = (Spanned) law.getText();
        // Clicks the first clickable span in the law text. This must start the web page activity
        // with the configured URL as its "url" extra.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(law);

        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/agreement", web.getStringExtra("url"));
        // The captured intent builds the web activity, and its web view must have loaded the same
        // URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://page.example/agreement",
                shadowOf((WebView) page.findViewById(com.garmetro.rnlogin.R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void emailStepRejectsAddressWithoutAt() throws Exception {
        OneLoginActivity activity = open(LoginState.STATE_VERIFY_EMAIL, LoginScene.SCENE_CODE_LOGIN);
        waitFor(() -> activity.findViewById(R.id.et_email) != null);

        // An address without "@" must be refused on the device. The test expects the email toast,
        // no signInByCode request among the recorded server calls, and no stored token.
        type(activity.getWindow().getDecorView(), R.id.et_email, "name.example");
        activity.findViewById(R.id.btn_next).performClick();

        assertEquals(app.getString(R.string.login_unify_input_right_email), ShadowToast.getTextOfLatestToast());
        assertFalse(passport.calls.contains("signInByCode"));
        assertNull(OneLoginFacade.getStore().getToken());
    }
}
