/*
 * Runs the departure-confirmation screen: a header with a city field and an address search field
 * sits above an area that shows either a city list or a list of address results. onViewCreated
 * reads the PoiSelectParam argument, builds a DepartureAddressPresenter, and wires the header,
 * city list and result container together. It also registers a local broadcast receiver, which
 * onDestroyView removes. Header callbacks send city queries to the embedded CityFragment and
 * address queries to the result container, tagging each address search with a session id that is
 * renewed whenever the address pane returns. The presenter answers through the
 * IDepartureConfirmAddressView methods, which mostly forward to the result container, while a
 * voice-assistant controller follows the fragment lifecycle.
 */
package com.sdk.address.address.confirm.departure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.PoiSelectType;
import com.sdk.address.address.presenter.DepartureAddressPresenter;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.ProgressDialogFragment;
import com.sdk.address.fastframe.ProgressDialogFragmentV2;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.Constent;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.VioceAssistantController;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.address.widget.EmptyView;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The host must call setOnAddressSelectedListener and setDepartureConfirmFragmentListener before
 * the view is created. onViewCreated passes the address listener's current value to the result
 * container and fires the fragment listener's onViewCreated only if it is already set.
 */
public class DepartureConfirmFragment extends Fragment implements IDepartureConfirmAddressView {
    private DepartureConfirmFragmentHeaderView mHeaderView;
    private BottomAddressRvContainer mDepartureBottomAddressListViewContainer;
    private DepartureConfirmCityAndAddressItem mDepartureConfirmCityAndAddressItem;
    private ViewGroup mCityLayout;
    private OnAddressSelectedListener mOnAddressSelectedListener;

    /**
     * Sent with every header address query as textSearchSessionID. It starts empty and is
     * regenerated each time the city list is hidden and the address list shown, so queries typed
     * in one address-editing round share one id.
     */
    private String sessionId = "";

    /**
     * Decides whether tapping the address field may open the station dialog instead of the address
     * search. onViewCreated overwrites it from the argument's isUseStationCardInConfirmPage.
     */
    private boolean isSupportStation = true;
    /**
     * Set only when the incoming start POI has base info tagged with srctag "android_default".
     * While it is non-null, tapping the address field can open the station dialog.
     */
    private DepartureAddress curDepartureAddress = null;

    /**
     * True when callerId is "pick_airport". That mode locks the header's city and address editing,
     * shows the flight number, and sends address-field taps straight to the address search.
     */
    private boolean isPickAirport = false;

    /**
     * Callbacks to the host: view creation finished, back button pressed, cancel button pressed.
     */
    interface OnDepartureConfirmFragmentListener {
        void onViewCreated();

        void onBackViewClick();

        void onCancelViewClick();
    }

    private OnDepartureConfirmFragmentListener mOnDepartureConfirmFragmentListener;
    private CityFragment mCityFragment = null;

