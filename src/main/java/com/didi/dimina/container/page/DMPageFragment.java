/*
 * Fragment that shows a DMPage by returning the page's WebViewContainer as its view. It forwards
 * hidden changes to the page and clears the page's components with ComponentManager.removeAll when
 * destroyed. It is built through newInstance, which also sets the page as this fragment's host.
 */
package com.didi.dimina.container.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.didi.dimina.container.ui.custom.ComponentManager;

/**
 * The fragment that shows one page.
 */
public class DMPageFragment extends Fragment implements IPageHost {
    private DMPage mPage;

    public static DMPageFragment newInstance(DMPage page) {
        DMPageFragment fragment = new DMPageFragment();
        fragment.mPage = page;
        page.setHost(fragment);
        return fragment;
    }

    @Override
    public DMPage getPage() {
        return mPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system recreates has no page, since mPage is set only in newInstance, so
        // it shows an empty view.
        if (mPage == null) {
            return new View(inflater.getContext());
        }
        View view = mPage.getWebViewContainer();
        // The container belongs to the page and can outlive a view hierarchy; a view takes only
        // one parent, so it is detached from any old one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPage != null) {
            mPage.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPage != null) {
            ComponentManager.removeAll(mPage);
        }
    }
}
