/*
 * Runs the download engine against a MockWebServer on the loopback address that serves one fixed
 * 300 KiB payload. The server answers HEAD with the payload length and GET with the bytes named by
 * the Range header. Each test builds an engine from DownloadFactory and submits DownloadRequests
 * whose listener is a Recorder. It then polls the Recorder while idling the main looper, and
 * releases the engine. Every Range header the server sees is recorded in order, which lets the
 * tests check where a download started. setUp fakes the free-space figures and initialises the
 * download storage before any engine is created.
 */
package com.didichuxing.download.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.didichuxing.download.engine.db.DownloadInfo;
import com.didichuxing.download.engine.load.DownloadFileListener;
import com.didichuxing.download.engine.load.DownloadRequest;
import com.didichuxing.download.engine.load.FileProvider;
import com.didichuxing.download.greendao.GreenDownloadDao;
import com.didichuxing.upgrade.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Download engine: ranged download with resume rows in upgrade_download.db, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFactoryTest {

    /**
     * 307,200 bytes, each set to i*31 cut to 8 bits, so any byte written at the wrong offset
     * breaks the array comparison.
     */
    private static final byte[] APK = new byte[300 * 1024];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    private Application app;
    private MockWebServer server;
    /**
     * Filled from the server's dispatcher threads while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    /**
     * FileUtils.calculateMD5 takes a File, so the bytes pass through a temporary file that is
     * deleted afterwards.
     */
    private static String md5(byte[] data) throws IOException {
        File f = File.createTempFile("md5", ".bin");
        Files.write(f.toPath(), data);
        String md5 = FileUtils.calculateMD5(f);
        f.delete();
        return md5;
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any method on a /missing path gets 404, including the length probe;
                // backToBackDownloadsEachReachTheirOwnListener relies on this.
                if (request.getPath().startsWith("/missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                if ("HEAD".equals(request.getMethod())) {
                    return new MockResponse().setHeader("Content-Length", APK.length);
                }
                String range = request.getHeader("Range");
                // String.valueOf stores "null" for a request that has no Range header.
                ranges.add(String.valueOf(range));
                int start = 0;
                int end = APK.length - 1;
                if (range != null) {
                    // Expects both ends, as in "bytes=999-307199", which gives start 999, end
                    // 307199 and a 306,201-byte part. Without a header the whole payload is sent.
                    String[] se = range.substring("bytes=".length()).split("-");
                    start = Integer.parseInt(se[0]);
                    end = Integer.parseInt(se[1]);
                }
                byte[] part = new byte[end - start + 1];
                System.arraycopy(APK, start, part, 0, part.length);
                // Answers 206 for a ranged reply and 200 for a full one; Content-Range always
                // carries the total length.
                return new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + APK.length)
                        .setBody(new Buffer().write(part));
            }
        });
        // Port 0 lets the system pick a free port, which server.url then puts into every URL.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        FileProvider.getInstance().intDownloadFileStorage(app);
        // Makes StatFs report 500,000 free and available blocks out of 1,000,000 for the data
        // directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Collects listener callbacks. file and failCode are volatile so the polling loop sees values
     * written from whichever thread delivers the callback.
     */
    static class Recorder implements DownloadFileListener {
        final List<Integer> progress = new ArrayList<>();
        volatile File file;
        volatile Integer failCode;

        @Override
        public void onCancel() {
        }

        @Override
        public void onProgress(int p) {
            progress.add(p);
        }

        @Override
        public void onFail(Throwable e, int errorCode) {
            failCode = errorCode;
        }

        @Override
        public void onComplete(File f) {
            file = f;
        }

        void await() throws InterruptedException {
            // Runs up to 400 rounds of 25 ms, about 10 s, and stops at the first success or
            // failure. Idling the main looper runs any callbacks posted to it.
            for (int i = 0; i < 400 && file == null && failCode == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private DownloadRequest request(String url, String md5, Recorder recorder) {
        return new DownloadRequest.Builder().url(url).md5(md5).listener(recorder).builder();
    }

    @Test
    public void downloadFileInRangesReportsProgressAndTheFile() throws Exception {
        String md5 = md5(APK);
        String url = server.url("/app.apk").toString();
        Recorder recorder = new Recorder();
        DownloadEngine engine = new DownloadFactory(app).create();
        engine.downloadFile(request(url, md5, recorder));
        recorder.await();
        engine.release();

        assertNotNull("failed with " + recorder.failCode, recorder.file);
        // The finished file is named after the request's MD5 plus ".apk".
        assertEquals(md5 + ".apk", recorder.file.getName());
        assertArrayEquals(APK, Files.readAllBytes(recorder.file.toPath()));
        assertTrue(recorder.progress.size() > 0);
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.get(i) >= 1 && recorder.progress.get(i) <= 100);
        }
        // A fresh download asks for the whole payload in one range, from 0 to 307,199.
        assertEquals("bytes=0-" + (APK.length - 1), ranges.get(0));

        // The stored file with that MD5 completes at once, without asking the server again.
        Recorder again = new Recorder();
        int before = server.getRequestCount();
        DownloadEngine second = new DownloadFactory(app).create();
        second.downloadFile(request(url, md5, again));
        again.await();
        second.release();
        assertNotNull(again.file);
        // An unchanged request count shows that neither a HEAD nor a GET was made for the second
        // download.
        assertEquals(before, server.getRequestCount());
    }

    @Test
    public void resumeRowContinuesFromItsProgress() throws Exception {
        String md5 = md5(APK);
        String url = server.url("/resume.apk").toString();
        GreenDownloadDao dao = new GreenDownloadDao(app);
        // Seeds a resume row for this URL with 1000 bytes of progress, plus a temp file for this
        // MD5 holding exactly those first 1000 bytes.
        DownloadInfo row = DownloadInfo.builder(url, 0, APK.length - 1, 0, APK.length);
        row.progress = 1000;
        dao.update(row);
        assertNotNull(row.id);
        File temp = FileProvider.getInstance().temp(md5);
        Files.write(temp.toPath(), java.util.Arrays.copyOf(APK, 1000));

        Recorder recorder = new Recorder();
        DownloadEngine engine = new DownloadFactory(app).create();
        engine.downloadFile(request(url, md5, recorder));
        recorder.await();
        engine.release();

        assertNotNull("failed with " + recorder.failCode, recorder.file);
        // With progress 1000 the first range starts at byte 999, one before the saved count. The
        // full comparison then shows the joined file is still byte-exact.
        assertEquals("bytes=999-" + (APK.length - 1), ranges.get(0));
        assertArrayEquals(APK, Files.readAllBytes(recorder.file.toPath()));
        // A completed download leaves no row behind for its URL.
        assertEquals(0, dao.get(url).size());
    }

    @Test
    public void backToBackDownloadsEachReachTheirOwnListener() throws Exception {
        // Submitted together on one engine: the first fails its length probe, the others complete.
        Recorder missing = new Recorder();
        Recorder one = new Recorder();
        Recorder two = new Recorder();
        DownloadEngine engine = new DownloadFactory(app).create();
        engine.downloadFile(request(server.url("/missing.apk").toString(), "missing", missing));
        engine.downloadFile(request(server.url("/one.apk").toString(), "one", one));
        engine.downloadFile(request(server.url("/two.apk").toString(), "two", two));
        missing.await();
        one.await();
        two.await();
        engine.release();

        // The 404 on the length probe is reported as code 1, the same code the no-network test
        // expects.
        assertEquals(Integer.valueOf(1), missing.failCode);
        assertNotNull("failed with " + one.failCode, one.file);
        assertNotNull("failed with " + two.failCode, two.file);
        assertArrayEquals(APK, Files.readAllBytes(two.file.toPath()));
    }

    @Test
    public void noNetworkFailsWithCode1() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the engine must fail before contacting the server, which the zero
        // request count confirms.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder recorder = new Recorder();
        new DownloadFactory(app).create().downloadFile(request(server.url("/x.apk").toString(), "0123", recorder));
        recorder.await();
        assertEquals(Integer.valueOf(1), recorder.failCode);
        assertEquals(0, server.getRequestCount());
    }
}
