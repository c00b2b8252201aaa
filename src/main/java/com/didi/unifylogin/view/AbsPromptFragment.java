/*
 * Base screen for a passport prompt page. It inflates a title, an image, a list of hint lines and
 * a next button into the fields the base fragment uses. On update it fills the title and list from
 * the messenger's prompt data, and subclasses supply the presenter and the button's action.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.view.ability.IPromptView;
import com.didi.unifylogin.view.adpter.HintDesListAdapter;

/**
 * A prompt page sent by the passport: its title and lines, and one button.
 */
public abstract class AbsPromptFragment<P extends ILoginBasePresenter> extends AbsLoginBaseFragment<P> implements IPromptView {
    protected ListView hintListView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Not attached here (false); the returned view is the fragment's root.
        View view = inflater.inflate(R.layout.login_unify_fragment_prompt, container, false);
        // titleTv, mTitleImageView and mNextButton are fields the base fragment provides and works
        // with.
        titleTv = view.findViewById(R.id.login_unify_tv_title);
        mTitleImageView = view.findViewById(R.id.login_unify_info_image);
        hintListView = view.findViewById(R.id.lv_prompt);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void updateView() {
        // The base update runs first, then the prompt data overrides the title.
        super.updateView();
        PromptPageData data = messenger.getPromptPageData();
        // Without prompt data, the title and list keep what the layout and base gave them.
        if (data != null) {
            setTitle(data.getTitle());
            hintListView.setAdapter(new HintDesListAdapter(context, data.getContents()));
        }
    }

    @Override
    public FragmentBgStyle getFragmentBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }
}
