/*
 * Holds a picking request whose defaults are 9 images, from both album and camera, in both
 * original and compressed sizes. allowAlbum and allowCamera test sourceType by exact string match.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

import android.app.Activity;

/**
 * A request to pick images: from where ("album", "camera") and how many.
 */
public class ChooseImageReq {
    public Activity activity;
    public int count = 9;
    public String[] sourceType = {"album", "camera"};
    public String[] sizeType = {"original", "compressed"};

    public boolean allowAlbum() {
        return contains("album");
    }

    public boolean allowCamera() {
        return contains("camera");
    }

    private boolean contains(String type) {
        // A null sourceType allows neither source.
        if (sourceType == null) {
            return false;
        }
        for (String s : sourceType) {
            if (type.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
