package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;

/**
 * One line of a prompt page: a tag and its explanation.
 */
public class PromptContent implements Serializable {
    /**
     * There are no setters, so these values arrive only through deserialization.
     */
    private String tag;
    private String msg;

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }
}
