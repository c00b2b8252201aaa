/*
 * Shows an image with a separate close button and routes taps on each to the matching method of
 * one listener. setImageUrl picks the loading path by prefix. Strings starting with http go to the
 * configured image loader service as URLs, and strings starting with a slash are loaded as local
 * files. Anything else, or an empty string, leaves the image unchanged.
 */
package com.didi.dimina.container.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.R;

import java.io.File;

public class ImageCloseView extends FrameLayout implements View.OnClickListener {

    private ImageView mIvImage;
    private ImageView mIvClose;

    private OnImageCloseClickListener mListener;

    public interface OnImageCloseClickListener {

        void onClick();

        void onClose();
    }

    public ImageCloseView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dimina_image_close_view, this);
        mIvImage = findViewById(R.id.image);
        mIvClose = findViewById(R.id.close);

        mIvImage.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    public void setClickListener(OnImageCloseClickListener listener) {
        mListener = listener;
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http")) {
            Dimina.getConfig().getAdapterConfig().getImageLoaderService().loadInto(getContext(), url, 0, mIvImage);

        }
        // The two prefixes cannot both match, so each call starts at most one load.
        if (url.startsWith("/")) {
            File file = new File(url);
            Dimina.getConfig().getAdapterConfig().getImageLoaderService().loadInto(getContext(), file, mIvImage);
        }
    }


    @Override
    public void onClick(View v) {
        // Taps on the image and on the close button go to different listener methods; with no
        // listener set, both are ignored.
        if (v == mIvImage) {
            if (mListener != null) {
                mListener.onClick();
            }
        }

        if (v == mIvClose) {
            if (mListener != null) {
                mListener.onClose();
            }
        }
    }
}
