/*
 * Carries out the two login actions. go2Login starts OneLoginActivity as a new-task activity from
 * the given context. loginOut hands the context to a LoginOutManager created for that one call.
 */
package com.didi.unifylogin.api;

import android.content.Context;
import android.content.Intent;

import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.externalfunction.LoginOutManager;

public class LoginActionApi implements ILoginActionApi {

    /**
     * Opens the login host; NEW_TASK because callers may pass an application context.
     */
    @Override
    public void go2Login(Context context) {
        Intent intent = new Intent(context, OneLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void loginOut(Context context) {
        new LoginOutManager().loginOut(context);
    }
}
