// Stand-in for the mini-program JS engine (com.didi.dimina.v8): a value read as a type it is not.
package com.didi.dimina.v8;

public class V8ResultUndefined extends RuntimeException {
    public V8ResultUndefined() {
        super("undefined");
    }
}
