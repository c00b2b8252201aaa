// Stand-in for the mini-program JS engine (com.didi.dimina.v8): a Java method JS can call.
package com.didi.dimina.v8;

public interface JavaVoidCallback {
    void invoke(V8Object receiver, V8Array parameters);
}
