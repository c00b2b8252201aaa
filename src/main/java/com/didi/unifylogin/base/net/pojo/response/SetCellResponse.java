/*
 * Reply carrying a text, prompt page data, and a session id with an access token.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;

public class SetCellResponse extends BaseResponse {
    public String text;
    public PromptPageData prompt;
    public String sessionId;
    public String accessToken;
}
