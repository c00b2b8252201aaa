/*
 * Reply to a code check, carrying an access token on top of errno.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class VerifyCodeResponse extends BaseResponse {
    public String access_token;
}
