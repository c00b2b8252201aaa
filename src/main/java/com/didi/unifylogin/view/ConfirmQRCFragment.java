/*
 * Asks the user to confirm a login started by scanning a QR code, offering a confirm button and a
 * cancel link. Confirm sends a request with the code sign from the messenger's temp data and the
 * LoginStore token as the ticket. A zero errno finishes the flow with RESULT_OK. Cancel finishes
 * it with RESULT_CANCELED and sends no request.
 */
package com.didi.unifylogin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;

public class ConfirmQRCFragment extends AbsLoginBaseFragment {
    TextView cancelTv;

    @Override
    protected ILoginBasePresenter bindPresenter() {
        return new LoginBasePresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_confirm_qrc, container, false);
        mNextButton = view.findViewById(R.id.btn_next);
        cancelTv = view.findViewById(R.id.tv_cancel);
        return view;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Hides the left title-bar control, which leaves the confirm button and the cancel text as
        // this screen's exits.
        setTitleBarLeftVisible(false);
    }

    private void confirmQRC() {
        // Loading is shown before the request goes out. The callback receives this fragment, so
        // the response can be handled against this view.
        showLoading(null);
        LoginModel.getNet(context).confirmQRCodeLogin(new ConfirmQRParam(context, presenter.getSceneNum())
                .setCodeSign(messenger.getTempData())
                .setTicket(LoginStore.getInstance().getToken()), new LoginServiceCallback<BaseResponse>(this) {

            @Override
            protected boolean handleResponse(BaseResponse result) {
                // Only errno 0 counts as success and ends the flow. Any other value returns false,
                // which marks the response as not handled here and leaves the flow open.
                if (result.errno == 0) {
                    onFlowFinish(Activity.RESULT_OK);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmQRC();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFlowFinish(Activity.RESULT_CANCELED);
            }
        });

    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CONFIRM_QRC;
    }
}
