/*
 * Shows cache detail entries in a plain list using ListFragment's default view. Once the host
 * activity exists, it fills a fresh list from the hybrid cache directory and wraps it in an
 * adapter. newInstance tags the arguments with a label naming this fragment.
 */
package com.didi.onehybrid.devmode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.devmode.adapter.CacheDetailListAdapter;
import com.didi.onehybrid.resource.FusionCacheClient;

import java.util.ArrayList;

public class CacheDetailFragment extends ListFragment {

    private View mRoot;
    private CacheDetailListAdapter adapter;

    public static CacheDetailFragment newInstance() {
        CacheDetailFragment fragment = new CacheDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("label", "CacheDetailFragment");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps ListFragment's default list view so that setListAdapter has a list to bind to.
        mRoot = super.onCreateView(inflater, container, savedInstanceState);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list starts empty and fillCacheDetail fills it in place before the adapter wraps it.
        // Each call builds a new adapter that replaces the previous one.
        ArrayList<CacheDetailListAdapter.CacheItemDetailInfo> list = new ArrayList<>();
        FusionRuntimeInfo.RenderInfo.fillCacheDetail(FusionCacheClient.getHybridDir(), list);
        adapter = new CacheDetailListAdapter(getContext(), list);
        setListAdapter(adapter);
    }
}
