/*
 * Submits the name, email and promo code the user entered, plus the temporary token held in
 * LoginStore, as a set-email request, then routes the reply. fillInInfo shows loading before the
 * call. Errno 0 saves the masked email and continues to the next fill-in step. Errno 41029 also
 * saves the email but stays on this screen to show a promo dialog or an error.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetEmailParam;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.presenter.LoginBaseFillerPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IInputInfoView;

public class InputInfoPresenter extends LoginBaseFillerPresenter<IInputInfoView> {

    public InputInfoPresenter(IInputInfoView view, Context context) {
        super(view, context);
    }

    public void fillInInfo() {
        view.showLoading(null);
        SetEmailParam param = new SetEmailParam(context, getSceneNum()).setTicket(LoginStore.getInstance().getTemporaryToken())
        .setFirstName(view.getFirstName()).setLastName(view.getLastName()).setNewEmail(view.getEmail()).setPromoCode(view.getPromoCode());
        LoginModel.getNet(context)
        .setEmail(param, new LoginServiceCallback<SetEmailResponse>(view) {
            @Override
            protected boolean handleResponse(SetEmailResponse data) {
                switch (data.errno) {
                    case 0:
                        LoginStore.getInstance().setAndSaveHideEmail(data.email);
                        goFillNextInfo();
                        return true;
                    // The email is stored as on success, but the flow does not advance. The server
                    // message is used if it is non-empty, otherwise a generic network error
                    // string.
                    case 41029:
                        LoginStore.getInstance().setAndSaveHideEmail(data.email);
                        view.hideLoading();
                        if (data.promoConfig != null) {
                            view.showPromoDialog(data.promoConfig);
                        } else {
                            view.showError(!TextUtils.isEmpty(data.error) ?
                                           data.error : context.getResources().getString(R.string.login_unify_net_error));
                        }
                        return true;
                    // There is no return or break here: after the event is sent, control falls
                    // through to default and returns false like any other unlisted errno.
                    case 51002:
                        new LoginOmegaUtil("tone_p_x_email_reg").send();
                    default:
                        return false;
                }
            }
        });
    }
}
