/*
 * Screen callbacks for the loading, empty, error and filled states of a station lookup.
 */
package com.sdk.address.station.view;

import java.util.List;

public interface IStationSelectView {

    void showLoadingView();

    void showEmptyView();

    void showErrorView();

    <T> void updateStationsView(List<T> stations);
}
