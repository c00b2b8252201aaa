/*
 * Collects a name and an ID number for an identity check on the account whose phone number is
 * shown, masked, at the top. Both text fields use the same watcher logic, which keeps the next
 * button enabled only while both fields hold text. A tap clears the messenger's session id and
 * then asks the presenter to run the check. The presenter reads the input back through getUserName
 * and getUserId.
 */
package com.didi.unifylogin.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.CheckIdentityPresenter;
import com.didi.unifylogin.presenter.ability.ICheckIdentityPresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;
import com.didi.unifylogin.view.ability.ICheckIdentityView;

public class CheckIdentityFragment extends AbsLoginBaseFragment<ICheckIdentityPresenter> implements ICheckIdentityView {
    protected TextView mPhoneText;
    protected EditText mNameEdit;
    protected EditText mIdEdit;

    @Override
    protected ICheckIdentityPresenter bindPresenter() {
        // The presenter gets this fragment as its view, which is how it can later call getUserName
        // and getUserId.
        return new CheckIdentityPresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_check_identity, container, false);
        titleTv = view.findViewById(R.id.login_unify_tv_title);
        mTitleImageView = view.findViewById(R.id.login_unify_info_image);
        mPhoneText = view.findViewById(R.id.login_user_phone);
        mNextButton = view.findViewById(R.id.btn_next);
        mNameEdit = view.findViewById(R.id.login_unify_input_name);
        mIdEdit = view.findViewById(R.id.login_unify_input_id);
        return view;
    }

    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    protected void updateView() {
        super.updateView();
        setTitle(getString(R.string.login_unify_check_certification));
        setTitleImageView(BaseViewUtil.getThemeDrawable(context, R.attr.login_unify_check_identity_icon));
        // The cell number comes from the shared messenger and is masked by PhoneUtils before it is
        // shown.
        mPhoneText.setText(PhoneUtils.hideMiddleDigital(messenger.getCell()));
    }

    @Override
    public void initListener() {
        // Each field gets its own watcher instance, but each one checks both fields, so editing
        // either field re-evaluates the button.
        mNameEdit.addTextChangedListener(new InputInfoTextWatcher());
        mIdEdit.addTextChangedListener(new InputInfoTextWatcher());
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session id is cleared before checkIdentity is called, so the check starts
                // with no session id set in the messenger.
                messenger.setSessionId(null);
                presenter.checkIdentity();
                new LoginOmegaUtil("pub_login_confirm_ck").send();
            }
        });
    }

    @Override
    public String getUserName() {
        // Returns null instead of throwing if this is called before initView has bound the field.
        // An empty field gives "" rather than null.
        return mNameEdit != null ? mNameEdit.getText().toString() : null;
    }

    @Override
    public String getUserId() {
        return mIdEdit != null ? mIdEdit.getText().toString() : null;
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CHECK_IDENTITY;
    }

    class InputInfoTextWatcher extends LoginTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when both fields are non-empty: name "A" with an empty ID
            // leaves it disabled, and typing one ID character enables it. Whitespace counts as
            // text. Nothing here sets the button's state before the first edit.
            mNextButton.setEnabled(!TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getUserId()));
        }
    }
}
