/*
 * Shows a verification step where the user types personal information into the code input instead
 * of an SMS code. It reuses VerifyCodeFragment's screen but hides its countdown, resend and
 * not-received controls, and several inherited hooks are left empty. When input is complete, the
 * scene is restored and the presenter is asked to continue. A wrong entry brings the hidden link
 * and retry button back, and setCountDownTime shows the remaining attempts. A static flag, reset
 * in updateView and overwritten by setNotReceiveVisibility, decides whether leaving with back
 * shows a login-failed error.
 */
package com.didi.unifylogin.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.unifylogin.presenter.VerifyPersonInfoPresenter;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.KeyboardHelper;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.CodeInputView;
import com.didi.unifylogin.utils.phone.PhoneUtils;

/**
 * 多重验证界面
 */
public class MultiIdentityFragment extends VerifyCodeFragment {
    /**
     * Because this field is static, every instance of the class shares it; only the value 1 makes
     * onBackPressed show the failure error.
     */
    private static int showFailedToast = 1;

    @Override
    protected void updateView() {
        super.updateView();
        mLoginTopInfoView.setSubTitleStyle(context, 3, 30.0F);
        mLoginTopInfoView.setLogoShow(false);
        mLoginTopInfoView.setTitle(getString(R.string.login_unify_login_authentication));

        String verifyComment = LoginStore.getInstance().getVerifyComment();
        // The format string receives the verify comment held in LoginStore, so the subtitle names
        // the information being asked for.
        mLoginTopInfoView.setSubTitle(String.format(getString(R.string.login_unify_login_authentication_subtitle), verifyComment));
        // These controls stay hidden until showCodeError makes the retry button and the
        // not-received link visible after a wrong entry.
        countDownTimeTv.setVisibility(View.GONE);
        retryCodeBtn.setVisibility(View.GONE);
        notReceiveCodeTv.setText(String.format("%s?", getString(R.string.login_unify_login_not_my_info)));
        notReceiveCodeTv.setVisibility(View.GONE);
        retryInfoText.setVisibility(View.GONE);
        codeInputView.setInputType(3);
        // The allowed characters for the code cells come from a string resource.
        codeInputView.setDigists(getString(R.string.login_unify_str_verification_digits));
        // The keyboard is shown, after a delay, on the first code cell.
        showKeyBoardDelay(codeInputView.getCodeView(0), false);
        // The flag is reset on each view update, so every fresh showing starts with the failure
        // error enabled on back.
        showFailedToast = 1;
    }

    @Override
    public void initListener() {

        codeInputView.setInputCompleteListener(new CodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String text) {
                // The scene stored in preScene is restored before the presenter continues with the
                // entered text.
                messenger.setScene(preScene);
                presenter.nextOperate();
                LoginLog.write(TAG + " codeInputView onInputComplete, " + "presenter nextOperate");
            }
        });

        notReceiveCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.notReceiveCode();
                // The entered code is cleared after the presenter is told about the not-received
                // tap.
                codeInputView.clearCode();
                LoginLog.write(TAG + " onClickNotMyInfo");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_MULTI_IDENTITY;
    }

    @Override
    protected IVerifyCodePresenter bindPresenter() {
        return new VerifyPersonInfoPresenter(this, context);
    }

    @Override
    public void showChoicePopupMenu() {
        // do nothing
    }

    @Override
    public void showCodeError() {
        // After the base error handling, the two controls that updateView hid are made visible
        // again.
        super.showCodeError();
        notReceiveCodeTv.setVisibility(View.VISIBLE);
        retryCodeBtn.setVisibility(View.VISIBLE);
        LoginOmegaUtil.trackEvent("pub_pas_login_authentication_invalid_sw");
    }

    /**
     * 设置倒计时
     */
    @Override
    public void setCountDownTime(int leaveTime) {
        // The method returns early if the retry button has not been bound.
        if (retryCodeBtn == null) {
            return;
        }
        // With leaveTime 2, the number 2 is formatted into the failure text; with 0 or below, the
        // no-attempts text, a changed colour and an empty temp data value are set instead.
        if (leaveTime > 0) {
            String te = String.format(getString(R.string.login_unify_login_verification_failed), leaveTime);
            retryCodeBtn.setText(te);
        } else {
            retryCodeBtn.setText(getString(R.string.login_unify_login_verification_failed_no_times));
            retryCodeBtn.setTextColor(Color.parseColor("#FF757575"));
            messenger.setTempData("");
            LoginOmegaUtil.trackEvent("pub_pas_login_authentication_notimes_sw");
        }
    }


    @Override
    public void resetCodeStatus() {
        //do nothing
    }

    @Override
    public void setNotReceiveVisibility(int visibility) {
        // The argument is only stored in the static flag and never applied to a view; it affects
        // onBackPressed only, which reacts solely to 1.
        showFailedToast = visibility;
    }

    @Override
    public void showRetryGetCode() {
        //do nothing
    }

    @Override
    public void showIdentityAuthPromptInfo() {
        //do nothing
    }

    @Override
    public void voiceDialog() {
        // do nothing
    }

    @Override
    public void showNoCodeDialog() {
        // A new dialog is built on every call, inflated with no parent.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.login_unify_dialog_not_my_information, null);

        TextView tvTitle = view.findViewById(R.id.dialog_not_my_information_title);

        Button dialogBtnCancel = view.findViewById(R.id.dialog_cancel);
        Button btnContactService = view.findViewById(R.id.contact_customer_service);

        // The dialog is anchored to the bottom of the window, and the width value -1 is passed
        // through to the window builder.
        final FreeDialog freeDialog = new FreeDialog.Builder(context)
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.login_unify_custom_dialog_round_bg))
                .setCustomView(view)
                .setCloseVisible(false)
                .setWindow(new FreeDialogParam.Window.Builder()
                        .setGravity(Gravity.BOTTOM).setWidth(-1)
                        .build())
                .build();

        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeDialog.dismiss();
                LoginOmegaUtil.trackEvent("pub_pas_login_authentication_notme_cancel_ck");

            }
        });
        btnContactService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The call action starts before the dialog is dismissed, so the dialog does not
                // stay behind the calling screen.
                PhoneUtils.actionCall(context, "400 555 0100");
                freeDialog.dismiss();//弹起确认服务热线弹窗后，自动隐藏无法接收验证码弹窗
                LoginOmegaUtil.trackEvent("pub_pas_login_authentication_notme_cancel_service_ck");
            }
        });

        // The keyboard is hidden before the delayed show, so it is already closing when the dialog
        // appears.
        KeyboardHelper.hideInputMethod(context, contentView);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later; a fragment left in the meantime shows no dialog.
                if (!isAdded()) {
                    return;
                }
                freeDialog.show(getFragmentManager(), null);
                LoginOmegaUtil.trackEvent("pub_pas_login_authentication_notme_sw");
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The super handler runs first; the failure error and its tracking event follow only while
        // the flag is 1.
        if (showFailedToast == 1) {
            showError(getString(R.string.login_unify_login_failed));
            LoginOmegaUtil.trackEvent("pub_pas_login_invalid_sw");
        }
    }
}
