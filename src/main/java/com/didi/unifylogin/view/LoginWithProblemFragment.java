/*
 * Shows a help page for users who cannot log in. It offers a fixed, non-scrolling list of common
 * problems and up to three tappable rows whose taps go to the presenter. Each row's visibility is
 * set from two LoginPreferredConfig flags. updateView and initListener use the view fields
 * assigned in initView, so initView has to run before either of them.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.LoginWithProblemPresenter;
import com.didi.unifylogin.presenter.ability.ILoginWithProblemPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.ILoginWithProblemView;
import com.didi.unifylogin.view.adpter.LoginProblemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoginWithProblemFragment extends AbsLoginBaseFragment<ILoginWithProblemPresenter> implements ILoginWithProblemView {
    private RelativeLayout mNoCodeLayout;
    private RelativeLayout mNoUseLayout;
    private RelativeLayout mCommonProblemLayout;
    private RecyclerView mProblemList;
    private View mDividerView;
    private View mProblemPhoneView;
    @Override
    protected ILoginWithProblemPresenter bindPresenter() {
        // The presenter gets this fragment as its view, so the navigation calls made from
        // initListener are handled there.
        return new LoginWithProblemPresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without attaching it to the container, and the returned view
        // becomes the fragment's content.
        View view = inflater.inflate(R.layout.login_unify_fragment_login_with_problem, container, false);
        mNoCodeLayout = view.findViewById(R.id.login_problem_no_code);
        mNoUseLayout = view.findViewById(R.id.login_problem_no_use);
        mCommonProblemLayout = view.findViewById(R.id.login_problem_common);
        mProblemList = view.findViewById(R.id.login_unify_problem_list);
        mDividerView = view.findViewById(R.id.login_unify_problem_divider);
        mProblemPhoneView = view.findViewById(R.id.login_problem_phone_layout);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scene is set back to SCENE_LOGIN on every resume, including when the user comes back
        // from a page opened from here.
        messenger.setScene(LoginScene.SCENE_LOGIN);
    }

    protected void updateView() {
        super.updateView();

        setTitleBarCenterMsg(getString(R.string.login_unify_login_problem_title));
        setTitleBarCenterVisible(true);

        // The order of the add calls is the order in which the rows appear in the list.
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.login_unify_problem_common_phone_error));
        strings.add(getString(R.string.login_unify_problem_common_exist_risk));
        strings.add(getString(R.string.login_unify_problem_common_net_error));
        strings.add(getString(R.string.login_unify_problem_common_no_code));
        mProblemList.setLayoutManager(new LinearLayoutManager(context));
        LoginProblemListAdapter adapter = new LoginProblemListAdapter(strings);
        mProblemList.setAdapter(adapter);
        // Freezing the RecyclerView stops it from being laid out again or scrolled, which suits a
        // list of four fixed rows.
        mProblemList.setLayoutFrozen(true);


        // The real-name entrance flag alone decides whether the no-code row is shown.
        if (!LoginPreferredConfig.isShowRealNameEntrance()) {
            mNoCodeLayout.setVisibility(View.GONE);
        } else {
            mNoCodeLayout.setVisibility(View.VISIBLE);
        }

        if (LoginPreferredConfig.isCloseRetrieve()) {
            mNoUseLayout.setVisibility(View.GONE);
        } else {
            mNoUseLayout.setVisibility(View.VISIBLE);
        }

        // The divider is shown only when both rows are visible; INVISIBLE rather than GONE keeps
        // its space in the layout.
        if (LoginPreferredConfig.isShowRealNameEntrance() && !LoginPreferredConfig.isCloseRetrieve()) {
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mDividerView.setVisibility(View.INVISIBLE);
        }

        // The container is hidden only when both rows are hidden: with the entrance off and
        // retrieve closed it becomes GONE, and any other combination shows it.
        if (LoginPreferredConfig.isShowRealNameEntrance() || !LoginPreferredConfig.isCloseRetrieve()) {
            mProblemPhoneView.setVisibility(View.VISIBLE);
        } else {
            mProblemPhoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // Each listener only forwards to the presenter; the common-problem row is wired whatever
        // the config flags say.
        mNoCodeLayout.setOnClickListener(v -> presenter.gotoCertificationPage());
        mNoUseLayout.setOnClickListener(v -> presenter.gotoRetrievePhone());
        mCommonProblemLayout.setOnClickListener(v -> presenter.gotoProblemWeb());
    }

    @Override
    public LoginState getNowState() {
        // This state identifies the problem-help page.
        return LoginState.STATE_LOGIN_PROBLEM;
    }
}
