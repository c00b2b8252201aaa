/*
 * Static bridge that native code calls back into, marked @Keep so shrinking keeps these names. It
 * forwards native log lines to LogHelper, delivers fused locations to one registered listener, and
 * sends tracking events through Omega. It also answers feature-toggle queries with an
 * ApolloToggleNative snapshot whose public fields native code can read. The listener is one static
 * slot, written by setFuseLocNativeListener and read by notifyFuseLocFromNative, so locations that
 * arrive before a listener is set are dropped.
 */
package com.didi.flp.v3.jni;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.didi.flp.utils.StringUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.EmptyExperiment;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Keep
public class NativeUtils {

    /**
     * Native log lines go to LogHelper.logBamai; the forced variant below goes to forceLogBamai
     * instead.
     */
    @Keep
    public static void logNative(String log) {
        LogHelper.INSTANCE.logBamai(log);
    }

    @Keep
    public static void forceLogNative(String log) {
        LogHelper.INSTANCE.forceLogBamai(log);
    }


    @Keep
    public interface FuseLocListener4Native{
        @Keep
        void onFuseLocChanged(DLocation location);
    }

    /**
     * One listener slot shared by every caller: setting a new listener replaces the old one, and
     * setting null stops delivery.
     */
    @Keep
    private static FuseLocListener4Native mFuseLocListener4Native = null;

    @Keep
    public static void notifyFuseLocFromNative(DLocation location){
        // With no listener the location is dropped without changes. Otherwise both timestamps are
        // stamped on the Java side at delivery time, one from the monotonic clock since boot and
        // one from the wall clock, and they overwrite any values native code set.
        if(mFuseLocListener4Native != null) {
            location.setElapsedRealtimeMs(SystemClock.elapsedRealtime());
            location.setLocalTime(System.currentTimeMillis());
            mFuseLocListener4Native.onFuseLocChanged(location);
        }

    }

    @Keep
    public static void setFuseLocNativeListener(FuseLocListener4Native listener){
        mFuseLocListener4Native = listener;
    }

    @Keep
    public static void omegaNative(String key, Map<String, String> valueMap){
        // A null or empty key sends nothing. A null or empty map still sends the event, just
        // without attributes.
        if(TextUtils.isEmpty(key)){
            return;
        }

        Event event = new Event(key);
        if(valueMap != null && valueMap.size() > 0) {
            // The raw cast lets the String-to-String map pass to putAllAttrs.
            event.putAllAttrs((Map) valueMap);
        }
        Omega.trackEvent(event);
    }

    @Keep
    public static ApolloToggleNative apolloNative(String feature){
        return new ApolloToggleNative(feature);
    }

    @Keep
    public static class ApolloToggleNative{
        @Keep
        public Map<String, String> params = new HashMap<>();
        @Keep
        public boolean allow = false;

        ApolloToggleNative(String feature) {
            Log.d("toggle", "feature:" + feature);
            IToggle toggleNative = Apollo.getToggle(feature);
            IExperiment exp = toggleNative.getExperiment();
            // allow is read before the empty-experiment check, so it is set even when no params
            // follow.
            allow = toggleNative.allow();


            // With an EmptyExperiment, params stays an empty map and no exception event is sent.
            if(exp instanceof EmptyExperiment){
                Log.d("toggle", "EmptyExperiment:" + feature);
                return;
            }

            // The flag and errMsg are shared by both attempts, so errMsg collects the messages
            // from each failed try. Values are copied through String.valueOf, so a null value
            // becomes "null".
            boolean isGetParamsException = false;
            StringBuilder errMsg = new StringBuilder();
            try{
                Class<? extends IExperiment> clz = exp.getClass();
                Field field = clz.getField("mParamMap");
                field.setAccessible(true);
                Object ret = field.get(exp);
                if(ret instanceof Map) {
                    Map obj = (Map)ret;
                    if(obj != null) {
                        Set<Map.Entry> entrySet = obj.entrySet();
                        for (Map.Entry e : entrySet) {
                            ((Map) params).put(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                }else{
                    isGetParamsException = true;
                    errMsg.append("Experiment.mParamMap not instanceof Map; ");
                }

            }catch (Exception e){
                isGetParamsException = true;
                errMsg.append(e.getMessage() + ";");
            }

            // Fall back to getAllParam() when the field could not be read
            if(isGetParamsException){
                // Reset so that only the fallback's outcome decides whether an exception is
                // reported. Entries copied before a mid-loop failure stay in params, and the
                // fallback overwrites any matching keys.
                isGetParamsException = false;
                try{
                    Method method = exp.getClass().getMethod("getAllParam");
                    method.setAccessible(true);
                    Object ret = method.invoke(exp);
                    if(ret instanceof Map) {
                        Map obj = (Map) ret;
                        if(obj != null) {
                            Set<Map.Entry> entrySet = obj.entrySet();
                            for (Map.Entry e : entrySet) {
                                ((Map) params).put(e.getKey(), String.valueOf(e.getValue()));
                            }
                        }
                    }else{
                        isGetParamsException = true;
                        errMsg.append("Experiment.getAllParam() return object not instanceof Map; ");
                    }

                }catch (Exception e){
                    isGetParamsException = true;
                    errMsg.append(e.getMessage() + ";");
                }
            }

            // Reached only when both the field read and getAllParam failed. The combined reasons
            // are sent as a tracking event and also written to the forced log.
            if(isGetParamsException){
                Map<String, Object> omegaMap = new HashMap<>();
                omegaMap.put("reason", errMsg.toString());
                Omega.trackEvent("tech_locsdk_get_apollo_exception", omegaMap);
                StringUtils.force2Bamai("[ERROR] : get apollo exception : " + errMsg.toString());
            }


        }

    }
}
