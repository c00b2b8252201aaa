/*
 * Holds a list of JssdkBean entries and an integer error code; only the list has a getter, while
 * toString prints both fields.
 */
package com.didi.dimina.starbox.module.jsbridge.bean;

import java.util.ArrayList;

public class JssdkData {
    
    private ArrayList<JssdkBean> data;
    private int errorCode;

    public ArrayList<JssdkBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JssdkData{" +
                "data=" + data +
                ", errorCode=" + errorCode +
                '}';
    }
}
