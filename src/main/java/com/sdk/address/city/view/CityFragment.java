/*
 * Shows a searchable, alphabetically indexed list of cities with a current-city row, optional
 * domestic/foreign tabs and error states, and returns the user's pick through a listener. The host
 * calls the setters before the fragment is created. onCreate builds a CityPresenter with this
 * fragment as its view, and onViewCreated either hands the presenter a preset list or has it fetch
 * one. The presenter then calls the ICityView methods, such as updateView and showErrorView, to
 * fill or swap the visible views. Taps on the tabs, the list, the current-city row and the retry
 * view go back to the presenter or the listener.
 */
package com.sdk.address.city.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sdk.address.R;
import com.sdk.address.city.presenter.CityPresenter;
import com.sdk.address.city.presenter.ICityPresenter;
import com.sdk.address.city.widget.CityTabTextView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.fastframe.ProgressDialogFragment;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.widget.AlphabetIndexControllerWithHeaderView;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.PinnedHeaderListView;
import com.sdk.poibase.model.city.RpcCity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Acts as the ICityView for CityPresenter and as the click handler for both tab layouts, which
 * onClick tells apart by view id.
 */
@Keep
public class CityFragment extends Fragment implements ICityView, View.OnClickListener {
    public static final int NO_PRODUCTLINE = -1;
    private CityAdapter mAdapter;
    /**
     * Latest list from the presenter or the host; a non-empty preset list lets loadContentView
     * skip the fetch.
     */
    private ArrayList<RpcCity> mCities;
    private OnCitySelectedListener mCitySelectedListener;
    private TextView mCurrentCityExtraText;
    private View mCurrentCityLayout;
    private TextView mCurrentCityText;
    private EmptyView mEmptyView;
    private boolean mGatherHotCity;
    private AlphabetIndexControllerWithHeaderView mIndexController;
    private boolean mIsShowAllCity;
    private ICityPresenter mPresenter;
    private int mProductId;
    private int type;
    private PinnedHeaderListView mCityListView = null;
    private TextView mIndexTip = null;
    private boolean isNeeDisplayCityTopTab = false;
    private boolean isNeedEnableClickCityTopTab = false;
    private View tabLayout = null;
    private View divideLine = null;
    private CityTabTextView domesticTabView = null;
    private CityTabTextView foreignTabView = null;
    private View domesticTabLayout = null;
    private View foreignTabLayout = null;
    private boolean isShowCityIndexControlView = true;
    private String query = "";
    private ProgressDialogFragment mProgressDialog = null;
    /**
     * Set once a show has been started and cleared on dismiss, so repeated show calls only update
     * the text instead of adding a second dialog.
     */
    private boolean mIsProgressShow = false;
    private RpcCity mCurrentCity;

    public interface OnCitySelectedListener {
        void onCitySelected(RpcCity rpcCity);
    }

