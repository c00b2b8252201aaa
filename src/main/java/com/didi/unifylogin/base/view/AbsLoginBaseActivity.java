/*
 * Activity that hosts the login fragments and drives the shared title bar and loading cover. Each
 * helper looks up its view by id on every call and does nothing when the layout lacks that view,
 * so a layout that leaves out a part still works with these methods.
 */
package com.didi.unifylogin.base.view;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.ability.ILoginBaseActivity;

/**
 * Host of the login screens: a title bar, the fragment container and a loading cover, all from
 * the layout login_unify_activity_one_login.
 */
public abstract class AbsLoginBaseActivity extends FragmentActivity implements ILoginBaseActivity {

    @Override
    public FragmentActivity getBaseActivity() {
        return this;
    }

    /**
     * Hides with INVISIBLE, so a hidden title-bar item keeps its space in the layout.
     */
    private void setVisible(int id, boolean visible) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTitleBarLeftVisible(boolean visible) {
        setVisible(R.id.login_unify_title_bar_left, visible);
    }

    public void setTitleBarRightVisible(boolean visible) {
        setVisible(R.id.login_unify_title_bar_right, visible);
    }

    public void setTitleBarCenterVisible(boolean visible) {
        setVisible(R.id.login_unify_title_bar_center, visible);
    }

    public void setTitleBarCenterMsg(String msg) {
        TextView center = findViewById(R.id.login_unify_title_bar_center);
        if (center != null) {
            center.setText(msg);
        }
    }

    /**
     * Sets the text before showing the cover; a null msg leaves the text empty.
     */
    public void showLoading(String msg) {
        TextView loadingText = findViewById(R.id.login_unify_loading_text);
        if (loadingText != null) {
            loadingText.setText(msg);
        }
        setVisible(R.id.login_unify_loading, true);
    }

    /**
     * Uses GONE rather than the INVISIBLE of setVisible, so the hidden cover takes no space;
     * showLoading makes it VISIBLE again.
     */
    public void hideLoading() {
        View loading = findViewById(R.id.login_unify_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
