/*
 * Declares the remote POI endpoints as annotated methods of an RpcService interface, so the RPC
 * framework builds the calls from the annotations rather than from code here. Each method names a
 * path under the shared /mapapi prefix and takes its query values as a map. Some methods also take
 * a second map that is sent as the POST body. Each Gson-decoded result reaches a typed Callback on
 * the main thread. Callers build the maps, call one method and handle the result or failure in the
 * callback; nothing here keeps state between calls.
 */
package com.sdk.poibase;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.rpc.annotation.Transportation;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.util.Map;

/**
 * The interceptor, the /mapapi prefix and the RootCATransporter transport are set on the
 * interface, so they apply to every endpoint below.
 */
@Interception(UrlRpcInterceptorV2.class)
@Path("/mapapi")
@Transportation(value = RootCATransporter.class)
public interface RpcPoiService extends RpcService {

	/**
	 * No HTTP verb annotation is given here, so the framework default applies; the parameter map
	 * is the only request input.
	 */
	@Path("/textsearch")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void getSugPoiList(@QueryParameter("") Map<String, Object> parameters,
			@TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);


	/**
	 * Geocode results decode into RpcRecSug, the same type as text search, so one parser serves
	 * both callbacks.
	 */
	@Path("/geocode")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void getGeocodeResult(@QueryParameter("") Map<String, Object> parameters,
					@TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

	/**
	 * POST whose formParams map is form-encoded by FormSerializer, while parameters still go in
	 * the query string.
	 */
	@Post
	@Path("/recommend")
	@Deserialization(GsonDeserializer.class)
	@Serialization(FormSerializer.class)
	void getRecommendPoiList(@QueryParameter("") Map<String, Object> parameters,
							 @BodyParameter("") Map<String, Object> formParams,
							 @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

	/**
	 * Decoded into ReverseGeoResult; like most other methods here, the callback runs on the main
	 * thread, so UI can be touched directly.
	 */
	@Path("/reversegeo")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void getReversePoiResult(@QueryParameter("") Map<String, Object> parameters,
					@TargetThread(ThreadType.MAIN) Callback<ReverseGeoResult> callback);

	/**
	 * The reply only carries the generic HttpResultBase status, not POI data.
	 */
	@Path("/recordclickpoi")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void recordClickPoi(@QueryParameter("") Map<String, Object> parameters,
					@TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

	/**
	 * The only POST here whose body is JSON: GsonSerializer writes formParams with an
	 * application/json content type, unlike the form-encoded POSTs.
	 */
	@Post(contentType="application/json")
	@Path("/getpoidetail")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void getPoiDetail(@QueryParameter("") Map<String, Object> parameters,
			@BodyParameter("") Map<String, Object> formParams,
			@TargetThread(ThreadType.MAIN) Callback<PoiDetailInfo> callback);

	/**
	 * Form-encoded POST like getRecommendPoiList, but decoded into ParkLineInfo.
	 */
	@Post
	@Path("/getparkline")
	@Deserialization(GsonDeserializer.class)
	@Serialization(FormSerializer.class)
	void getParkLine(@QueryParameter("") Map<String, Object> parameters,
					@BodyParameter("") Map<String, Object> formParams,
					@TargetThread(ThreadType.MAIN) Callback<ParkLineInfo> callback);

	/**
	 * Explicit GET carrying only query parameters; the result is a bare status.
	 */
	@Get
	@Path("/clearhistory")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void clearHistory(@QueryParameter("") Map<String, Object> parameters,
					 @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

	/**
	 * This endpoint and startinfo below share the ReverseStationsInfo result type and the same
	 * form-POST shape.
	 */
	@Post
	@Path("/poiinfo")
	@Deserialization(GsonDeserializer.class)
	@Serialization(FormSerializer.class)
	void getPoiList(@QueryParameter("") Map<String, Object> parameters,
							 @BodyParameter("") Map<String, Object> formParams,
							 @TargetThread(ThreadType.MAIN) Callback<ReverseStationsInfo> callback);

	@Post
	@Path("/startinfo")
	@Deserialization(GsonDeserializer.class)
	@Serialization(FormSerializer.class)
	void getStartInfos(@QueryParameter("") Map<String, Object> parameters,
			@BodyParameter("") Map<String, Object> formParams,
			@TargetThread(ThreadType.MAIN) Callback<ReverseStationsInfo> callback);

	@Path("/gethomeandcompany")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void getCommonAddress(@QueryParameter("") Map<String, Object> parameters,
			@TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

	/**
	 * Sends its update in a form body and gets back only a status object.
	 */
	@Post
	@Path("/batchUpdateHcInfo")
	@Deserialization(GsonDeserializer.class)
	@Serialization(FormSerializer.class)
	void batchUpdateHcInfo(@QueryParameter("") Map<String, Object> parameters,
			@BodyParameter("") Map<String, Object> formParams,
			@TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

	@Path("/getminibus_stationinfo")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void getMiniBusStationInfo(@QueryParameter("") Map<String, Object> parameters,
							 @TargetThread(ThreadType.MAIN) Callback<MiniBusStationInfoResult> callback);

	/**
	 * The only endpoint with its own connect timeout of 5000; the others use the framework
	 * default.
	 */
	@Get()
	@Timeout(connectTimeout = 5000)
	@Path("/poidelete")
	@Deserialization(GsonDeserializer.class)
	@Serialization(GsonSerializer.class)
	void poiDelete2(@QueryParameter("") Map<String, Object> parameters,
								@TargetThread(ThreadType.MAIN) RpcService.Callback<HttpResultBase> callback);

	/**
	 * Form-encoded POST whose reply decodes into DestinationPointInfo.
	 */
	@Post
	@Path("/endinfo")
	@Deserialization(GsonDeserializer.class)
	@Serialization(FormSerializer.class)
	void getDestationInfor(@QueryParameter("") Map<String, Object> parameters,
						   @BodyParameter("") Map<String, Object> formParams,
						   @TargetThread(ThreadType.MAIN) RpcService.Callback<DestinationPointInfo> callback);
}
