/*
 * Exercises the search-history switch against the loopback test server. The first test forces the
 * stored switch off and calls the data manager's batch update with true. It then checks three
 * things: the reply is errno 0, the stored switch is now on, and the request carries search_switch
 * 1 and request_scene search_history. The second test records a clicked place while the switch is
 * off. A recommend reply with is_support_history 1 then causes that local history to be uploaded
 * to batchUpdateHcInfo, after which the local list is empty and no further request arrives.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import okhttp3.mockwebserver.RecordedRequest;

/** The search-history switch and the upload of the local history once the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class HistorySyncTest {
    /**
     * The Robolectric application, handed to the API factory and to the stored switch helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
        // PoiServer.start clears every registered reply, so this path is set again before each
        // test; both tests end up posting to it.
        PoiServer.reply("/mapapi/batchUpdateHcInfo", "{\"errno\":0}");
    }

    @Test
    public void switchOnIsSentStoredAndReported() throws Exception {
        // Creating the API hands the data manager its context.
        PoiBaseApiFactory.createDidiApi(app);
        // Forcing the switch off first means the later isSupportSendHistory check can pass only if
        // the batch update itself turned it on.
        PoiBaseLibCommonUtil.setSupportSendHistory(app, false);
        Replies<HttpResultBase> replies = new Replies<>();

        // The true argument goes with the search_switch value 1 that the recorded request is
        // checked for below.
        PoiBaseLibDataManger.getInstance().batchUpdateRecInfoSync(param(), true, replies);
        replies.await();

        assertEquals(0, replies.reply.errno);
        assertTrue(PoiBaseLibCommonUtil.isSupportSendHistory(app));
        // The listener has already heard the reply, so the request is queued and request() returns
        // it without waiting its five seconds.
        RecordedRequest request = PoiServer.request();
        assertEquals("1", request.getRequestUrl().queryParameter("search_switch"));
        assertEquals("search_history", request.getRequestUrl().queryParameter("request_scene"));
    }

    @Test
    public void localHistoryGoesUpWhenServerKeepsIt() throws Exception {
        IPoiBaseApi api = PoiBaseApiFactory.createDidiApi(app);
        PoiBaseLibCommonUtil.setSupportSendHistory(app, false);
        PoiSelectParam<Object, Object> param = param();
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = "up1";
        info.displayname = "Library";
        info.city_id = 1;
        // With the switch off, the click is kept locally; its listener is never awaited, because
        // only the local record matters here.
        api.recordClickPoi(param, new RpcPoi(info), new Replies<HttpResultBase>());
        // The is_support_history 1 in this reply is what sets off the upload of the locally kept
        // click.
        PoiServer.reply("/mapapi/recommend", "{\"errno\":0,\"is_support_history\":1,\"rec_poi_list\":[]}");

        Replies<RpcRecSug> rec = new Replies<>();
        api.getRecommendList(param, rec);
        rec.await();
        // The recommend request is queued first, and the upload follows it, so the two request()
        // calls take them in that order.
        assertEquals("/mapapi/recommend", PoiServer.request().getRequestUrl().encodedPath());
        RecordedRequest upload = PoiServer.request();
        // The upload's reply is handled on the main looper, so this idles it for up to ten seconds
        // until the local list read with these arguments is empty.
        PoiServer.await(() -> PoiBaseLibDataManger.getInstance().getPoiListForRec(1, 2, "").isEmpty());

        assertEquals("/mapapi/batchUpdateHcInfo", upload.getRequestUrl().encodedPath());
        // The body is URL-decoded so that the quoted JSON field of the uploaded place can be
        // matched as plain text.
        String body = URLDecoder.decode(upload.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"poi_id\":\"up1\""));
        assertTrue(PoiBaseLibDataManger.getInstance().getPoiListForRec(1, 2, "").isEmpty());
        // requestNow waits 200 ms; a null here shows that nothing followed the single upload.
        assertNull(PoiServer.requestNow());
    }

    private static PoiSelectParam<Object, Object> param() {
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.userId = "u-sync";
        param.addressType = 2;
        param.city_id = 1;
        return param;
    }
}
