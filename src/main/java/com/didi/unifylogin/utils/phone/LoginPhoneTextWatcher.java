package com.didi.unifylogin.utils.phone;

import android.text.Editable;
import android.view.View;

import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;

/**
 * Enables the next button only while the field holds a whole phone number.
 */
public class LoginPhoneTextWatcher extends LoginTextWatcher {
    private final View nextButton;

    public LoginPhoneTextWatcher(View nextButton) {
        this.nextButton = nextButton;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (nextButton != null) {
            // This is checked again on every edit, so deleting a digit disables the button. Spaces
            // and dashes do not count, because isPhoneNum keeps digits only.
            nextButton.setEnabled(PhoneUtils.isPhoneNum(s.toString()));
        }
    }
}
