/*
 * Sits between the station screen and the model. getStations puts the view into loading, asks the
 * model for the city's airports, then moves the view to the wheel, empty or error state. The
 * filtered airport list is the only state kept between calls. getSelectedAirport and
 * getAirportIndex read positions in that list, and those positions match the wheel rows built from
 * the same list.
 */
package com.sdk.address.station.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.address.station.model.IStationSelectModel;
import com.sdk.address.station.model.StationSelectModel;
import com.sdk.address.station.view.IStationSelectView;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.station.Airport;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StationSelectPresenter implements IStationSelectPresenter {

    private IStationSelectModel mModel;

    private IStationSelectView mView;

    /**
     * Starts empty, so index lookups before the first response return null or -1 instead of
     * failing.
     */
    private List<Airport> airportList = new ArrayList<>(0);

    public StationSelectPresenter(boolean isGlobalRequest, Context context, IStationSelectView iStationView) {
        mModel = new StationSelectModel(context, isGlobalRequest);
        mView = iStationView;
    }

    @Override
    public Airport getSelectedAirport(int selectedIndex) {
        // Negative or out-of-range indexes yield null; for example, index 5 with three kept
        // airports gives null.
        if (selectedIndex >= 0 && airportList.size() > selectedIndex) {
            return airportList.get(selectedIndex);
        }
        return null;
    }

    @Override
    public void getStations(AirportParam param) {
        mView.showLoadingView();
        mModel.getStations(param, new ResultCallback<AirportList>() {
            @Override
            public void success(AirportList airportList) {
                // A null response, null data or zero entries all clear the kept list, so a stale
                // airport can no longer be returned by index.
                if (airportList != null && airportList.data != null && airportList.data.size() > 0) {
                    // Wheel positions follow this list; airports without a display name
                    // are left out of both, so indexes stay aligned.
                    List<Airport> shownAirports = new ArrayList<>();
                    List<String> stationStrings = new ArrayList<>();
                    for (Airport mAirports : airportList.data) {
                        if (!TextUtils.isEmpty(mAirports.displayname)) {
                            shownAirports.add(mAirports);
                            stationStrings.add(mAirports.displayname);
                        }
                    }
                    // The list is swapped only after filtering, so the kept list and the wheel
                    // strings always have the same length and order.
                    StationSelectPresenter.this.airportList = shownAirports;
                    mView.updateStationsView(stationStrings);
                } else {
                    StationSelectPresenter.this.airportList.clear();
                    mView.showEmptyView();
                }
            }

            @Override
            public void failure(IOException e) {
                // A failure leaves the previously kept list untouched; only the view changes.
                mView.showErrorView();
            }
        });

    }

    @Override
    public int getAirportIndex(String poiId) {
        // A null or empty id returns -1 at once. Otherwise ids are compared case-insensitively and
        // the first match wins, with -1 when none matches.
        if (TextUtils.isEmpty(poiId)) {
            return -1;
        }
        for (int i = 0; i < airportList.size(); i++) {
            if (poiId.equalsIgnoreCase(airportList.get(i).poiid)) {
                return i;
            }
        }
        return -1;
    }

}
