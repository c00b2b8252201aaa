package com.didi.unifylogin.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
    /**
     * Main looper, so the ticks run on the UI thread and may touch the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countDown;
    /** One second of the countdown; at 0 a new code may be asked for. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement: from 60 the screen shows 59 down to 1, and at 0 the retry shows,
            // after 60 s; no tick is posted after that.
            if (--countDown > 0) {
                view.setCountDownTime(countDown);
                handler.postDelayed(this, 1000);
            } else {
                view.showRetryGetCode();
            }
        }
    };

    public BaseCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void updateView() {
        super.updateView();
        // Each updateView starts the count again from 60.
        startCountDown();
    }

    @Override
    public void startCountDown() {
        // Removing the pending tick first keeps a single chain running, so a restart does not make
        // the count go twice as fast.
        handler.removeCallbacks(tick);
        countDown = COUNT_DOWN_SECONDS;
        view.setCountDownTime(countDown);
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void stopCountDown() {
        // Call this when the screen goes, or the ticks keep reaching the view.
        handler.removeCallbacks(tick);
    }

    /** The other code channels; none unless a subclass adds them. */
    @Override
    public List<LoginChoicePopUtil.ChoiceItem> getChoices() {
        // A new empty list on each call, never null.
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
