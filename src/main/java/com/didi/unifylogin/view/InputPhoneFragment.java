/*
 * Drives the phone-number step of the login flow. It inflates the layout, binds the views it
 * shares with the base home fragment, pre-fills any stored number and hands input to a
 * LoginPhonePresenter, which reports back through getPhone, showPhoneError and
 * selectDoubleIdentity. When the third-party login view is visible, a keyboard listener is
 * registered in initListener and removed in onDestroyView. It slides the header, content and
 * third-party row up when the soft keyboard opens and back down when it closes. A login-type
 * callback set in updateView is cleared in onDestroy, and any edit to the number undoes the error
 * state that showPhoneError sets.
 */
package com.didi.unifylogin.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.view.AbsLoginHomeFragment;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.callback.CallbackManager;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.presenter.LoginPhonePresenter;
import com.didi.unifylogin.presenter.ability.IInputPhonePresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.KeyboardHelper;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.SoftKeyBoardUtil;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTipView;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;
import com.didi.unifylogin.utils.phone.LoginPhoneTextWatcher;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.view.ability.IInputPhoneView;

import java.util.ArrayList;
import java.util.List;

public class InputPhoneFragment extends AbsLoginHomeFragment<IInputPhonePresenter> implements IInputPhoneView {

    protected LinearLayout mPhoneInputLayout;
    protected View mPhoneInputShadowLayout;
    protected TextView phoneErrorText;
    protected EditText phoneEt;

    /**
     * Roles from the last selectDoubleIdentity call; the popup's click handler checks the clicked
     * position against this list.
     */
    List<GateKeeperResponse.Role> mRoles;

