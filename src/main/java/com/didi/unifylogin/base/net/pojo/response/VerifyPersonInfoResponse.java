/*
 * Reply to a personal-data check: the login result fields plus the tries left.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class VerifyPersonInfoResponse extends BaseLoginSuccessResponse {
    /** Tries left. */
    public int remain;
}
