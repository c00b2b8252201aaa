package com.didi.dimina.container.service;

import android.view.View;

import org.json.JSONObject;

/**
 * The host's shared map, if it has one; by default the map plugin builds its own.
 */
public class MapService {
    public Object getMap() {
        return null;
    }

    public Object getMapView() {
        return null;
    }

    /**
     * False by default, so getMap and getMapView go unused and the map plugin builds its own.
     */
    public boolean useSingleMapInstance() {
        return false;
    }

    public View getCustomMarkerInfoView(JSONObject callout) {
        return null;
    }
}
