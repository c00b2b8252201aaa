/*
 * Shows the common-address settings screen: home and company rows, a commute-route entry, a
 * commute-message entry and a backup-server sync switch. onCreate reads AddressParam and a theme
 * from the intent and finishes at once if the param is missing; otherwise it builds a
 * CommonAddressPresenter with this activity as its view. Saved addresses are requested on every
 * resume and arrive through updateCommonAddress, the ICommonAddressView callback, which fills the
 * rows from entries of type 3 (home) and 4 (company). Tapping an unset row opens the POI selection
 * page with request code 101 or 102, and an OK result there reloads the list in onActivityResult.
 * The toolbar menu swaps between mDeleteListener and mCancelListener to enter and leave delete
 * mode.
 */
package com.sdk.address.address.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.keyreport.tools.KeyReportWebUtil;
import com.didi.sdk.util.ExtAbilityUtils;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.CommonAddressPresenter;
import com.sdk.address.address.presenter.ICommonAddressPresenter;
import com.sdk.address.address.widget.CommonAddressBackupServerLayout;
import com.sdk.address.address.widget.CommonAddressItemView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.homecompany.AddressModel;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.util.ParamUtil;

import java.util.ArrayList;

public class CommonAddressActivity extends BaseActivity implements ICommonAddressView {

    private CommonAddressBackupServerLayout mBackupServerLayout         = null;
    private CommonAddressItemView           mHomeCommonAddress          = null;
    private CommonAddressItemView           mCompanyCommonAddress       = null;

