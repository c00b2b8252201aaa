/*
 * Reuses the phone input screen to bind a phone to a third-party account: it hides the third-party
 * and problem links and the legal clause, flags the shared messenger as needing a bind, and
 * prefills the cell from the auth info when one exists.
 */
package com.didi.unifylogin.view;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.utils.LoginState;

public class ThirdPartyPhoneFragment extends InputPhoneFragment {
    @Override
    protected void updateView() {
        super.updateView();

        setTitleBarLeftVisible(true);
        setTitleBarRightVisible(false);

        setTopViewInfo(false, getString(R.string.login_unify_third_phone_title), getString(R.string.login_unify_input_phone_sub_title));
        lawLayout.setVisibility(View.INVISIBLE);
        mLoginWithProblemText.setVisibility(View.GONE);

        hideThirdPartyView();
        messenger.setNeedBind(true);

        // Prefills only when auth info exists and its cell is non-empty; otherwise the field keeps
        // its current text.
        if (messenger.getAuthInfo() != null && !TextUtils.isEmpty(messenger.getAuthInfo().getCell())) {
            phoneEt.setText(messenger.getAuthInfo().getCell());
        }
    }

    @Override
    protected void setOtherClause(SpannableStringBuilder otherClauseBuilder) {
        // Clears any clause text the parent built and hides the law layout with GONE, while
        // updateView sets it INVISIBLE, so whichever runs last decides whether it still takes up
        // space.
        otherClauseBuilder.clear();
        lawLayout.setVisibility(View.GONE);
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_BIND_THIRD_PHONE;
    }
}