    /**
     * Keyboard listener that measures the layout once, on the first keyBoardShow, and reuses those
     * values for every later show and hide. This lets each hide animation reverse exactly the
     * offsets the show animation applied. A keyBoardHide that comes before any keyBoardShow runs
     * with all offsets at zero and needHideAll false.
     */
    private final SoftKeyBoardUtil.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardUtil.OnSoftKeyBoardChangeListener() {
        // 是否是第一次弹起键盘
        boolean isFirstShow = true;

        // 弹起键盘是否需要隐藏所有
        boolean needHideAll;

        // 顶部信息区的高度
        int topInfoHeight;
        // logo 的高度
        int logoHeight;

        // mSubTitleText 距离底部的偏移量
        int titleBottomOffset;

        // 第三方登录控件相对三方登录区域顶部的偏移量
        int thirdViewOffset;

        @Override
        public void keyBoardShow(int height) {
            if (isFirstShow) {
                // 计算距离，以决定动画过程
                // 三方登录区域的位置
                Rect rect = new Rect();
                // Global visible rects are in window coordinates, so the top of the third-party
                // area and the top of the login view inside it can be subtracted directly.
                mThirdPartLayout.getGlobalVisibleRect(rect);
                LoginLog.write("SoftKeyBoardUtil", "mThirdPartLayout top: " + rect.top);

                Rect rect2 = new Rect();
                mThirdPartLoginView.getGlobalVisibleRect(rect2);
                LoginLog.write("SoftKeyBoardUtil", "mThirdPartLoginView top: " + rect2.top);


                int thirdHeight = rect2.bottom - rect2.top;
                LoginLog.write("SoftKeyBoardUtil", "mThirdPartLoginView height: " + thirdHeight);

                // Moving the third-party login view by minus this offset lines its top up with the
                // top of its enclosing area, closing any gap above it.
                thirdViewOffset = rect2.top - rect.top;
                LoginLog.write("SoftKeyBoardUtil", "mThirdPartLoginView offset: " + thirdViewOffset);

                topInfoHeight = mLoginTopInfoView.getHeight();
                LoginLog.write("SoftKeyBoardUtil", "mLoginTopInfoView height: " + topInfoHeight);
                logoHeight = mLoginTopInfoView.getLogoImage().getHeight();
                LoginLog.write("SoftKeyBoardUtil", "mLogoImage height: " + logoHeight);

                // The resource dimension is already converted to pixels, so it can be added to the
                // measured pixel heights; the int cast truncates it.
                titleBottomOffset = (int) getResources().getDimension(R.dimen.login_unify_dimen_20dp);
                LoginLog.write("SoftKeyBoardUtil", "mSubTitleText offset: " + titleBottomOffset);

                // The height argument is the keyboard height. For example, rect.top 1500,
                // thirdHeight 200, logoHeight 150 and titleBottomOffset 60 give 1490. Against a
                // keyboard of 800 that is true, so the whole top info area is scrolled away
                // instead of only the logo.
                needHideAll = rect.top + thirdHeight - logoHeight - titleBottomOffset > height;

                isFirstShow = false;
            }

            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> toAnimators = new ArrayList<>();

            // Without a full hide, the logo fades out and the title and subtitle rise by the logo
            // height into the space it frees.
            if (!needHideAll) {
                // logo 渐隐动画
                toAnimators.add(ObjectAnimator.ofFloat(mLoginTopInfoView.getLogoImage(), "alpha", 1F, 0));
                // title 上移
                toAnimators.add(ObjectAnimator.ofFloat(mLoginTopInfoView.getTitle(), "translationY", 0, -logoHeight));
                // subTitle 上移
                toAnimators.add(ObjectAnimator.ofFloat(mLoginTopInfoView.getSubTitle(), "translationY", 0, -logoHeight));
            }

            // 号码输入区上移（需要回到顶部 or 上移 logoHeight + titleBottomOffset）
            toAnimators.add(ObjectAnimator.ofFloat(homeContentView, "translationY", 0,
                    -(needHideAll ? topInfoHeight : logoHeight + titleBottomOffset)));

            // mThirdPartLoginView 上移
            toAnimators.add(ObjectAnimator.ofFloat(mThirdPartLoginView, "translationY", 0, -thirdViewOffset));

            // Every animator starts from zero and runs in parallel. With logoHeight 150 and
            // titleBottomOffset 60 and no full hide, the content moves to -210; with a full hide,
            // it moves to -topInfoHeight and the header animators are skipped.
            animatorSet.playTogether(toAnimators);
            animatorSet.start();
        }

        @Override
        public void keyBoardHide() {
            // Mirrors keyBoardShow, animating each property from its shifted value back to zero.
            // It uses the same needHideAll flag, so both directions build the same set of views.
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> toAnimators = new ArrayList<>();

            if (!needHideAll) {
                // logo 渐显
                toAnimators.add(ObjectAnimator.ofFloat(mLoginTopInfoView.getLogoImage(), "alpha", 0, 1F));
                // title 回到初始位置
                toAnimators.add(ObjectAnimator.ofFloat(mLoginTopInfoView.getTitle(), "translationY", -logoHeight, 0));
                // subTitle 回到初始位置
                toAnimators.add(ObjectAnimator.ofFloat(mLoginTopInfoView.getSubTitle(), "translationY", -logoHeight, 0));
            }
            // 号码输入区下移回初始位置
            toAnimators.add(ObjectAnimator.ofFloat(homeContentView, "translationY",
                    -(needHideAll ? topInfoHeight : logoHeight + titleBottomOffset), 0));

            // mThirdPartLoginView 下移
            toAnimators.add(ObjectAnimator.ofFloat(mThirdPartLoginView, "translationY", -thirdViewOffset, 0));

            animatorSet.playTogether(toAnimators);
            animatorSet.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; the fragment machinery attaches the
        // returned view.
        View view = inflater.inflate(R.layout.login_unify_fragment_phone, container, false);

        // Most of these are inherited fields, and the keyboard listener and the lifecycle methods
        // below read them. Each id must exist in the layout, or findViewById leaves the field null
        // and a later call on it fails.
        mLoginTopInfoView = view.findViewById(R.id.login_top_view);
        homeContentView = view.findViewById(R.id.login_home_content_view);
        mPhoneInputLayout = view.findViewById(R.id.input_phone_layout);
        mPhoneInputShadowLayout = view.findViewById(R.id.phone_input_shadow_layout);
        phoneEt = view.findViewById(R.id.et_phone);
        phoneErrorText = view.findViewById(R.id.login_unify_phone_error_text);
        lawLayout = view.findViewById(R.id.law_layout);
        lawCheckRl = view.findViewById(R.id.rl_law);
        lawCb = view.findViewById(R.id.cb_law);
        lawLinkTv = view.findViewById(R.id.tv_law);
        lawTipView = view.findViewById(R.id.law_tip_view);
        optLawCheckRl = view.findViewById(R.id.rl_optional_law);
        optLawCb = view.findViewById(R.id.cb_optional_law);
        optLawLinkTv = view.findViewById(R.id.tv_optional_law);
        mNextButton = view.findViewById(R.id.btn_next);
        mLoginWithProblemText = view.findViewById(R.id.txt_login_with_problem);
        mThirdPartLayout = view.findViewById(R.id.ll_third_part_login);
        mThirdPartLoginView = view.findViewById(R.id.third_part_login);

        return view;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The field is overwritten only when the messenger holds a non-empty number, so an empty
        // stored cell keeps whatever the field already contains.
        if (!TextUtils.isEmpty(messenger.getCell())) {
            phoneEt.setText(messenger.getCell());
        }
        showKeyBoardDelay(phoneEt, false);
        // The callback captures this fragment; onDestroy sets it back to null so it does not
        // outlive the view.
        CallbackManager.Companion.setLoginTypeCallback(() -> showThirdPartyView());

        if (LoginPreferredConfig.isEnablePrefetchRefresh()) {
            LoginLog.write(TAG + " can prefetch-refresh be executed : " + LoginStore.getInstance().canExecuteRefresh());
            // Prefetch runs at most once per refresh mark: it clears the mark right after it runs,
            // so later updateView calls skip it until the store allows a refresh again.
            if (LoginStore.getInstance().canExecuteRefresh()) {
                prefetchNumber();
                LoginStore.getInstance().setExecuteRefreshMark(false);
            }
        }
    }

    private void prefetchNumber() {
        ThirdPartyLoginManager.getAbsOneKeyLogin();
        LoginLog.write(TAG, "prefetchNumber oneKeyLogin is " + null);
    }

    @Override
    protected void setOtherClause(SpannableStringBuilder builder) {
        super.setOtherClause(builder);
        if (builder == null) {
            return;
        }

        // The law area shows only when the clause text is non-empty; a null builder returns early
        // and leaves the visibility as it was.
        lawLayout.setVisibility(builder.toString().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Two watchers are attached. The first receives the next button, and the second clears the
        // error text and error background after every edit, undoing showPhoneError.
        phoneEt.addTextChangedListener(new LoginPhoneTextWatcher(mNextButton));
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneErrorText.setVisibility(View.INVISIBLE);
                mPhoneInputLayout.setBackgroundResource(R.drawable.login_unify_edit_layout_bg);
            }
        });

