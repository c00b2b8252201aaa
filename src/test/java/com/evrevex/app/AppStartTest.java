/*
 * Runs App.onCreate on the Robolectric application with different manifest meta-data and stored
 * consent, then checks which SDKs were started with that application. The meta-data flag
 * IS_NEED_PRIVACY_ALLOW and the MMKV flag IS_PRIVACY_ALLOW decide the outcome. If consent is not
 * needed, because the flag is false or absent, consent ends up stored and every hook sees the app.
 * If consent is needed and nothing is stored, none of the checked SDKs do.
 */
package com.evrevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;


import com.didi.dimina.container.Dimina;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didichuxing.mas.sdk.quality.init.MASSDK;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App.onCreate, run from the manifest's Application as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Returns the installed package's live meta-data bundle, so a put or remove here changes what
     * the app reads from its manifest later.
     */
    private Bundle metaData() {
        return shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void appStartWithNoConsentNeeded() {
        metaData().putBoolean("IS_NEED_PRIVACY_ALLOW", false);

        app.onCreate();

        // With no consent needed, onCreate stores consent as given; the checks below expect every
        // hook to have run with this app.
        assertTrue(MMKV.defaultMMKV().decodeBool("IS_PRIVACY_ALLOW", false));
        // The IApplication hooks ran: DiminaInit started the mini-program container, and
        // MessageCenterInit, now that consent is stored, the message center.
        assertSame(app, Dimina.getConfig().getApp());
        assertSame(app, MessageCenter.context());
        assertSame(app, MASSDK.getLaunchedWith());
        // MASSDK must report Omega's own version constant, not some other value.
        assertEquals(OmegaConfig.SDK_VERSION, MASSDK.getOmegaSDKVersion());
        assertSame(app, Omega.getContext());
        assertEquals("testuid", Omega.getGetUid().getUid());
    }

    @Test
    public void absentConsentKeyMeansNoConsentNeeded() {
        metaData().remove("IS_NEED_PRIVACY_ALLOW");

        app.onCreate();

        assertTrue(MMKV.defaultMMKV().decodeBool("IS_PRIVACY_ALLOW", false));
        assertSame(app, MASSDK.getLaunchedWith());
    }

    @Test
    public void consentNeededLeavesConsentUnsetAndAnalyticsOff() {
        // The manifest asks for consent (IS_NEED_PRIVACY_ALLOW=true) and the store is fresh.
        assertFalse(MMKV.defaultMMKV().decodeBool("IS_PRIVACY_ALLOW", false));
        assertNotSame(app, MASSDK.getLaunchedWith());
        assertNotSame(app, Omega.getContext());
        assertNotSame(app, MessageCenter.context());
    }

    @Test
    public void storedConsentStartsAnalyticsOnTheNextStart() {
        // Stored consent alone is enough: the shipped meta-data still asks for consent, yet
        // onCreate must start MASSDK and Omega.
        MMKV.defaultMMKV().encode("IS_PRIVACY_ALLOW", true);

        app.onCreate();

        assertSame(app, MASSDK.getLaunchedWith());
        assertSame(app, Omega.getContext());
    }
}
