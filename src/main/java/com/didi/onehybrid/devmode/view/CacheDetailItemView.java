/*
 * Wraps one inflated cache detail row and exposes its root view along with setters for the size
 * and md5 text. Both fields are looked up once at construction, so the setters work at any time
 * afterwards.
 */
package com.didi.onehybrid.devmode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.onehybrid.R;

public class CacheDetailItemView {

    private View mRoot;
    private TextView mCacheSize;
    private TextView mCacheMd5;

    public CacheDetailItemView(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the caller must attach getRoot() itself.
        mRoot = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cache_item_detail_layout, null);
        mCacheSize = mRoot.findViewById(R.id.tv_cache_size);
        mCacheMd5 = mRoot.findViewById(R.id.tv_cache_md5);
    }

    public View getRoot() {
        return mRoot;
    }

    public void setCacheSize(String size) {
        mCacheSize.setText(size);
    }

    public void setCacheMd5(String md5) {
        mCacheMd5.setText(md5);
    }
}