    /**
     * Created in onCreate only after the param check passes, so it stays null when onCreate
     * finishes early; onResume guards against that.
     */
    private ICommonAddressPresenter         mSelectAddressPresenter     = null;
    private DidiAddressTheme                mTheme                      = null;
    /**
     * Shared by every handler; each one that needs a different addressType clones it first, so
     * this copy keeps its own type.
     */
    private AddressParam                    mAddressParam               = null;
    /**
     * Last list handed to updateCommonAddress, kept so loadContentView can redraw it when state is
     * restored.
     */
    private ArrayList<RpcCommonPoi>    mCommonAddresses            = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_one_address_activity_common_address);
        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.poi_one_address_setting));

        Intent intent = getIntent();
        if (null != intent) {
            mAddressParam = (AddressParam) intent
                    .getSerializableExtra("ExtraAddressParam");
            mTheme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        PoiBaseLog.i("map-address", "CommonAddressActivity--onCreate--mAddressParam == null ==" + (mAddressParam == null));
        // Calls super.finish, which bypasses this class's finish override, so the slide-out
        // animation is not applied on this early exit.
        if (null == mAddressParam) {
            super.finish();
            return;
        }
        // Set on the shared param so every clone made later by the handlers carries it.
        mAddressParam.showSelectCity = true;
        boolean isGlobalRequest = mAddressParam == null ? false : mAddressParam.isGlobalRequest;
        mSelectAddressPresenter = new CommonAddressPresenter(this, this, isGlobalRequest);

        mBackupServerLayout = findViewById(R.id.common_address_backup_server);
        mBackupServerLayout.setOnSwitchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning the switch off needs confirmation, and the switch and sync change only
                // in the positive button; turning it on happens immediately in the else branch.
                if (mBackupServerLayout.isSwitchOn()) {
                    AlertDialogFragment alertDialog = new AlertDialogFragment.Builder(getApplicationContext())
                            .setTitle(getApplicationContext().getString(R.string.sync_dialog_title_msg))
                            .setMessage(getApplicationContext().getString(R.string.sync_dialog_content_msg))
                            .setNegativeButton(getApplicationContext().getString(R.string.sync_dialog_cancel_msg), new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialogFragment, View v) {
                                    dialogFragment.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.sync_dialog_ok_msg, new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialogFragment, View v) {
                                    dialogFragment.dismiss();
                                    mBackupServerLayout.setBackupServerSwitch(false);
                                    mSelectAddressPresenter.syncCommonAddress(mAddressParam, false);
                                }
                            }).setCancelable(false).create();
                    alertDialog.show(getSupportFragmentManager(), "sync_dialog_close_tag");
                } else {
                    mBackupServerLayout.setBackupServerSwitch(true);
                    mSelectAddressPresenter.syncCommonAddress(mAddressParam, true);
                }
            }
        });

        final ViewGroup contentLayout = findViewById(R.id.layout_content);
        if (mTheme != null) {
            contentLayout.setBackgroundColor(mTheme.defaultBackgroundColor);
        }

        // 设置常用地址布局
        mHomeCommonAddress = findViewById(R.id.commonaddress_home);

        // Placeholder entry that shows the label and "set" prompt until the presenter returns a
        // saved home; it is not expandable because there is nothing to delete yet.
        RpcCommonPoi home = new RpcCommonPoi();
        home.name = getString(R.string.poi_one_address_home);
        home.displayName = getString(R.string.poi_one_address_set_home);
        mHomeCommonAddress.setCommonAddress(home);
        mHomeCommonAddress.setExpandable(false);
        mHomeCommonAddress.setDeleteState(false);
        // A tap closes an expanded row; in delete mode it expands the row to reveal delete;
        // otherwise it opens the selection page to set the address.
        mHomeCommonAddress.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomeCommonAddress.isExpanded()) {
                    mHomeCommonAddress.close();
                } else if (mHomeCommonAddress.getDeleteState()) {
                    mHomeCommonAddress.expand();
                } else {
                    // address type 3: home, request code 101
                    goToHomeOrCompanySetPage(3, 101);
                }
            }
        });

        mHomeCommonAddress.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloned so that setting addressType to 3 does not alter the shared mAddressParam;
                // 3 is the same type updateCommonAddress treats as home.
                AddressParam addressParam = (AddressParam) mAddressParam.clone();
                addressParam.addressType = 3;
                mSelectAddressPresenter.deleteCommonAdderss(
                        addressParam, getString(R.string.poi_one_address_home_param));
            }
        });

        mCompanyCommonAddress = findViewById(R.id.commonaddress_company);

        RpcCommonPoi company = new RpcCommonPoi();
        company.name = getString(R.string.poi_one_address_company);
        company.displayName = getString(R.string.poi_one_address_set_company);
        mCompanyCommonAddress.setCommonAddress(company);
        mCompanyCommonAddress.setExpandable(false);
        mCompanyCommonAddress.setDeleteState(false);
        mCompanyCommonAddress.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCompanyCommonAddress.isExpanded()) {
                    mCompanyCommonAddress.close();
                } else if (mCompanyCommonAddress.getDeleteState()) {
                    mCompanyCommonAddress.expand();
                } else {
                    // address type 4: company, request code 102
                    goToHomeOrCompanySetPage(4, 102);
                }
            }
        });

        mCompanyCommonAddress.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the home delete handler, with type 4 for company.
                AddressParam addressParam = (AddressParam) mAddressParam.clone();
                addressParam.addressType = 4;
                mSelectAddressPresenter.deleteCommonAdderss(
                        addressParam, getString(R.string.poi_one_address_company_param));
            }
        });

        //上下班常用地址
        CommonAddressItemView commuteCommonAddress = findViewById(R.id.common_address_commute);
        RpcCommonPoi commute = new RpcCommonPoi();
        commute.name = getString(R.string.poi_one_address_commute_title);
        commute.displayName = getString(R.string.poi_one_address_commute_summary);
        commuteCommonAddress.setCommonAddress(commute);
        commuteCommonAddress.setExpandable(false);
        commuteCommonAddress.setDeleteState(false);
        // Opens a web page whose URL comes from PoiSelectApollo.getCommuteRoutesUrl.
        commuteCommonAddress.setDragClickListener(v -> {
            Uri uri = Uri.parse(PoiSelectApollo.getCommuteRoutesUrl());
            KeyReportWebUtil.goToWeb(this, uri);
        });
        // The commute entry is shown only when the caller's param asks for it; the commute-message
        // entry below has no such switch.
        if (mAddressParam.isShowCommuteAddress) {
            commuteCommonAddress.setVisibility(View.VISIBLE);
        } else {
            commuteCommonAddress.setVisibility(View.GONE);
        }

        //上下班消息通知
        CommonAddressItemView commuteMsgCommonAddress = findViewById(R.id.common_address_commute_msg);
        RpcCommonPoi commuteMsg = new RpcCommonPoi();
        commuteMsg.name = getString(R.string.poi_one_address_commute_msg_title);
        commuteMsg.displayName = getString(R.string.poi_one_address_commute_msg_summary);
        commuteMsgCommonAddress.setCommonAddress(commuteMsg);
        commuteMsgCommonAddress.setExpandable(false);
        commuteMsgCommonAddress.setDeleteState(false);
        commuteMsgCommonAddress.setDragClickListener(v -> {
            PoiBaseLog.i("map-address",  "click commute msg item");
            // Navigates to a fixed route through ExtAbilityUtils; this entry has no delete or
            // expand behaviour.
            ExtAbilityUtils.INSTANCE.navigate("OneTravel://casper/page/activity?card_id=na_page_push_message&page_origin=6");
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including after returning from the selection page; both are
        // null-checked because onCreate may have exited before creating the presenter.
        if (mSelectAddressPresenter != null && mAddressParam != null) {
            mSelectAddressPresenter.getCommonAdderss(mAddressParam);
        }
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            mSelectAddressPresenter.getCommonAdderss(mAddressParam);
        } else {
            updateCommonAddress(mCommonAddresses);
        }
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcCommonPoi> commonAddresses) {
        // Clears the toolbar menu first; it comes back only if the list holds a home or company
        // entry, since otherwise there is nothing to delete.
        setSingleMenu(null, null);
        mCommonAddresses = commonAddresses;

        // Both rows go back to placeholders before the list is applied, so an address missing from
        // the new list, for example after a delete, stops being shown.
        RpcCommonPoi home = new RpcCommonPoi();
        home.name = getString(R.string.poi_one_address_home);
        home.displayName = getString(R.string.poi_one_address_set_home);
        mHomeCommonAddress.setCommonAddress(home);
        mHomeCommonAddress.setExpandable(false);
        mHomeCommonAddress.setDeleteState(false);

        RpcCommonPoi company = new RpcCommonPoi();
        company.name = getString(R.string.poi_one_address_company);
        company.displayName = getString(R.string.poi_one_address_set_company);
        mCompanyCommonAddress.setCommonAddress(company);
        mCompanyCommonAddress.setExpandable(false);
        mCompanyCommonAddress.setDeleteState(false);
        PoiBaseLog.i("map-address",
                "CommonAddressActivity--updateCommonAddress--!CollectionUtil.isEmpty(commonAddresses) ==" + !CollectionUtil.isEmpty(commonAddresses));
        // A null or empty list leaves both placeholders and no menu.
        if (CollectionUtil.isEmpty(commonAddresses)) {
            return;
        }

        // Null entries and types other than 3 and 4 are skipped; if two entries share a type, the
        // later one wins. The entry's name is replaced with the localized row label before it is
        // shown.
        for (RpcCommonPoi commonAddress : commonAddresses) {
            if (commonAddress != null) {
                if (commonAddress.type == 3) {
                    commonAddress.name = getString(R.string.poi_one_address_home);
                    mHomeCommonAddress.setCommonAddress(commonAddress);
                    mHomeCommonAddress.setExpandable(true);
                    setSingleMenu(getString(R.string.poi_one_address_delete), mDeleteListener);
                } else if (commonAddress.type == 4) {
                    commonAddress.name = getString(R.string.poi_one_address_company);
                    mCompanyCommonAddress.setCommonAddress(commonAddress);
                    mCompanyCommonAddress.setExpandable(true);
                    setSingleMenu(getString(R.string.poi_one_address_delete), mDeleteListener);
                }
            }
        }
    }

    @Override
    public void showContentView() {
        super.showContentView();
        mBackupServerLayout.setBackupServerAble(true);
    }

    @Override
    public void showBackupServerLayout(boolean isShow) {
        mBackupServerLayout.setBackupServerSwitch(isShow);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    /**
     * Enters delete mode: the menu becomes "finish" wired to mCancelListener, both rows show
     * delete state, and sync is disabled while deleting.
     */
    private final View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.poi_one_address_finish), mCancelListener);
            mHomeCommonAddress.setDeleteState(true);
            mCompanyCommonAddress.setDeleteState(true);
            //设置“同步常用地址”为不可点击
            mBackupServerLayout.setBackupServerAble(false);
        }
    };

    /**
     * Leaves delete mode by reversing each step of mDeleteListener, so the menu and rows return to
     * normal and sync can be used again.
     */
    private final View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.poi_one_address_delete), mDeleteListener);
            mHomeCommonAddress.setDeleteState(false);
            mCompanyCommonAddress.setDeleteState(false);
            //设置“同步常用地址”为可点击
            mBackupServerLayout.setBackupServerAble(true);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && Activity.RESULT_OK == resultCode
                && (102 == requestCode
                || 101 == requestCode)) {
            mSelectAddressPresenter.getCommonAdderssCache(mAddressParam);
            //设置“同步常用地址”为可点击
            mBackupServerLayout.setBackupServerAble(true);
        }
    }

    /**
     * Opens the POI selection page for one address type, with the result returned to
     * onActivityResult under requestCode. If any step throws, the stack trace is printed and no
     * page is opened.
     */
    private void goToHomeOrCompanySetPage(int addressType, int requestCode) {
        AddressParam addressParam = (AddressParam) mAddressParam.clone();
        addressParam.addressType = addressType;
        // The selection page opened from here does not show the sync switch.
        addressParam.showAddressSwitch = false; // 点击“设置公司”、“设置家点”按钮不需要显示“同步常用地址”开关
        PoiSelectParam param = ParamUtil.getPoiSelectParamFromAddressParam(addressParam);
        try {
            AddressModel addressModel = AddressRepository.getInstance(getApplicationContext()).getHomeAndCompany("");
            // Marks the param when the repository already holds a home or a company, so the
            // selection page knows at least one is set.
            if (addressModel != null && (addressModel.home != null || addressModel.company != null)) {
                param.isHomeAndCompanySet = 1;
            }
            param.isShowSearchLeftMarkIcon = false;
            param.isShowLocation = true;
            param.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
            param.hideHomeCompany = true;
            param.searchHint = "";
            param.searchTextCallback = null;

            // A fresh theme with its own background and right-side slide animations is used rather
            // than the one passed to this activity.
            DidiAddressTheme theme = new DidiAddressTheme();
            theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
            theme.enterPageAnim = R.anim.poi_one_address_right_in;
            theme.exitPageAnim = R.anim.poi_one_address_right_out;
            DidiAddressApiFactory.createDidiAddress(this, theme)
                    .selectPoiSelect(this, param, requestCode, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
