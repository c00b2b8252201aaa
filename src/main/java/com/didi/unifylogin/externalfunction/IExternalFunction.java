/*
 * Contract for starting requests that reach outside the login module.
 */
package com.didi.unifylogin.externalfunction;

import android.content.Context;

/**
 * 用于调用 onelogin 之外的接口等等
 */
public interface IExternalFunction {

    void requestBizStatus(Context context);
}
