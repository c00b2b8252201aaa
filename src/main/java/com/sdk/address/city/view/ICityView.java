/*
 * Declares the view calls a city presenter makes, beyond the base IView, to show city lists,
 * errors, tabs and the current city.
 */
package com.sdk.address.city.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

public interface ICityView extends IView {
    /**
     * True means the screen is gone, so callers can skip UI work.
     */
    boolean isFragmentDetached();

    void showErrorView(String str, boolean z);

    void showNoSearchView();

    void updateCityTopTabViewVisible(boolean z);

    void updateCurrentCityView(boolean z);

    void updateCurrentCityView(boolean z, RpcCity rpcCity);

    void updateIndexControlViewVisible(boolean z);

    void updateSelectedTabView(int i);

    void updateView(ArrayList<RpcCity> arrayList, String str, boolean z);
}
