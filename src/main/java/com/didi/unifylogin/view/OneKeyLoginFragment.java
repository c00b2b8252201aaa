/*
 * Shows the one-key login screen: it binds the layout's views, fills in the phone number and
 * vendor from OneKeyLoginHelper, and builds the agreement text with tappable clauses. The fields
 * set in initView are read later by updateView, setOtherClause and initListener, so the view must
 * be inflated before these run. A login-type callback registered in updateView stays active until
 * onDestroy clears it. Other-number clicks and login-type failures are passed to the
 * OneKeyLoginPresenter created in bindPresenter.
 */
package com.didi.unifylogin.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.view.AbsLoginHomeFragment;
import com.didi.unifylogin.callback.CallbackManager;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.presenter.OneKeyLoginPresenter;
import com.didi.unifylogin.presenter.ability.IOneKeyLoginPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTipView;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;
import com.didi.unifylogin.view.ability.IOneKeyLoginView;

public class OneKeyLoginFragment extends AbsLoginHomeFragment<IOneKeyLoginPresenter> implements IOneKeyLoginView {
    /**
     * Container holding the entry to other login ways; it is bound in initView but not changed by
     * this class.
     */
    protected View mNewOtherWayLayout;
    protected TextView mNewPhoneWay;
    protected TextView mPrePhoneText;
    protected TextView mVendorInfo;
    @Override
    protected IOneKeyLoginPresenter bindPresenter() {
        // The presenter gets this fragment as its view, so it reports back through the
        // IOneKeyLoginView methods.
        return new OneKeyLoginPresenter(this, getContext());
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is not attached here (attachToRoot false); the returned root is
        // attached by the caller.
        View root = inflater.inflate(R.layout.login_unify_fragment_one_key, container, false);
        mLoginTopInfoView = root.findViewById(R.id.login_top_view);
        homeContentView = root.findViewById(R.id.login_home_content_view);
        mPrePhoneText = root.findViewById(R.id.text_pre_phone);
        mVendorInfo = root.findViewById(R.id.tv_vendor_info);
        lawLayout = root.findViewById(R.id.law_layout);
        lawCheckRl = root.findViewById(R.id.rl_law);
        lawCb = root.findViewById(R.id.cb_law);
        lawLinkTv = root.findViewById(R.id.tv_law);
        lawTipView = root.findViewById(R.id.law_tip_view);
        optLawCheckRl = root.findViewById(R.id.rl_optional_law);
        optLawCb = root.findViewById(R.id.cb_optional_law);
        optLawLinkTv = root.findViewById(R.id.tv_optional_law);
        mNextButton = root.findViewById(R.id.btn_next);
        mNewOtherWayLayout = root.findViewById(R.id.login_unify_new_other_way_layout);
        mNewPhoneWay = root.findViewById(R.id.login_unify_other_phone_way);
        mLoginWithProblemText = root.findViewById(R.id.login_unify_new_problem_text);
        mThirdPartLoginView = root.findViewById(R.id.third_part_login);
        return root;
    }

    @Override
    protected void updateView() {
        super.updateView();
        hideThirdPartyView();
        OneKeyPhoneModel oneKeyPhoneModel = OneKeyLoginHelper.getOneKeyPhone();
        // When no one-key phone is available, the number and vendor views keep whatever the layout
        // gives them.
        if (oneKeyPhoneModel != null) {
            mPrePhoneText.setText(oneKeyPhoneModel.getmPhoneNumber());
            // The vendor name fills the placeholder in the login_unify_login_vendor format string.
            mVendorInfo.setText(String.format(context.getString(R.string.login_unify_login_vendor), oneKeyPhoneModel.getmVendor()));
            mVendorInfo.setVisibility(View.VISIBLE);
        }
        mLoginWithProblemText
                .setVisibility(LoginPreferredConfig.isShowLoginWithProblem() ? View.VISIBLE : View.GONE);

        // This callback replaces any earlier one; if the available login types no longer include
        // "onekey", the presenter is told this screen cannot be used.
        CallbackManager.Companion.setLoginTypeCallback(new CallbackManager.LoginTypeCallback() {
            @Override
            public void onSuccess() {
                if (!LoginStore.getInstance().getAvailableLoginType().contains("onekey")) {
                    presenter.loginTypeNotAvailable();
                }
            }
        });
    }

