/*
 * Builds the map delegate through the SPI provider factory. It always asks the DIDI provider,
 * whatever vendor is passed; the vendor argument only appears in the log line and the failure map.
 * If that creation throws, a failure event is tracked and the EMPTY_MAP provider builds the
 * delegate instead.
 */
package com.didi.common.map;

import android.content.Context;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;

class MapDelegateFactory {

    public static IMapDelegate create(MapVendor vendor, CameraPosition cameraPosition, Context context) {
        DiDiMapTraceLog.i(" MapDelegateFactory", "IMapDelegate create--vendor==" + vendor);
        return createMapDelegateBySpi(vendor,cameraPosition,context);
    }

    private static IMapDelegate createMapDelegateBySpi(MapVendor vendor,CameraPosition cameraPosition,Context context) {
        IMapDelegate iMapDelegate;
        try {
            //打底
            sendOmega("map_d_didimap_tuneup_sw");
            // The tune-up event above is tracked before this call, so it is counted for failed
            // attempts as well.
            iMapDelegate = DidiMapCreateProviderFactory.getSingleton().getMapProvider(MapVendor.DIDI).getMapDelegate(context, cameraPosition, false);
        } catch (Exception e) {
            java.util.Map<String, Object> events = new HashMap<>(3);
            events.put("vendor", vendor);
            events.put("error_msg", e.getMessage());
            // Uses the literal "context==null" when either the context or its application context
            // is missing.
            String packageName = context != null && context.getApplicationContext() != null ?
                    WsgSecInfo.packageName(context.getApplicationContext())
                    : "context==null";
            events.put("pkgname", packageName);
            sendOmega("tech_map_create_fail_with_spi");
            //兜底
            DiDiMapTraceLog.i(" MapDelegateFactory", "createMapDelegateBySpi--e.getStackTrace()" +e.getStackTrace()+ "--e.getMessage()="+e.getMessage());
            // Not inside a try, so an exception from the EMPTY_MAP provider propagates to the
            // caller.
            iMapDelegate = DidiMapCreateProviderFactory.getSingleton().getMapProvider(MapVendor.EMPTY_MAP).getMapDelegate(context, cameraPosition, false);
        }

        return iMapDelegate;
    }

    private static void sendOmega(String omegaId) {
         Omega.trackEvent(omegaId);
    }
}
