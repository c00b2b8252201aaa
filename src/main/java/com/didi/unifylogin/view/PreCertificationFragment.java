package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.SetPhoneCertificationPresenter;
import com.didi.unifylogin.presenter.ability.IPreCertificationPresenter;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IPreCertificationView;
import com.didi.unifylogin.view.adpter.HintDesListAdapter;

/**
 * The prompt before a real-name certification asked for by a phone change (errno 41033): the
 * button opens the certification page; back from it, the change is tried again.
 */
public class PreCertificationFragment extends AbsLoginBaseFragment<IPreCertificationPresenter> implements IPreCertificationView {
    protected ListView hintListView;

    @Override
    protected IPreCertificationPresenter bindPresenter() {
        return new SetPhoneCertificationPresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_prompt, container, false);
        titleTv = view.findViewById(R.id.login_unify_tv_title);
        mTitleImageView = view.findViewById(R.id.login_unify_info_image);
        hintListView = view.findViewById(R.id.lv_prompt);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void updateView() {
        super.updateView();
        PromptPageData data = presenter.getPromptPageData();
        if (data != null) {
            setTitle(data.getTitle());
            hintListView.setAdapter(new HintDesListAdapter(context, data.getContents()));
        }
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(v -> presenter.openCertification());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CertificationController.isAlreadyCheck()) {
            presenter.checkResult();
        }
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_CERTIFICATION;
    }

    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }
}
