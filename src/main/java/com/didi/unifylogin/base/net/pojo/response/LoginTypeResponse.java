package com.didi.unifylogin.base.net.pojo.response;

import java.util.List;

public class LoginTypeResponse extends BaseResponse {
    /** Login types on offer: "onekey" and third-party channels. */
    private List<String> loginTypeList;
    /** Server time of the reply, "yyyy-MM-dd HH:mm:ss". */
    private String time;

    /**
     * Returns null when the reply has no list.
     */
    public List<String> getLoginTypeList() {
        return loginTypeList;
    }

    /**
     * Returned as the raw string, so callers parse it using the format above.
     */
    public String getTime() {
        return time;
    }
}
