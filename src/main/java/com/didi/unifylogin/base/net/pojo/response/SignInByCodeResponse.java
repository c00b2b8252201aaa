package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.JsonElement;

/**
 * The inherited ticket and uid end the login through handToken.
 */
public class SignInByCodeResponse extends BaseLoginSuccessResponse {
    /** Texts of the email step, sent with errno 41012. */
    public JsonElement verifyEmailTexts;
}
