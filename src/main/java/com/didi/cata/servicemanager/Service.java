/*
 * Contract for services that ServiceManager hands a Context to before caching them.
 */
package com.didi.cata.servicemanager;

import android.content.Context;

public interface Service {

    void attachContext(Context context);
}
