package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the verification code screens: the number the code went to, its channel, the other
 * channels offered and the countdown before a new code.
 */
public abstract class BaseCodePresenter extends LoginBasePresenter<IVerifyCodeView> implements IVerifyCodePresenter {
    /** Seconds before another code may be asked for. */
    protected static final int COUNT_DOWN_SECONDS = 60;
    protected List<LoginChoicePopUtil.ChoiceItem> choiceItems;

    public BaseCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void updateView() {
        super.updateView();
        startCountDown();
    }

    @Override
    public void startCountDown() {
        view.setCountDownTime(COUNT_DOWN_SECONDS);
    }

    /** The other code channels; none unless a subclass adds them. */
    @Override
    public List<LoginChoicePopUtil.ChoiceItem> getChoices() {
        return new ArrayList<>();
    }

    @Override
    public String getPhone() {
        return messenger.getCell();
    }

    @Override
    public int getCodeType() {
        return messenger.getCodeType();
    }

    @Override
    public void setCodeType(int codeType) {
        messenger.setCodeType(codeType);
    }

    @Override
    public void notReceiveCode() {
        view.showNoCodeDialog();
    }

    /** Changes the phone number with the code typed; only the new-number screens do. */
    public void setCell(boolean isRealNameBack, boolean checkChangeable) {
    }
}
