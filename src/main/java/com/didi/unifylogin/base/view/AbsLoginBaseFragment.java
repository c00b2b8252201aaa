/*
 * Fragment base that every login screen extends, holding the state the screens share: the flow's
 * messenger, the scene it started in, the presenter and optional views such as the next button and
 * the top info view. Loading, title-bar and flow-end calls reach the host activity only when it is
 * of the matching type. View helpers skip any view a subclass has not assigned, so a screen can
 * leave parts out of its layout.
 */
package com.didi.unifylogin.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.base.manager.LoginFragmentManager;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseActivity;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.KeyboardHelper;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;

/**
 * Base of the login screens. The host hands each screen the flow's messenger in its arguments;
 * the screen builds its views (initView), binds its presenter, wires its listeners and fills its
 * views (updateView), in that order.
 */
public abstract class AbsLoginBaseFragment<P extends ILoginBasePresenter> extends Fragment implements ILoginBaseFragment {
    /**
     * Bundle key under which the host stores the Serializable FragmentMessenger; onCreate reads it
     * back.
     */
    public static final String KEY_MESSENGER = "login_messenger";

    public final String TAG = getClass().getSimpleName();
    protected P presenter;
    protected Context context;
    protected FragmentActivity baseActivity;
    protected FragmentMessenger messenger;
    /** The scene the flow was in when this screen opened. */
    protected LoginScene preScene;
    protected View contentView;
    protected LoginCustomButton mNextButton;
    protected TextView titleTv;
    protected ImageView mTitleImageView;
    protected LoginTopInfoView mLoginTopInfoView;
    /**
     * When true, onBackPressed and goBack do nothing; it is changed only through setForbidBack.
     */
    protected boolean forbidBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = getActivity();
        context = baseActivity;
        Bundle args = getArguments();
        if (args != null) {
            // The cast expects a FragmentMessenger; any other value stored under this key throws
            // ClassCastException.
            messenger = (FragmentMessenger) args.getSerializable(KEY_MESSENGER);
        }
        // With no bundle or no key, a fresh messenger is made so later calls need no null check; a
        // screen opened this way does not share the flow's messenger.
        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
        // Read once here and never refreshed by this class.
        preScene = messenger.getScene();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must assign contentView and the view fields before initListener and updateView
        // use them, and bindPresenter must run before initListener, whose listeners call
        // presenter.
        contentView = initView(inflater, container);
        presenter = bindPresenter();
        initListener();
        updateView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is null before onCreateView runs, or when bindPresenter returns null; the
        // guard skips the call in those cases.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Runs after onCreate, so a LoginBasePresenter's constructor can read getMessenger here.
     */
    protected abstract P bindPresenter();

    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    public void initListener() {
    }

    @Override
    public abstract LoginState getNowState();

