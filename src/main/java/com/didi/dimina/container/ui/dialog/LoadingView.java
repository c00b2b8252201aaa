/*
 * A frame view that inflates a loading layout with a progress bar and a message label, then lets
 * callers show or hide the message: an empty message hides the label and sets the bar's top margin
 * to 0, while a real message sets the text, shows the label and moves the bar down by 22dp.
 */
package com.didi.dimina.container.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.dimina.container.R;
import com.didi.dimina.container.util.PixUtil;

public class LoadingView extends FrameLayout {

    private TextView mTvMsg;

    private ProgressBar mProgressBar;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating into this view must come first, because both lookups below find their views
        // only inside the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.dimina_loading_view, this);
        mTvMsg = findViewById(R.id.tv_msg);
        mProgressBar = findViewById(R.id.progress_bar);
    }

    public void setMessage(String message) {
        // The cast requires the bar's parent in the layout to be a LinearLayout, and the margin is
        // changed on this existing params object.
        LinearLayout.LayoutParams progressBarParams = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
        // Both null and a zero-length string take this branch.
        if (TextUtils.isEmpty(message)) {
            mTvMsg.setVisibility(GONE);
            progressBarParams.topMargin = PixUtil.dip2px(getContext(), 0);
        } else {
            progressBarParams.topMargin = PixUtil.dip2px(getContext(), 22);
            mTvMsg.setVisibility(VISIBLE);
            mTvMsg.setText(message);
        }
    }
}
