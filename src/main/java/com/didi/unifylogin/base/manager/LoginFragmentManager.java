/*
 * Turns a LoginState into a newly made fragment and swaps it into the host activity's login
 * container, carrying the flow's messenger in its arguments. transform checks that the host is
 * still alive and calls show. show picks the screen through createFragment and, from whether a
 * from state was given, decides whether the change goes on the back stack. back reads that same
 * FragmentManager back stack: it pops while entries remain, and only on an empty stack may it ask
 * the host to cancel.
 */
package com.didi.unifylogin.base.manager;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.ability.ILoginBaseActivity;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.CheckIdentityFragment;
import com.didi.unifylogin.view.ConfirmPhoneFragment;
import com.didi.unifylogin.view.ConfirmQRCFragment;
import com.didi.unifylogin.view.ConfirmSnatchCellFragment;
import com.didi.unifylogin.view.ForgetCellFragment;
import com.didi.unifylogin.view.InputNewPhoneFragment;
import com.didi.unifylogin.view.InputPhoneFragment;
import com.didi.unifylogin.view.LoginWithProblemFragment;
import com.didi.unifylogin.view.MultiIdentityFragment;
import com.didi.unifylogin.view.NewUserGuideFragment;
import com.didi.unifylogin.view.OneKeyBindFragment;
import com.didi.unifylogin.view.OneKeyLoginFragment;
import com.didi.unifylogin.view.PreCertificationFragment;
import com.didi.unifylogin.view.PreFaceFragment;
import com.didi.unifylogin.view.RecommendThirdFragment;
import com.didi.unifylogin.view.SetCellErrorFragment;
import com.didi.unifylogin.view.SetPwdFragment;
import com.didi.unifylogin.view.ThirdPartyPhoneFragment;
import com.didi.unifylogin.view.VerifyCodeFragment;
import com.didi.unifylogin.view.VerifyEmailFragment;
import com.didi.unifylogin.view.VerifyOrderFragment;

/**
 * Shows the screen of each login state in the host's container, handing it the flow's messenger.
 * A move from a screen goes on the back stack; a move from no screen replaces the flow's first
 * screen.
 */
public class LoginFragmentManager {
    private static final String TAG = "LoginFragmentManager";

    /**
     * Makes a new fragment on every call. STATE_CODE and STATE_NEW_CODE share VerifyCodeFragment,
     * and STATE_CONFIRM_PHONE and STATE_IDENTITY_PHONE share ConfirmPhoneFragment, so the class
     * alone does not tell such a pair apart; show tags each fragment with its state's name. A
     * state not listed gives null.
     */
    static AbsLoginBaseFragment<?> createFragment(LoginState state) {
        switch (state) {
            case STATE_INPUT_PHONE:
                return new InputPhoneFragment();
            case STATE_ONE_KEY:
                return new OneKeyLoginFragment();
            case STATE_RECOMMEND_THIRD:
                return new RecommendThirdFragment();
            case STATE_NEW_USER_GUIDE:
                return new NewUserGuideFragment();
            case STATE_THIRD_ONE_KEY_BIND:
                return new OneKeyBindFragment();
            case STATE_BIND_THIRD_PHONE:
                return new ThirdPartyPhoneFragment();
            case STATE_CODE:
            case STATE_NEW_CODE:
                return new VerifyCodeFragment();
            case STATE_PRE_FACE:
                return new PreFaceFragment();
            case STATE_PRE_CERTIFICATION:
                return new PreCertificationFragment();
            case STATE_VERIFY_EMAIL:
                return new VerifyEmailFragment();
            case STATE_SET_PWD:
                return new SetPwdFragment();
            case STATE_LOGIN_PROBLEM:
                return new LoginWithProblemFragment();
            case STATE_CONFIRM_PHONE:
            case STATE_IDENTITY_PHONE:
                return new ConfirmPhoneFragment();
            case STATE_CHECK_IDENTITY:
                return new CheckIdentityFragment();
            case STATE_NEW_PHONE:
                return new InputNewPhoneFragment();
            case STATE_CONFIRM_SNATCH:
                return new ConfirmSnatchCellFragment();
            case STATE_SETCELL_ERROR:
                return new SetCellErrorFragment();
            case STATE_FORGET_CELL:
                return new ForgetCellFragment();
            case STATE_CONFIRM_QRC:
                return new ConfirmQRCFragment();
            case STATE_MULTI_IDENTITY:
                return new MultiIdentityFragment();
            case STATE_MERCHANT_VERIFY:
                return new VerifyOrderFragment();
            default:
                return null;
        }
    }

    /**
     * Moves a flow from one screen to the screen of a state.
     *
     * @param from the state of the screen left, or null to replace the flow's first screen
     */
    public static void transform(LoginState from, LoginState to, ILoginBaseFragment fragment) {
        // A missing or finishing host gets no transaction and the move is dropped. transform
        // returns nothing, so the caller also never learns about a state that has no screen.
        FragmentActivity activity = fragment.getBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The leaving screen's messenger goes on to the next one. transform(STATE_INPUT_PHONE,
        // STATE_CODE, f) pushes, so back returns to the phone screen; transform(null, STATE_CODE,
        // f) pushes nothing, so back from there reaches the cancel branch.
        show(activity, to, fragment.getMessenger(), from != null);
    }

    /**
     * @return false when this app has no screen for the state
     */
    public static boolean show(FragmentActivity activity, LoginState state, FragmentMessenger messenger, boolean addToBackStack) {
        AbsLoginBaseFragment<?> fragment = createFragment(state);
        if (fragment == null) {
            // Nothing is committed, so the current screen stays.
            LoginLog.write(TAG, "no screen for " + state);
            return false;
        }
        LoginLog.write(TAG, "show " + state);
        Bundle args = new Bundle();
        // Arguments, unlike fields, are kept by the FragmentManager when it recreates the
        // fragment.
        args.putSerializable(AbsLoginBaseFragment.KEY_MESSENGER, messenger);
        fragment.setArguments(args);
        // replace drops whatever fragment holds the container, and the tag is the state's name.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_unify_fragment_container, fragment, state.name());
        if (addToBackStack) {
            // Popping this entry undoes the replace and brings the previous screen back.
            transaction.addToBackStack(state.name());
        }
        // Allowed even after the host has saved its state, where commit would throw
        // IllegalStateException, though the change can then be lost on restore. The transaction
        // runs later on the main thread, so a true result does not mean the screen is already
        // shown.
        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * Back from a screen: the screen before it, else the flow is cancelled (from the home screen
     * only while LoginPreferredConfig.isHomeCanBack(); a flow opened at a state is no home).
     */
    public static void back(AbsLoginBaseFragment<?> fragment) {
        // Null when the fragment is not attached, and the press is then ignored.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Only shows that were pushed leave entries, so the flow's first screen has none. With an
        // empty stack the host cancels only if it is an ILoginBaseActivity and either home may go
        // back or it has an init state; otherwise the press does nothing.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (activity instanceof ILoginBaseActivity && (LoginPreferredConfig.isHomeCanBack()
                || ((ILoginBaseActivity) activity).getInitState() != null)) {
            ((ILoginBaseActivity) activity).onCancel();
        }
    }
}
