/*
 * Runs the upgrade flow through the UpgradeSDK singleton against a MockWebServer that plays both
 * the upgrade API and the download host. The dispatcher gives a fixed reply to /api/v2/cube,
 * serves /api/v2/upgrade from the upgradeBody field and serves the payload for any other path.
 * Because the field is read at dispatch time, a test can swap it between calls. Tests start
 * AsyncInit with an Activity or the Application, then use waitFor and settle to let background
 * work and main-looper posts run. Only after that do they check dialogs, notifications, started
 * activities and the request count. tearDown destroys the SDK, clears its singleton field by
 * reflection and wipes the default preferences file.
 */
package com.didichuxing.upgrade.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.ResponseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Upgrade: UpgradeSDK.AsyncInit against a local upgrade server and download host. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSDKTest {

    /**
     * A short payload that is not a real archive; only its bytes and their MD5 matter to the
     * download.
     */
    private static final byte[] APK = "PK-not-really-an-apk-but-bytes".getBytes();

    private Application app;
    private MockWebServer server;
    /**
     * MD5 of APK, sent in the upgrade reply as package_md5 so the downloaded bytes match what the
     * reply announces.
     */
    private String md5;
    /**
     * Read by the dispatcher on each /api/v2/upgrade request, so reassigning it changes only the
     * replies that follow.
     */
    private String upgradeBody;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        File f = File.createTempFile("apk", ".bin");
        Files.write(f.toPath(), APK);
        md5 = FileUtils.calculateMD5(f);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/api/v2/cube")) {
                    return new MockResponse().setBody("{\"err_no\":0,\"data\":{\"update\":true,\"interval\":60}}");
                }
                if (path.equals("/api/v2/upgrade")) {
                    return new MockResponse().setBody(upgradeBody);
                }
                if ("HEAD".equals(request.getMethod())) {
                    return new MockResponse().setHeader("Content-Length", APK.length);
                }
                // Every other GET receives the whole payload as a 206, whatever Range was asked
                // for.
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes 0-" + (APK.length - 1) + "/" + APK.length)
                        .setBody(new Buffer().write(APK));
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Built after start because update_url needs the server's port. abn_content holds two
        // lines split at the bar, which the dialog test counts as two children.
        upgradeBody = "{\"err_no\":0,\"data\":{\"need_update\":\"true\",\"abn_title\":\"New version\","
                + "\"abn_content\":\"Faster|Safer\",\"abn_update\":\"Update\",\"abn_ignore\":\"Later\","
                + "\"is_force\":false,\"package_md5\":\"" + md5 + "\",\"package_size\":" + APK.length + ","
                + "\"update_url\":\"" + server.url("/app.apk") + "\",\"version\":\"2.0\",\"version_code\":200,"
                + "\"task_id\":11,\"version_id\":22,\"update_type\":1}}";
        // server.url("") ends in a slash, which the regex strips so paths such as /api/v2/upgrade
        // can be appended.
        UpgradeSDK.getInstance().setHost(server.url("").toString().replaceAll("/$", ""));
        // Supplies the ticker, title, text and icon for the download notification.
        UpgradeSDK.getInstance().setNotifyParams(new UpgradeConfig.IGetNotifyParams() {
            @Override
            public String getNotifyTicker() {
                return "ticker";
            }

            @Override
            public String getNotifyTitle() {
                return "Downloading";
            }

            @Override
            public String getNotifyText() {
                return "app";
            }

            @Override
            public int getIconId() {
                return R.drawable.didi_common_toast_icon_waring;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        UpgradeSDK.getInstance().onDestroy();
        server.shutdown();
        // The SDK is a process singleton; a fresh one per test.
        Field instance = UpgradeSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The file named after the package plus _preferences is the default preferences file;
        // clearing it keeps anything stored there from affecting the next test.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Runs up to 200 rounds. Each sleeps 25 ms of real time for background threads and advances
     * the main looper clock by 25 ms, so delayed posts also run. It returns quietly on timeout,
     * and the caller's assertions report the failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    /**
     * A fixed pause of 20 such rounds, about 500 ms, used before asserting that something did not
     * happen, when no condition can end the wait early.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    @Test
    public void asyncInitShowsDialogDownloadsChecksMd5AndOffersInstall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeSDK.getInstance().AsyncInit(activity, 10);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("requests: " + server.getRequestCount(), dialog);
        assertTrue(dialog.isShowing());
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_upgrade_title)).getText().toString());
        // The two lines from "Faster|Safer" become two children of the message container.
        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.ll_msg_root)).getChildCount());
        Button confirm = dialog.findViewById(R.id.btn_upgrade_one_btn);
        assertEquals("Update", confirm.getText().toString());

        confirm.performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clicking Update starts the download; the wait ends once notification id 133 has been
        // posted.
        waitFor(() -> shadowOf(nm).getNotification(133) != null);

        StringBuilder ids = new StringBuilder();
        for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
            ids.append(n.getId()).append(' ');
        }
        assertNotNull("notifications: " + ids + " requests: " + server.getRequestCount(), shadowOf(nm).getNotification(133));
        assertNull(shadowOf(nm).getNotification(132));
        Intent install = null;
        // Drains every started activity and keeps the last ACTION_VIEW intent, the install prompt
        // the flow is expected to open.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                install = i;
            }
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.staff.zuche.saas.mas.upgrade.fileProvider", install.getData().getAuthority());
        assertEquals(4, server.getRequestCount());

        // The upgrade request names the app and its version, as the manifest gives them.
        RecordedRequest upgrade = server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS);
        // Requests are taken in arrival order, so earlier ones are skipped until the upgrade call
        // turns up.
        while (!upgrade.getRequestUrl().encodedPath().equals("/api/v2/upgrade")) {
            upgrade = server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        assertEquals("com.staff.zuche.saas", upgrade.getRequestUrl().queryParameter("app_name"));
        assertEquals("1.3.9", upgrade.getRequestUrl().queryParameter("version"));
        assertEquals("1201030901", upgrade.getRequestUrl().queryParameter("version_code"));
    }

    @Test
    public void noUpdateDueOrApplicationContextGivesNoDialog() throws Exception {
        String due = upgradeBody;
        // need_update false: the check ends after at least two requests, and no dialog is
        // expected.
        upgradeBody = "{\"err_no\":0,\"data\":{\"need_update\":false}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeSDK.getInstance().AsyncInit(activity, 0);
        waitFor(() -> server.getRequestCount() >= 2);
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // An update is due, but an Application context cannot show the dialog.
        upgradeBody = due;
        // onDestroy without resetting the singleton, then a second AsyncInit on the same instance.
        // The count must stop at 4, so no download starts.
        UpgradeSDK.getInstance().onDestroy();
        UpgradeSDK.getInstance().AsyncInit(app, 0);
        waitFor(() -> server.getRequestCount() >= 4);
        settle();
        assertEquals(4, server.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void greyUpdateDialogShowsOncePerVersion() throws Exception {
        // Changes update_type from 1 to 2 and leaves the rest of the reply unchanged.
        upgradeBody = upgradeBody.replace("\"update_type\":1", "\"update_type\":2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeSDK.getInstance().AsyncInit(activity, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog());

        // The next app start, a fresh SDK, asks again and shows no dialog for this version.
        UpgradeSDK.getInstance().onDestroy();
        ShadowDialog.reset();
        // Only the singleton and the dialog record are reset here; the preferences file stays
        // until tearDown, so whatever the first run stored is still present.
        Field instance = UpgradeSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UpgradeSDK.getInstance().AsyncInit(activity, 0);
        waitFor(() -> server.getRequestCount() >= 4);
        settle();
        // The count stops at 4 and no new dialog appears for the same version.
        assertEquals(4, server.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void parseToUpdateResponse() {
        // need_update arrives as the string "true" and still parses to true; abn_title and
        // package_md5 map to updateTitle and apkMD5.
        UpdateResponse ok = ResponseUtils.parseToUpdateResponse(
                "{\"err_no\":0,\"data\":{\"need_update\":\"true\",\"abn_title\":\"T\",\"package_md5\":\"m\"}}");
        assertTrue(ok.needUpdate);
        assertEquals("T", ok.updateTitle);
        assertEquals("m", ok.apkMD5);

        // Any other string, here "maybe", parses to false.
        UpdateResponse bad = ResponseUtils.parseToUpdateResponse("{\"err_no\":0,\"data\":{\"need_update\":\"maybe\"}}");
        assertFalse(bad.needUpdate);

        // A non-zero err_no is kept in errNum, and text that is not JSON gives null instead of an
        // exception.
        UpdateResponse err = ResponseUtils.parseToUpdateResponse("{\"err_no\":3,\"err_msg\":\"no\"}");
        assertEquals(3, err.errNum);
        assertNull(ResponseUtils.parseToUpdateResponse("<html>"));
    }
}
