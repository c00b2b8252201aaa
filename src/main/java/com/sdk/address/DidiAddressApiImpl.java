/*
 * Opens the address, POI, departure and destination confirm, search and city pages by building
 * Intents and starting them for a result on the caller's Activity, so results return through that
 * Activity's onActivityResult with the given request code. Most launchers share one pattern:
 * return silently on a null Activity, put the parameter object under "ExtraAddressParam", attach
 * the optional theme under "extraTheme", add clear-top flags when asked, then override the
 * transition animation. selectAddress adds a step: without a usable city it first opens the city
 * page and waits for a local broadcast with the chosen city before opening the address page.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.confirm.departure.DepartureConfirmActivity;
import com.sdk.address.address.confirm.departure.MiniBusDepartureConfirmActivity;
import com.sdk.address.address.confirm.destination.MiniBusDestinationConfirmActivity;
import com.sdk.address.address.confirm.search.SearchConfirmActivity;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.track.CityTrack;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.util.ParamUtil;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.concurrent.Executor;

public class DidiAddressApiImpl implements IDidiAddressApi {

    /**
     * Optional theme; when null no "extraTheme" extra is added. The search and minibus destination
     * pages never receive it.
     */
    private DidiAddressTheme mTheme = null;

    private String uid = "";
    //AsyncTask.THREAD_POOL_EXECUTOR 并行
    public Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Package-private, so callers get instances from DidiAddressApiFactory; the theme may be null.
     */
    DidiAddressApiImpl(DidiAddressTheme mTheme) {
        this.mTheme = mTheme;
    }

    DidiAddressApiImpl() {
        this(null);
    }

    @Override
    public void selectAddress(final Activity activity, final AddressParam param, final int requestCode, final boolean isClearTop) throws AddressException {
        // A null Activity makes the call a no-op; param must be non-null because its fields are
        // read next.
        if (activity == null) {
            return;
        }
        // The city picker is forced when the request city id is below 1, or the target address is
        // missing or has a city id below 1; e.g. city_id 5 with a null targetAddress still forces
        // it.
        if (param.city_id < 1 || (param.targetAddress == null || param.targetAddress.city_id < 1)) {
            //强制选择城市的广播接收
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Also guards a null intent; the filter alone would not.
                    if (intent != null && "sdk_address_city_selected_action_for_inner".equals(intent.getAction())) {
                        // Unregistered before the city is examined, so each forced pick resumes
                        // the flow at most once, even when this broadcast carries no valid city.
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                        try {
                            RpcCity city = (RpcCity) intent.getSerializableExtra("city");
                            // A missing city or an id below 1 ends the flow here with nothing
                            // started.
                            if (city != null && city.cityId >= 1) {
                                // A target address at the city's coordinates makes the param pass
                                // the city check; both targetAddress and city_id are written into
                                // the caller's param object.
                                RpcPoiBaseInfo poiBaseInfo = new RpcPoiBaseInfo();
                                poiBaseInfo.lat = city.lat;
                                poiBaseInfo.lng = city.lng;
                                poiBaseInfo.city_id = city.cityId;
                                poiBaseInfo.city_name =city.name;
                                param.targetAddress = poiBaseInfo;
                                param.city_id = poiBaseInfo.city_id;
                                // Calls the implementation directly, skipping the city check, with
                                // the original requestCode and isClearTop; any exception,
                                // including AddressException from the parameter check, is
                                // swallowed by the catch below.
                                selectAddressImplement(activity, param, requestCode,isClearTop);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }, new IntentFilter("sdk_address_city_selected_action_for_inner"));

            CityTrack.trackForceSelectCityFirst(param.addressType);
            CityParam cityParam = new CityParam();
            // A fontScale of 0 is treated as not set, leaving CityParam's own value.
            if (param.fontScale != 0) {
                cityParam.fontScale = param.fontScale;
            }
            // The top city tab is hidden and the selectable cities come from the address request.
            cityParam.isDisplayTopCityTab = false;
            cityParam.setCities(param.getCities());
            // selectCity writes its requestCode argument into cityParam again, so 1112 here and
            // below stay in step; the three-argument selectCity opens the picker with clear-top.
            cityParam.requestCode = 1112;
            selectCity(activity, cityParam, 1112);
        } else {
            // A known city skips the picker and opens the address page directly.
            selectAddressImplement(activity, param, requestCode, isClearTop);
        }
    }

    /**
     * ParamUtil.checkAddressParam runs first and may throw AddressException before any page
     * starts; the address page slides in from the bottom.
     */
    private void selectAddressImplement(final Activity activity, final AddressParam param, final int requestCode, final boolean isClearTop) throws AddressException {
        ParamUtil.checkAddressParam(param);
        final Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the page in the task and
        // finishes the pages above it, instead of stacking a new copy.
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // overridePendingTransition must come right after the start call to apply to this
        // transition; 0 means the current page has no exit animation.
        activity.overridePendingTransition(R.anim.poi_one_address_bottom_in,
                0);
    }

    @Override
    public void selectPoiSelect(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode, final boolean isClearTop) throws AddressException {
        if (activity == null) {
            return;
        }
        selectPoiSelectImplement(activity, poiSelectParam, requestCode, isClearTop);
    }

    private void selectPoiSelectImplement(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode, final boolean isClearTop) throws AddressException {

        final Intent intent = new Intent(activity, PoiSelectActivity.class);
        intent.putExtra("ExtraAddressParam", poiSelectParam);
        intent.putExtra("status_bar_transparent_listener" , false);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // Only this launcher uses the theme's own enter and exit animations; without a theme it
        // uses right-in with no exit animation.
        if (mTheme != null) {
            activity.overridePendingTransition(mTheme.enterPageAnim, mTheme.exitPageAnim);
        } else {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in,
                    0);
        }
    }

    @Override
    public void selectDepartureConfirm(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode) throws AddressException {
        // The interface form always clears top.
        selectDepartureConfirm(activity, poiSelectParam, requestCode, true);
    }

    public void selectDepartureConfirm(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode, final boolean isClearTop) throws AddressException {
        if (activity == null) {
            return;
        }
        selectsDepartureConfirmImplement(activity, poiSelectParam, requestCode, isClearTop);
    }

    private void selectsDepartureConfirmImplement(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode, final boolean isClearTop) throws AddressException {

        final Intent intent = new Intent(activity, DepartureConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener" , false);
        intent.putExtra("ExtraAddressParam", poiSelectParam);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in,
                0);
    }

    @Override
    public void selectMiniBusDepartureConfirm(Activity activity, PoiSelectParam poiSelectParam, int requestCode,
                                              String mapChooseType) {
        // The interface form defaults isClearTop to false, unlike departure confirm, which
        // defaults to true.
        selectMiniBusDepartureConfirm(activity, poiSelectParam, requestCode, mapChooseType, false);
    }

    public void selectMiniBusDepartureConfirm(Activity activity, PoiSelectParam poiSelectParam, int requestCode,
                                              String mapChooseType, boolean isClearTop) {
        if (activity == null) {
            return;
        }
        selectsMiniBusDepartureConfirmImplement(activity, poiSelectParam, requestCode, mapChooseType, isClearTop);
    }

    private void selectsMiniBusDepartureConfirmImplement(final Activity activity, final PoiSelectParam poiSelectParam, final int requestCode,
                                                         String mapChooseType, final boolean isClearTop) {

        final Intent intent = new Intent(activity, MiniBusDepartureConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener" , false);
        intent.putExtra("ExtraAddressParam",poiSelectParam);
        // mapChooseType is passed to the page unchanged under "map_choose_type_param".
        intent.putExtra("map_choose_type_param", mapChooseType);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in,
                0);
    }

    @Override
    public void selectDestinationPoi(Activity activity, PoiSelectParam poiSelectParam, int requestCode,
                              String mapChooseType, String btnText) {
         if (activity == null) {
            return;
        }
        // A fast repeated click drops the call, then the search page opens through selectSearchPoi
        // with the same request code and map choose type.
        if (PoiSelectorCommonUtil.isFastClickActive()) {
            return;
        }
        selectSearchPoi(activity,poiSelectParam,requestCode,mapChooseType);

    }

    @Override
    public void selectMiniBusDestinationConfirm(Activity activity, PoiSelectParam poiSelectParam, int requestCode,
                                                String mapChooseType) {
        if (activity == null) {
            return;
        }
        // The interface form defaults isClearTop to false; the null check repeats in the
        // five-argument form.
        selectMiniBusDestinationConfirm(activity, poiSelectParam, requestCode,mapChooseType, false);
    }

    public void selectMiniBusDestinationConfirm(Activity activity, PoiSelectParam poiSelectParam, int requestCode,
                                                String mapChooseType, boolean isClearTop) {
        if (activity == null) {
            return;
        }
        // The fast-click guard also applies here, so a rapid second tap launches nothing.
        if (PoiSelectorCommonUtil.isFastClickActive()) {
            return;
        }
        // This page gets no theme extra and no status bar extra, unlike most launchers.
        Intent intent = new Intent(activity, MiniBusDestinationConfirmActivity.class);
        intent.putExtra("ExtraAddressParam", poiSelectParam);
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in,
                0);
    }


    @Override
    public void selectSearchPoi(Activity activity, PoiSelectParam poiSelectParam, int requestCode, String mapChooseType) {
        if (activity == null) {
            return;
        }
        // No clear-top flags and no theme; the fast-click guard applies only when reached through
        // selectDestinationPoi.
        final Intent intent = new Intent(activity, SearchConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener" , false);
        intent.putExtra("ExtraAddressParam", poiSelectParam);
        intent.putExtra("map_choose_type_param", mapChooseType);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in,
                0);
    }

    public void selectCity(Activity activity, CityParam cityParam, int requestCode) {
        // Defaults to clear-top.
        selectCity(activity, cityParam, requestCode, true);
    }

    public void selectCity(Activity activity, CityParam cityParam, int requestCode, boolean isClearTop) {
        if (activity == null) {
            return;
        }
        // The request code is stored in the param so the city page receives it inside its extra as
        // well.
        cityParam.requestCode = requestCode;
        activity.startActivityForResult(getToCityActivityIntent(activity, cityParam, isClearTop), requestCode);

        activity.overridePendingTransition(R.anim.poi_one_address_right_in,
                0);
    }


    /**
     * Only builds the Intent; the caller starts it and sets the animation.
     */
    private Intent getToCityActivityIntent(Activity activity, CityParam cityParam, boolean isClearTop) {
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("ExtraCityParam", cityParam);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

}
