/*
 * A plain View that holds the Keyboard to draw; replacing it triggers a redraw.
 */
package com.didi.unifylogin.utils.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows a Keyboard; subclasses draw its keys.
 */
public class KeyboardView extends View {
    private Keyboard keyboard;

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        // invalidate schedules onDraw so the new keys appear; a null keyboard is accepted.
        invalidate();
    }
}
