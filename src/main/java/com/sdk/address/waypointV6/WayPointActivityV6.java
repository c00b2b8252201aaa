/*
 * Wires three parts around one PoiSelectParam: the header view that owns the WayPointDataPair
 * rows, the bottom list container fed by WayPointPresenterV6 through the IAddressView callbacks,
 * and a CityFragment swapped in while a city is typed. Header callbacks send queries either to the
 * bottom list or to the city fragment and switch between the two. Address picks and setResultBack
 * all go through fillFocusedRow, which writes into the rows the header owns. The result carries a
 * new list holding those same row objects, with isChangedEnd telling whether the end poi differs
 * from the one passed in.
 */
package com.sdk.address.waypointV6;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.PoiSelectType;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.waypoint.enetity.WayPointResult;
import com.sdk.address.waypointV6.listener.WayPointHeaderListener;
import com.sdk.address.waypointV6.presenter.WayPointPresenterV6;
import com.sdk.address.waypointV6.track.WayPointTrackV6;
import com.sdk.address.waypointV6.widget.WayPointCityAndAddressHolder;
import com.sdk.address.waypointV6.widget.WayPointHeaderViewV6;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * Host of the way point editor: the stop rows of WayPointHeaderViewV6 on top, the recommend and
 * suggest list of the focused row below (or the city list while a city is searched). A chosen
 * address fills the focused row; when every editable row is filled, or on the complete button, the
 * page returns a WayPointResult under WayPointResult.EXTRA_WAY_POINT_RESULE with RESULT_OK.
 * Started with the PoiSelectParam under "ExtraAddressParam"; without it the page closes at once.
 */
public class WayPointActivityV6 extends BaseActivity implements IAddressView {

