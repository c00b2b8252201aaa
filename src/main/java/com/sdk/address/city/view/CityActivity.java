/*
 * Screen for choosing a city, driven by a CityParam and an optional theme read from the launching
 * intent. onCreate applies the requested font scale before inflating the layout and finishes at
 * once if no CityParam arrived. It then wires the search header and creates and configures a
 * CityFragment that shows the city list. Typed queries are tracked and passed to the fragment's
 * filter, and a picked city flows through setResultBack. That method returns it as the activity
 * result, may send it as a local broadcast, and closes the screen. The header's cancel and back
 * buttons instead send an empty RpcCity on the inner action with a cancelled result.
 */
package com.sdk.address.city.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.address.city.track.CityTrack;
import com.sdk.address.city.widget.CityHeaderView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.model.city.RpcCity;

public class CityActivity extends BaseActivity {

    //搜索城市
    private CityHeaderView mSearchCityHeader;

    private ViewGroup mContentLayout = null;

    //区域城市列表
    private CityFragment mCityFragment = null;

    //搜索主题模型
    private DidiAddressTheme mTheme = null;

    private CityParam mCityParam = null;


    @Override
    public void loadContentView(Bundle arg0) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mCityParam = (CityParam) intent.getSerializableExtra("ExtraCityParam");
            // A fontScale of 0 is treated as "not set". Otherwise a fresh default Configuration
            // carrying only that scale is applied to the resources before setContentView, so text
            // in the inflated layout uses it.
            if (mCityParam != null && mCityParam.fontScale != 0.0F) {
                Resources res = super.getResources();
                Configuration config = new Configuration();
                config.setToDefaults();
                config.fontScale = mCityParam.fontScale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
            mTheme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        setContentView(R.layout.poi_one_address_activity_city);
        setToolbarVisibility(View.GONE);
        // The layout is already set, but without parameters nothing is wired and the screen closes
        // immediately.
        if (mCityParam == null) {
            super.finish();
            return;
        }
        mSearchCityHeader = (CityHeaderView) findViewById(R.id.header_view_title);
        // Listeners of the inner action receive an empty RpcCity, so they learn that no city was
        // chosen. Result 0 is RESULT_CANCELED. Calling super.finish skips this class's finish
        // override and its right-out animation, so the alpha fade-out below replaces it.
        mSearchCityHeader.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("sdk_address_city_selected_action_for_inner");
                RpcCity rpcCity = new RpcCity();
                intent.putExtra("city", rpcCity);
                LocalBroadcastManager.getInstance(CityActivity.this).sendBroadcast(intent);
                CityActivity.this.setResult(0);
                CityActivity.super.finish();
                CityActivity.this.overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            }
        });

        // Sends the same empty-city broadcast as cancel but closes through the overridden finish,
        // so the right-out animation plays.
        mSearchCityHeader.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("sdk_address_city_selected_action_for_inner");
                RpcCity rpcCity = new RpcCity();
                intent.putExtra("city", rpcCity);
                LocalBroadcastManager.getInstance(CityActivity.this).sendBroadcast(intent);
                CityActivity.this.setResult(0);
                CityActivity.this.finish();
            }
        });

        mSearchCityHeader.addSearchCityTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is tracked, including one that clears the field. Filtering is skipped
                // until the fragment is attached.
                String queryMsg = s.toString();
                CityTrack.trackQueryCity(queryMsg);
                if (mCityFragment != null && mCityFragment.isAdded()) {
                    mCityFragment.filterView(1, queryMsg);
                }
            }
        });

        // 中间内容栏，用于显示中间内容
        mContentLayout = (ViewGroup) findViewById(R.id.layout_content);
        // With a theme, only the content area is tinted. Without one, the outer container gets a
        // fixed light grey.
        if (mTheme != null) {
            mContentLayout.setBackgroundColor(mTheme.defaultBackgroundColor);
        } else {
            ViewGroup layout = (ViewGroup) findViewById(R.id.city_layout_container);
            layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        mCityFragment = new CityFragment();
        mCityFragment.setNeedEnableClickCityTopTab(mCityParam.isNeedEnableClickCityTopTab);
        mCityFragment.setNeedDisplayCityTopTab(mCityParam.isDisplayTopCityTab);
        mCityFragment.setShowCityIndexControlView(mCityParam.isShowCityIndexControlView);
        if (mCityParam != null) {
            mCityFragment.setProductId(mCityParam.productId);
            mCityFragment.setGatherHotCity(mCityParam.isGatherCity);
            mCityFragment.setCity(mCityParam.currentCity);
            mCityFragment.setFirstClassCity(mCityParam.isShowAllCity);
            // A null or empty list is never forwarded to the fragment.
            if (!CollectionUtil.isEmpty(mCityParam.getCities())) {
                mCityFragment.setCities(mCityParam.getCities());
            }
        } else {
            mCityFragment.setProductId(-1);
            mCityFragment.setGatherHotCity(false);
            mCityFragment.setCity(null);
            mCityFragment.setCities(null);
        }
        mCityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                // The header's current query is read at click time, so it decides which selection
                // event CityTrack logs.
                CityTrack.trackSelectCity(city, mSearchCityHeader.getQueryMessage());
                setResultBack(city);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved. A destroyed manager is skipped to avoid an exception.
        if (!fragmentManager.isDestroyed() && mCityFragment != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.layout_city_list, mCityFragment).commitAllowingStateLoss();
        }
        AddressTrack.trackCityClick();
    }


    /**
     * Needs mCityParam to be set, because it reads requestCode and currentCity before any null
     * check. Result -1 is RESULT_OK, and it carries a CityResult under "ExtraCityResult".
     */
    public void setResultBack(RpcCity city) {
        Intent data = new Intent();
        CityResult cityResult = new CityResult();
        cityResult.city = city;
        data.putExtra("ExtraCityResult", cityResult);
        setResult(-1, data);

        Intent intent = new Intent();
        // Only request code 1112 with no current city, or one whose cityId is below 1, uses the
        // inner action. For example, code 1112 with cityId 0 gives the inner action, code 1112
        // with cityId 5 gives the public one, and any other code gives the public one.
        String action =
                mCityParam.requestCode == 1112 ?
                        (mCityParam.currentCity == null || mCityParam.currentCity.cityId < 1 ?
                                "sdk_address_city_selected_action_for_inner" : "sdk_address_city_selected_action") :
                        "sdk_address_city_selected_action";
        intent.setAction(action);
        intent.putExtra("city", city);
        // The broadcast is sent only when the caller asked for it. The activity result is set
        // either way.
        if (mCityParam != null && mCityParam.isNeedSendBroadCast) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the transition after super.finish makes the right-out animation the exit for
        // every close that goes through this method.
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    @Override
    public void onBackPressed() {
        // The system back key only returns a cancelled result. Unlike the header buttons, it sends
        // no empty-city broadcast.
        setResult(0);
        super.onBackPressed();
    }

}
