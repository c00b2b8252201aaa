// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
package com.didi.hawiinav.swig;

public interface swig_hawiinav_didiConstants {
    int NG_RET_SUCCESS = 0;
    int NG_RET_FAIL = -1;
}
