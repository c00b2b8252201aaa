/*
 * Holds the caller's city list together with the current tab and query. Every list shown is built
 * from citiesOfTab, and a search text narrows that subset further. Switching tab reruns the last
 * query, so a search survives the change. Entry points stop early when the fragment is detached,
 * but the methods that store a list, tab or query do so before that check.
 */
package com.sdk.address.city.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.address.R;
import com.sdk.address.city.view.ICityView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the city list that the caller handed in (the cities of AddressParam / PoiSelectParam /
 * CityParam) and filters it. With the top tab on, the list is split into domestic (tab 1) and
 * foreign (tab 2, roaming) cities.
 */
public class CityPresenter implements ICityPresenter {
    public static final int TAB_DOMESTIC = 1;
    public static final int TAB_FOREIGN = 2;

    private final Context mContext;
    private final ICityView mView;
    private final boolean isNeedDisplayCityTopTab;
    private final RpcCity mCurrentCity;
    private ArrayList<RpcCity> mCities;
    private int mCurrentTab;
    /**
     * Empty means no search; it is never null, because getCityWithSearchText maps null to empty.
     */
    private String mQuery = "";

    public CityPresenter(Context context, ICityView view, boolean isNeedDisplayCityTopTab, RpcCity currentCity) {
        this.mContext = context;
        this.mView = view;
        this.isNeedDisplayCityTopTab = isNeedDisplayCityTopTab;
        this.mCurrentCity = currentCity;
        // A roaming current city opens on the foreign tab; a null or domestic one opens on the
        // domestic tab.
        this.mCurrentTab = currentCity != null && currentCity.isRoamingCity() ? TAB_FOREIGN : TAB_DOMESTIC;
    }

    /**
     * No city-list request exists in the place API, so the list only comes from the caller: a
     * load without one shows the error view with retry.
     */
    @Override
    public void getCityList(int productId, boolean gatherHotCity, boolean isShowAllCity) {
        if (CollectionUtil.isEmpty(mCities)) {
            if (!mView.isFragmentDetached()) {
                // The retry flag is true, and the network error text is shown whenever no list was
                // handed in.
                mView.showErrorView(mContext.getString(R.string.poi_one_address_error_net), true);
            }
            return;
        }
        initalCities(mCities);
    }

    @Override
    public void initalCities(ArrayList<RpcCity> cities) {
        mCities = cities;
        if (mView.isFragmentDetached()) {
            return;
        }
        mView.updateCityTopTabViewVisible(isNeedDisplayCityTopTab);
        if (isNeedDisplayCityTopTab) {
            mView.updateSelectedTabView(mCurrentTab);
        }
        mView.updateCurrentCityView(isNeedDisplayCityTopTab, mCurrentCity);
        mView.updateIndexControlViewVisible(true);
        // With the top tab off, citiesOfTab returns every non-null city.
        mView.updateView(citiesOfTab(), "", isNeedDisplayCityTopTab);
    }

    @Override
    public void getCityWithSearchText(String query) {
        mQuery = query == null ? "" : query;
        if (mView.isFragmentDetached()) {
            return;
        }
        if (TextUtils.isEmpty(mQuery)) {
            // Clearing the query brings back the current-city row and the index bar along with the
            // full tab list.
            mView.updateCurrentCityView(true);
            mView.updateIndexControlViewVisible(true);
            mView.updateView(citiesOfTab(), "", isNeedDisplayCityTopTab);
            return;
        }
        // Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device
        // locale, e.g. "Par" matches "paris".
        String lower = mQuery.toLowerCase(Locale.ROOT);
        ArrayList<RpcCity> result = new ArrayList<>();
        for (RpcCity city : citiesOfTab()) {
            // Matches on either the name or extra_city_name.
            if (matches(city.name, lower) || matches(city.extra_city_name, lower)) {
                result.add(city);
            }
        }
        mView.updateCurrentCityView(false);
        mView.updateIndexControlViewVisible(false);
        if (result.isEmpty()) {
            mView.showNoSearchView();
        } else {
            mView.updateView(result, mQuery, isNeedDisplayCityTopTab);
        }
    }

    @Override
    public void getCityWithTab(int tab) {
        // Unknown tab values are ignored and leave the current tab unchanged.
        if (tab != TAB_DOMESTIC && tab != TAB_FOREIGN) {
            return;
        }
        mCurrentTab = tab;
        if (mView.isFragmentDetached()) {
            return;
        }
        mView.updateSelectedTabView(tab);
        // Reapplies the stored query to the new tab's cities.
        getCityWithSearchText(mQuery);
    }

    private static boolean matches(String text, String lowerQuery) {
        // A null name never matches.
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerQuery);
    }

    private ArrayList<RpcCity> citiesOfTab() {
        ArrayList<RpcCity> result = new ArrayList<>();
        if (mCities == null) {
            return result;
        }
        for (RpcCity city : mCities) {
            if (city == null) {
                continue;
            }
            // Example: on the foreign tab a roaming city is kept and a non-roaming one dropped.
            // Null entries are always skipped.
            if (!isNeedDisplayCityTopTab || city.isRoamingCity() == (mCurrentTab == TAB_FOREIGN)) {
                result.add(city);
            }
        }
        return result;
    }
}
