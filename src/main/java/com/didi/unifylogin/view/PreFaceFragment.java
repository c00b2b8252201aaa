/*
 * Inflates the pre-face layout, fills the top info with the messenger's face description, and
 * sends both clicks to the presenter. The next button starts face verification. The other-way link
 * passes the messenger's other-way type on, and that type also decides whether the link shows at
 * all.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.PreFacePresenter;
import com.didi.unifylogin.presenter.ability.IPreFacePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IPreFaceView;

/**
 * The page before a face login (login types 4 and 8): start the face check, or take the other way
 * the gatekeeper left (1 a code, 2 back).
 */
public class PreFaceFragment extends AbsLoginBaseFragment<IPreFacePresenter> implements IPreFaceView {
    protected TextView otherWayTv;

    @Override
    protected IPreFacePresenter bindPresenter() {
        return new PreFacePresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_pre_face, container, false);
        mLoginTopInfoView = view.findViewById(R.id.login_top_view);
        mNextButton = view.findViewById(R.id.btn_next);
        otherWayTv = view.findViewById(R.id.tv_other_way);
        return view;
    }

    @Override
    protected void updateView() {
        super.updateView();
        setTopViewInfo(false, getString(R.string.login_unify_pre_face_title), messenger.getFaceDes());
        // Type 0 hides the link. Any other value shows it, including values not named in the class
        // comment.
        otherWayTv.setVisibility(messenger.getPreFaceOtherWayType() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(v -> presenter.verifyFace());
        // The type is read from the messenger again at click time rather than kept from
        // updateView, so a change made after the view was drawn is still honoured.
        otherWayTv.setOnClickListener(v -> presenter.onOtherWayClick(messenger.getPreFaceOtherWayType()));
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_FACE;
    }

    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }
}
