/*
 * Opens a mini-program page in MinaTestHost, then starts DiminaEmptyActivity with a msg_body
 * extra, as a tapped push would. The activity must already be finishing after create. After the
 * host is idled for 3000 ms, the page's service must have received exactly one postMessage event
 * of type Notification, carrying that body unchanged.
 */
package com.garmetro.dimina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.MinaTestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 6: a tapped push opens DiminaEmptyActivity, which posts the message to the running mini program. */
@RunWith(RobolectricTestRunner.class)
public class DiminaEmptyActivityPushTapTest {

    @Test
    public void msgBodyIsPostedToTheContainer() throws Exception {
        // The container is set up and DFJSBridgeModule is registered before the host opens its
        // page.
        new DiminaInit().onCreate(RuntimeEnvironment.getApplication());
        Dimina.registerJSModule(DFJSBridgeModule.class);
        MinaTestHost host = MinaTestHost.open("/pages/index/index");

        Intent tap = new Intent(RuntimeEnvironment.getApplication(), DiminaEmptyActivity.class)
                .putExtra("msg_body", "{\"orderId\":\"42\"}");
        DiminaEmptyActivity activity = Robolectric.buildActivity(DiminaEmptyActivity.class, tap).create().get();
        assertTrue(activity.isFinishing());
        MinaTestHost.idle(3000);

        List<JSONObject> messages = host.serviceEvents("postMessage");
        assertEquals(1, messages.size());
        assertEquals("Notification", messages.get(0).getString("type"));
        assertEquals("{\"orderId\":\"42\"}", messages.get(0).getJSONObject("data").getString("msg_body"));
    }
}