        // Registration depends on the visibility at this moment, and onDestroyView unregisters
        // under the same check. If the third-party view's visibility changes in between, the
        // register and unregister calls no longer pair up.
        if (mThirdPartLoginView.getVisibility() == View.VISIBLE) {
            SoftKeyBoardUtil.INSTANCE.registerKeyboardListener(onSoftKeyBoardChangeListener);
        }
    }

    @Override
    public boolean isAutoSlide() {
        // Auto slide is enabled only when no third-party logins exist, whether the list is null or
        // empty.
        return ThirdPartyLoginManager.getThirdPartyLogins() == null
                || ThirdPartyLoginManager.getThirdPartyLogins().size() <= 0;
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_INPUT_PHONE;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 重新设置文本并把光标移到末尾
        phoneEt.setText(phoneEt.getText());
        // Setting the text to its own value re-runs both text watchers, so a stale error is hidden
        // whenever the screen resumes.
        phoneEt.setSelection(phoneEt.getText().length());
    }

    @Override
    public String getPhone() {
        if (phoneEt != null) {
            // Normalises the displayed, possibly formatted text through PhoneUtils; null is
            // returned only when the views were never created.
            return PhoneUtils.toNormalPhone(phoneEt.getText().toString());
        }
        return null;
    }

    @Override
    public void selectDoubleIdentity(final List<GateKeeperResponse.Role> roles) {
        mRoles = roles;
        LoginChoicePopUtil.showPopMenu(baseActivity, LoginChoicePopUtil.getChoicesFormRole(roles), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The role is saved and tracked only for a position inside the list. Role ids 0
                // and 2 each send their own click event, and other ids send none. Login then
                // proceeds with the login_type of the role at that position.
                if (position < mRoles.size()) {
                    int role = roles.get(position).id;
                    LoginStore.getInstance().setAndSaveRole(role);
                    LoginLog.write(TAG + " selectDoubleIdentity role:" + role);
                    if (role == 0) {
                        new LoginOmegaUtil("pub_login_double_role_taxi_ck").send();
                    } else if (role == 2) {
                        new LoginOmegaUtil("pub_login_double_role_pf_ck").send();
                    }
                }
                // 执行登录
                presenter.goLogin(roles.get(position).login_type);
            }
        }, v -> new LoginOmegaUtil("pub_login_double_role_cancel_ck").send());
        // Exposure event sent once the role popup is shown; the dismiss lambda above sends the
        // cancel event.
        new LoginOmegaUtil("pub_login_double_role_sw").send();
    }

    @Override
    public void showPhoneError(String errorMsg) {
        // Shows the message, switches to the error background and shakes the shadow layout
        // starting from its current translationX. The next edit reverses the first two through the
        // text watcher.
        phoneErrorText.setVisibility(View.VISIBLE);
        phoneErrorText.setText(errorMsg);
        mPhoneInputLayout.setBackgroundResource(R.drawable.login_unify_edit_error_layout_bg);
        BaseViewUtil.startShakeAnim(mPhoneInputShadowLayout, mPhoneInputShadowLayout.getTranslationX(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    protected IInputPhonePresenter bindPresenter() {
        // Logs the scene that led to this screen before creating the presenter, which receives
        // this view and the context.
        LoginLog.write(TAG + " bindPresenter preScene:" + preScene.getSceneNum());
        return new LoginPhonePresenter(this, context);
    }

    @Override
    public void onDestroyView() {
        // Mirrors the conditional registration in initListener so the keyboard listener is dropped
        // together with the view.
        if (mThirdPartLoginView.getVisibility() == View.VISIBLE) {
            SoftKeyBoardUtil.INSTANCE.unRegisterKeyboardListener(onSoftKeyBoardChangeListener);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment pauses, so it does not stay open over the next
        // screen.
        KeyboardHelper.hideInputMethod(context, contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 清除回调
        CallbackManager.Companion.setLoginTypeCallback(null);
    }
}
