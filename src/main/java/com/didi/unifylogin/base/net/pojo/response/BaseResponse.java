package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;

/**
 * Every passport reply: errno 0 is success, anything else names the error, with its text.
 */
public class BaseResponse implements Serializable {
    /**
     * Serializable, and so are the nested entries of subclasses, so a whole reply can be
     * serialized.
     */
    public int errno;
    public String error;
}
