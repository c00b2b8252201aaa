/*
 * Declares entry points that open address-related pages for a result: each takes the calling
 * Activity, a parameter object and a request code returned with the result. Some also take a map
 * choose type string passed to the page, and the address, POI and departure confirm methods may
 * throw AddressException.
 */
package com.sdk.address;

import android.app.Activity;

import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;

public interface IDidiAddressApi {
    /**
     * AddressActivity.
     *
     * @throws AddressException
     */
    void selectAddress(final Activity activity,
                       final AddressParam addressParam,
                       final int requestCode,
                       final boolean isClearTop) throws AddressException;

    /**
     * PoiSelectActivity.
     * @throws AddressException
     */
    void selectPoiSelect(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode, final boolean isClearTop) throws AddressException;


    /**
     * DepartureConfirmActivity
     *
     * @throws AddressException
     */
    void selectDepartureConfirm(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode) throws AddressException;

    /**
     * MiniBusDepartureConfirmActivity
     */
    void selectMiniBusDepartureConfirm(Activity activity, PoiSelectParam poiSelectParam, int departure_confirm_address_requset, String mapChooseType);
        /**
     * 目的地搜索Activity
     */
    void selectDestinationPoi(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode,
                              final String mapChooseType, final String model);

    /**
     * MiniBusDestinationConfirmActivity
     */
    void selectMiniBusDestinationConfirm(Activity activity, PoiSelectParam poiSelectParam, int destination_confirm_address_requset, String mapChooseType);

    /**
     * SearchConfirmActivity
     */
    void selectSearchPoi(Activity activity, PoiSelectParam poiSelectParam, int destination_confirm_address_requset, String mapChooseType);
}
