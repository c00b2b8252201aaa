/*
 * Adds mode_type, flag and city_id, each defaulting to 0, to the common query parameters from
 * getCommonParam.
 */
package com.sdk.poibase.homecompany.param;

import android.content.Context;

import com.sdk.poibase.CommonParam;

import java.util.Map;

import org.json.JSONObject;

public class GuessDestSwitchParam extends CommonParam {

    public int modeType = 0;
    public int flag     = 0;
    public int cityId   = 0;

    // Json
    public SceneVal sceneVal;

    /**
     * The int fields are read when this is called, so callers set them first; each call builds a
     * new map.
     */
    public Map<String, Object> getParamMap(Context ctx) {
        Map<String, Object> map = getCommonParam(ctx);

        map.put("mode_type", modeType);
        map.put("flag", flag);
        map.put("scene_val", generatePoiJson(null));
        map.put("city_id", cityId);

        return map;

    }


    private String generatePoiJson(SceneVal sceneVal) {

        JSONObject jsonObject = new JSONObject();

        return "";
    }

    public static class SceneVal {

    }


}
