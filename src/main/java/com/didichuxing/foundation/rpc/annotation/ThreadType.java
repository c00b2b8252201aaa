package com.didichuxing.foundation.rpc.annotation;

/**
 * 回调线程类型。
 */
public enum ThreadType {
    /** 主线程 */
    MAIN,
    /** 工作线程 */
    WORKER
}
