/*
 * Shows third-party sign-in entries as one grid row. The constructor adds a full-width GridView,
 * and setThirdPartyLogins fills it and sends each tap to a ThirdPartLoginPresenter bound to the
 * given screen.
 */
package com.didi.unifylogin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.view.adpter.ThirdPartyEntranceAdapter;

import java.util.List;

/**
 * The row of third-party sign-in entries under a home screen; a tap starts that provider.
 */
public class ThirdPartLoginView extends LinearLayout {
    private final GridView gridView;

    public ThirdPartLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setThirdPartyLogins(ILoginBaseFragment fragment, final List<AbsThirdPartyLoginBase> logins) {
        final ThirdPartLoginPresenter presenter = new ThirdPartLoginPresenter(fragment, getContext());
        // One column per provider keeps them on one row, and Math.max avoids zero columns: 3
        // providers give 3 columns, while an empty list gives 1.
        gridView.setNumColumns(Math.max(1, logins.size()));
        gridView.setAdapter(new ThirdPartyEntranceAdapter(getContext(),
                position -> presenter.getThirdPartyToken(logins.get(position), false), logins));
    }
}
