/*
 * Robolectric tests of the camera bridge through MinaTestHost: taking a photo with a camera
 * component in place, the failure without one, and starting and stopping a recording. Setup
 * registers one back-facing shadow camera at id 0 and a QCIF camcorder profile for that same id.
 * The tests therefore run with a camera and a recording profile present.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.didi.dimina.container.MinaTestHost;
import com.didi.dimina.container.mina.DMSandboxHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/** Job 3: the camera bridge, called by the mini program through the container's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class CameraBridgeTest {

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // The profile is registered for camera id 0 at QCIF quality, the same id as the camera
        // info added above.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QCIF, ShadowCamcorderProfile.createProfile(
                10, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 192000, 15, 176, 144,
                MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1, CamcorderProfile.QUALITY_QCIF));
    }

    @Test
    public void takePhotoCameraGivesTheTempImagePath() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/camera/camera");
        // The camera component has to be inserted first; the second test shows the same call
        // failing with "no camera!" when it is not.
        assertTrue(host.insertComponent("camera", "cam1", new JSONObject().put("mode", "normal")).getBoolean("success"));

        JSONObject answer = host.call("takePhotoCamera", new JSONObject().put("quality", "normal"));

        assertTrue(answer.toString(), answer.getBoolean("success"));
        String url = answer.getJSONObject("data").getString("tempImagePath");
        assertTrue(url, url.startsWith("difile://"));
        assertTrue(new File(new DMSandboxHelper(host.mina.getConfig()).url2filepath(url)).exists());
    }

    @Test
    public void withoutACameraComponentTheCallFails() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/index/index");

        JSONObject answer = host.call("takePhotoCamera", new JSONObject());

        assertFalse(answer.getBoolean("success"));
        assertEquals("no camera!", answer.getString("errMsg"));
    }

    @Test
    public void startAndStopRecording() throws Exception {
        MinaTestHost host = MinaTestHost.open("/pages/camera/camera");
        host.insertComponent("camera", "cam1", new JSONObject().put("mode", "normal"));

        JSONObject first = host.call("startRecordCamera", new JSONObject());
        assertTrue(first.toString(), first.getBoolean("success"));
        // A second start while recording is refused with "is recording~", and the stop that
        // follows still succeeds with a video path.
        JSONObject second = host.call("startRecordCamera", new JSONObject());
        assertEquals("is recording~", second.getString("errMsg"));
        JSONObject stop = host.call("stopRecordCamera", new JSONObject());

        assertTrue(stop.getBoolean("success"));
        assertNotNull(stop.getJSONObject("data").getString("tempVideoPath"));
        assertTrue(stop.getJSONObject("data").getString("tempVideoPath").startsWith("difile://"));
    }
}
