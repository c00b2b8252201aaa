package com.sdk.poibase.model.station;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Transportation;

import java.util.Map;

/**
 * The station requests of the place server, beside RpcPoiService under the same base URL.
 */
@Interception(UrlRpcInterceptorV2.class)
@Path("/mapapi")
@Transportation(value = RootCATransporter.class)
public interface RpcStationService extends RpcService {

    /**
     * The airports of an area; all parameters travel in the query string.
     */
    @Get
    @Path("/getairport")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    void getAirports(@QueryParameter("") Map<String, Object> parameters,
                     @TargetThread(ThreadType.MAIN) Callback<AirportList> callback);
}
