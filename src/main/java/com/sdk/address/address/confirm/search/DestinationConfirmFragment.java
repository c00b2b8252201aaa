/*
 * Hosts the destination confirmation page: a header with city and address inputs, a city list, and
 * a bottom list that shows suggestions. onViewCreated reads the arguments, builds a
 * DestinationAddressPresenter with this fragment as its view, and wires the header, the
 * CityFragment and the bottom container. The presenter's view callbacks mostly forward to the
 * bottom container, while the header listener switches between city mode and address mode. The
 * listener setters must be called before onViewCreated, because the address listener is handed to
 * the container there by value. The voice assistant controller follows the fragment lifecycle, and
 * a local broadcast receiver is registered with the view and unregistered when the view is
 * destroyed.
 */
package com.sdk.address.address.confirm.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.PoiSelectType;
import com.sdk.address.address.confirm.search.widget.DestinationConfirmCityAndAddressItem;
import com.sdk.address.address.confirm.search.widget.DestinationConfirmFragmentHeaderView;
import com.sdk.address.address.presenter.DestinationAddressPresenter;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseFragment;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.Constent;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.VioceAssistantController;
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
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * 终点选择列表
 */
@SuppressWarnings("all")
public class DestinationConfirmFragment extends BaseFragment {

    /**
     * Action for the local broadcast that recLeftDragBroadcastReceiver listens for; on receipt the
     * voice assistant view is closed.
     */
    private static final String ACTION_REC_LEFT_DRAG = "sdk_address_rec_left_drag_action";

    /**
     * Read from the arguments in onViewCreated and null before that. The page changes it in place:
     * requestPageNum is overwritten there, and query is updated on every address query.
     */
    private PoiSelectParam mPoiSelectParam;

    private OnAddressSelectedListener mOnAddressSelectedListener;
    private OnDestinationConfirmFragmentListener mOnDestinationConfirmFragmentListener;
    /*城市列表*/
    private ViewGroup mCityLayout;
    /**
     * Built and configured in onViewCreated, but only attached to the destination_city_list
     * container when showCityContent commits a replace transaction.
     */
    private CityFragment mCityFragment = null;
    /**
     * Last text typed into the city search box, recorded by onQueryCity so that a later city click
     * can be tracked together with the query that led to it.
     */
    private String mCurCityQuery;

    //业务层接口类
    private IBottomAddressPresenter mAddressPresenter = null;
    /*用户输入控制区域*/
    private DestinationConfirmFragmentHeaderView mHeaderView;
    /*包含城市搜索与地址搜索输入区域*/
    private DestinationConfirmCityAndAddressItem mDestinationConfirmCityAndAddressItem;

    /*展示sug以及联想词容器视图*/
    private BottomAddressRvContainer mDestinationBottomAddressListViewContainer;
    /**
     * Never reassigned in this class; it is ANDed with isPick in setSearchRecordView.
     */
    private Boolean isShowSearchRecord = true;
    /**
     * Generated when the view is created and again each time the page returns from the city list
     * to the address list; it is stamped onto every address query as textSearchSessionID.
     */
    private String sessionId = "";

    // 语音助手
    private VioceAssistantController vioceAssistantController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so layout_ attributes on the
        // layout's root element are not applied by a parent here.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return layoutInflater.inflate(R.layout.destination_confirm_list_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts a new search session for this view; onHideCityAndShowAddress replaces it again
        // later.
        sessionId = IdGenerator.generate(null);

        // The arguments must hold a serializable PoiSelectParam under this key, or the next line
        // throws.
        mPoiSelectParam = (PoiSelectParam) getArguments().getSerializable("mPoiSelectParam");
        mPoiSelectParam.requestPageNum = 2;
        // May be null when the caller supplied no recommendation data; it is passed unchanged to
        // the container's init.
        RpcRecSug recSug = (RpcRecSug) getArguments().getSerializable("mRpcRecSugParam");

        String firstEnterOperationType = getArguments().getString("mFirstEnterOperationParam");

        // The presenter gets this fragment as its view, so its results come back through the
        // overridden update and show methods further down.
        mAddressPresenter = new DestinationAddressPresenter(mPoiSelectParam.isGlobalRequest,
                getContext().getApplicationContext(), this);

