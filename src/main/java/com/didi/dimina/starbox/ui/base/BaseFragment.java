/*
 * Base for tool-box fragments: each subclass names a layout resource, onCreateView inflates it,
 * and findViewById looks views up in that inflated root.
 */
package com.didi.dimina.starbox.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A tool-box page: its layout comes from onRequestLayout.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int onRequestLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(onRequestLayout(), container, false);
    }

    public <T extends View> T findViewById(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so lookups
        // at those times give null.
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }
}
