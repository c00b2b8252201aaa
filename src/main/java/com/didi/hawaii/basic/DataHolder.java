package com.didi.hawaii.basic;

/** A slot a callee fills for its caller. */
public class DataHolder<T> {

    private volatile T val;

    public DataHolder() {
    }

    public DataHolder(T val) {
        this.val = val;
    }

    public T getVal() {
        return val;
    }

    public void setVal(T val) {
        this.val = val;
    }
}