        mHeaderView = (DestinationConfirmFragmentHeaderView) getView().findViewById(R.id.destination_confirm_header_view);
        mHeaderView.initialHeaderView(mPoiSelectParam, firstEnterOperationType);
        mHeaderView.setLeftMarkIconVisible(mPoiSelectParam.isShowSearchLeftMarkIcon);

        // When the header reports an end-only state, the page switches to address-input mode, as
        // setPageMode(SHOW_ADDRESS_MODE) does.
        mHeaderView.setOnEndOnlyHeaderViewListener(() -> enterStartListSelectPage(true));

        mHeaderView.findViewById(R.id.destination_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked first; the host is told only if it has registered a
                // listener, otherwise the button does nothing more.
                DestinationConfirmTrack.trackDestinationListBackClick(mPoiSelectParam);
                if (mOnDestinationConfirmFragmentListener != null) {
                    mOnDestinationConfirmFragmentListener.onBackViewClick();
                }
            }
        });
        mHeaderView.findViewById(R.id.destination_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DestinationConfirmTrack.trackDestinationListCancelClick(mPoiSelectParam);
                if (mOnDestinationConfirmFragmentListener != null) {
                    mOnDestinationConfirmFragmentListener.onCancelViewClick();
                }
            }
        });

        // Must run after initialHeaderView. Many later methods, including handleCitySelected and
        // enterStartListSelectPage, go through this item.
        mDestinationConfirmCityAndAddressItem = mHeaderView.getEndPoiSearchItem();

        /**
         * 地图选点文字指引
         * 正常选点(hint)>手动选点(searchHint)> 默认[地址选点(字符串不变更)]
         *
         */
        if(!TextUtils.isEmpty(mPoiSelectParam.mapSelectHint)) {
            // Precedence: a non-empty mapSelectHint wins, then searchHint. For example, an empty
            // mapSelectHint with searchHint "X" shows "X"; if both are empty, the item keeps its
            // own default text.
            mDestinationConfirmCityAndAddressItem.setMapSelectHint(mPoiSelectParam.mapSelectHint);
        } else if(TextUtils.isEmpty(mPoiSelectParam.mapSelectHint) && !TextUtils.isEmpty(mPoiSelectParam.searchHint)) {
            mDestinationConfirmCityAndAddressItem.setMapSelectHint(mPoiSelectParam.searchHint);
        }

        mCityLayout = (ViewGroup) getView().findViewById(R.id.destination_city_list);

        // These settings are defaults; showCityContent resets product id, hot-city gathering and
        // the city list each time the list is opened, depending on addressType.
        mCityFragment = new CityFragment();
        mCityFragment.setProductId(mPoiSelectParam.productid);
        mCityFragment.setFirstClassCity(mPoiSelectParam.showAllCity);
        mCityFragment.setGatherHotCity(false);
        mCityFragment.setShowCityIndexControlView(true);
        // A null city is tracked with an empty name, and handleCitySelected then ignores it.
        mCityFragment.setCitySelectedListener(city -> {
            DestinationConfirmTrack.trackCityListClick(mPoiSelectParam,
                    city == null ? "" : city.name, mCurCityQuery);
            handleCitySelected(city);
        });
        RpcPoiBaseInfo curAddress = mPoiSelectParam.currentAddress;
        if (curAddress != null) {
            // Preselects the city of the current address when there is one; otherwise the city
            // fragment keeps its own default.
            mCityFragment.setCity(curAddress.getCity());
        }

        mDestinationBottomAddressListViewContainer =
                (BottomAddressRvContainer) getView().findViewById(R.id.destination_bottom_address_list_view);
        mDestinationBottomAddressListViewContainer.setPoiSelectType(PoiSelectType.DESTINATION_CONFIRM);
        // The fragment's hashCode is passed as an identifier, along with the activity and the
        // fragment manager the container uses.
        mDestinationBottomAddressListViewContainer.
                init(hashCode(), mPoiSelectParam, recSug, getActivity(), getFragmentManager());

        // 传入宿主Activity
        mDestinationBottomAddressListViewContainer.rvHeaderLayout.setHostActivity(getActivity());
        // The home and company row is shown unless the caller asked to hide it.
        mDestinationBottomAddressListViewContainer.rvHeaderLayout.setCommonAddressViewShow(!mPoiSelectParam.hideHomeCompany);
        mDestinationBottomAddressListViewContainer.rvHeaderLayout.showHomeAndCompanyMore();
        mDestinationBottomAddressListViewContainer.setAddressPresenter(mAddressPresenter);
        // The container receives whatever listener is set at this moment. A later
        // setOnAddressSelectedListener call updates only the field, not the container.
        mDestinationBottomAddressListViewContainer.setAddressSelectedListener(mOnAddressSelectedListener);
        mDestinationBottomAddressListViewContainer.setOnEmptyAddressListener(mOnEmptyAddressListener);

        // The host is notified only after mHeaderView and the city/address item are set, which
        // setConfirmCityAndAddressItem and its query variant rely on.
        if (mOnDestinationConfirmFragmentListener != null) {
            mOnDestinationConfirmFragmentListener.onViewCreated();
        }

        // The assistant is created and then hidden at once; it appears again when the address
        // input is empty (onQueryAddress and onHideCityAndShowAddress).
        initAssistant();
        hideVioceAssistant();

        // The header listener is attached last, after the city fragment, container and assistant
        // it drives exist.
        mHeaderView.setPoiSelectHeaderViewListener(mOnPoiSelectHeaderViewListener);

        //注册广播
        if (getContext() != null) {
            // Registered on the application context's LocalBroadcastManager, the same instance
            // onDestroyView unregisters from.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(recLeftDragBroadcastReceiver,
                    new IntentFilter(ACTION_REC_LEFT_DRAG));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销广播
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(recLeftDragBroadcastReceiver);
        }
    }

    //语音助手初始化
    private void initAssistant() {
        // The string is the tag this page passes to the controller.
        vioceAssistantController = new VioceAssistantController(getActivity(), "DestinationConfirmFragment");
        vioceAssistantController.assistantCreate(mDestinationBottomAddressListViewContainer);
        // Both callbacks are empty implementations, so the page does not react to speech results
        // or assistant status changes.
        vioceAssistantController.setOnUserSpeaked(new VioceAssistantController.OnUserSpeaked() {});

        vioceAssistantController.setOnAssistantStatusChanged(new VioceAssistantController.OnAssistantStatusChanged() {});

    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller exists only after onViewCreated has run; each lifecycle hook checks for
        // null first.
        if (vioceAssistantController != null) {
            vioceAssistantController.assistantResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vioceAssistantController != null) {
            vioceAssistantController.assistantPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vioceAssistantController != null) {
            // The controller is destroyed with the fragment, not with its view, so it is reused if
            // the view is rebuilt.
            vioceAssistantController.assistantDestory();
        }
    }

    public void hideVioceAssistant() {
        if (vioceAssistantController != null) {
            vioceAssistantController.hideAssistant();
        }
    }

    public void showVioceAssistant() {
        if (vioceAssistantController != null) {
            vioceAssistantController.showAssistant();
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        mOnAddressSelectedListener = onAddressSelectedListener;
    }

    public void setOnDestinationConfirmFragmentListener(OnDestinationConfirmFragmentListener listener) {
        mOnDestinationConfirmFragmentListener = listener;
    }

    /**
     * Valid only after onViewCreated, because it uses mHeaderView and the city/address item
     * without null checks.
     */
    public void setConfirmCityAndAddressItem(RpcCity rpcCity, PoiSelectPointPair addressPointPair) {
        mHeaderView.setCitySelected(rpcCity);
        mDestinationConfirmCityAndAddressItem.setPoiSelectPointPairValue(addressPointPair);
    }

    public void setConfirmCityAndAddressItemWithQuery(RpcCity rpcCity, PoiSelectPointPair addressPointPair, String query) {
        mHeaderView.setCitySelected(rpcCity);
        mDestinationConfirmCityAndAddressItem.setPoiSelectPointPairValueWithQuery(addressPointPair, query);
    }

    /**
     * Values other than SHOW_ADDRESS_MODE and SHOW_CITY_MODE are ignored.
     */
    public void setPageMode(int mode) {
        if (mode == Constent.SHOW_ADDRESS_MODE) {
            enterStartListSelectPage(true);
        } else if (mode == Constent.SHOW_CITY_MODE) {
            enterStartListSelectPage(false);
        }
    }

    private void handleCitySelected(RpcCity city) {
        if (city == null || !isAdded()) {
            return;
        }

        DidiAddressCustomInjector.getInstance().getCitySelecter(getActivity().hashCode());
        // Computed before setCitySelected, so the comparison uses the city held before this
        // selection.
        boolean cityChanged = !PoiSelectUtils.isSameCity(city,
                mDestinationConfirmCityAndAddressItem.getCurrentRpcCity());

        mHeaderView.setCitySelected(city);
        hideCityContent();
        // 重新刷新当前view的内容
        mDestinationBottomAddressListViewContainer.showAddressProgressView();
        mDestinationConfirmCityAndAddressItem.setAddressEditViewEnableEdit(true);
        mDestinationConfirmCityAndAddressItem.setSearchAddressTextWatcher(true);
        mHeaderView.setFocusInFirstEditItem();

        // 清空当前位置，切换城市后将其置为null
        if(cityChanged) {
            // The chosen place is cleared only when the city actually changed; picking the same
            // city again keeps it.
            mDestinationConfirmCityAndAddressItem.setRpcPoiWithSourceType(null, 3);
        }
    }

    /**
     * false opens the city list; true enables the address box and returns to the address list.
     */
    private void enterStartListSelectPage(boolean isAddressPage) {
        if (!isAddressPage) {
            mDestinationConfirmCityAndAddressItem.setSearchCity();
            showCityContent();
        } else {
            // 设置地址输入框
            mDestinationConfirmCityAndAddressItem.setAddressEditViewEnableEdit(true);
            /*设置searchEdit输入Watcher变更*/
            mDestinationConfirmCityAndAddressItem.setSearchAddressTextWatcher(true);
            // 获取焦点，请求键盘
            UiThreadHandler.postDelayed(() -> {
                // The focus request runs 100 ms later, so it first checks that the fragment is
                // still attached and the activity is not finishing.
                if (!DestinationConfirmFragment.this.isDetached()
                        && !DestinationConfirmFragment.this.isFragmentDetached()
                        && DestinationConfirmFragment.this.getActivity() != null
                        && !DestinationConfirmFragment.this.getActivity().isFinishing()) {
                    mDestinationConfirmCityAndAddressItem.setAddressEditFocus();
                }
            }, 100);
            // Runs right away, before the delayed focus request, so the address list is visible
            // when the keyboard is requested.
            hideCityContent();
        }
    }

    @Override
    public boolean isFragmentDetached() {
        // Counts as detached when there is no activity or it is finishing;
        // enterStartListSelectPage checks this alongside isDetached.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void setResultBack(int resultCode, RpcPoi poi) {
        // do nothing.
    }

    /**
     * Deletion is applied only to the bottom list; this fragment keeps no copy of the entries.
     */
    @Override
    public void poiDelete(RpcPoi poi) {
        mDestinationBottomAddressListViewContainer.poiDelete(poi);
    }
    @Override
    public void showHasCommonAddressButError() {
        mDestinationBottomAddressListViewContainer.showHasCommonAddressButError();
    }

    public void showCityContent() {
        // The view swap happens before the isAdded check, so the layouts switch even when the
        // transaction below is skipped.
        mDestinationBottomAddressListViewContainer.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.VISIBLE);
        // 地址类型3、4展示全部热门城市
        if (mPoiSelectParam != null && (mPoiSelectParam.addressType == 3 ||
                mPoiSelectParam.addressType == 4)) {
            // Address types 3 and 4 open an unfiltered city list: product id -1, hot cities
            // gathered, no explicit city list.
            mCityFragment.setProductId(-1);
            mCityFragment.setGatherHotCity(true);
            mCityFragment.setCities(null);
        } else {
            mCityFragment.setProductId(mPoiSelectParam.productid);
            mCityFragment.setGatherHotCity(false);
            ArrayList<RpcCity> cities = mPoiSelectParam.getCities();
            // An empty or missing list leaves the fragment's earlier city list in place instead of
            // clearing it.
            if (!CollectionUtil.isEmpty(cities)) {
                mCityFragment.setCities(cities);
            }
        }

        if (!isAdded()) {
            return;
        }
        // The activity's support fragment manager hosts the city fragment, not this fragment's
        // child manager, and nothing is committed once that manager is destroyed.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }

        if (mCityFragment != null) {
            // commitAllowingStateLoss lets the switch go through even after the activity state is
            // saved, rather than throwing.
            fm.beginTransaction()
                    .replace(R.id.destination_city_list, mCityFragment)
                    .commitAllowingStateLoss();
        }
    }

    public void hideCityContent() {
        mCityLayout.setVisibility(View.GONE);
        mDestinationBottomAddressListViewContainer.setVisible(true);
    }


    @Override
    public void updateContentView(boolean sameCity, RpcRecSug recSug, String poiId) {
        // Only this overload reaches the list; the overload taking a recommendation list and the
        // other show methods below are no-ops on this page.
        mDestinationBottomAddressListViewContainer.updateAddressContentView(sameCity, recSug, poiId);
    }

    @Override
    public void updateContentView(boolean sameCity, RpcRecSug.TrackParameterForChild trackParamForChild,
                                  ArrayList<RpcPoi> recommendPoiList, String poiId) {
        // nothing to do
    }

    @Override
    public void showContentView() {
        // nothing to do
    }

    @Override
    public void showEmptyView() {
        // nothing to do
    }

    @Override
    public void setCommonAddressViewShow(boolean isCommonAddressViewShown) {
        mDestinationBottomAddressListViewContainer.rvHeaderLayout.setCommonAddressViewShow(isCommonAddressViewShown);
    }

    @Override
    public void setSugTips(TipsInfo tipsInfo) {
        mDestinationBottomAddressListViewContainer.rvHeaderLayout.setAddressSugTips(tipsInfo);
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi homeAddress) {
        mDestinationBottomAddressListViewContainer.updateHomeAddress(homeAddress);
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi companyAddress) {
        mDestinationBottomAddressListViewContainer.updateCompanyAddress(companyAddress);
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> commonAddress) {
        mDestinationBottomAddressListViewContainer.updateCommonAddress(commonAddress);
    }

    @Override
    public void showErrorView(boolean showErrorEmptyView, String info) {
        mDestinationBottomAddressListViewContainer.showAddressErrorView(showErrorEmptyView, info);
    }

    @Override
    public void showNoSearchView(String tag) {
        // The city list is hidden first so the no-result message shows in the visible address
        // list; showProgressView does the same.
        hideCityContent();
        mDestinationBottomAddressListViewContainer.showNoSearchAddressView(tag);
    }

    @Override
    public void showProgressView() {
        hideCityContent();
        mDestinationBottomAddressListViewContainer.showAddressProgressView();
    }

    // 更新poweredByLogo
    @Override
    public void updatePoweredByLogo(String url) {
        mDestinationBottomAddressListViewContainer.updatePoweredByLogo(url);
    }

    @Override
    public void addWrongReportView(boolean showErrorReportLayout, String info) {
        mDestinationBottomAddressListViewContainer.addWrongReportView(showErrorReportLayout, info);
    }

    // 管控常用地址tips是否展示
    @Override
    public void setTipsLayoutViewShow(boolean show) {
        mDestinationBottomAddressListViewContainer.rvHeaderLayout.setTipsLayoutViewShow(show);
    }

    @Override
    public void setSugTipsBar(final TipsBarInfo barInfo, String selectedBtnText, String unSelectedBtnText) {
        // With hideAllTips set, the bar's right button is removed from the caller's TipsBarInfo
        // object itself before it is forwarded.
        if (mPoiSelectParam.hideAllTips) {
            if (barInfo != null) {
                barInfo.right_button = null;
            }
        }
        mDestinationBottomAddressListViewContainer.setSugTipsBar(barInfo, selectedBtnText, unSelectedBtnText);
    }

    @Override
    public void setSearchRecordView(Boolean isPick) {
        // The search record row stays unchanged for a missing param and for address types 1, 3 and
        // 4; otherwise it follows isPick ANDed with isShowSearchRecord.
        if (mPoiSelectParam == null) {
            return;
        }
        // 地址类型1、3、4不显示搜索记录
        if (mPoiSelectParam.addressType == 1 ||
                mPoiSelectParam.addressType == 3 ||
                mPoiSelectParam.addressType == 4) {
            return;
        }
        // A null isPick throws on unboxing.
        mDestinationBottomAddressListViewContainer.rvHeaderLayout.setSearchRecordView(isPick && isShowSearchRecord);
    }

    @Override
    public void addMapSelectEntrance(boolean show) {

    }

    @Override
    public void setChannelLayout(boolean ifShow, RpcPoi poi) {

    }

    @Override
    public void setSearchOpoeartionStatus(int status) {

    }

    /**
     * onViewCreated fires once the page is wired up; the back and cancel callbacks fire after
     * their clicks are tracked.
     */
    public interface OnDestinationConfirmFragmentListener {
        void onViewCreated();
        void onBackViewClick();
        void onCancelViewClick();
    }

    /**
     * Actions from the list's empty view. Selection is ignored, and reporting a missing place
     * starts only while the fragment is attached.
     */
    private final EmptyView.OnEmptyAddressListener<Object> mOnEmptyAddressListener = new EmptyView.OnEmptyAddressListener<Object>() {
        @Override
        public void onSelect(Object poi) {

        }

        @Override
        public void onAddOneReport() {
            if(isAdded()) {
                SugReportPoiWrapper.startReport(getActivity(),
                        mPoiSelectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW , null);
            }
        }

        @Override
        public void onMapSelect() {
            // Reads the field at click time, so, unlike the container, this path sees a listener
            // set after onViewCreated.
            mOnAddressSelectedListener.onMapSelectEntranceClick("top_tab_map_choose_t");
        }
    };

    /**
     * Header callbacks that drive the page's mode switches, the forwarding of queries and the
     * voice assistant's visibility.
     */
    private IHeaderItemListener mOnPoiSelectHeaderViewListener = new IHeaderItemListener() {
        @Override
        public void onQueryCity(int adapterPosition, String query) {
            // Stored so that the next city click can be tracked with the query that produced it.
            mCurCityQuery = query;
            DestinationConfirmTrack.trackRecSugCityQuery(mPoiSelectParam, query);
            // Filtering applies only once showCityContent has attached the city fragment; queries
            // typed before that are tracked but not applied.
            if (mCityFragment != null && mCityFragment.isAdded()) {
                mCityFragment.filterView(adapterPosition, query);
            }
        }

        @Override
        public void onQueryAddress(int adapterPosition, PoiSelectParam query, String input) {
            // An empty input brings the assistant back, and any typed text hides it so that it
            // stops listening.
            if (vioceAssistantController != null) {
                // 打断语音助手listening
                if (TextUtils.isEmpty(input)) {
                    vioceAssistantController.showAssistant();
                } else {
                    vioceAssistantController.hideAssistant();
                }
            }
            // The session id is stamped on the param passed in, and the raw input is also kept on
            // mPoiSelectParam before the list runs the query.
            query.textSearchSessionID = sessionId;
            mPoiSelectParam.query = input;
            mDestinationBottomAddressListViewContainer.queryAddress(adapterPosition, query, input);
        }

        @Override
        public void onShowCityAndHideAddress() {
            showCityContent();
            hideVioceAssistant();
        }

        @Override
        public void onHideCityAndShowAddress() {
            // A new session starts each time the page returns from the city list, so queries
            // before and after a city change carry different ids.
            sessionId = IdGenerator.generate(null);
            hideCityContent();
            // Each link of the chain is checked, because the focused item or its edit text may be
            // absent.
            if (mHeaderView != null && mHeaderView.getCurrentFocusCityAddressItem() != null
                    && mHeaderView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable() != null) {
                CharSequence currentInputAddressStr = mHeaderView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText();
                // 如果用户并未输入任何地址，则展示语音助手
                if (TextUtils.isEmpty(currentInputAddressStr)) {
                    showVioceAssistant();
                }
            }
        }

        @Override
        public void onCityEditGetFocus(boolean hasFocus, EditText editText) {
            // 获取焦点，请求键盘
            if (hasFocus) {
                // getActivity is needed to show the keyboard, so nothing happens once the fragment
                // is no longer added.
                if (!isAdded()) {
                    return;
                }

                PoiSelectUtils.showInputMethodForEditText(getActivity(), editText);
            }
        }

    };

    /**
     * 左滑广播
     */
    private final BroadcastReceiver recLeftDragBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching action is handled, and any exception from closing the assistant is
            // caught and logged so that broadcast delivery does not crash the page.
            if (intent != null && ACTION_REC_LEFT_DRAG.equals(intent.getAction())) {
                try {
                    if(vioceAssistantController != null) {
                        vioceAssistantController.quitAssistantView();
                    }
                } catch (Exception e) {
                    String error = e != null ? e.getMessage() : "";
                    PoiBaseLog.i("PoiSelectActivity", "recLeftDragBroadcastReceiver e " + error);
                }
            }
        }
    };
}
