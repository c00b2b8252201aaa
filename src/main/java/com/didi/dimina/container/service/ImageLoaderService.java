/*
 * Lets the host supply image loading. The container asks it to put an image from a url or file
 * into an ImageView (plain, circle-cropped, or with an error resource id), to load a drawable or
 * bitmap, optionally at a given size, or to download a file. Results come back through the three
 * listener interfaces below.
 */
package com.didi.dimina.container.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoaderService {
    void loadInto(Context context, String url, int errorId, ImageView imageView);

    void loadInto(Context context, File file, ImageView imageView);

    void loadCircleInto(Context context, File file, ImageView imageView);

    void load(Context context, String url, FinishDrawableListener listener);

    void load(Context context, String url, FinishBitmapListener listener);

    void load(Context context, String url, int width, int height, FinishBitmapListener listener);

    void load(Context context, File file, FinishBitmapListener listener);

    void download(Context context, String url, FinishFileListener listener);

    /**
     * Each listener receives the result once loading finishes; what is passed on failure depends
     * on the implementation.
     */
    interface FinishBitmapListener {
        void onBitmapFinish(Bitmap bitmap);
    }

    interface FinishDrawableListener {
        void onDrawableFinish(Drawable drawable);
    }

    interface FinishFileListener {
        void onFileFinish(File file);
    }
}
