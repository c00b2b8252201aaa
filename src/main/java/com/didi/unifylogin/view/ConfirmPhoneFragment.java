/*
 * Screen where the user confirms an account's phone number. The fragment tag picks the state, and
 * the state picks the presenter. On next, the typed number is normalised into the messenger,
 * loading starts, and the presenter either asks for verify types or asks for the identity step. If
 * the presenter reports a bad number, showPhoneError ends the loading and shows the text under the
 * field.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.presenter.ConfirmIdentityPresenter;
import com.didi.unifylogin.presenter.ConfirmPhonePresenter;
import com.didi.unifylogin.presenter.ability.IConfirmPhonePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.LoginPhoneTextWatcher;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.view.ability.IConfirmPhoneView;

/**
 * Confirms the phone number of an account: before changing it (STATE_CONFIRM_PHONE) or before a
 * real-name check when the phone is lost (STATE_IDENTITY_PHONE).
 */
public class ConfirmPhoneFragment extends AbsLoginBaseFragment<IConfirmPhonePresenter> implements IConfirmPhoneView {
    /**
     * The next button is enabled only while this field holds an eleven-digit number starting with
     * 1.
     */
    protected EditText phoneEt;
    /**
     * Hidden with INVISIBLE on each try, so its space stays and the layout does not jump.
     */
    protected TextView phoneErrorText;

    @Override
    protected IConfirmPhonePresenter bindPresenter() {
        // Depends on getTag, so the tag must be set before the presenter is bound.
        if (getNowState() == LoginState.STATE_IDENTITY_PHONE) {
            return new ConfirmIdentityPresenter(this, context);
        }
        return new ConfirmPhonePresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_confirm_phone, container, false);
        mLoginTopInfoView = view.findViewById(R.id.login_top_view);
        phoneEt = view.findViewById(R.id.et_phone);
        phoneErrorText = view.findViewById(R.id.login_unify_phone_error_text);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Called after the base update, so this title and subtitle are the ones shown.
        setTopViewInfo(false, getString(R.string.login_unify_confirm_phone_title), getString(R.string.login_unify_confirm_phone_sub_title));
        // The messenger's current cell fills the field, and the text watcher re-checks the button
        // state.
        phoneEt.setText(messenger.getCell());
    }

    @Override
    public void initListener() {
        phoneEt.addTextChangedListener(new LoginPhoneTextWatcher(mNextButton));
        mNextButton.setOnClickListener(v -> {
            phoneErrorText.setVisibility(View.INVISIBLE);
            // "138 0013 8000" is stored as "13800138000".
            messenger.setCell(PhoneUtils.toNormalPhone(phoneEt.getText().toString()));
            showBtnLoading();
            // Only the confirm-phone state with new retrieve in TREATMENT asks for verify types;
            // the identity state, or any other config value, goes to getIdentity.
            if (getNowState() == LoginState.STATE_CONFIRM_PHONE
                    && LoginPreferredConfig.isEnableNewRetrieve() == ConfigType.TREATMENT) {
                presenter.getVerifyTypes();
            } else {
                presenter.getIdentity();
            }
        });
    }

    @Override
    public LoginState getNowState() {
        // Only a tag equal to "STATE_IDENTITY_PHONE" gives the identity state; any other tag, or
        // null, gives STATE_CONFIRM_PHONE.
        return LoginState.STATE_IDENTITY_PHONE.name().equals(getTag()) ? LoginState.STATE_IDENTITY_PHONE : LoginState.STATE_CONFIRM_PHONE;
    }

    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    public void showPhoneError(String errorMsg) {
        // Ends the loading that the click started before the error shows.
        hideLoading();
        phoneErrorText.setText(errorMsg);
        phoneErrorText.setVisibility(View.VISIBLE);
    }
}
