/*
 * Holds one inflated row describing an offline cache file through several text fields.
 * Construction inflates the layout and resolves every field once. Callers then fill the text
 * through the setters and place getRoot() into their own container.
 */
package com.didi.onehybrid.devmode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.onehybrid.R;

public class OfflineCacheItemView {

    private View mRoot;
    private TextView mFileName;
    private TextView mModifyTime;
    private TextView mFileSize;
    private TextView mFileUrl;
    private TextView mFilePath;

    public OfflineCacheItemView(Context context) {
        init(context);
    }

    private void init(Context context){
        // With a null parent, the layout_ attributes on the layout's root are ignored until the
        // caller adds the view to a container that supplies its own layout params.
        mRoot = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.offline_cache_item_view, null);
        mFileName = mRoot.findViewById(R.id.tv_file_name);
        mModifyTime = mRoot.findViewById(R.id.tv_file_modify_time);
        mFileSize = mRoot.findViewById(R.id.tv_file_size);
        mFileUrl = mRoot.findViewById(R.id.tv_file_url);
        mFilePath = mRoot.findViewById(R.id.tv_file_path);
    }

    /**
     * Returns the same view on every call, and the setters change that view in place.
     */
    public View getRoot(){
        return mRoot;
    }

    public void setFileName(String name) {
        mFileName.setText(name);
    }

    public void setModifyTime(String time) {
        mModifyTime.setText(time);
    }

    public void setFileSize(String size) {
        mFileSize.setText(size);
    }

    public void setFileUrl(String url) {
        mFileUrl.setText(url);
    }

    public void setFilePath(String path) {
        mFilePath.setText(path);
    }
}
