package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A short tip shown above a control, e.g. asking to tick the agreement.
 */
public class LoginTipView extends TextView {

    public LoginTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only sets the text. Showing or hiding the view is left to the caller.
     */
    public void setTip(String tip) {
        setText(tip);
    }
}
