package com.didi.unifylogin.listener;

import android.app.Activity;

import com.didi.unifylogin.listener.pojo.FaceParam;
import com.didi.unifylogin.listener.pojo.WebViewModel;

/**
 * The callbacks the app gives the login module.
 */
public class LoginListeners {

    /** End of a login flow: the token on success, or a cancel. */
    public interface LoginListener {
        /**
         * OneLoginActivity calls this once per flow, passing itself as the activity, and finishes
         * right after.
         */
        void onSuccess(Activity activity, String token);

        /**
         * Called only for the login scene.
         */
        void onCancel();
    }

    /** A logout has cleared the store. */
    public interface LoginOutListener {
        void onSuccess();
    }

    /** Opens a web page (agreements, help, real-name checks) for the login module. */
    public interface WebViewListener {
        void callWebView(WebViewModel webViewModel);
    }

    /** Runs a face check for the login module. */
    public interface FaceListener {
        void openFaceWebPageFromBiz(FaceParam faceParam, int requestCode);
    }
}
