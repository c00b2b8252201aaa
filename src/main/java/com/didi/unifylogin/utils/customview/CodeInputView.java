/*
 * Wraps one EditText that accepts up to six characters. Every edit is checked after it is made,
 * and each time the text reaches exactly six characters the current listener gets the whole code.
 * Deleting a character and typing it again makes it fire again.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;

/**
 * Field of a verification code; once the whole code is typed the listener gets it.
 */
public class CodeInputView extends LinearLayout {
    /**
     * Both the input limit and the length that counts as complete.
     */
    private static final int CODE_LENGTH = 6;
    private final EditText codeEdit;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void onInputComplete(String text);
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        // The filter drops characters past six, so the text never becomes longer than CODE_LENGTH.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeEdit.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read at the moment of the change, so one set after construction
                // still gets the call; clearCode's empty text never triggers it.
                if (s.length() == CODE_LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getCode() {
        return codeEdit.getText().toString();
    }

    public void clearCode() {
        codeEdit.setText("");
    }

    public void setInputType(int type) {
        codeEdit.setInputType(type);
    }

    public void setDigists(String digits) {
        // From this call on, only characters in digits are accepted from key input.
        codeEdit.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /** The edit box of a digit; all digits share one box here. */
    public EditText getCodeView(int index) {
        return codeEdit;
    }
}
