package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.JumpInfo;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Job 5: search history records saved, read back and deleted in the local database (the server
 * keeps no history, so the recommend list is composed with the local records).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private static final String REC_WITHOUT_HISTORY = "{\"errno\":0,\"is_support_history\":0,\"city_id\":1,"
            + "\"rec_poi_list\":[{\"base_info\":{\"poi_id\":\"s1\",\"displayname\":\"Server Place\",\"city_id\":1}},"
            + "{\"base_info\":{\"poi_id\":\"hist1\",\"displayname\":\"Museum\",\"city_id\":1}}]}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
        PoiServer.reply("/mapapi/recommend", REC_WITHOUT_HISTORY);
    }

    @Test
    public void historySavedReadBackAndDeleted() throws Exception {
        IPoiBaseApi api = PoiBaseApiFactory.createDidiApi(app);
        PoiSelectParam<Object, Object> param = destinationParam();
        // The first recommend reply tells that the server keeps no history.
        Replies<RpcRecSug> first = new Replies<>();
        api.getRecommendList(param, first);
        first.await();
        assertFalse(PoiBaseLibCommonUtil.isSupportSendHistory(app));

        // Saved: a picked place goes to the local store (and not to the server); the stored copy
        // drops the jump text, the picked place keeps it.
        RpcPoi picked = poi("hist1", "Museum");
        picked.extend_info = new RpcPoiExtendInfo();
        picked.extend_info.jumpInfo = new JumpInfo();
        picked.extend_info.jumpInfo.content = "Open";
        api.recordClickPoi(param, picked, new Replies<HttpResultBase>());
        assertEquals("Open", picked.extend_info.jumpInfo.content);

        // Read back: it heads the next recommend list, marked local, without its server duplicate.
        Replies<RpcRecSug> rec = new Replies<>();
        api.getRecommendList(param, rec);
        rec.await();
        assertEquals("hist1", rec.reply.rec_poi_list.get(0).base_info.poi_id);
        assertTrue(rec.reply.rec_poi_list.get(0).isLocal);
        assertEquals("sug_local", rec.reply.rec_poi_list.get(0).base_info.srctag);
        assertEquals(2, rec.reply.rec_poi_list.size());

        // Deleted: gone from the local store; with history off no request is sent.
        Replies<HttpResultBase> deleted = new Replies<>();
        api.poiDelete2(param, poi("hist1", "Museum"), deleted);
        assertNotNull(deleted.reply);
        Replies<RpcRecSug> after = new Replies<>();
        api.getRecommendList(param, after);
        after.await();
        assertEquals("s1", after.reply.rec_poi_list.get(0).base_info.poi_id);
        assertFalse(after.reply.rec_poi_list.get(0).isLocal);
        for (int i = 0; i < 3; i++) {
            assertEquals("/mapapi/recommend", PoiServer.request().getRequestUrl().encodedPath());
        }
        assertNull(PoiServer.requestNow());
    }

    @Test
    public void deleteGoesToServerWithUserWhenServerKeepsHistory() throws Exception {
        PoiServer.reply("/mapapi/poidelete", "{\"errno\":0}");
        PoiBaseApiFactory.createDidiApi(app);
        PoiBaseLibCommonUtil.setSupportSendHistory(app, true);
        Replies<HttpResultBase> deleted = new Replies<>();

        PoiBaseApiFactory.createDidiApi(app).poiDelete2(destinationParam(), poi("hist2", "Park"), deleted);
        deleted.await();

        assertEquals(0, deleted.reply.errno);
        RecordedRequest request = PoiServer.request();
        assertEquals("GET", request.getMethod());
        assertEquals("u-hist", request.getRequestUrl().queryParameter("user_id"));
        assertEquals("hist2", request.getRequestUrl().queryParameter("poiid"));
    }

    private static PoiSelectParam<Object, Object> destinationParam() {
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.addressType = 2;
        param.city_id = 1;
        param.userId = "u-hist";
        return param;
    }

    private static RpcPoi poi(String id, String name) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = id;
        info.displayname = name;
        info.city_id = 1;
        info.srctag = "sug";
        return new RpcPoi(info);
    }
}
