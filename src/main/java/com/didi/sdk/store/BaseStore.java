package com.didi.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.event.Event;
import com.didi.sdk.event.EventReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named store: values kept in memory and saved in the shared preferences file of the store id,
 * and receivers whose {@link EventReceiver} methods get the events the store dispatches.
 */
public abstract class BaseStore {

    private final String storeId;

    private final Map<String, Object> cache = new HashMap<>();

    /**
     * Copy-on-write lets dispatchEvent loop while receivers register or leave, even from inside a
     * receiver method.
     */
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    private SharedPreferences preferences;

    protected BaseStore(String storeId) {
        this.storeId = storeId;
    }

    public void registerReceiver(Object receiver) {
        // Each receiver is kept once, and a second registration is ignored.
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void removeReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Calls, on this thread, every receiver method marked {@link EventReceiver} whose one
     * argument takes the event.
     */
    public void dispatchEvent(Event event) {
        if (event == null) {
            return;
        }
        for (Object receiver : receivers) {
            // getMethods sees public methods only, inherited ones included, so a non-public
            // @EventReceiver method is never called.
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.isAnnotationPresent(EventReceiver.class) && params.length == 1
                        && params[0].isInstance(event)) {
                    try {
                        method.invoke(receiver, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // An exception from a receiver stops dispatch, and later methods and
                        // receivers get nothing. A checked exception comes out wrapped in
                        // IllegalStateException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }

    /** Keeps the value in memory and saves it. */
    public synchronized void putAndSave(Context context, String key, String value) {
        cache.put(key, value);
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            // apply() writes in the background, but the in-memory value is visible at once.
            prefs.edit().putString(key, value).apply();
        }
    }

    /** The value in memory, else the saved one (then kept in memory), else null. */
    public synchronized Object getInner(Context context, String key) {
        Object value = cache.get(key);
        if (value == null) {
            SharedPreferences prefs = prefs(context);
            value = prefs == null ? null : prefs.getString(key, null);
            // Only non-null saved values are cached, so a missing key is read from preferences
            // again on each call.
            if (value != null) {
                cache.put(key, value);
            }
        }
        return value;
    }

    /** Drops the value from memory. */
    public synchronized void remove(String key) {
        // This clears memory only: the saved value stays and getInner reloads it. Pair it with
        // wipe to drop both.
        cache.remove(key);
    }

    /** Drops the saved value. */
    public synchronized void wipe(String key) {
        // Nothing is removed until putAndSave or getInner has opened the preferences with a
        // non-null context.
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    private SharedPreferences prefs(Context context) {
        // The first non-null context opens the file, and later contexts are ignored.
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(storeId, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
