/*
 * Map operations a page bridge exposes to script. The map commands take JSON parameters and report
 * through a CallbackFunction, except getCenterLocation, which takes only a callback, and clearMap
 * and restoreMap, which take neither. getDMap returns the wrapped DMap, whose view MapComponent
 * mounts.
 */
package com.bralavan.dimina.bridge.plugin.map;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;

public interface IMapSubJSBridge {

    DMap getDMap();

    void moveToLocation(JSONObject paras, CallbackFunction callback);

    void translateMarker(JSONObject paras, CallbackFunction callback);

    void toScreenLocation(JSONObject paras, CallbackFunction callback);

    void setCenterOffset(JSONObject paras, CallbackFunction callback);

    void addMarkers(JSONObject paras, CallbackFunction callback);

    void removeMarkers(JSONObject paras, CallbackFunction callback);

    void addArc(JSONObject paras, CallbackFunction callback);

    void removeArc(JSONObject paras, CallbackFunction callback);

    void setMapProperties(JSONObject propertiesJson, CallbackFunction callback);

    void getCenterLocation(CallbackFunction callback);

    void includePoints(JSONObject paras, CallbackFunction callback);

    void getScale(JSONObject paras, CallbackFunction callback);

    void clearMap();

    void restoreMap();
}
