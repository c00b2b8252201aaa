/*
 * Declares callbacks from a header: address and city queries with the address type and button
 * text, city search field focus changes, and switching between city and address views.
 */
package com.sdk.address;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

public interface IHeaderItemListener {
    void onQueryAddress(int addressType, PoiSelectParam mPoiSelectParam, String btnText);
    void onQueryCity(int addressType, String btnText);
    void onCityEditGetFocus(boolean flag, EditText searchView);
    void onShowCityAndHideAddress();
    void onHideCityAndShowAddress();

}
