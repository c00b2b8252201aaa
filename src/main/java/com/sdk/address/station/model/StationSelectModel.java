/*
 * Fetches airport stations through a poi base API built once in the constructor, picking its
 * variant by the isGlobalRequest flag. It forwards the response or IOException to the caller's
 * callback.
 */
package com.sdk.address.station.model;

import android.content.Context;

import com.sdk.poibase.BaseModel;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;

import java.io.IOException;

/**
 * 站点选择数据提供者.
 */
public class StationSelectModel extends BaseModel implements IStationSelectModel {

    private IPoiBaseApi mIPoiBaseApi;

    public StationSelectModel(Context context, boolean isGlobalRequest) {
        super(context);
        mIPoiBaseApi = PoiBaseApiFactory.createDidiApi(context, isGlobalRequest);
    }

    @Override
    public <T> void getStations(AirportParam param, final ResultCallback<T> callback) {
        // The response is cast unchecked to T, so callers must type the callback for AirportList.
        // A null callback means both outcomes are silently dropped.
        mIPoiBaseApi.getAirports(param, new IHttpListener<AirportList>() {
            @Override
            public void onSuccess(AirportList response) {
                if (callback != null) {
                    callback.onSuccess((T) response);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (callback != null) {
                    callback.failure(e);
                }
            }
        });
    }
}
