/*
 * Maps a module name to a class and resolves JavaScript function names to that class's methods
 * marked with JsInterface. Either lookup method builds the name table by reflection on first use,
 * and later calls reuse it.
 */
package com.didi.onehybrid.jsbridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * js绑定处理
 */

public class ExportNamespace {

    private String mExportName;
    private Class  mExportClass;
    private Map<String, Method> mExportMethods;

    public ExportNamespace(String exportName, Class exportClass) {
        mExportName = exportName;
        mExportClass = exportClass;
    }

    public String getExportModuleName() {
        return mExportName;
    }

    public Class getExportClass() {
        return mExportClass;
    }

    /**
     * Returns null when no annotated method exports functionName.
     */
    public Method getTargetMethod(String functionName) {
        if (mExportMethods == null) {
            mExportMethods = extractExprotMethods();
        }
        return mExportMethods.get(functionName);
    }

    public JSONArray getExportMethodNames() {
        JSONArray jsonArray = new JSONArray();
        if (mExportMethods == null) {
            mExportMethods = extractExprotMethods();
        }
        for (String key : mExportMethods.keySet()) {
            jsonArray.put(key);
        }
        return jsonArray;
    }

    /**
     * getMethods covers only public methods, inherited ones included. One method can export
     * several names. When two methods export the same name, the one that getMethods lists later
     * wins, and that order is unspecified.
     */
    private Map<String, Method> extractExprotMethods() {
        Map<String, Method> map = new HashMap<String, Method>();
        Method[] methods = mExportClass.getMethods();
        for (Method method : methods) {
            JsInterface exportNamespace = method.getAnnotation(JsInterface.class);
            if (exportNamespace != null) {
                String[] exportNames = exportNamespace.value();
                for (String name : exportNames) {
                    map.put(name, method);
                }
            }
        }
        return map;
    }
}