    private PoiSelectParam mPoiSelectParam = null;
    private IBottomAddressPresenter mAddressPresenter = null;
    /**
     * Last city filter text, kept so that a city-list tap can be tracked together with the query
     * that produced it.
     */
    private String mCurCityQuery;
    /**
     * Handles actions from the empty-result view. Adding a new place opens the report flow with
     * the current params, and map selection is forwarded to the address listener with a fixed
     * entry tag.
     */
    private final EmptyView.OnEmptyAddressListener mOnEmptyAddressListener =
            new EmptyView.OnEmptyAddressListener() {
                @Override
                public void onAddOneReport() {
                    // The report flow needs the host activity, so the tap does nothing once the
                    // fragment is detached.
                    if (isAdded()) {
                        SugReportPoiWrapper.startReport(getActivity(), mPoiSelectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                    }
                }

                @Override
                public void onSelect(Object rpcPoi) {
                    // 出发地确认页不会用到
                }

                @Override
                public void onMapSelect() {
                    mOnAddressSelectedListener.onMapSelectEntranceClick("top_tab_map_choose_t");
                }
            };
    /**
     * Forwards search text to the optional callback in the select params, together with the
     * activity and address type. Empty text, missing params, a missing callback or a missing
     * activity all skip the call.
     */
    private final DepartureConfirmFragmentHeaderView.OnDepartureConfirmTextChangeListener mOnDepartureConfirmTextChangeListener =
            new DepartureConfirmFragmentHeaderView.OnDepartureConfirmTextChangeListener() {
                @Override
                public void onSearchTextCallBack(String query) {
                    if (!TextUtils.isEmpty(query) && mPoiSelectParam != null
                            && mPoiSelectParam.searchTextCallback != null && getActivity() != null) {
                        mPoiSelectParam.searchTextCallback.onSearchTextCallBack(query, getActivity(), mPoiSelectParam.addressType);
                    }
                }
            };
    /**
     * Receives header events, routes queries to the city list or the result container, and
     * switches between the city and address panes.
     */
    private final IHeaderItemListener mOnPoiSelectHeaderViewListener =
            new IHeaderItemListener() {

                // The query is always stored and tracked, but the city list is filtered only while
                // the CityFragment is attached.
                @Override
                public void onQueryCity(int addressType, String query) {
                    mCurCityQuery = query;
                    DepartureConfirmTrack.trackCityQuery(mPoiSelectParam, query);
                    if (mCityFragment != null && mCityFragment.isAdded()) {
                        mCityFragment.filterView(addressType, query);
                    }
                }

                @Override
                public void onQueryAddress(int addressType, PoiSelectParam poiSelectParam, String query) {
                    // The voice assistant is offered only while the address input is empty, and it
                    // hides as soon as text appears.
                    if (vioceAssistantController != null) {
                        if (TextUtils.isEmpty(query)) {
                            vioceAssistantController.showAssistant();
                        } else {
                            vioceAssistantController.hideAssistant();
                        }
                    }

                    // Stamps the current session id on the params passed in before querying, then
                    // also records the query text on mPoiSelectParam.
                    poiSelectParam.textSearchSessionID = sessionId;
                    mDepartureBottomAddressListViewContainer.queryAddress(addressType, poiSelectParam, query);
                    mPoiSelectParam.query = query;
                }

                @Override
                public void onShowCityAndHideAddress() {
                    showCityContent();
                    hideVioceAssistant();
                }

                @Override
                public void onHideCityAndShowAddress() {
                    // A new session id starts each time the address pane returns, so the next run
                    // of address queries is grouped under a fresh id.
                    sessionId = IdGenerator.generate(null);
                    hideCityContent();

                    // Any of these header getters may return null, so each is checked before the
                    // text is read. The assistant reappears only if the address field is still
                    // empty.
                    if (mHeaderView != null && mHeaderView.getCurrentFocusCityAddressItem() != null &&
                            mHeaderView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable() != null) {
                        if (TextUtils.isEmpty(mHeaderView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText())) {
                            showVioceAssistant();
                        }
                    }
                }

                @Override
                public void onCityEditGetFocus(boolean hasFocus, EditText editText) {
                    // Opens the soft keyboard for the city field only when it gains focus and the
                    // fragment is still added.
                    if (hasFocus && isAdded()) {
                        PoiSelectUtils.showInputMethodForEditText(getActivity(), editText);
                    }
                }
            };
    /**
     * Created in initAssistant and driven by onResume, onPause and onDestroy; every caller
     * null-checks it.
     */
    private VioceAssistantController vioceAssistantController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress dialog is created once per fragment instance and reused when the view is
        // recreated.
        if (mProgressDialogV2 == null) {
            mProgressDialogV2 = new ProgressDialogFragmentV2();
        }
        View departure_confirm_fragment_view = inflater.from(container.getContext()).inflate(R.layout.departure_confirm_list_fragment, null, false);
        return departure_confirm_fragment_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The select params must be supplied as the serializable argument "mPoiSelectParam".
        // Almost all of the setup below reads from them.
        mPoiSelectParam = (PoiSelectParam) getArguments().getSerializable("mPoiSelectParam");
        isSupportStation = mPoiSelectParam.isUseStationCardInConfirmPage;

        // Only a start POI whose base info carries the "android_default" source tag produces a
        // departure address, built with its display name. Otherwise curDepartureAddress stays
        // null, and address-field taps go to the search list.
        if (mPoiSelectParam != null && mPoiSelectParam.startPoiAddressPair != null
                && mPoiSelectParam.startPoiAddressPair.rpcPoi != null
                && mPoiSelectParam.startPoiAddressPair.rpcPoi.isBaseInforNotEmpty()
                && mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info != null
                && TextUtils.equals("android_default", mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.srctag)) {
            curDepartureAddress = new DepartureAddress(mPoiSelectParam.startPoiAddressPair.rpcPoi, false,
                    mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.displayname);
        }

        // The presenter receives this fragment as its view, so its results come back through the
        // interface overrides further down.
        mAddressPresenter = new DepartureAddressPresenter(this.getContext(),
                DepartureConfirmFragment.this, mPoiSelectParam.isGlobalRequest);
        // The activity hash code is passed here, to the result container's init and to the city
        // selector lookup, which ties all three to the same host activity.
        mAddressPresenter.setHashCode(this.getActivity().hashCode());

        mHeaderView = (DepartureConfirmFragmentHeaderView) this.getView().findViewById(R.id.departure_header_view);
        mHeaderView.initialHeaderView(mPoiSelectParam);
        // On an address-field tap, a known departure address with station support opens the
        // station dialog, if one exists, except in airport pickup mode. Every other case switches
        // to the address search list.
        mHeaderView.setOnStartOnlyHeaderViewListener(new DepartureConfirmFragmentHeaderView.OnStartOnlyHeaderViewListener() {
            @Override
            public void OnChangeSearchAddressMode() {
                if (curDepartureAddress != null && isSupportStation && !isPickAirport) {
                    if (DepartureStationDialog.getInstance() != null)
                        DepartureStationDialog.getInstance().showWithAnim();
                } else {
                    enterStartListSelectPage(true);
                }
            }
        });

        // Set after the header listener is registered. This still works because the listener reads
        // isPickAirport at tap time.
        isPickAirport = "pick_airport".equals(mPoiSelectParam.callerId);
        if (isPickAirport) {
            mHeaderView.setAddressCityEditViewEnableEditAndClick(false);
            mHeaderView.setPickAirportHeader(mPoiSelectParam.flightNo);
        }

        mHeaderView.findViewById(R.id.departure_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartureConfirmTrack.trackListCancelClick(mPoiSelectParam);
                if (null != mOnDepartureConfirmFragmentListener) {
                    mOnDepartureConfirmFragmentListener.onCancelViewClick();
                }
            }
        });

        mHeaderView.findViewById(R.id.departure_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartureConfirmTrack.trackListBackClick(mPoiSelectParam);
                if (null != mOnDepartureConfirmFragmentListener) {
                    mOnDepartureConfirmFragmentListener.onBackViewClick();
                }
            }
        });

        mDepartureConfirmCityAndAddressItem = mHeaderView.getStartPoiSearchItem();

        // The city list is configured here, but showCityContent is what attaches it to this
        // container layout.
        mCityLayout = (ViewGroup) this.getView().findViewById(R.id.departure_confirm_city_list);
        mCityFragment = new CityFragment();
        // 业务线
        mCityFragment.setProductId(mPoiSelectParam.productid);
        // 一级城市
        mCityFragment.setFirstClassCity(mPoiSelectParam.showAllCity);
        // 热门区域
        mCityFragment.setGatherHotCity(false);
        mCityFragment.setShowCityIndexControlView(true);
        // A city tap is tracked with the city's name (empty for null) and the last city query
        // before it is applied.
        mCityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity rpcCity) {
                DepartureConfirmTrack.trackCityListClick(mPoiSelectParam, rpcCity == null ? "" : rpcCity.name, mCurCityQuery);
                handleCitySelected(rpcCity);
            }
        });

        // Preselects the city of the current location when the params carry one.
        RpcPoiBaseInfo currentLoc = mPoiSelectParam.currentAddress;
        if (currentLoc != null) {
            mCityFragment.setCity(currentLoc.getCity());
        }

        mDepartureBottomAddressListViewContainer = (BottomAddressRvContainer) this.getView().findViewById(R.id.departure_bottom_address_list_view);
        mDepartureBottomAddressListViewContainer.setPoiSelectType(PoiSelectType.DEPARTURE_CONFIRM);
        mDepartureBottomAddressListViewContainer.init(getActivity().hashCode(), mPoiSelectParam, null, getActivity(), getFragmentManager());
        mDepartureBottomAddressListViewContainer.rvHeaderLayout.setHostActivity(getActivity());
        mDepartureBottomAddressListViewContainer.setAddressPresenter(mAddressPresenter);
        // Passes the listener value held at this moment, so a listener set after onViewCreated
        // does not reach the container.
        mDepartureBottomAddressListViewContainer.setAddressSelectedListener(mOnAddressSelectedListener);
        mDepartureBottomAddressListViewContainer.setOnEmptyAddressListener(mOnEmptyAddressListener);

        // Notifies the host once the header, city list and result container are wired.
        if (null != mOnDepartureConfirmFragmentListener) {
            mOnDepartureConfirmFragmentListener.onViewCreated();
        }

        // The assistant starts hidden and is shown later only when the address pane returns with
        // an empty input.
        initAssistant();
        hideVioceAssistant();

        //注册header的回调
        mHeaderView.setPoiSelectHeaderViewListener(mOnPoiSelectHeaderViewListener);
        mHeaderView.setOnDepartureConfirmTextChangeListener(mOnDepartureConfirmTextChangeListener);

        if (getContext() != null) {
            // Registered through the application context's local broadcast manager, matching the
            // unregister call in onDestroyView.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(recLeftDragBroadcastReceiver, new IntentFilter("sdk_address_rec_left_drag_action"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                    .unregisterReceiver(recLeftDragBroadcastReceiver);
        }
    }

    /**
     * Closes the voice-assistant view when the "sdk_address_rec_left_drag_action" broadcast
     * arrives. Exceptions are logged instead of propagated, so a failure here does not escape the
     * receiver.
     */
    private final BroadcastReceiver recLeftDragBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_rec_left_drag_action".equals(intent.getAction())) {
                try {
                    if (vioceAssistantController != null) {
                        vioceAssistantController.quitAssistantView();
                    }
                } catch (Exception e) {
                    PoiBaseLog.i("PoiSelectActivity", "recLeftDragBroadcastReceiver e " + (e != null ? e.getMessage() : ""));
                }
            }
        }
    };

    /**
     * Creates the assistant for the host activity and attaches it to the result container. Both
     * callbacks are registered without overriding any methods.
     */
    private void initAssistant() {
        vioceAssistantController = new VioceAssistantController(getActivity(), "DepartureConfirmFragment");
        vioceAssistantController.assistantCreate(mDepartureBottomAddressListViewContainer);
        vioceAssistantController.setOnUserSpeaked(new VioceAssistantController.OnUserSpeaked() {
        });
        vioceAssistantController.setOnAssistantStatusChanged(new VioceAssistantController.OnAssistantStatusChanged() {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != vioceAssistantController) {
            vioceAssistantController.assistantResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != vioceAssistantController) {
            vioceAssistantController.assistantPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != vioceAssistantController) {
            vioceAssistantController.assistantDestory();
        }
    }

    /**
     * This and showVioceAssistant do nothing until initAssistant has run.
     */
    public void hideVioceAssistant() {
        if (null != vioceAssistantController) {
            vioceAssistantController.hideAssistant();
        }
    }

    public void showVioceAssistant() {
        if (null != vioceAssistantController) {
            vioceAssistantController.showAssistant();
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        mOnAddressSelectedListener = onAddressSelectedListener;
    }

    public void setDepartureConfirmFragmentListener(OnDepartureConfirmFragmentListener onDepartureConfirmFragmentListener) {
        mOnDepartureConfirmFragmentListener = onDepartureConfirmFragmentListener;
    }

    /**
     * Delegates to the presenter, which exists only after onViewCreated.
     */
    public void uploadPoi(PoiSelectParam pickupSelectionParam, RpcPoi rpcPoi) {
        mAddressPresenter.uploadPoi(pickupSelectionParam, rpcPoi);
    }

    /**
     * Queries through the container directly, without the session-id stamping done by the header
     * callback.
     */
    public void queryAddress(int addressType, PoiSelectParam pickupSelectionParam, String query) {
        mDepartureBottomAddressListViewContainer.queryAddress(addressType, pickupSelectionParam, query);
    }

    /**
     * Applies a city to the header and a point pair to the start search item. Both views exist
     * only after onViewCreated.
     */
    public void setConfirmCityAndAddressItem(RpcCity rpcCity, PoiSelectPointPair value) {
        mHeaderView.setCitySelected(rpcCity);
        mDepartureConfirmCityAndAddressItem.setPoiSelectPointPairValue(value);
    }

    /**
     * SHOW_ADDRESS_MODE opens the address search and SHOW_CITY_MODE opens the city list; any other
     * mode leaves the page unchanged.
     */
    public void setPageMode(int mode) {
        if (Constent.SHOW_ADDRESS_MODE == mode) {
            enterStartListSelectPage(true);
        } else if (Constent.SHOW_CITY_MODE == mode) {
            enterStartListSelectPage(false);
        }
    }

    /**
     * Leaves map display mode and opens one pane. Passing false puts the start item into city
     * search and shows the city list. Passing true makes the address field editable, turns on its
     * text watcher, focuses it and hides the city list.
     */
    private void enterStartListSelectPage(boolean showAddressOrShowCity) {
        mHeaderView.setMapDisplayMode(false);
        if (!showAddressOrShowCity) {
            mDepartureConfirmCityAndAddressItem.setSearchCity();
            showCityContent();
        } else {
            mDepartureConfirmCityAndAddressItem.setAddressEditViewEnableEdit(true);
            mDepartureConfirmCityAndAddressItem.setSearchAddressTextWatcher(true);
            mDepartureConfirmCityAndAddressItem.setAddressEditFocus();
            hideCityContent();
        }
    }

    //城市列表点击事件
    private void handleCitySelected(RpcCity rpcCity) {
        // Ignores a null city and any tap that arrives after the fragment is detached.
        if (rpcCity == null || !isAdded()) {
            return;
        }

        DidiAddressCustomInjector.getInstance().getCitySelecter(this.getActivity().hashCode());
        // Compared before setCitySelected updates the header, so the result reflects whether the
        // user actually changed city.
        boolean isSwitch = !PoiSelectUtils.isSameCity(rpcCity, mDepartureConfirmCityAndAddressItem.getCurrentRpcCity());

        mHeaderView.setCitySelected(rpcCity);
        hideCityContent();
        // Shows the loading state in the address list while focus moves back to the address field.
        mDepartureBottomAddressListViewContainer.showAddressProgressView();
        mDepartureConfirmCityAndAddressItem.setAddressEditViewEnableEdit(true);
        mDepartureConfirmCityAndAddressItem.setSearchAddressTextWatcher(true);
        mHeaderView.setFocusInFirstEditItem();
        // Only a real city change clears the start POI, using source type 3. Re-picking the same
        // city keeps the current address.
        if (isSwitch) {
            mDepartureConfirmCityAndAddressItem.setRpcPoiWithSourceType(null, 3);
        }
    }

    /**
     * These view-interface methods hand the presenter's results to the result container.
     */
    @Override
    public void updateAddressContentView(boolean bForRecSug, RpcRecSug rpcRecSug, String recommendTips) {
        mDepartureBottomAddressListViewContainer.updateAddressContentView(bForRecSug, rpcRecSug, recommendTips);
    }

    @Override
    public void showAddressContentView() {
        mDepartureBottomAddressListViewContainer.showAddressContentView();
    }

    @Override
    public void addWrongReportView(boolean isConnected, String noHitTips) {
        mDepartureBottomAddressListViewContainer.addWrongReportView(isConnected, noHitTips);
    }

    @Override
    public void updatePoweredByLogo(String url) {
        mDepartureBottomAddressListViewContainer.updatePoweredByLogo(url);
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi rpcCommonPoi) {
        mDepartureBottomAddressListViewContainer.updateHomeAddress(rpcCommonPoi);
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi rpcCommonPoi) {
        mDepartureBottomAddressListViewContainer.updateCompanyAddress(rpcCommonPoi);
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        mDepartureBottomAddressListViewContainer.rvHeaderLayout.setCommonAddressViewShow(isShow);
    }

    @Override
    public void setSugTipsBar(TipsBarInfo tipsBarInfo, String inputText, String fromTag) {
        mDepartureBottomAddressListViewContainer.setSugTipsBar(tipsBarInfo, inputText, fromTag);
    }

    @Override
    public void showAddressErrorView(boolean show, String noHitTips, boolean forRecSug) {
        mDepartureBottomAddressListViewContainer.showAddressErrorView(show, noHitTips);
    }

    @Override
    public void showNoSearchAddressView(String noHitTips) {
        mDepartureBottomAddressListViewContainer.showNoSearchAddressView(noHitTips);
    }

    @Override
    public void showAddressProgressView() {
        mDepartureBottomAddressListViewContainer.showAddressProgressView();
    }

    /**
     * Hides the results and shows the city list. Address types 3 and 4 get a list without a
     * product filter, with hot cities gathered and no preset cities. Other types use the product's
     * cities from the params, but only when that list is non-empty; otherwise the previous list
     * stays.
     */
    public void showCityContent() {
        mDepartureBottomAddressListViewContainer.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.VISIBLE);
        if (mPoiSelectParam != null && (mPoiSelectParam.addressType == 3 || mPoiSelectParam.addressType == 4)) {
            mCityFragment.setProductId(-1);
            mCityFragment.setGatherHotCity(true);
            mCityFragment.setCities(null);
        } else {
            mCityFragment.setProductId(mPoiSelectParam.productid);
            mCityFragment.setGatherHotCity(false);
            ArrayList<RpcCity> arrayCity = mPoiSelectParam.getCities();
            if (!CollectionUtil.isEmpty(arrayCity)) {
                mCityFragment.setCities(arrayCity);
            }
        }

        // The city fragment is attached again on every call through replace, but only while this
        // fragment is added and the activity's fragment manager is not destroyed.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (isAdded()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.isDestroyed()) {
                return;
            }
            if (mCityFragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.departure_confirm_city_list, mCityFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void hideCityContent() {
        mCityLayout.setVisibility(View.GONE);
        mDepartureBottomAddressListViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRecErrorTitleShow(boolean b) {
    }

    @Override
    public boolean isFragmentDetached() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void poiDelete(RpcPoi rpcPoi) {
        mDepartureBottomAddressListViewContainer.poiDelete(rpcPoi);
    }


    /**
     * One shared dialog instance. mIsProgressShowV2 records that show was requested, so repeated
     * calls only update the text.
     */
    private ProgressDialogFragmentV2 mProgressDialogV2 = null;
    private boolean mIsProgressShowV2 = false;

    /**
     * The content is set first, so a dialog that is already showing still gets the new message.
     * The dialog is shown only when it is not yet added and an activity exists. Cancelling it goes
     * through dismissProgressDialogV2, which clears the flag.
     */
    @Override
    public void showProgressDialogV2(String msg, boolean canCancel) {
        try {
            mProgressDialogV2.setContent(msg, canCancel);
            if (mIsProgressShowV2) {
                return;
            }
            if (!mProgressDialogV2.isAdded() && getActivity() != null) {
                mIsProgressShowV2 = true;
                mProgressDialogV2.show(getActivity().getSupportFragmentManager(),
                        ProgressDialogFragment.class.getSimpleName());
                mProgressDialogV2.setmCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismissProgressDialogV2();
                    }
                });
            }
        } catch (Exception e) {
            // If this retry also throws, the exception is ignored and no dialog appears.
            try {
                // 重置 FragmentManager 的 mStateSaved 标记后再次显示
                Field field = Class.forName("androidx.fragment.app.FragmentManagerImpl")
                        .getDeclaredField("mStateSaved");
                field.setAccessible(true);
                field.set(getActivity().getSupportFragmentManager(), false);
                mProgressDialogV2.setContent(msg, canCancel);
                mProgressDialogV2.show(getActivity().getSupportFragmentManager(), mProgressDialogV2.getClass().getSimpleName());
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void dismissProgressDialogV2() {
        // The flag is cleared before dismiss, so even when dismiss throws, the next show call can
        // try again.
        try {
            mIsProgressShowV2 = false;
            mProgressDialogV2.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void showToastError(String errorMsg) {
        if (errorMsg != null) {
            // Messages longer than 20 characters use the long toast, and a null message is
            // ignored. For example, a 25-character message gives isLong true, while a 20-character
            // message gives false.
            showToastError(errorMsg, errorMsg.length() > 20);
        }
    }

    public void showToastError(String errorMsg, boolean isLong) {
        // Nothing is shown without a context, for example after the fragment is detached.
        if (errorMsg != null && getContext() != null) {
            if (isLong) {
                ToastHelper.showLongInfo(getContext(), errorMsg);
            } else {
                ToastHelper.showShortInfo(getContext(), errorMsg);
            }
        }
    }

    /**
     * Unlike showToastError, this method and showToastComplete pass the message and context on
     * without null checks.
     */
    @Override
    public void showToastErrorV2(String errorMsg) {
        ToastHelper.showShortError(getContext(), errorMsg);
    }

    @Override
    public void showToastComplete(String msg) {
        ToastHelper.showShortCompleted(getContext(), msg);
    }

    private ProgressDialogFragment mProgressDialog = null;
    private boolean mIsProgressShow = false;

}
