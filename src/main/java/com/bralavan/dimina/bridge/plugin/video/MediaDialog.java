/*
 * Specializes the container's SheetCommonDialog only by its two option labels, 图片 (image) first
 * and 视频 (video) second.
 */
package com.bralavan.dimina.bridge.plugin.video;

import android.app.Activity;

import com.didi.dimina.container.bridge.sheet.SheetCommonDialog;

public class MediaDialog extends SheetCommonDialog {

    public MediaDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getItemOneText() {
        return "图片";
    }

    @Override
    public String getItemTwoText() {
        return "视频";
    }
}
