/*
 * One step run with a Context when the app starts.
 */
package com.didi.sdk.data;

import android.content.Context;

/**
 * 应用启动时运行的孵化器（以 ServiceRegistry 注册）。
 */
public interface Incubator {

    void incubate(Context context);
}
