/*
 * Creates a bubble of the given subclass by reflection, using its public (ViewGroup, String)
 * constructor with the container and confirm mode.
 */
package com.didi.sdk.map.common.base.bubble;

import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public class CommonPoiSelectBubbleFactory {
    public static <T extends BaseBubble> T createBubble(Class<T> clazz, ViewGroup viewWrapperContainer, String confirmMode) {
        if (clazz == null || viewWrapperContainer == null) {
            return null;
        }
        try {
            Class<?> bubbleClz = clazz;
            Constructor<?> bubbleCon = bubbleClz.getConstructor(new Class[]{ViewGroup.class , String.class});
            return (T) bubbleCon.newInstance(viewWrapperContainer, confirmMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
