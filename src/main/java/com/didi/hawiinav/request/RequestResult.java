/*
 * Holds an integer result code, a message that defaults to empty, a state object, and navigation
 * data the constructor leaves unset.
 */
package com.didi.hawiinav.request;

import com.didi.navi.outer.json.NavigationData;

public class RequestResult {
    public int code;
    public String msg = "";
    public BaseModel2 state;
    public NavigationData navigationData;

    public RequestResult(int code, BaseModel2 state) {
        this.code = code;
        this.state = state;
    }
}
