/*
 * Launches PrivacyActivity through the package's launch intent and works its consent dialog. The
 * dialog texts come from meta-data keys PRIVACY_MODAL_*, or from texts built into the code when
 * those keys are removed. Both the agree and exit buttons lead to MainActivity, but only agree
 * stores IS_PRIVACY_ALLOW in MMKV and starts MASSDK and Omega. With consent already stored, the
 * activity forwards at once and shows no dialog. The legal link opens PrivacyWebViewActivity on
 * the meta-data URL. Meta-data edits must be made before launch() so the activity sees them when
 * it is created.
 */
package com.evrevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;


import com.didichuxing.mas.sdk.quality.init.MASSDK;
import com.didichuxing.omega.sdk.Omega;
import com.staff.zuche.saas.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher (PrivacyActivity): consent dialog, its buttons and the policy link. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    private Bundle metaData() {
        // Returns the installed package's live meta-data bundle; changes made here before launch()
        // are what PrivacyActivity reads.
        return shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private ActivityController<PrivacyActivity> launch() {
        // Going through the real launch intent also checks that the manifest's launcher is
        // PrivacyActivity; setup() takes the activity through create, start and resume and makes
        // it visible.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PrivacyActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyActivity.class, launcher).setup();
    }

    private static String text(AlertDialog dialog, int id) {
        // A wrong id gives a null view and fails the test with a NullPointerException, not an
        // assertion message.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void consentDialogShowsTheMetaDataTexts() {
        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The shipped meta-data must lead to the same texts as these string resources.
        assertEquals(app.getString(R.string.privacy_modal_title), text(dialog, R.id.dialog_title));
        assertEquals(app.getString(R.string.privacy_modal_msg), text(dialog, R.id.dialog_message));
        assertEquals(app.getString(R.string.privacy_modal_positive_text), text(dialog, R.id.btn_agree));
        assertEquals(app.getString(R.string.privacy_modal_negative_text), text(dialog, R.id.btn_exit));
        assertEquals(app.getString(R.string.pulsar_app_launch_deal), text(dialog, R.id.dialog_login_legal_link));
    }

    @Test
    public void absentKeysGiveTheBuiltInTexts() {
        // Removing all five keys forces each field back to its built-in text; the message is
        // checked only by its opening words.
        for (String key : new String[] {"TITLE", "MSG", "POSITIVE_TEXT", "NEGATIVE_TEXT", "LEGAL_TEXT"}) {
            metaData().remove("PRIVACY_MODAL_" + key);
        }

        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("隐私政策", text(dialog, R.id.dialog_title));
        assertTrue(text(dialog, R.id.dialog_message).startsWith("在使用本产品或者服务前"));
        assertEquals("同意并使用", text(dialog, R.id.btn_agree));
        assertEquals("不同意", text(dialog, R.id.btn_exit));
        assertEquals("协议与规则", text(dialog, R.id.dialog_login_legal_link));
    }

    @Test
    public void agreeStoresConsentStartsTheSdksAndOpensMain() {
        PrivacyActivity activity = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // performClick runs the button's listener at once, so its effects can be checked on the
        // very next lines.
        dialog.findViewById(R.id.btn_agree).performClick();

        assertTrue(MMKV.defaultMMKV().decodeBool("IS_PRIVACY_ALLOW", false));
        assertSame(app, MASSDK.getLaunchedWith());
        // Omega is started with the activity here, while MASSDK gets the application.
        assertSame(activity, Omega.getContext());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitOpensMainWithoutConsent() {
        PrivacyActivity activity = launch().get();

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_exit).performClick();

        // Disagreeing still opens the main screen, but stores no consent and leaves MASSDK
        // unstarted.
        assertFalse(MMKV.defaultMMKV().decodeBool("IS_PRIVACY_ALLOW", false));
        assertNotSame(app, MASSDK.getLaunchedWith());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedConsentForwardsToMainWithoutDialog() {
        // Consent written before launch makes the activity skip the dialog and finish right after
        // forwarding.
        MMKV.defaultMMKV().encode("IS_PRIVACY_ALLOW", true);

        PrivacyActivity activity = launch().get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void clickLegalLink(AlertDialog dialog) {
        TextView link = (TextView) dialog.findViewById(R.id.dialog_login_legal_link);
        // The link text must carry exactly one ClickableSpan; its onClick is called directly, as a
        // tap would call it.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(link);
    }

    @Test
    public void policyPage() {
        // An explicit URL in meta-data must reach the WebView unchanged through the started
        // intent.
        metaData().putString("PRIVACY_MODAL_LEGAL_URL", "https://policy.test/rules.html");
        PrivacyActivity activity = launch().get();

        clickLegalLink(ShadowAlertDialog.getLatestAlertDialog());

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyWebViewActivity.class.getName(), page.getComponent().getClassName());
        PrivacyWebViewActivity web = Robolectric.buildActivity(PrivacyWebViewActivity.class, page).setup().get();
        assertEquals("https://policy.test/rules.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void emptyPolicyUrlOpensNothing() {
        // An empty URL makes the link click start no activity at all.
        metaData().putString("PRIVACY_MODAL_LEGAL_URL", "");
        PrivacyActivity activity = launch().get();

        clickLegalLink(ShadowAlertDialog.getLatestAlertDialog());

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
