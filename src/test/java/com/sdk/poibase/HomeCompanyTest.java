/*
 * Tests reading, setting and deleting the home and company addresses for a user. A
 * getCommonAddress read stores the server's home, company and switch in the AddressRepository
 * singleton, which PoiServer.start drops before each test so that it is rebuilt for this server.
 * Set and delete go through the repository's batch methods. Each returns true, hands the listener
 * a result before it returns, changes the local copy and posts to batchUpdateHcInfo with the
 * addresses that remain. The other two tests check the failure cases: a reply with errno 1 stores
 * nothing, and an empty user id leaves no home in the store.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sdk.poibase.homecompany.AddressModel;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.BatchAddressResult;
import com.sdk.poibase.homecompany.OnBatchAddressListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 4: home and company read, set and deleted through the API, stored locally and sent. */
@RunWith(RobolectricTestRunner.class)
public class HomeCompanyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PoiServer.start();
        // Both the set and the delete upload post here; the reply is registered again because
        // start clears replies.
        PoiServer.reply("/mapapi/batchUpdateHcInfo", "{\"errno\":0}");
    }

    @Test
    public void homeReadSetAndDeleted() throws Exception {
        // Read (from a destination page): the server's home and company are stored for the user.
        PoiServer.reply("/mapapi/gethomeandcompany", "{\"errno\":0,\"home_company_switch\":1,\"update_time\":100,"
                + "\"home_poi\":{\"base_info\":{\"poi_id\":\"h1\",\"displayname\":\"Old Home\"}},"
                + "\"company_poi\":{\"base_info\":{\"poi_id\":\"c1\",\"displayname\":\"Office\"}}}");
        Replies<RpcRecSug> read = new Replies<>();
        PoiBaseApiFactory.createDidiApi(app).getCommonAddress(param("u-home", 2), read);
        read.await();
        // Takes the gethomeandcompany request off the queue so that the next request() returns the
        // set's upload.
        PoiServer.request();
        // Obtained after createDidiApi, so this is the instance built against this test's server
        // rather than a dropped one.
        AddressRepository repository = AddressRepository.getInstance(app);
        AddressModel stored = repository.getHomeAndCompany("u-home");
        assertEquals("Old Home", stored.home.base_info.displayname);
        assertEquals("Office", stored.company.base_info.displayname);
        // home_company_switch 1 in the reply is what makes switchOn true.
        assertTrue(stored.switchOn);

        // Set (address type 3, home): stored at once and uploaded.
        PoiSelectParam<Object, Object> param = param("u-home", 3);
        BatchListener set = new BatchListener();
        // No await is needed: the local copy is changed and the listener already holds a result
        // when the call returns.
        assertTrue(repository.batchUpdateHcInfoUpdate(param, poi("h2", "New Home"), set));
        assertNotNull(set.result);
        assertEquals("New Home", repository.getLocalHome("u-home").base_info.displayname);
        RecordedRequest upload = PoiServer.request();
        assertEquals("/mapapi/batchUpdateHcInfo", upload.getRequestUrl().encodedPath());
        String body = URLDecoder.decode(upload.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"poi_id\":\"h2\""));
        // The upload carries the new home h2 together with the company c1 kept from the read, so
        // the whole pair is sent, not only the change.
        assertTrue(body, body.contains("\"poi_id\":\"c1\""));

        // Delete: gone locally, the upload carries no home.
        BatchListener delete = new BatchListener();
        // The same param, with address type 3, is reused, so the delete targets the home just set.
        assertTrue(repository.batchUpdateHcInfoDelete(param, delete));
        assertNotNull(delete.result);
        assertNull(repository.getLocalHome("u-home"));
        // Only the home is removed; the company from the read stays in the local store.
        assertEquals("Office", repository.getLocalCompany("u-home").base_info.displayname);
        String deleteBody = URLDecoder.decode(PoiServer.request().getBody().readUtf8(), "UTF-8");
        assertTrue(deleteBody, !deleteBody.contains("\"poi_id\":\"h2\""));
    }

    @Test
    public void serverErrorStoresNothing() throws Exception {
        // The reply carries a home despite errno 1, so a stored home could come only from ignoring
        // the error.
        PoiServer.reply("/mapapi/gethomeandcompany", "{\"errno\":1,\"home_poi\":{\"base_info\":{\"poi_id\":\"x\"}}}");
        Replies<RpcRecSug> read = new Replies<>();
        PoiBaseApiFactory.createDidiApi(app).getCommonAddress(param("u-err", 2), read);
        read.await();

        // The errno 1 reply still reaches onSuccess rather than onFail.
        assertEquals(1, read.reply.errno);
        assertNull(AddressRepository.getInstance(app).getLocalHome("u-err"));
    }

    @Test
    public void emptyUserLeavesStoreUntouched() {
        AddressRepository repository = AddressRepository.getInstance(app);
        // The return value is not checked; only the store's state afterwards matters.
        repository.batchUpdateHcInfoUpdate(param("", 3), poi("h3", "Nobody's Home"), new BatchListener());

        assertNull(repository.getLocalHome(""));
        // getHomeAndCompany returns a model even for the empty user here; only its home is checked
        // to be null.
        assertNull(repository.getHomeAndCompany("").home);
    }

    private static PoiSelectParam<Object, Object> param(String userId, int addressType) {
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.userId = userId;
        param.addressType = addressType;
        return param;
    }

    private static RpcPoi poi(String id, String name) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = id;
        info.displayname = name;
        return new RpcPoi(info);
    }

    /**
     * Keeps the success result and ignores failures, so a failed upload shows up as a null result.
     */
    private static final class BatchListener implements OnBatchAddressListener {
        BatchAddressResult result;

        @Override
        public void onBatchAddressSuccess(BatchAddressResult result) {
            this.result = result;
        }

        @Override
        public void onBatchAddressFail(IOException e) {
        }
    }
}
