/*
 * Tests reverse geocoding of a point. A successful reply is parsed into a ReverseGeoResult, and
 * the request carries select_lat, select_lng and lang from the param. A 500 status makes the
 * listener hear onFail and leaves reply null.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 3: a point gives its address; a reply without results reports the failure. */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodeTest {

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
    }

    @Test
    public void pointGivesItsAddress() throws Exception {
        // The result list field is named rego_result, and the reply uses it with that spelling.
        PoiServer.reply("/mapapi/reversegeo", "{\"errno\":0,\"city_id\":1,\"city_name\":\"Beijing\",\"rego_result\":["
                + "{\"base_info\":{\"poi_id\":\"g1\",\"displayname\":\"Tiananmen\",\"address\":\"Chang'an Ave\"}}]}");
        ReverseGeoParam param = new ReverseGeoParam();
        param.targetAddress = point(39.9087, 116.3975);
        param.lang = "en-US";
        Replies<ReverseGeoResult> replies = new Replies<>();

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getReversePoiResult(param, replies);
        replies.await();

        assertEquals("Tiananmen", replies.reply.rego_result.get(0).base_info.displayname);
        assertEquals("Beijing", replies.reply.city_name);
        RecordedRequest request = PoiServer.request();
        // The coordinates are sent as their decimal text, so 39.9087 arrives as "39.9087".
        assertEquals("39.9087", request.getRequestUrl().queryParameter("select_lat"));
        assertEquals("116.3975", request.getRequestUrl().queryParameter("select_lng"));
        assertEquals("en-US", request.getRequestUrl().queryParameter("lang"));
    }

    @Test
    public void replyWithoutResultsReportsFailure() throws Exception {
        // A bare 500 with no body, set through the MockResponse form of reply.
        PoiServer.reply("/mapapi/reversegeo", new MockResponse().setResponseCode(500));
        ReverseGeoParam param = new ReverseGeoParam();
        param.targetAddress = point(39.9, 116.4);
        Replies<ReverseGeoResult> replies = new Replies<>();

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getReversePoiResult(param, replies);
        // await returns once either callback has set heard, so the failure path does not wait the
        // full ten seconds.
        replies.await();

        assertNotNull(replies.failure);
        // A null reply shows onSuccess never ran.
        assertNull(replies.reply);
    }

    /**
     * Only lat and lng are set, and the point has no place id.
     */
    private static RpcPoiBaseInfo point(double lat, double lng) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.lat = lat;
        info.lng = lng;
        return info;
    }
}
