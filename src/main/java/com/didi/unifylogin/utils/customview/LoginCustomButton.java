/*
 * A FrameLayout stacking a centred text over a hidden spinner. showLoading and hideLoading swap
 * which of the two is visible. The enabled state is kept in step between the frame and its text.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The main button of a login screen: a text that turns into a spinner while a request runs.
 */
public class LoginCustomButton extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;

    public LoginCustomButton(Context context) {
        this(context, null);
    }

    /** Reads android:text and android:enabled from the layout. */
    public LoginCustomButton(Context context, AttributeSet attrs) {
        // The text fills the whole frame; the spinner starts GONE and is centred when shown.
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (attrs != null) {
            CharSequence text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            // A resource reference such as @string/x gives a non-zero id and is loaded through the
            // context; a plain literal gives 0, so the raw attribute value is used.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            textView.setText(textRes != 0 ? context.getText(textRes) : text);
            // With no android:enabled attribute the button starts enabled.
            setEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true));
        }
    }

    public void setBtnText(String text) {
        textView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The child text gets the same state, so state-dependent text colours follow the button.
        textView.setEnabled(enabled);
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the text's space, so the button keeps its size while
        // the spinner shows; the enabled state is left unchanged.
        textView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }
}
