/*
 * Tests getRecommendList against the shared REPLY. The first test sends an AddressParam with type
 * 2 and city 1. It checks that the single reply place is parsed and that the POST to
 * /mapapi/recommend carries place_type 2. The second test sends a PoiSelectParam twice:
 * request_page_num is absent while the page number is left at its default, and it is sent as 2
 * once set.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.poibase.model.recsug.RpcRecSug;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 2: the recommendation list for a place type. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    /**
     * One recommended place, r1, with is_support_history 1, reused by both tests.
     */
    private static final String REPLY = "{\"errno\":0,\"is_support_history\":1,\"rec_poi_list\":["
            + "{\"base_info\":{\"poi_id\":\"r1\",\"displayname\":\"Airport T2\",\"city_id\":1}}]}";

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
    }

    @Test
    public void recommendationsForDestinations() throws Exception {
        PoiServer.reply("/mapapi/recommend", REPLY);
        AddressParam param = new AddressParam();
        param.addressType = 2;
        param.city_id = 1;
        Replies<RpcRecSug> replies = new Replies<>();

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getRecommendList(param, replies);
        replies.await();

        // A null failure shows the reply came through onSuccess.
        assertNull(replies.failure);
        assertEquals("Airport T2", replies.reply.rec_poi_list.get(0).base_info.displayname);
        RecordedRequest request = PoiServer.request();
        assertEquals("POST", request.getMethod());
        assertEquals("/mapapi/recommend", request.getRequestUrl().encodedPath());
        // place_type carries the param's addressType, here 2.
        assertEquals("2", request.getRequestUrl().queryParameter("place_type"));
    }

    @Test
    public void pageNumberSentOnlyWhenPositive() throws Exception {
        PoiServer.reply("/mapapi/recommend", REPLY);
        // requestPageNum is left at its default, so the first request must omit it.
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.addressType = 2;
        Replies<RpcRecSug> first = new Replies<>();
        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getRecommendList(param, first);
        first.await();
        // The reply was awaited first, so each request() takes the request of the call just made.
        assertNull(PoiServer.request().getRequestUrl().queryParameter("request_page_num"));

        param.requestPageNum = 2;
        Replies<RpcRecSug> second = new Replies<>();
        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getRecommendList(param, second);
        second.await();
        assertEquals("2", PoiServer.request().getRequestUrl().queryParameter("request_page_num"));
        // heard set on the second listener shows its reply arrived through one of the two
        // callbacks.
        assertTrue(second.heard);
    }
}