    /**
     * Leaves filling the views to the presenter; AbsLoginHomeFragment's override calls super
     * first, so the presenter runs before the screen's own changes.
     */
    protected void updateView() {
        if (presenter != null) {
            presenter.updateView();
        }
    }

    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.LOGIN_STYLE;
    }

    /**
     * Asks for the activity on each call, unlike context and baseActivity, which are captured in
     * onCreate; it returns null once the fragment is detached.
     */
    @Override
    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    @Override
    public FragmentMessenger getMessenger() {
        return messenger;
    }

    @Override
    public void setForbidBack(boolean forbidBack) {
        this.forbidBack = forbidBack;
    }

    /**
     * Back from this screen: the screen before it, or the end of the flow from the first one.
     */
    public void onBackPressed() {
        // A screen that forbids back ignores the press without any message.
        if (forbidBack) {
            return;
        }
        LoginFragmentManager.back(this);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onFlowFinish(int result) {
        // Hosts that are not ILoginBaseActivity get no result; the flow's messenger is passed
        // along with the result code.
        if (getActivity() instanceof ILoginBaseActivity) {
            ((ILoginBaseActivity) getActivity()).onFlowFinish(result, messenger);
        }
    }

    /**
     * Null when the fragment is detached or the host is another kind of activity; each caller
     * below checks it before use.
     */
    private AbsLoginBaseActivity host() {
        return getActivity() instanceof AbsLoginBaseActivity ? (AbsLoginBaseActivity) getActivity() : null;
    }

    @Override
    public void showLoading(String msg) {
        if (host() != null) {
            host().showLoading(msg);
        }
    }

    @Override
    public void hideLoading() {
        // Hides both the host's cover and the next button's spinner, because showBtnLoading may
        // have started either one.
        if (host() != null) {
            host().hideLoading();
        }
        if (mNextButton != null) {
            mNextButton.hideLoading();
        }
    }

    @Override
    public void showBtnLoading() {
        // Falls back to the host cover, with no text, when the screen has no next button.
        if (mNextButton != null) {
            mNextButton.showLoading();
        } else {
            showLoading(null);
        }
    }

    @Override
    public void showError(String msg) {
        BaseViewUtil.showShortError(context, msg);
    }

    @Override
    public void showError(int resId) {
        BaseViewUtil.showShortError(context, resId);
    }

    @Override
    public void showShortCompleted(int resId) {
        if (context != null) {
            BaseViewUtil.showShortCompleted(context, context.getString(resId));
        }
    }

    @Override
    public void showShortError(int resId) {
        BaseViewUtil.showShortError(context, resId);
    }

    @Override
    public void showInfoDialog(String title, String msg, String btnText, View.OnClickListener listener) {
        BaseViewUtil.showInfoDialog(getActivity(), title, msg, btnText, null, listener, null);
    }

    @Override
    public void showInfoDialog(String title, String msg, String text1, String text2,
                               View.OnClickListener listener1, View.OnClickListener listener2) {
        BaseViewUtil.showInfoDialog(getActivity(), title, msg, text1, text2, listener1, listener2);
    }

    public void showTitleDialog(String title, String btnText, View.OnClickListener listener) {
        BaseViewUtil.showTitleDialog(getActivity(), title, btnText, listener);
    }

    @Override
    public void setTitle(String title) {
        // Prefers the plain title view; the top info view gets the title only when titleTv is
        // null.
        if (titleTv != null) {
            titleTv.setText(title);
        } else if (mLoginTopInfoView != null) {
            mLoginTopInfoView.setTitle(title);
        }
    }

    public void setTitleImageView(Drawable drawable) {
        if (mTitleImageView != null) {
            mTitleImageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setTopViewInfo(boolean showLogo, String title, String subTitle) {
        if (mLoginTopInfoView != null) {
            mLoginTopInfoView.setLogoShow(showLogo);
            mLoginTopInfoView.setTitle(title);
            mLoginTopInfoView.setSubTitle(subTitle);
        }
    }

    public void setTopViewTitle(String title) {
        if (mLoginTopInfoView != null) {
            mLoginTopInfoView.setTitle(title);
        }
    }

    public void setTopViewSubTitle(String subTitle) {
        if (mLoginTopInfoView != null) {
            mLoginTopInfoView.setSubTitle(subTitle);
        }
    }

    public void setTitleBarLeftVisible(boolean visible) {
        // This method and the three that follow forward to the host's title bar and do nothing
        // when the host is not an AbsLoginBaseActivity.
        if (host() != null) {
            host().setTitleBarLeftVisible(visible);
        }
    }

    public void setTitleBarRightVisible(boolean visible) {
        if (host() != null) {
            host().setTitleBarRightVisible(visible);
        }
    }

    public void setTitleBarCenterVisible(boolean visible) {
        if (host() != null) {
            host().setTitleBarCenterVisible(visible);
        }
    }

    public void setTitleBarCenterMsg(String msg) {
        if (host() != null) {
            host().setTitleBarCenterMsg(msg);
        }
    }

    /**
     * Focuses the field and opens the keyboard a moment after the screen shows.
     */
    public void showKeyBoardDelay(final View view, boolean selectAll) {
        // A null view makes this a no-op: no focus and no keyboard.
        if (view == null) {
            return;
        }
        // The 200 ms delay runs on the view's message queue; selectAll acts only on an EditText,
        // and other views just take focus.
        view.postDelayed(() -> {
            view.requestFocus();
            if (selectAll && view instanceof EditText) {
                ((EditText) view).selectAll();
            }
            KeyboardHelper.showInputMethod(context, view);
        }, 200);
    }
}
