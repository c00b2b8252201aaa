/*
 * Contract for a verification-code screen: callers read, clear or reset the entered code, show
 * retry, error and identity prompts, open the no-code, voice and code-switch dialogs, and drive
 * the countdown display.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface IVerifyCodeView extends ILoginBaseFragment {

    /**
     * 获取验证码
     */
    String getCode();

    void cleanCode();

    /**
     * 显示重新获取验证码
     */
    void showRetryGetCode();

    /**
     * 显示身份认证提示信息
     */
    void showIdentityAuthPromptInfo();

    /**
     * 设置是否显示收不到验证码
     */
    void setNotReceiveVisibility(int visibility);

    /**
     * 重置验证码状态
     */
    void resetCodeStatus();

    /**
     * 展示收不到验证码提示框
     */
    void showNoCodeDialog();

    /**
     * 获取语音验证码弹窗
     */
    void voiceDialog();

    /**
     * 显示切换验证码弹窗
     */
    void showChoicePopupMenu();

    /**
     * 验证码验证错误提示
     */
    void showCodeError();

    /**
     * 设置验证码倒计时
     */
    void setCountDownTime(int num);
}
