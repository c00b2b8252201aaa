/*
 * Checks the park-line request for a start point. The server's reply is parsed into a ParkLineInfo
 * with its park area, icon text and icon position. The recorded request must be a POST with
 * order_id in the query and start_point in the form body. end_point must be absent even though an
 * end address is set, because the request type is the start one.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.parkline.ParkLineParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 7: the park line for a point, as the map element code asks for it. */
@RunWith(RobolectricTestRunner.class)
public class ParkLineTest {

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
    }

    @Test
    public void parkLineForStartPoint() throws Exception {
        // park_area is compared exactly as given, so the test shows it is passed through as a
        // string.
        PoiServer.reply("/mapapi/getparkline", "{\"errno\":0,\"search_id\":\"pk1\",\"park_area\":\"AQID\","
                + "\"icon_text\":\"Pick up here\",\"icon_position\":{\"base_info\":{\"lat\":39.9,\"lng\":116.4}}}");
        ParkLineParam param = new ParkLineParam();
        param.address = point("s1", 39.9, 116.4);
        // An end address is set on purpose, so the missing end_point in the body shows that the
        // start request type leaves it out.
        param.endAddress = point("e1", 40.0, 116.5);
        param.parkLineRequestType = ParkLineParam.START_REQUEST_TYPE;
        param.orderId = "o1";
        Replies<ParkLineInfo> replies = new Replies<>();

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication(), false).getParkLine(param, replies);
        replies.await();

        assertEquals("AQID", replies.reply.parkArea);
        assertEquals("Pick up here", replies.reply.iconText);
        // The lat and lng in the reply's icon_position make its base info count as non-empty.
        assertTrue(replies.reply.iconPosition.isBaseInforNotEmpty());
        RecordedRequest request = PoiServer.request();
        assertEquals("POST", request.getMethod());
        assertEquals("o1", request.getRequestUrl().queryParameter("order_id"));
        // The form body is URL-decoded before the field names are searched for.
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("start_point="));
        // The end point travels only with requests for the end.
        assertFalse(body, body.contains("end_point="));
    }

    private static RpcPoiBaseInfo point(String id, double lat, double lng) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = id;
        info.lat = lat;
        info.lng = lng;
        return info;
    }
}
