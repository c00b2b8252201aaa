/*
 * Shows short toasts through one shared instance, which the nested holder class creates on the
 * first getInstance call. showShort accepts only an application context, and makeText wraps
 * contentView in a centered layout when it is set, falling back to the standard toast otherwise.
 */
package com.didichuxing.upgrade.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private static class ToastHolder {
        private static ToastUtil instance = new ToastUtil();
    }

    public static ToastUtil getInstance() {
        return ToastHolder.instance;
    }

    private ToastUtil() {

    }

    public void showShort(Context cxt, CharSequence msg) {
        // 要求是application类型的context
        if (cxt instanceof Activity) {
            // 使用application类型的Context代替activity
            cxt = cxt.getApplicationContext();
        }
        // Any other context type, such as a Service, means nothing is shown.
        if (!(cxt instanceof Application))
            return;
        Toast ts = makeText(cxt, msg, Toast.LENGTH_SHORT);
        ts.show();
    }

    private Toast makeText(Context cxt, CharSequence text, int duration) {
        if (contentView != null) {
            contentView.setText(text);
            Toast toast = new Toast(cxt);
            LinearLayout layout = new LinearLayout(cxt);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            // A view can have only one parent, so it is detached from an earlier toast's layout
            // before being added again.
            if (null != contentView.getParent()) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            } // 先从父控件中移除本控件
            layout.addView(contentView);
            toast.setView(layout);
            // The custom path always uses the short duration, whatever duration was passed in.
            toast.setDuration(Toast.LENGTH_SHORT);
            return toast;
        }
        return Toast.makeText(cxt, text, duration);
    }

    private TextView contentView;

}