    @Override
    protected void setOtherClause(SpannableStringBuilder ssb) {
        super.setOtherClause(ssb);
        // The superclass may leave ssb null; then neither clause is added and lawLayout visibility
        // is left as it is.
        if (ssb == null) {
            return;
        }
        final OneKeyPhoneModel oneKeyPhoneModel = OneKeyLoginHelper.getOneKeyPhone();
        if (oneKeyPhoneModel != null && !TextUtils.isEmpty(oneKeyPhoneModel.getmProtocolName())) {
            int lastLength = ssb.toString().length();
            // With text already present, a "、" separator goes before the protocol name; with none,
            // the agree phrase comes first.
            String ota = lastLength > 0 ? String.format("、《%s》", oneKeyPhoneModel.getmProtocolName()) :
                    getString(R.string.login_unify_str_agree) + String.format("《%s》", oneKeyPhoneModel.getmProtocolName());
            // The span begins after the separator or agree phrase. Example: for existing text of
            // length 10, "、《P》" is appended and the span covers 11 to 14, leaving the separator
            // uncoloured.
            int start = lastLength > 0 ? lastLength + 1 : getString(R.string.login_unify_str_agree).length();
            ssb.append(ota);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(oneKeyPhoneModel.getmProtocolUrl())) {
                        CertificationController.loadLawStatus(getActivity(), oneKeyPhoneModel.getmProtocolUrl());
                        //埋点
                        new LoginOmegaUtil("pub_pas_one_click_login_law_link_ck")
                                .add("law_link", oneKeyPhoneModel.getmVendor()).send();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(LoginPreferredConfig.getLawHintTextColorId())), start, ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(clickableSpan, start, ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // third policy
        String thirdPolicy = context.getString(R.string.login_unify_one_key_login_third_policy);
        if (!TextUtils.isEmpty(LoginPreferredConfig.getPISHint())) {
            thirdPolicy = LoginPreferredConfig.getPISHint();
        } else if (LoginPreferredConfig.getPISHintResId() != -1) {
            thirdPolicy = getString(LoginPreferredConfig.getPISHintResId());
        }
        int lastLength = ssb.toString().length();
        // The increment moves the span start past the "、" added below. Example: text of length 20
        // gives a span from 21 to the end of the new clause.
        if (lastLength > 0) {
            lastLength++;
        }
        String pis = lastLength > 0 ? "、" + thirdPolicy : thirdPolicy;
        ssb.append(pis);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The URL is read when the link is tapped, not when the text is built, so a later
                // config change is used.
                if (!TextUtils.isEmpty(LoginPreferredConfig.getPISUrl())) {
                    final String mProtocolUrl = LoginPreferredConfig.getPISUrl();
                    CertificationController.loadLawStatus(getActivity(), mProtocolUrl);
                    //埋点
                    new LoginOmegaUtil("pub_pas_one_click_login_law_link_ck")
                            .add("law_link", mProtocolUrl).send();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(LoginPreferredConfig.getLawHintTextColorId())), lastLength, ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpan, lastLength, ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The law layout is hidden only when the built text is still empty, which can happen only
        // if the chosen policy text is empty too.
        lawLayout.setVisibility(ssb.toString().length() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token failure count is reset to 0 every time the fragment resumes.
        OneKeyLoginHelper.setTokenFailureCount(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        mNewPhoneWay.setOnClickListener(v -> {
            // The click event records whether this is a half-screen login ("popuplogin") or a
            // full-screen one ("normal"), along with the login source, before the presenter
            // switches to entering a different number.
            new LoginOmegaUtil("pub_passport_app_login_other_number_ck").addGroupParam("abtest", OneLoginActivity.isHalfScreenLogin(), "normal", "popuplogin").add("source", LoginStore.getInstance().getSource()).send();
            presenter.editPhone();
        });
    }

    @Override
    public LoginState getNowState() {
        // Tells the base fragment that this screen is the one-key login state.
        return LoginState.STATE_ONE_KEY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops a later login-type result from reaching a presenter whose
        // fragment is already destroyed.
        CallbackManager.Companion.setLoginTypeCallback(null);
    }
}
