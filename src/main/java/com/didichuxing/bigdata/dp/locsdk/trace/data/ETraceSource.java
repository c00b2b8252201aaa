package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Where a traced location came from.
 */
public enum ETraceSource {
    gps,
    nlp,
    didi_nlp,
    flp
}
