/*
 * Tests text search suggestions through getTextSearchList. The test keeps the reply and failure in
 * its own fields, written by an inline listener, and polls them through PoiServer.await. With a
 * query and city 1, both results are parsed and the request carries query, urbo 1 and place_type
 * 2. With city_id -1, urbo is left out and caller_id is map_default.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.recsug.RpcRecSug;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 1: a query with a city gives the suggestion list from the server's reply. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionTest {
    /**
     * JUnit builds a fresh instance for each test method, so these fields start null in each test.
     */
    private RpcRecSug reply;
    private IOException failure;

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
    }

    @Test
    public void queryWithCityGivesSuggestions() throws Exception {
        PoiServer.reply("/mapapi/textsearch", "{\"errno\":0,\"search_id\":\"s1\",\"result\":["
                + "{\"base_info\":{\"poi_id\":\"p1\",\"displayname\":\"Central Station\",\"lat\":39.9,\"lng\":116.4}},"
                + "{\"base_info\":{\"poi_id\":\"p2\",\"displayname\":\"West Station\",\"lat\":39.8,\"lng\":116.3}}]}");
        AddressParam param = new AddressParam();
        param.query = "station";
        param.city_id = 1;
        param.addressType = 2;

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getTextSearchList(param, listener());
        // Idles the main looper for up to ten seconds until either field is set; if neither is,
        // the assertions below fail.
        PoiServer.await(() -> reply != null || failure != null);

        assertNull(failure);
        assertEquals(2, reply.result.size());
        assertEquals("Central Station", reply.result.get(0).base_info.displayname);
        RecordedRequest request = PoiServer.request();
        assertEquals("/mapapi/textsearch", request.getRequestUrl().encodedPath());
        assertEquals("station", request.getRequestUrl().queryParameter("query"));
        // urbo carries the param's city_id, here 1.
        assertEquals("1", request.getRequestUrl().queryParameter("urbo"));
        assertEquals("2", request.getRequestUrl().queryParameter("place_type"));
    }

    @Test
    public void noCityLeavesOutUrbo() throws Exception {
        PoiServer.reply("/mapapi/textsearch", "{\"errno\":0,\"result\":[]}");
        AddressParam param = new AddressParam();
        param.query = "station";
        // A city_id of -1 is the case that must leave urbo out of the query.
        param.city_id = -1;

        PoiBaseApiFactory.createDidiApi(RuntimeEnvironment.getApplication()).getTextSearchList(param, listener());
        PoiServer.await(() -> reply != null || failure != null);

        assertNotNull(reply);
        RecordedRequest request = PoiServer.request();
        assertNull(request.getRequestUrl().queryParameter("urbo"));
        // caller_id is map_default in this request, as the param sets no caller.
        assertEquals("map_default", request.getRequestUrl().queryParameter("caller_id"));
    }

    /**
     * Each call returns a new listener that writes this test instance's reply and failure fields.
     */
    private IHttpListener<RpcRecSug> listener() {
        return new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                reply = rpcRecSug;
            }

            @Override
            public void onFail(IOException e) {
                failure = e;
            }
        };
    }
}
