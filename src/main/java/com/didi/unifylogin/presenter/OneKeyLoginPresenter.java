/*
 * Drives the one-key login home screen. It lists the other third-party providers, excluding
 * one-key, and filters them by stored allowed types. toLogin starts the one-key provider's login.
 * nextOperate logs the button click with the supplier before deferring to the base class. Two
 * methods route back to phone input.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.base.manager.LoginFragmentManager;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.presenter.ability.IOneKeyLoginPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.LoginUpPointUtil;
import com.didi.unifylogin.view.ability.IOneKeyLoginView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一键登录Presenter
 */
public class OneKeyLoginPresenter extends AbsLoginHomeBasePresenter<IOneKeyLoginView> implements
        IOneKeyLoginPresenter {

    public OneKeyLoginPresenter(IOneKeyLoginView view, Context context) {
        super(view, context);
    }


    @Override
    public List<AbsThirdPartyLoginBase> getThirdPartyLoginList() {
        ThirdPartyLoginManager.filterUnsupported();
        // A copy-on-write list is returned, so iterating it while the list is changed does not
        // throw.
        List<AbsThirdPartyLoginBase> list = new CopyOnWriteArrayList<>();
        List<AbsThirdPartyLoginBase> thirdPartyLogins = ThirdPartyLoginManager
                .getThirdPartyLogins();
        if (thirdPartyLogins != null) {
            List<String> availableLoginType = LoginStore.getInstance().getAvailableLoginType();
            //除了一键登录
            for (AbsThirdPartyLoginBase login : thirdPartyLogins) {
                // The one-key provider is always left out, since this screen is the one-key entry
                // itself.
                if (!login.isOneKeyLogin()) {
                    // An invalid or null type list keeps every non-one-key provider; otherwise
                    // only providers whose channel is listed are kept. A null provider list gives
                    // an empty list.
                    if (!LoginStore.getInstance().getLoginTypeValidity()) {
                        list.add(login);
                        continue;
                    }
                    // 当前的策略优先级高
                    if (availableLoginType == null) {
                        list.add(login);
                        continue;
                    }
                    if (availableLoginType.contains(login.getChannel())) {
                        list.add(login);
                    }

                }
            }
        }
        return list;
    }

    @Override
    public void nextOperate() {
        // The click event is logged before the base nextOperate continues the flow.
        HashMap<String, Object> map = new HashMap<>();
        map.put("supplier", OneKeyLoginHelper.getChannel());
        LoginUpPointUtil.getInstance().trackEvent("click", "passport_akey_button_ck", map);

        super.nextOperate();
    }

    /**
     * 进行一键登陆操作
     */
    @Override
    public void toLogin() {
        // Button loading is shown before the one-key login starts from the view's activity.
        view.showBtnLoading();
        ThirdPartyLoginManager.getAbsOneKeyLogin().login(view.getBaseActivity(), new ThirdLoginListener(null));
    }


    @Override
    public void editPhone() {
        // Uses the presenter's transform.
        transform(LoginState.STATE_INPUT_PHONE);
    }

    @Override
    public void loginTypeNotAvailable() {
        // Calls LoginFragmentManager directly with a null first argument and the view, and also
        // goes to phone input.
        LoginFragmentManager.transform(null, LoginState.STATE_INPUT_PHONE, view);
    }
}
