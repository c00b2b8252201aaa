package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.didi.unifylogin.base.net.LoginScene;

/**
 * Asks which login types the passport currently offers.
 */
public class LoginTypeParam extends BaseParam {
    public LoginTypeParam(Context context) {
        // Always sent in the login scene, whatever scene the caller's flow is in.
        super(context, LoginScene.SCENE_LOGIN.getSceneNum());
    }
}