    /**
     * The tab flag and the current city are read only here when the presenter is built, so
     * setNeedDisplayCityTopTab and setCity must be called before the fragment is created to reach
     * it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared util setting can only turn tabs off: if it disallows them, a host request for
        // tabs is dropped, and it never turns them on.
        if (!PoiSelectorCommonUtil.isDispalyCityTopTab() && this.isNeeDisplayCityTopTab) {
            this.isNeeDisplayCityTopTab = false;
        }
        this.mPresenter = new CityPresenter(getActivity(), this, this.isNeeDisplayCityTopTab, this.mCurrentCity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle extras) {
        View view = inflater.inflate(R.layout.poi_one_address_search_city_list, parent, false);
        initTabView(view);
        this.mCurrentCityText = (TextView) view.findViewById(R.id.search_cur_city);
        this.mCurrentCityExtraText = (TextView) view.findViewById(R.id.extra_list_city_country_name);
        this.mCurrentCityLayout = view.findViewById(R.id.current_city_layout);
        // Reports mCurrentCity, which may still be null if no current city was set or pushed by
        // the presenter.
        this.mCurrentCityLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CityFragment.this.mCitySelectedListener != null) {
                    CityFragment.this.mCitySelectedListener.onCitySelected(CityFragment.this.mCurrentCity);
                }
            }
        });
        // Applied after the current-city views are found, because it changes their clickability
        // and background.
        updateNeedEnableClickCityTopTab();
        this.mCityListView = (PinnedHeaderListView) view.findViewById(R.id.search_city_list);
        this.mCityListView.setPinnedHeaderView(inflater.inflate(R.layout.base_one_address_pinned_header, this.mCityListView, false));
        this.mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (CityFragment.this.mCitySelectedListener != null && CityFragment.this.mAdapter != null) {
                    // The position goes straight to the adapter, so the adapter must map list
                    // positions, section headers included, to RpcCity items.
                    CityFragment.this.mCitySelectedListener.onCitySelected((RpcCity) CityFragment.this.mAdapter.getItem(position));
                }
            }
        });
        this.mIndexTip = (TextView) view.findViewById(R.id.text_index);
        this.mIndexTip.setVisibility(View.GONE);
        this.mIndexController = (AlphabetIndexControllerWithHeaderView) view.findViewById(R.id.contactlist_index_controller);
        this.mIndexController.setTextView(this.mIndexTip);
        this.mIndexController.setVisibility(this.isShowCityIndexControlView ? View.VISIBLE : View.GONE);
        this.mEmptyView = (EmptyView) view.findViewById(R.id.empty_view_error);
        // Retry reruns the same fetch as the first load, using the product id and both city flags.
        this.mEmptyView.setEmptyClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CityFragment.this.mPresenter.getCityList(CityFragment.this.mProductId, CityFragment.this.mGatherHotCity, CityFragment.this.mIsShowAllCity);
            }
        });
        return view;
    }

    private void initTabView(View view) {
        this.tabLayout = view.findViewById(R.id.city_top_selected_tab_layout);
        this.divideLine = view.findViewById(R.id.split_selection_view);
        this.domesticTabView = (CityTabTextView) view.findViewById(R.id.domestic_city_tab_text_view);
        this.foreignTabView = (CityTabTextView) view.findViewById(R.id.foreign_city_tab_text_view);
        this.domesticTabLayout = view.findViewById(R.id.domestic_city_tab_layout);
        this.foreignTabLayout = view.findViewById(R.id.foreign_city_tab_layout);
        this.domesticTabLayout.setOnClickListener(this);
        this.foreignTabLayout.setOnClickListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.mProgressDialog == null) {
            this.mProgressDialog = new ProgressDialogFragment();
        }
        loadContentView(savedInstanceState);
    }

    /**
     * A restored state or a preset non-empty list is handed to the presenter as is; only a fresh
     * start with no cities fetches, using the product id and the hot and all-city flags.
     */
    public void loadContentView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.mPresenter.initalCities(this.mCities);
        } else if (CollectionUtil.isEmpty(this.mCities)) {
            this.mPresenter.getCityList(this.mProductId, this.mGatherHotCity, this.mIsShowAllCity);
        } else {
            this.mPresenter.initalCities(this.mCities);
        }
    }

    /**
     * A null city leaves the row untouched, and an empty name hides the row. Otherwise the extra
     * line is built as country_name, a space, extra_city_name, then ", " and extra_country_name if
     * present: "X", "Y", "Z" gives "X Y, Z", and "X Y" without Z. It is shown only for a roaming
     * city when isShowExtra is true.
     */
    public void updateCurrentCityView(boolean isShowExtra, RpcCity city) {
        if (city != null) {
            this.mCurrentCity = city;
            if (TextUtils.isEmpty(this.mCurrentCity.name)) {
                this.mCurrentCityLayout.setVisibility(View.GONE);
            } else {
                String extraCity;
                this.mCurrentCityLayout.setVisibility(View.VISIBLE);
                this.mCurrentCityText.setText(getString(R.string.poi_one_address_search_cur_city, this.mCurrentCity.name));
                if (TextUtils.isEmpty(this.mCurrentCity.extra_country_name)) {
                    extraCity = "";
                } else {
                    extraCity = ", " + this.mCurrentCity.extra_country_name;
                }
                extraCity = this.mCurrentCity.country_name + " " + this.mCurrentCity.extra_city_name + extraCity;
                if (this.mCurrentCity.isRoamingCity() && !TextUtils.isEmpty(extraCity) && isShowExtra) {
                    this.mCurrentCityExtraText.setVisibility(View.VISIBLE);
                    this.mCurrentCityExtraText.setText(extraCity);
                }
            }
        }
    }

    /**
     * Hiding always works, but showing needs a current city with a name, so the row never appears
     * empty.
     */
    public void updateCurrentCityView(boolean isExtra) {
        if (!isExtra) {
            this.mCurrentCityLayout.setVisibility(View.GONE);
        } else if (isExtra && this.mCurrentCity != null && !TextUtils.isEmpty(this.mCurrentCity.name)) {
            this.mCurrentCityLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null list switches to the error view with retry enabled. The first data creates
     * the adapter and binds the index controller to the list. Later data refreshes the adapter,
     * and the index groups are rebuilt each time.
     */
    public void updateView(ArrayList<RpcCity> cities, String content, boolean isExtra) {
        if (!isFragmentDetached()) {
            this.mCities = cities;
            if (CollectionUtil.isEmpty(this.mCities)) {
                showErrorView(null, true);
                return;
            }
            FragmentActivity activity = getActivity();
            if (this.mAdapter != null || activity == null) {
                this.mAdapter.refreshView(this.mCities, content);
                // Turns stack-from-bottom on and then back off, so the list always ends with
                // stacking from the top.
                if (!this.mCityListView.isStackFromBottom()) {
                    this.mCityListView.setStackFromBottom(true);
                }
                this.mCityListView.setStackFromBottom(false);
            } else {
                this.mAdapter = new CityAdapter(activity, this.mCities, content, isExtra);
                this.mCityListView.setAdapter(this.mAdapter, true);
                this.mIndexController.setListView(this.mCityListView);
            }
            this.mIndexController.generateCityGroupItem(this.mCities);
            showContentView();
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (isAdded()) {
            try {
                // The text is updated before the shown check, so a call while the dialog is
                // already up still changes its message.
                this.mProgressDialog.setContent(message, cancelable);
                if (this.mIsProgressShow) {
                    return;
                }
                FragmentManager fragmentManager = getFragmentManager();
                if (this.mProgressDialog.isAdded()) {
                    return;
                }
                this.mIsProgressShow = true;
                this.mProgressDialog.show(fragmentManager, ProgressDialogFragment.class.getSimpleName());
                // Cancelling goes through dismissProgressDialog so the shown flag is cleared and a
                // later call can show the dialog again.
                this.mProgressDialog.setmCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        CityFragment.this.dismissProgressDialog();
                    }
                });
            } catch (Exception e) {
                // Showing failed after state save: clear the saved-state flag and retry
                try {
                    FragmentManager fm = getFragmentManager();
                    Field field = Class.forName("androidx.fragment.app.FragmentManagerImpl").getDeclaredField("mStateSaved");
                    field.setAccessible(true);
                    field.set(fm, Boolean.valueOf(false));
                    this.mProgressDialog.setContent(message, cancelable);
                    this.mProgressDialog.show(fm, this.mProgressDialog.getClass().getSimpleName());
                } catch (Exception exception) {
                }
            }
        }
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(getString(R.string.poi_one_address_fastframe_waiting), cancelable);
    }

    public void dismissProgressDialog() {
        if (isAdded()) {
            try {
                // The flag is cleared before dismiss, so even if dismiss throws, the next show is
                // not blocked.
                this.mIsProgressShow = false;
                this.mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Content and error states switch the same three views: index bar, list and empty view. The
     * index bar comes back only if it is enabled.
     */
    public void showContentView() {
        if (!isFragmentDetached()) {
            int i;
            AlphabetIndexControllerWithHeaderView alphabetIndexControllerWithHeaderView = this.mIndexController;
            if (this.isShowCityIndexControlView) {
                i = View.VISIBLE;
            } else {
                i = View.GONE;
            }
            alphabetIndexControllerWithHeaderView.setVisibility(i);
            this.mCityListView.setVisibility(View.VISIBLE);
            this.mEmptyView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
    }

    /**
     * ensbleErrroClick decides whether tapping the error view runs the retry fetch set up in
     * onCreateView.
     */
    public void showErrorView(String errorText, boolean ensbleErrroClick) {
        if (!isFragmentDetached()) {
            this.mIndexController.setVisibility(View.GONE);
            this.mCityListView.setVisibility(View.GONE);
            this.mEmptyView.setVisibility(View.VISIBLE);
            this.mEmptyView.showError(errorText);
            this.mEmptyView.setEnsbleErrorViewClick(ensbleErrroClick);
            showToastError(errorText);
        }
    }

    /**
     * Same layout as the error view, but retry is disabled, since an empty search result is fixed
     * by a new keyword rather than a refetch.
     */
    public void showNoSearchView() {
        if (!isFragmentDetached()) {
            this.mIndexController.setVisibility(View.GONE);
            this.mCityListView.setVisibility(View.GONE);
            this.mEmptyView.setVisibility(View.VISIBLE);
            this.mEmptyView.setEnsbleErrorViewClick(false);
            this.mEmptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
        }
    }

    /**
     * Each presenter-driven update checks this first, so callbacks that arrive after the activity
     * is gone or finishing change nothing.
     */
    public boolean isFragmentDetached() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public void showToast(String info) {
    }

    public void showToastError(String error) {
    }

    public void showToastInfo(String info) {
    }

    public void showToastInfo(String info, boolean ensbleErrroClick) {
    }

    public void showToastComplete(String info) {
    }

    public void showToastComplete(String info, boolean ensbleErrroClick) {
    }

    public void showToastError(String error, boolean ensbleErrroClick) {
    }

    public void showToastErrorV2(String error) {
    }

    public void showDialog(String title, String content, String clickString1, String clickString2) {
    }

    public boolean inContentView() {
        return false;
    }

    /**
     * The stored query is trimmed, and null or blank input becomes "", but the presenter gets the
     * trimmed argument itself, which can be null.
     */
    public void filterView(int type, String query) {
        if (!isFragmentDetached()) {
            if (query != null) {
                query = query.trim();
            }
            this.type = type;
            if (TextUtils.isEmpty(query)) {
                this.query = "";
            } else {
                this.query = query;
            }
            this.mPresenter.getCityWithSearchText(query);
        }
    }

    /**
     * The domestic tab maps to tab 1 and the foreign tab to 2, the same numbers
     * updateSelectedTabView takes back.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.domestic_city_tab_layout) {
            this.mPresenter.getCityWithTab(1);
        } else if (view.getId() == R.id.foreign_city_tab_layout) {
            this.mPresenter.getCityWithTab(2);
        }
    }

    public void updateCityTopTabViewVisible(boolean isVisible) {
        int tabVisibility;
        // The divider is shown whenever the tab layout is shown.
        int dividerVisibility = View.VISIBLE;
        if (isVisible) {
            tabVisibility = View.VISIBLE;
        } else {
            tabVisibility = View.GONE;
        }
        this.tabLayout.setVisibility(tabVisibility);
        if (!isVisible) {
            dividerVisibility = View.GONE;
        }
        this.divideLine.setVisibility(dividerVisibility);
    }

    /**
     * The two tab views always get opposite types, 1 and 2, so one shows as picked; any type other
     * than 1 or 2 leaves both unchanged.
     */
    public void updateSelectedTabView(int type) {
        if (type == 1) {
            this.foreignTabView.setType(1);
            this.domesticTabView.setType(2);
        } else if (type == 2) {
            this.foreignTabView.setType(2);
            this.domesticTabView.setType(1);
        }
    }

    public void setCity(RpcCity city) {
        this.mCurrentCity = city;
        if (isAdded() && city != null && !TextUtils.isEmpty(city.name)) {
        }
    }

    public void setCitySelectedListener(OnCitySelectedListener citySelectedListener) {
        this.mCitySelectedListener = citySelectedListener;
    }

    /**
     * Must be called before the view is created for loadContentView to use the list instead of
     * fetching.
     */
    public void setCities(ArrayList<RpcCity> cities) {
        this.mCities = cities;
    }

    /**
     * Read on the first load and again by the retry tap, so a change takes effect on the next
     * fetch.
     */
    public void setProductId(int productId) {
        this.mProductId = productId;
    }

    public void setGatherHotCity(boolean gatherHotCity) {
        this.mGatherHotCity = gatherHotCity;
    }

    public void setFirstClassCity(boolean isShow) {
        this.mIsShowAllCity = isShow;
    }

    public void setNeedDisplayCityTopTab(boolean flag) {
        this.isNeeDisplayCityTopTab = flag;
    }

    public void setNeedEnableClickCityTopTab(boolean flag) {
        this.isNeedEnableClickCityTopTab = flag;
    }

    /**
     * Called from onCreateView, where the fragment is already added. When the flag is set, the
     * current-city row is made non-clickable with a plain white background; otherwise it is
     * clickable with the selector background.
     */
    private void updateNeedEnableClickCityTopTab() {
        if (isAdded()) {
            if (this.isNeedEnableClickCityTopTab) {
                this.mCurrentCityLayout.setClickable(false);
                this.mCurrentCityLayout.setBackgroundColor(getResources().getColor(R.color.poi_one_address_white));
                this.mCurrentCityText.setBackgroundColor(getResources().getColor(R.color.poi_one_address_white));
                return;
            }
            this.mCurrentCityLayout.setClickable(true);
            this.mCurrentCityLayout.setBackground(getResources().getDrawable(R.drawable.poi_one_address_menu_item_selector));
            this.mCurrentCityText.setBackground(getResources().getDrawable(R.drawable.poi_one_address_menu_item_selector));
        }
    }

    /**
     * The bar shows only if the host enabled it and the caller asks for it, so the presenter
     * cannot show a bar the host turned off.
     */
    public void updateIndexControlViewVisible(boolean isVisible) {
        this.mIndexController.setVisibility(this.isShowCityIndexControlView && isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Read in onCreateView, showContentView and updateIndexControlViewVisible, so it should be set
     * before the view is created.
     */
    public void setShowCityIndexControlView(boolean showCityIndexControlView) {
        this.isShowCityIndexControlView = showCityIndexControlView;
    }

    public void setType(int type) {
        this.type = type;
    }
}
