/*
 * Gives the presenter the entered name and ID, plus a titled dialog whose one button runs the
 * listener.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import android.view.View;

/**
 * The name and ID number check.
 */
public interface ICheckIdentityView extends ILoginBaseFragment {
    String getUserName();

    String getUserId();

    void showTitleDialog(String title, String btnText, View.OnClickListener listener);
}
