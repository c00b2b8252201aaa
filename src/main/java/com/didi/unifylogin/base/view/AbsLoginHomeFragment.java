/*
 * Screen base for the home pages, which adds an agreement line, an optional-clause checkbox, a
 * problem link and third-party buttons to the login screen base. updateView lets the presenter run
 * first, then builds the header, the agreement text and the third-party area from
 * LoginPreferredConfig and from the presenter's list. Listeners send clicks to the presenter and
 * copy the optional checkbox into LoginStore. isAgreeLaw, together with the law tip, dialog and
 * check methods, gives callers the agreement state.
 */
package com.didi.unifylogin.base.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.presenter.ability.ILoginHomePresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.customview.LoginTipView;
import com.didi.unifylogin.view.ability.ILoginHomeView;

import java.util.List;

/**
 * Base of the home screens: the header, the agreement line with its checkbox (the flow goes on
 * only once it is ticked), the problem link and the third-party entries.
 */
public abstract class AbsLoginHomeFragment<P extends ILoginHomePresenter> extends AbsLoginBaseFragment<P> implements ILoginHomeView {
    protected View homeContentView;
    protected RelativeLayout lawLayout;
    protected RelativeLayout lawCheckRl;
    protected CheckBox lawCb;
    protected TextView lawLinkTv;
    protected LoginTipView lawTipView;
    protected RelativeLayout optLawCheckRl;
    protected CheckBox optLawCb;
    protected TextView optLawLinkTv;
    protected TextView mLoginWithProblemText;
    protected LinearLayout mThirdPartLayout;
    protected ThirdPartLoginView mThirdPartLoginView;

    @Override
    protected void updateView() {
        super.updateView();
        BaseViewUtil.setHomeTopView(context, mLoginTopInfoView, messenger, getNowState());
        if (mLoginWithProblemText != null) {
            mLoginWithProblemText.setVisibility(LoginPreferredConfig.isShowLoginWithProblem() ? View.VISIBLE : View.GONE);
        }
        if (optLawCheckRl != null) {
            // The optional-clause row is shown only when the config lists at least one optional
            // clause.
            optLawCheckRl.setVisibility(LoginPreferredConfig.getOptionalClauseList().isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (lawLinkTv != null) {
            // The agreement text is rebuilt from scratch each time: the app's agreement first,
            // then any clauses the screen adds in setOtherClause. LinkMovementMethod is what makes
            // the ClickableSpans respond to taps.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            appendLaw(builder);
            setOtherClause(builder);
            lawLinkTv.setText(builder);
            lawLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        showThirdPartyView();
    }

    /** "I agree to" and the app's agreement, linked to its page. */
    private void appendLaw(SpannableStringBuilder builder) {
        final String lawHint = LoginPreferredConfig.getLawHint();
        // With no law hint this adds nothing, not even the agree prefix.
        if (TextUtils.isEmpty(lawHint)) {
            return;
        }
        builder.append(getString(R.string.login_unify_str_agree));
        // The span covers only the hint, because start is taken after the prefix: for a prefix of
        // length 9 and a hint of length 12, the span runs from 9 to 21.
        int start = builder.length();
        builder.append(lawHint);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is read when the text is tapped, not when it is built; an empty URL
                // makes the tap do nothing.
                if (!TextUtils.isEmpty(LoginPreferredConfig.getLawUrl())) {
                    CertificationController.loadLawStatus(getActivity(), LoginPreferredConfig.getLawUrl());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline; the color comes from the separate
                // ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(LoginPreferredConfig.getLawHintTextColorId())),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Lets a screen add its own clauses after the app's agreement.
     */
    protected void setOtherClause(SpannableStringBuilder builder) {
    }

    @Override
    public void initListener() {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(v -> presenter.nextOperate());
        }
        if (mLoginWithProblemText != null) {
            mLoginWithProblemText.setOnClickListener(v -> presenter.loginWithProblem());
        }
        if (lawCb != null) {
            lawCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Ticking the box hides the law tip; unticking it does not bring the tip back.
                if (isChecked && lawTipView != null) {
                    lawTipView.setVisibility(View.GONE);
                }
            });
        }
        if (optLawCb != null) {
            // The optional-clause state is written to LoginStore on every change rather than read
            // back from the view.
            optLawCb.setOnCheckedChangeListener((buttonView, isChecked) -> LoginStore.getInstance().setOptLawChecked(isChecked));
        }
    }

    /**
     * Agreed when the agreement line is not shown or its box is ticked.
     */
    @Override
    public boolean isAgreeLaw() {
        // Missing views or a hidden agreement line count as agreed, so screens without the line
        // never block; false comes only from a visible line with an unticked box.
        if (lawLayout == null || lawCb == null || lawLayout.getVisibility() != View.VISIBLE) {
            return true;
        }
        return lawCb.isChecked();
    }

    @Override
    public void showLawTip() {
        hideLoading();
        if (lawTipView != null) {
            lawTipView.setTip(getString(R.string.login_unify_law_tip));
            lawTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLawDialog(final Runnable onAgree) {
        // The dialog repeats the agreement line as plain text, since toString drops the link
        // spans; only the agree button runs onAgree, and cancel has no listener.
        BaseViewUtil.showDialog(getActivity(), getString(R.string.login_unify_law_dialog_title),
                lawLinkTv == null ? "" : lawLinkTv.getText().toString(),
                getString(R.string.login_unify_law_dialog_agree), getString(R.string.login_unify_str_cancel_btn),
                v -> onAgree.run(), null);
    }

    @Override
    public void updateCheckState(boolean checked) {
        if (lawCb != null) {
            // When the state changes, setChecked fires the listener set in initListener, so
            // ticking from code also hides the law tip.
            lawCb.setChecked(checked);
        }
    }

    /** The home screen slides with the keyboard when there are no third-party entries. */
    public boolean isAutoSlide() {
        return false;
    }

    public void showThirdPartyView() {
        // Needs both the view and a bound presenter; if either is missing, the area is left as it
        // is.
        if (mThirdPartLoginView == null || presenter == null) {
            return;
        }
        List<AbsThirdPartyLoginBase> logins = presenter.getThirdPartyLoginList();
        // A null or empty list hides the area rather than showing an empty row.
        if (logins == null || logins.isEmpty()) {
            hideThirdPartyView();
            return;
        }
        mThirdPartLoginView.setVisibility(View.VISIBLE);
        mThirdPartLoginView.setThirdPartyLogins(this, logins);
    }

    public void hideThirdPartyView() {
        if (mThirdPartLoginView != null) {
            mThirdPartLoginView.setVisibility(View.GONE);
        }
    }
}
