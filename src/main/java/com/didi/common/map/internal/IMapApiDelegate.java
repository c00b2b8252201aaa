/*
 * Contract for asking whether Google Play services is usable for a given Context.
 */
package com.didi.common.map.internal;

import android.content.Context;

public interface IMapApiDelegate {

    int isGooglePlayServicesAvailable(Context context);

}
