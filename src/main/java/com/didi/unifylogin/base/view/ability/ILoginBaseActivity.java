package com.didi.unifylogin.base.view.ability;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.utils.LoginState;

/**
 * Screen contract for the login host: flow end, cancel, and the scene and state the flow starts
 * from.
 */
public interface ILoginBaseActivity extends ILoginBaseView {

    /**
     * 结束页面入口
     * @param leaveType 关闭类型
     * @param messenger 消息载体
     */
    public void onFlowFinish(int leaveType, FragmentMessenger messenger);

    /**
     * 取消登录接口
     */
    public void onCancel();

    /**
     * 获取初始化场景
     * @return {@link LoginScene}
     */
    public LoginScene getInitScene();

    /**
     * 初始化状态
     * @return {@link LoginState}
     */
    public LoginState getInitState();
}
