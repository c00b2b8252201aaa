package com.didi.sdk.event;

import android.os.Bundle;

/**
 * An event with a code ({@link #what}), a payload ({@link #obj}) and optional extra data.
 */
public class DefaultEvent extends Event {

    public final int what;

    public final Object obj;

    /**
     * Only data can change. what and obj are fixed at construction.
     */
    private Bundle data;

    public DefaultEvent(String type, int what, Object obj) {
        super(type);
        this.what = what;
        this.obj = obj;
    }

    /**
     * Null unless setData was called.
     */
    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
