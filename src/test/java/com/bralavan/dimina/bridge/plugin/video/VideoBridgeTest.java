/*
 * Drives the video bridge the way a mini program would: MinaTestHost opens a container on the
 * video page, and each test checks the JSON answer of a call or the Intent the host activity
 * starts. Service calls such as playVideo, getVideoInfo and saveVideoToPhotosAlbum go through
 * host.call. Component calls go through the page web view instead: insertComponent places the
 * video, and update then changes it. Update idles the main looper after each message, so posted
 * work has run before the next step or assertion.
 */
package com.bralavan.dimina.bridge.plugin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.didi.dimina.container.MinaTestHost;
import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/** Job 4: the video bridge through the container's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {

    @Test
    public void playVideoOpensTheFullScreenPlayer() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/video/video");

        JSONObject answer = host.call("playVideo", new JSONObject().put("url", "https://cdn.invalid/a.mp4").put("title", "trailer"));

        assertTrue(answer.getBoolean("success"));
        // Reads the Intent the bridge started from the host activity; the URL and the title must
        // arrive unchanged as the video_path and title extras.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(FullScreenPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://cdn.invalid/a.mp4", intent.getStringExtra("video_path"));
        assertEquals("trailer", intent.getStringExtra("title"));
    }

    @Test
    public void playVideoWithAnEmptyUrlFails() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/video/video");

        // An empty url is enough to fail: the answer carries success false and the exact error
        // text checked below.
        JSONObject answer = host.call("playVideo", new JSONObject().put("url", ""));

        assertFalse(answer.getBoolean("success"));
        assertEquals("url参数不可为空", answer.getString("errMsg"));
    }

    @Test
    public void getVideoInfoOfALocalFile() throws Exception {
        // The video-read permission is granted on the application before the host opens, so the
        // info call runs with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        MinaTestHost host = MinaTestHost.open("/pages/video/video");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The 4096 zero bytes make a file whose size the answer reports as 4, that is 4096 /
            // 1024.
            out.write(new byte[4096]);
        }
        String path = video.getAbsolutePath();
        // The shadow retriever serves these values for this exact path only: a rotation of 90 and
        // a 1280 by 720 frame.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2048000");

        JSONObject answer = host.call("getVideoInfo", new JSONObject().put("src", path));

        assertTrue(answer.toString(), answer.getBoolean("success"));
        JSONObject info = answer.getJSONObject("data");
        assertEquals(4, info.getLong("size"));
        // A rotation of 90 gives the orientation right and swaps the sides, so width is the stored
        // height 720 and height is the stored width 1280.
        assertEquals("right", info.getString("orientation"));
        assertEquals(720, info.getLong("width"));
        assertEquals(1280, info.getLong("height"));
        assertEquals(5000, info.getLong("duration"));
        assertEquals("video/mp4", info.getString("type"));
        // The bitrate is scaled the same way as the size, 2048000 / 1024 = 2000, while duration
        // and type pass through unchanged.
        assertEquals(2000, info.getLong("bitrate"));
    }

    @Test
    public void savingAMissingVideoFails() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/video/video");
        // The file is only named, never written, so the save has nothing to read.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4");

        JSONObject answer = host.call("saveVideoToPhotosAlbum", new JSONObject().put("filePath", missing.getAbsolutePath()));

        assertFalse(answer.toString(), answer.getBoolean("success"));
    }

    @Test
    public void enterFullScreenAfterAPauseOpensTheVideo() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/video/video");
        assertTrue(host.insertComponent("video", "v1", new JSONObject().put("src", "https://cdn.invalid/a.mp4")).getBoolean("success"));

        // The video is paused first; entering full screen afterwards must still open the player
        // with the component's src.
        update(host, "v1", new JSONObject().put("pause", "true"));
        update(host, "v1", new JSONObject().put("enterFullScreen", "true"));

        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(FullScreenPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://cdn.invalid/a.mp4", intent.getStringExtra("video_path"));
    }

    /**
     * Sends one updateNativeComponent message for the component id through the page bridge and
     * ignores its callback. It then idles the main looper so the change is applied before the
     * caller goes on.
     */
    private static void update(MinaTestHost host, String id, JSONObject data) throws Exception {
        host.webView().invokeFromPage("DMWebViewBridgeModule", "updateNativeComponent",
                new JSONObject().put("id", id).put("data", data), (CallbackFunction) obj -> { });
        MinaTestHost.idle(0);
    }
}
