/*
 * Screen for entering the new phone number in a change. A text watcher enables next only for a
 * full mainland mobile number. Next calls presenter.verifyPhone, which reads the number back
 * through getPhone.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.InputNewPhonePresenter;
import com.didi.unifylogin.presenter.ability.IInputNewPhonePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.LoginPhoneTextWatcher;
import com.didi.unifylogin.view.ability.IInputNewPhoneView;

/**
 * The new phone number of a change.
 */
public class InputNewPhoneFragment extends AbsLoginBaseFragment<IInputNewPhonePresenter> implements IInputNewPhoneView {
    protected EditText phoneEt;

    @Override
    protected IInputNewPhonePresenter bindPresenter() {
        return new InputNewPhonePresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_new_phone, container, false);
        mLoginTopInfoView = view.findViewById(R.id.login_top_view);
        phoneEt = view.findViewById(R.id.et_phone);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void updateView() {
        // Set before the base update runs, unlike in ConfirmPhoneFragment.
        setTopViewInfo(false, getString(R.string.login_unify_input_new_phone_title), getString(R.string.login_unify_input_new_phone_sub_title));
        super.updateView();
    }

    @Override
    public void initListener() {
        phoneEt.addTextChangedListener(new LoginPhoneTextWatcher(mNextButton));
        // No loading is started here; the presenter reads the number itself through getPhone.
        mNextButton.setOnClickListener(v -> presenter.verifyPhone());
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_NEW_PHONE;
    }

    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    public String getPhone() {
        // The text is returned as typed, spaces included; unlike ConfirmPhoneFragment, it is not
        // passed through PhoneUtils.toNormalPhone here.
        return phoneEt.getText().toString();
    }
}
