/*
 * Declares the same five callbacks as IHeaderItemListener: address and city queries, city search
 * field focus changes, and switching between the city and address views.
 */
package com.sdk.address;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

public interface IHeaderViewListener {
    void onQueryAddress(int addressType, PoiSelectParam mPoiSelectParam, String btnText);
    void onQueryCity(int addressType, String btnText);
    void onCityEditGetFocus(boolean flag, EditText searchView);
    void onShowCityAndHideAddress();
    void onHideCityAndShowAddress();
}
