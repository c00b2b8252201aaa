/*
 * Shows a login page that recommends one third-party sign-in channel, bound to a
 * RecommendThirdBasePresenterAbs presenter. initView inflates the layout and stores its widgets in
 * fields inherited from the home-fragment base class. Each updateView sends a page-show event and
 * registers a shared login-type callback. When that callback fires, it shows the third-party view
 * only if the messenger's current channel is among the store's available login types, and
 * otherwise reports the type as unavailable to the presenter. The presenter sets the channel and
 * button text through this view, and onDestroy clears the callback.
 */
package com.didi.unifylogin.view;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.AbsLoginHomeFragment;
import com.didi.unifylogin.callback.CallbackManager;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.presenter.RecommendThirdBasePresenterAbs;
import com.didi.unifylogin.presenter.ability.IThirdLoginPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTipView;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;
import com.didi.unifylogin.view.ability.IRecommendThirdView;

public class RecommendThirdFragment extends AbsLoginHomeFragment<IThirdLoginPresenter>
        implements IRecommendThirdView {
    @Override
    protected IThirdLoginPresenter bindPresenter() {
        // The presenter gets this fragment as its view, so the presenter's calls come back through
        // the IRecommendThirdView methods below.
        return new RecommendThirdBasePresenterAbs(this,getContext());
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Passing false returns the inflated root without adding it to container.
        View view = inflater.inflate(R.layout.login_unify_fragment_third_recommend,
                container,false);
        // These lookups fill fields declared in the base class, so each id must exist in this
        // layout, or the cast or later use fails.
        mThirdPartLoginView = (ThirdPartLoginView) view.findViewById(R.id.third_part_login);
        mNextButton = (LoginCustomButton) view.findViewById(R.id.btn_next);
        mLoginWithProblemText = (TextView) view.findViewById(R.id.text_login_with_problem);
        mLoginTopInfoView = (LoginTopInfoView) view.findViewById(R.id.login_top_view);
        homeContentView = view.findViewById(R.id.login_home_content_view);
        lawLayout = (RelativeLayout) view.findViewById(R.id.law_layout);
        lawCheckRl = (RelativeLayout) view.findViewById(R.id.rl_law);
        lawCb = (CheckBox) view.findViewById(R.id.cb_law);
        lawLinkTv = (TextView) view.findViewById(R.id.tv_law);
        lawTipView = (LoginTipView) view.findViewById(R.id.law_tip_view);
        optLawCheckRl = (RelativeLayout) view.findViewById(R.id.rl_optional_law);
        optLawCb = (CheckBox) view.findViewById(R.id.cb_optional_law);
        optLawLinkTv = (TextView) view.findViewById(R.id.tv_optional_law);
        return view;
    }


    @Override
    protected void updateView() {
        super.updateView();
        new LoginOmegaUtil("pub_login_recommendpage_sw")
                .add("page",LoginOmegaUtil.getPageName(messenger.getChannel()))
                .addGroupParam("abtest",OneLoginActivity.isHalfScreenLogin(),"normal","popuplogin")
                .addGroupParam("sfc_treaty", OneLoginActivity.isShowOptionalClause(), "2", "0")
                .add("source", LoginStore.getInstance().getSource())
                .send();
        // 设置渠道有效性回调
        CallbackManager.Companion.setLoginTypeCallback(() -> {
            // 判断当前channel是否在可用channel内，如果在，则展示认证页，
            // 如果不在则判断为无效
            if (LoginStore.getInstance().getAvailableLoginType()
                            .contains(messenger.getChannel())) {
                showThirdPartyView();
            }else {
                ((IThirdLoginPresenter) presenter).loginTypeNotAvailable();
            }
        });
    }

    @Override
    protected void setOtherClause(SpannableStringBuilder spanStr) {
        super.setOtherClause(spanStr);
        if(spanStr == null){
            return;
        }
        // Only a non-empty clause shows the law layout, for example text of length 0 sets GONE. A
        // null span returns early and leaves the visibility unchanged.
        lawLayout.setVisibility(spanStr.toString().length()>0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_RECOMMEND_THIRD;
    }

    @Override
    public void setButtonTxt(String tipWord) {
        // Setting any text re-enables the button, even if it was disabled before.
        mNextButton.setEnabled(true);
        mNextButton.setBtnText(tipWord);
    }

    @Override
    public void setThirdChannel(String thirdChannel) {
        // The callback registered in updateView checks the channel stored here.
        messenger.setChannel(thirdChannel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared callback stops it from running against this destroyed fragment and
        // releases the reference the lambda holds.
        CallbackManager.Companion.setLoginTypeCallback(null);
    }
}
