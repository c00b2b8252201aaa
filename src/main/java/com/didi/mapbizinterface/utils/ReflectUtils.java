/*
 * Reads a declared int field by reflection, including private ones.
 */
package com.didi.mapbizinterface.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    public static int getDeclaredIntField(Class<?> clazz, Object obj, String fileName, int defaultS) {
        int ret = defaultS;
        try {
            Field fdMapId = clazz.getDeclaredField(fileName);
            fdMapId.setAccessible(true);
            ret = fdMapId.getInt(obj);
        } catch (Exception e) {

        }
        // If lookup, access or getInt throws, ret still holds defaultS and no error reaches the
        // caller.
        return ret;
    }

}
