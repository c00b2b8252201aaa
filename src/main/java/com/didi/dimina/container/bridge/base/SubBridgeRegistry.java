/*
 * Collects bridge module classes in a static list and, for each mina, builds an Instances object
 * that maps every @JsInterface name to the class declaring it. When the service JS calls a name,
 * Instances.invoke looks up that class, creates at most one module object per class through its
 * DMMina constructor, finds the method by annotation and fills its parameters by type. Unknown
 * names, failed construction and exceptions thrown by the method end in a failed callback rather
 * than a thrown exception. createInstances copies the class list, so modules registered later are
 * not seen by minas created earlier.
 */
package com.didi.dimina.container.bridge.base;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sub-bridge registry: the bridge module classes (annotated @DMServiceSubBridgeModule) and,
 * by their @JsInterface names, the methods the service JS may call.
 */
public class SubBridgeRegistry {
    private static final String TAG = "SubBridgeRegistry";
    /**
     * Guarded by the class lock; kept in registration order, and each class appears at most once.
     */
    private static final List<Class<?>> sModules = new ArrayList<>();

    public static synchronized void register(Class<?> moduleClass) {
        if (moduleClass == null || sModules.contains(moduleClass)) {
            return;
        }
        sModules.add(moduleClass);
    }

    public static synchronized List<Class<?>> getModules() {
        // Returns a copy, so later registrations do not change a list already handed out.
        return new ArrayList<>(sModules);
    }

    public static Instances createInstances(DMMina mina) {
        return new Instances(mina, getModules());
    }

    /**
     * Finds the @JsInterface method named {@code name} of a bridge object.
     */
    public static Method findMethod(Class<?> clazz, String name) {
        // getMethods lists only public methods, inherited ones included, in no fixed order, so the
        // first annotated match wins.
        for (Method method : clazz.getMethods()) {
            JsInterface jsInterface = method.getAnnotation(JsInterface.class);
            if (jsInterface != null && jsInterface.value().equals(name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Calls a bridge method with the arguments it takes: (JSONObject, CallbackFunction), (JSONObject)
     * or (CallbackFunction). Returns what the method returns.
     */
    public static Object call(Object target, Method method, JSONObject params, CallbackFunction callback) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Types are compared exactly and any other parameter gets null, e.g. (JSONObject,
            // CallbackFunction) receives [params, callback] and (CallbackFunction) receives
            // [callback].
            if (types[i] == JSONObject.class) {
                args[i] = params;
            } else if (types[i] == CallbackFunction.class) {
                args[i] = callback;
            }
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the bridge method's own exception; an
            // Error or other non-Exception cause is wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    /**
     * The bridge module objects of one mina.
     */
    public static class Instances {
        private final DMMina mMina;
        /**
         * Name to declaring class; when two modules use the same name, the one handled later wins
         * because put overwrites.
         */
        private final Map<String, Class<?>> mMethodOwners = new HashMap<>();
        /**
         * LinkedHashMap keeps creation order, so destroy calls onDestroy in the order the modules
         * were created.
         */
        private final Map<Class<?>, Object> mObjects = new LinkedHashMap<>();

        Instances(DMMina mina, List<Class<?>> modules) {
            mMina = mina;
            for (Class<?> clazz : modules) {
                for (Method method : clazz.getMethods()) {
                    JsInterface jsInterface = method.getAnnotation(JsInterface.class);
                    if (jsInterface != null) {
                        mMethodOwners.put(jsInterface.value(), clazz);
                    }
                }
                DMServiceSubBridgeModule annotation = clazz.getAnnotation(DMServiceSubBridgeModule.class);
                // Modules not marked this way are built at their first invoke instead.
                if (annotation != null && annotation.preCreateInstance()) {
                    getOrCreate(clazz);
                }
            }
        }

        public boolean has(String methodName) {
            return mMethodOwners.containsKey(methodName);
        }

        @SuppressWarnings("unchecked")
        public synchronized <T> T getOrCreate(Class<T> clazz) {
            Object object = mObjects.get(clazz);
            if (object == null) {
                try {
                    // Each module needs a public constructor taking a DMMina, since getConstructor
                    // finds only public ones; on failure nothing is cached, so the next call tries
                    // again.
                    object = clazz.getConstructor(DMMina.class).newInstance(mMina);
                } catch (Exception e) {
                    LogUtil.eRelease(TAG, "bridge module 创建失败: " + clazz.getName() + ", " + e);
                    return null;
                }
                mObjects.put(clazz, object);
            }
            return (T) object;
        }

        /**
         * Runs the bridge method the service JS names. An unknown name, or a method that throws,
         * fails the callback.
         */
        public Object invoke(String methodName, JSONObject params, CallbackFunction callback) {
            Class<?> clazz = mMethodOwners.get(methodName);
            Object target = clazz == null ? null : getOrCreate(clazz);
            if (target == null) {
                failCallback("no such method: " + methodName, callback);
                return null;
            }
            try {
                // A null params becomes an empty JSONObject before it reaches the method.
                return call(target, findMethod(clazz, methodName), params == null ? new JSONObject() : params, callback);
            } catch (Exception e) {
                LogUtil.eRelease(TAG, methodName + " 调用异常: " + e);
                // getMessage may be null, which String.valueOf turns into the text "null".
                failCallback(String.valueOf(e.getMessage()), callback);
                return null;
            }
        }

        private static void failCallback(String msg, CallbackFunction callback) {
            com.didi.dimina.container.util.CallBackUtil.onFail(msg, callback);
        }

        public synchronized void destroy() {
            // Only BaseServiceModule objects get onDestroy; the map is then cleared, so a later
            // invoke builds fresh objects.
            for (Object object : mObjects.values()) {
                if (object instanceof BaseServiceModule) {
                    ((BaseServiceModule) object).onDestroy();
                }
            }
            mObjects.clear();
        }
    }
}
