/*
 * Keeps a process-wide registry from names to component classes and, for each page, an
 * insertion-ordered map from ids to live components. insert looks up the class, builds it with its
 * no-argument constructor, attaches and records it, then calls onMounted and adds the returned
 * view to the page's web view container at the given position. update passes new properties to a
 * recorded component, and remove and removeAll destroy components and detach their views. Map
 * access is synchronized on the class, while component callbacks run outside the lock.
 */
package com.didi.dimina.container.ui.custom;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The component types the plugins register by name, and the live components of each page.
 * A page inserts a component with {name, id, and its properties incl. position {left, top, width, height}}.
 */
public class ComponentManager {
    private static final String TAG = "ComponentManager";
    /**
     * A later registration under the same name replaces the earlier class.
     */
    private static final Map<String, Class<?>> sTypes = new HashMap<>();
    /**
     * Each page's entry stays in this map until removeAll drops it.
     */
    private static final Map<DMPage, Map<String, CustomComponent>> sPageComponents = new HashMap<>();

    public static synchronized void registerComponent(String name, Class<?> clazz) {
        sTypes.put(name, clazz);
    }

    public static synchronized Class<?> getComponentClass(String name) {
        return sTypes.get(name);
    }

    public static synchronized Collection<CustomComponent> getComponentByPage(DMPage page) {
        Map<String, CustomComponent> components = sPageComponents.get(page);
        // Returns a copy, so callers can remove components while iterating; the result is null,
        // not an empty list, when the page has no entry.
        return components == null ? null : new ArrayList<>(components.values());
    }

    public static synchronized CustomComponent getComponent(DMPage page, String id) {
        Map<String, CustomComponent> components = sPageComponents.get(page);
        return components == null ? null : components.get(id);
    }

    /**
     * Builds the component {@code name}, mounts it and lays its view over the page. Null when no
     * plugin registered that name.
     */
    public static CustomComponent insert(DMPage page, String name, String id, JSONObject data) {
        Class<?> clazz = getComponentClass(name);
        // A null page is logged the same way as an unregistered name.
        if (clazz == null || page == null) {
            LogUtil.eRelease(TAG, "未注册的组件: " + name);
            return null;
        }
        CustomComponent component;
        try {
            // The registered class needs a public no-argument constructor and must extend
            // CustomComponent; otherwise the exception is caught and null is returned.
            component = (CustomComponent) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.eRelease(TAG, "组件创建失败: " + name + ", " + e);
            return null;
        }
        JSONObject props = data == null ? new JSONObject() : data;
        // Attached before onMounted, so the component already knows its page, id and web view
        // while it builds its view.
        component.attach(page, name, id);
        synchronized (ComponentManager.class) {
            Map<String, CustomComponent> components = sPageComponents.get(page);
            if (components == null) {
                components = new LinkedHashMap<>();
                sPageComponents.put(page, components);
            }
            // An id already on the page is replaced in the map; the earlier component is not
            // destroyed here.
            components.put(id, component);
        }
        View view = component.onMounted(page.getContext(), props);
        if (view != null) {
            component.setView(view);
            JSONObject position = props.optJSONObject("position");
            // Without a position the view fills the container; with one, a missing width or height
            // reads as 0.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    position == null ? ViewGroup.LayoutParams.MATCH_PARENT : position.optInt("width"),
                    position == null ? ViewGroup.LayoutParams.MATCH_PARENT : position.optInt("height"));
            // The extra offset applies with or without a position: left 10 and top 20 with an
            // offset of (0, 5) give margins 10 and 25.
            Point extra = component.getComponentViewExtraMargin();
            if (position != null) {
                lp.leftMargin = position.optInt("left");
                lp.topMargin = position.optInt("top");
            }
            if (extra != null) {
                lp.leftMargin += extra.x;
                lp.topMargin += extra.y;
            }
            // addView throws for a view that still has a parent, so the view is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            page.getWebViewContainer().addView(view, lp);
        }
        return component;
    }

    public static void update(DMPage page, String id, JSONObject data) {
        CustomComponent component = getComponent(page, id);
        // Unknown ids and null data are ignored.
        if (component != null && data != null) {
            component.onPropertiesUpdate(data);
        }
    }

    public static void remove(DMPage page, String id) {
        CustomComponent component;
        synchronized (ComponentManager.class) {
            Map<String, CustomComponent> components = sPageComponents.get(page);
            // The entry is taken out under the lock, so a second remove of the same id finds
            // nothing and destroys nothing twice.
            component = components == null ? null : components.remove(id);
        }
        if (component != null) {
            component.onDestroyed();
            View view = component.getView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public static void removeAll(DMPage page) {
        Collection<CustomComponent> components = getComponentByPage(page);
        if (components == null) {
            return;
        }
        for (CustomComponent component : components) {
            // Works on the copy from getComponentByPage, so removing entries from the live map
            // does not disturb this loop.
            remove(page, component.getCompId());
        }
        synchronized (ComponentManager.class) {
            // Drops the page's now-empty map so the page key is no longer held.
            sPageComponents.remove(page);
        }
    }
}
