package com.didi.unifylogin.base.net.pojo.response;

/**
 * On success, the inherited ticket ends the login through handToken.
 */
public class SignInByFaceResponse extends BaseLoginSuccessResponse {
    /** Session and token of the face check asked for with errno 41030. */
    public String sessionId;
    public String accessToken;
}
