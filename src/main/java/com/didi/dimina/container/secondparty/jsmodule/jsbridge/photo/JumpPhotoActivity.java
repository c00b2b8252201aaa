/*
 * Runs one image choice for the request that startByChooseImage leaves in a static slot. onCreate
 * either shows a bottom sheet, when both album and camera are allowed, or goes straight to the
 * camera or the system picker. onActivityResult turns the outcome into a result code and at most
 * one file path, and finishWith clears the slot, reports through PhotoService and closes the
 * activity. The mPicking flag and the capture file are kept in the saved state, so a recreated
 * instance waits for the open picker's result instead of starting another one.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image for a ChooseImageReq: from the album, or from the camera, as the request
 * allows (a sheet asks when both are allowed), and answers through PhotoService.
 */
public class JumpPhotoActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAPTURE = 2;
    /**
     * Static so the request outlives the Intent hop to this activity; onCreate reads it and
     * finishWith clears it, and a second request started before then replaces the first.
     */
    private static ChooseImageReq sPendingReq;
    /**
     * File the camera is asked to write into; restored after recreation so the capture result can
     * still be checked.
     */
    private File mCaptureFile;
    private boolean mPicking;

    public static void startByChooseImage(ChooseImageReq req) {
        // The slot must be filled before the activity starts, since onCreate reads it straight
        // away.
        sPendingReq = req;
        Activity activity = req.activity;
        activity.startActivity(new Intent(activity, JumpPhotoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while a picker is open: its result comes to this instance, so no second one
        // opens.
        if (savedInstanceState != null && savedInstanceState.getBoolean("picking")) {
            mPicking = true;
            mCaptureFile = (File) savedInstanceState.getSerializable("capture_file");
            return;
        }
        ChooseImageReq req = sPendingReq;
        // Started with no pending request, for example after a previous finishWith cleared the
        // slot, so failure is reported and the activity closes.
        if (req == null) {
            finishWith(ChooseImageResp.CODE_FAIL);
            return;
        }
        // When the camera is not allowed the album picker opens, including when neither source is
        // allowed.
        if (req.allowAlbum() && req.allowCamera()) {
            PhotoDialog.showBottomPickDialog(this, Color.BLACK, "从相册选择", "拍照",
                    data -> capture(), data -> pick(), data -> finishWith(ChooseImageResp.CODE_CANCEL));
        } else if (req.allowCamera()) {
            capture();
        } else {
            pick();
        }
    }

    private void pick() {
        mPicking = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void capture() {
        mPicking = true;
        // The millisecond timestamp gives each capture its own file name; the external cache is
        // used when the device has one, otherwise the internal cache.
        mCaptureFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("picking", mPicking);
        outState.putSerializable("capture_file", mCaptureFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including the user backing out of the picker or camera, is reported
        // as a cancel.
        if (resultCode != RESULT_OK) {
            finishWith(ChooseImageResp.CODE_CANCEL);
            return;
        }
        // A camera app can return OK without writing the file; the existence check sends that case
        // to CODE_FAIL.
        if (requestCode == REQUEST_CAPTURE && mCaptureFile != null && mCaptureFile.exists()) {
            finishWith(ChooseImageResp.CODE_SUCCESS, mCaptureFile.getAbsolutePath());
        } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            // The picked content uri is copied into the cache, so the caller gets a plain file
            // path rather than a uri.
            String path = copyToCache(data.getData());
            if (path == null) {
                finishWith(ChooseImageResp.CODE_COPY_FAIL);
            } else {
                finishWith(ChooseImageResp.CODE_SUCCESS, path);
            }
        } else {
            finishWith(ChooseImageResp.CODE_FAIL);
        }
    }

    private String copyToCache(Uri uri) {
        // Returns the copy's absolute path, or null when the content cannot be opened or any read
        // or write throws.
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private void finishWith(int code, String... paths) {
        // Cleared before the callback, so a new request that the callback itself starts keeps its
        // slot.
        sPendingReq = null;
        PhotoService.callbackOutForMultiPics(code, paths);
        finish();
    }
}