    /**
     * Stays null when the intent lacks it; onCreate then finishes before any other field is set.
     */
    private PoiSelectParam mPoiSelectParam;
    private WayPointPresenterV6 mPresenter;
    private WayPointHeaderViewV6 mHeaderView;
    private BottomAddressRvContainer mBottomAddressListContainer;
    private ViewGroup mCityLayout;
    private CityFragment mCityFragment;
    /**
     * Last city search text, used only in the city click tracking.
     */
    private String mCurCityQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mPoiSelectParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
        }
        if (mPoiSelectParam == null) {
            setResult(RESULT_CANCELED);
            // Leaves before setContentView, so the views, presenter and fragment are never
            // created.
            super.finish();
            return;
        }
        setToolbarVisibility(View.GONE);
        WayPointTrackV6.INSTANCE.trackRecSugPageEnter(mPoiSelectParam);

        mPresenter = new WayPointPresenterV6(mPoiSelectParam.isGlobalRequest, getApplicationContext(), this);
        // The same hashCode is passed to the bottom container's init, so the presenter and the
        // container share one value.
        mPresenter.setHashCode(hashCode());

        setContentView(R.layout.activity_way_point_v6);
        mHeaderView = findViewById(R.id.way_point_poi_select_view);
        mCityLayout = findViewById(R.id.way_point_layout_city_list);
        mBottomAddressListContainer = findViewById(R.id.way_point_bottom_address_list_view);

        // Created once and reused each time the city list is shown.
        mCityFragment = new CityFragment();
        mCityFragment.setProductId(mPoiSelectParam.productid);
        mCityFragment.setGatherHotCity(false);
        mCityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                // A null city is tracked with an empty name.
                WayPointTrackV6.INSTANCE.trackCityListClick(mPoiSelectParam, city == null ? "" : city.name, mCurCityQuery);
                WayPointCityAndAddressHolder holder = mHeaderView.getCurrentFocusCityAddressItem();
                // With no focused row the city list is simply closed and nothing changes.
                if (holder == null) {
                    hideCityContent();
                    return;
                }
                // A new city empties the row, since its poi belonged to the old city.
                if (city != null) {
                    // Example: picking a new city for a row that held a poi clears that poi.
                    holder.dataPair.rpcCity = city;
                    holder.dataPair.rpcPoi = null;
                    if (mHeaderView.getContainerAdapter() != null) {
                        mHeaderView.getContainerAdapter().notifyItemChanged(holder.getAdapterPosition());
                    }
                }
                // Whether or not a city was picked, the row goes back to address mode and its
                // address field takes the focus.
                holder.changeCityDisplayMode();
                holder.setAddressEditFocus();
                hideCityContent();
            }
        });

        mBottomAddressListContainer.setPoiSelectType(PoiSelectType.WAY_POINT);
        // The third argument is passed as null.
        mBottomAddressListContainer.init(hashCode(), mPoiSelectParam, null, this, getSupportFragmentManager());
        mBottomAddressListContainer.setAddressPresenter(mPresenter);
        mBottomAddressListContainer.setAddressSelectedListener(mOnAddressSelectedListener);

        findViewById(R.id.way_point_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WayPointTrackV6.INSTANCE.trackRecSugBackClick(mPoiSelectParam);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.way_point_complete_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the check, so it is logged even when an empty row blocks
                // the result.
                WayPointTrackV6.INSTANCE.trackWayPointCompleteCk(mHeaderView.getWayPointPairList());
                if (checkAllFilled()) {
                    setResultBackToCaller();
                }
            }
        });

        mHeaderView.setPoiSelectHeaderViewListener(mHeaderListener);
        mHeaderView.setCompleteBtnShowed(true);
        mHeaderView.init(mPoiSelectParam);
        mHeaderView.updateAddPointTips();
        // The add button starts enabled unless the param restrains way point actions; the header
        // callbacks below enable it again after each add and delete.
        mHeaderView.updateAddPointBtn(!mPoiSelectParam.restrainWaypointAction);
    }

    private final WayPointHeaderListener mHeaderListener = new WayPointHeaderListener() {
        @Override
        public void onWayPointViewAdd() {
            mHeaderView.updateAddPointTips();
            mHeaderView.updateAddPointBtn(true);
            // A new row takes the focus when it is the first empty one.
            mHeaderView.setFocusInFirstEmptyItem(true);
        }

        @Override
        public void onWayPointViewDeleted() {
            mHeaderView.updateAddPointTips();
            mHeaderView.updateAddPointBtn(true);
        }

        @Override
        public void onShowCityAndHideAddress() {
            showCityContent();
        }

        @Override
        public void onHideCityAndShowAddress() {
            hideCityContent();
        }

        @Override
        public void onQueryCity(int type, String query) {
            mCurCityQuery = query;
            WayPointTrackV6.INSTANCE.trackRecSugCityQuery(mPoiSelectParam, query);
            if (mCityFragment != null && mCityFragment.isAdded()) {
                // Queries made before the fragment is attached update only the tracking and
                // mCurCityQuery.
                mCityFragment.filterView(type, query);
            }
        }

        @Override
        public void onQueryAddress(int type, PoiSelectParam<?, ?> param, String query) {
            mBottomAddressListContainer.queryAddress(type, param, query);
        }

        @Override
        public void onCityEditGetFocus(boolean hasFocus, EditText editText) {
        }
    };

    private final OnAddressSelectedListener mOnAddressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(RpcPoi address, boolean isRec) {
            // Recommend picks and suggest picks are tagged with different source types on the row.
            fillFocusedRow(address, isRec ? WayPointDataPair.REC_SOUREC_TYPE : WayPointDataPair.SUG_SOUREC_TYPE);
        }

        @Override
        public void onAddCommonAddress() {
        }

        @Override
        public void onTipViewClick(PoiSelectParam<?, ?> curPoiSelectParam) {
        }

        @Override
        public void onAddMyLocation(RpcPoi address) {
            // The current location is tagged as a recommend pick.
            fillFocusedRow(address, WayPointDataPair.REC_SOUREC_TYPE);
        }

        @Override
        public void onMapSelectEntranceClick(String buttonContent) {
        }
    };

    /**
     * Puts the chosen poi into the focused row (or the first empty one); the page returns once no
     * editable row is empty, otherwise the next empty row takes the focus.
     */
    private void fillFocusedRow(RpcPoi address, String sourceType) {
        if (address == null) {
            return;
        }
        WayPointCityAndAddressHolder holder = mHeaderView.getCurrentFocusCityAddressItem();
        // Example: with a filled non-editable start, an empty way point and an empty end, and no
        // focus, the way point receives the poi.
        WayPointDataPair dataPair = holder != null ? holder.dataPair : firstEmptyPair();
        if (dataPair == null) {
            return;
        }
        dataPair.rpcPoi = address;
        dataPair.sourceType = sourceType;
        if (mHeaderView.getContainerAdapter() != null) {
            // Focus is released and the whole header refreshed before the fullness check, which
            // reads the updated rows.
            mHeaderView.getContainerAdapter().releaseCurrFocus();
            mHeaderView.getContainerAdapter().notifyDataSetChanged();
        }
        if (mHeaderView.isAllAddressEditItemFull()) {
            setResultBackToCaller();
        } else {
            mHeaderView.setFocusInFirstEmptyItem(false);
        }
    }

    private WayPointDataPair firstEmptyPair() {
        for (WayPointDataPair pair : mHeaderView.getWayPointPairList()) {
            // Only editable empty rows qualify; empty rows that cannot be edited are passed over.
            if (pair.rpcPoi == null && pair.isEnableEdit) {
                return pair;
            }
        }
        return null;
    }

    /**
     * An empty editable row blocks the result with a toast naming it: the end, or the first or
     * second way point.
     */
    private boolean checkAllFilled() {
        ArrayList<WayPointDataPair> list = mHeaderView.getWayPointPairList();
        int wayPointIndex = 0;
        for (WayPointDataPair pair : list) {
            // Counts way point rows (type 5) up to and including this one; example: the first
            // empty way point gives 1 and the second gives 2.
            if (pair.addressType == 5) {
                wayPointIndex++;
            }
            if (pair.rpcPoi == null && pair.isEnableEdit) {
                int msg;
                // An empty end (type 2) always gets the end message. Another empty row before any
                // way point has count 0 and gets the first way point message.
                if (pair.addressType == 2) {
                    msg = R.string.way_point_toast_input_place_end;
                } else if (wayPointIndex <= 1) {
                    msg = R.string.way_point_toast_input_place_way_point1;
                } else {
                    msg = R.string.way_point_toast_input_place_way_point2;
                }
                ToastHelper.showShortInfo(this, msg);
                return false;
            }
        }
        return true;
    }

    private void setResultBackToCaller() {
        WayPointResult result = new WayPointResult();
        // A new list, but it holds the same row objects the header keeps.
        result.results = new ArrayList<>(mHeaderView.getWayPointPairList());
        RpcPoi oldEnd = mPoiSelectParam.endPoiAddressPair != null ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null;
        RpcPoi newEnd = null;
        for (WayPointDataPair pair : result.results) {
            // If several rows are of type 2, the last one decides the new end.
            if (pair.addressType == 2) {
                newEnd = pair.rpcPoi;
            }
        }
        // True only when a new end exists and the old end is absent, either side lacks base info,
        // or the poi ids differ; example: old id "A" and new id "A" give false.
        result.isChangedEnd = newEnd != null && (oldEnd == null || oldEnd.base_info == null || newEnd.base_info == null
                || !TextUtils.equals(oldEnd.base_info.poi_id, newEnd.base_info.poi_id));
        Intent intent = new Intent();
        intent.putExtra(WayPointResult.EXTRA_WAY_POINT_RESULE, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showCityContent() {
        mBottomAddressListContainer.setVisible(false);
        mCityLayout.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The transaction is skipped once the fragment manager is destroyed;
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state is
        // saved.
        if (fragmentManager.isDestroyed() || mCityFragment == null) {
            return;
        }
        // Each show puts back the same fragment instance, so it keeps its settings and listener.
        fragmentManager.beginTransaction().replace(R.id.way_point_layout_city_list, mCityFragment)
                .commitAllowingStateLoss();
    }

    private void hideCityContent() {
        // The fragment stays in its container; only the container is hidden.
        mCityLayout.setVisibility(View.GONE);
        mBottomAddressListContainer.setVisible(true);
    }

    @Override
    public void loadContentView(Bundle bundle) {
    }

    @Override
    public void onBackPressed() {
        // Back always cancels, even when rows are filled.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void updateContentView(boolean isSearch, RpcRecSug.TrackParameterForChild tag, ArrayList<RpcPoi> data, String content) {
    }

    @Override
    public void updateContentView(boolean isRec, RpcRecSug rpcRecSug, String lang) {
        mBottomAddressListContainer.updateAddressContentView(isRec, rpcRecSug, lang);
    }

    @Override
    public void showNoSearchView(String searchId) {
        mBottomAddressListContainer.showNoSearchAddressView(searchId);
    }

    @Override
    public void showHasCommonAddressButError() {
        mBottomAddressListContainer.showHasCommonAddressButError();
    }

    @Override
    public void updatePoweredByLogo(String poweredByUrl) {
        mBottomAddressListContainer.updatePoweredByLogo(poweredByUrl);
    }

    @Override
    public void setTipsLayoutViewShow(boolean isShow) {
        // Goes straight to the container's header layout field.
        mBottomAddressListContainer.rvHeaderLayout.setTipsLayoutViewShow(isShow);
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        mBottomAddressListContainer.rvHeaderLayout.setCommonAddressViewShow(isShow);
    }

    @Override
    public void setChannelLayout(boolean isShow, RpcPoi channel) {
        mBottomAddressListContainer.rvHeaderLayout.setChannelLayout(isShow, channel);
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi home) {
        mBottomAddressListContainer.updateHomeAddress(home);
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi company) {
        mBottomAddressListContainer.updateCompanyAddress(company);
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> common) {
        mBottomAddressListContainer.updateCommonAddress(common);
    }

    @Override
    public void poiDelete(RpcPoi poi) {
        mBottomAddressListContainer.poiDelete(poi);
    }

    @Override
    public void setResultBack(int requestCode, RpcPoi poi) {
        // The request code is not used; the poi fills the focused row as a suggest pick.
        fillFocusedRow(poi, WayPointDataPair.SUG_SOUREC_TYPE);
    }

    @Override
    public void showProgressView() {
        mBottomAddressListContainer.showAddressProgressView();
    }

    @Override
    public void showErrorView(boolean switchErrorView, String errno) {
        mBottomAddressListContainer.showAddressErrorView(switchErrorView, errno);
    }

    @Override
    public void showContentView() {
        mBottomAddressListContainer.showAddressContentView();
    }

    @Override
    public void setSearchOpoeartionStatus(int type) {
    }

    @Override
    public void setSugTips(TipsInfo data) {
        mBottomAddressListContainer.rvHeaderLayout.setAddressSugTips(data);
    }

    @Override
    public void setSugTipsBar(TipsBarInfo data, String homeAddressTag, String companyAddressTag) {
        mBottomAddressListContainer.setSugTipsBar(data, homeAddressTag, companyAddressTag);
    }

    @Override
    public void addMapSelectEntrance(boolean isShow) {
        mBottomAddressListContainer.addMapSelectEntrance(isShow);
    }

    @Override
    public void showBackupServerLayout(boolean isShow, boolean able) {
    }

    @Override
    public void addWrongReportView(boolean show, String url) {
        mBottomAddressListContainer.addWrongReportView(show, url);
    }
}
