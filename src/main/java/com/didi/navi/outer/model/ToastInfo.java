/*
 * Holds a toast's integer kind and message text, and toString quotes the text for logs.
 */
package com.didi.navi.outer.model;

public class ToastInfo {

    /**
     * 类型
     */
    public int kind;

    /**
     * 文案
     */
    public String info;

    @Override
    public String toString() {
        return "ToastInfo{" +
                "kind=" + kind +
                ", info='" + info + '\'' +
                '}';
    }
}
